package com.dravalia.nudge;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * An Activity that shows one game view. Once the view knows its size it calls Start() (again
 * whenever the size changes); from then on a frame loop on the main thread calls Step() and
 * redraws the view through Draw(Canvas) while the Activity is in the foreground. Touches on the
 * view go to onTouch, the back key to BackPressed.
 */
public class Screen extends Activity {
	static final int FRAME_MILLIS = 16;

	public Activity activity = this;
	/** How far the view has scrolled down: Instances that are not fixed are drawn this much higher. */
	public float cameraY = 0;
	public String BANNER_AD_UNIT_ID;

	private View view;
	private boolean started;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable frame = new Runnable() {
		public void run() {
			if (started) {
				Step();
				view.invalidate();
			}
			handler.postDelayed(this, FRAME_MILLIS);
		}
	};
	private SensorManager sensorManager;
	private final SensorEventListener accelerometerListener = new SensorEventListener() {
		public void onSensorChanged(SensorEvent event) {
			onAccelerometer(new PointF(event.values[0], event.values[1]));
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = new View(this) {
			@Override
			protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
				Start();
			}

			@Override
			protected void onDraw(Canvas canvas) {
				if (started)
					Draw(canvas);
			}

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				if (started)
					onTouch(event.getX(), event.getY(), event);
				return true;
			}
		};
		setContentView(view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler.removeCallbacks(frame);
		handler.post(frame);
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacks(frame);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (sensorManager != null)
			sensorManager.unregisterListener(accelerometerListener);
	}

	@Override
	public void onBackPressed() {
		BackPressed();
	}

	/** Called once the view has its size, and again when it changes; the frame loop runs from then on. */
	public void Start() {
		started = true;
	}

	/** Called once a frame, before the view is redrawn. */
	public void Step() {
	}

	/** Draws a frame. */
	public void Draw(Canvas canvas) {
	}

	/** Every touch on the view, at view coordinates. */
	public void onTouch(float x, float y, MotionEvent event) {
	}

	public void BackPressed() {
		Exit();
	}

	/** Accelerometer readings (x and y), once initialiseAccelerometer has started them. */
	public void onAccelerometer(PointF point) {
	}

	public void initialiseAccelerometer() {
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (accelerometer != null)
			sensorManager.registerListener(accelerometerListener, accelerometer,
					SensorManager.SENSOR_DELAY_GAME);
	}

	public void Exit() {
		finish();
	}

	public int ScreenWidth() {
		return view.getWidth();
	}

	public int ScreenHeight() {
		return view.getHeight();
	}

	public int dpToPx(int dp) {
		return Math.round(dp * getResources().getDisplayMetrics().density);
	}

	/**
	 * Origin 1 is the top-left corner with y growing down, as Canvas has it. It is the only
	 * origin this Screen draws with, so there is nothing to change.
	 */
	public void setOrigin(int origin) {
	}

	/** This Screen has no banner view, so there is nothing to show or hide. */
	public void showBanner(boolean show) {
	}
}
