package com.dravalia.diamantbreaker;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start: does the host's part for MainGame on a 1080x1920 phone, with Robolectric as the
 * host. Run by `mvn test -Dtest=Play -Dsteps="..."`; steps are tap:X,Y, move:X,Y, back and
 * wait:MILLIS. Writes what the game shows after the launch and after each step to target/play.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
	MainGame game;
	View view;
	File folder = new File("target/play");
	int picture = 0;

	@Test
	public void play() throws Exception {
		// An hour of media: Robolectric's looping player doubles its pending events at each
		// loop's end, so a short length would stall the clock after some seconds of play.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		game = Robolectric.buildActivity(MainGame.class).setup().get();
		view = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		folder.mkdirs();
		shadowOf(Looper.getMainLooper()).idle();
		save("launch");
		for (String step : System.getProperty("steps", "").trim().split("\\s+")) {
			if (step.isEmpty())
				continue;
			String[] parts = step.split("[:,]");
			switch (parts[0]) {
			case "tap":
				touch(MotionEvent.ACTION_DOWN, parts);
				touch(MotionEvent.ACTION_UP, parts);
				break;
			case "move":
				touch(MotionEvent.ACTION_MOVE, parts);
				break;
			case "back":
				game.onBackPressed();
				break;
			case "wait":
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(parts[1])));
				break;
			default:
				throw new IllegalArgumentException("unknown step " + step);
			}
			shadowOf(Looper.getMainLooper()).idle();
			if (game.isFinishing()) {
				System.out.println(step + ": the game has closed");
				return;
			}
			save(step);
		}
	}

	void touch(int action, String[] xy) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, Float.parseFloat(xy[1]), Float.parseFloat(xy[2]), 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	void save(String step) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File(folder, String.format("%02d.png", picture++));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(step + ": " + file.getPath());
	}
}
