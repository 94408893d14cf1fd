package com.dravalia.diamantbreaker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.dravalia.nudge.Button;
import com.dravalia.nudge.Screen;
import com.dravalia.nudge.Sprite;

/**
 * A level menu circle: the level number centred in a filled circle, dimmed while the level is
 * locked, with the level's best time under it once the level is passed.
 */
public class level_button extends Button {
	static final int LOCKED_ALPHA = 90;

	public boolean islocked;
	private int topScore;
	private final Paint timePaint;
	private final Paint fittedTimePaint = new Paint();

	/** (x, y) is the top-left corner of the circle's bounding square. */
	public level_button(String number, int textSize, Typeface typeface, int textColour, float x, float y,
			int radius, int circleColour, Screen screen, boolean fixed, Paint timePaint) {
		super(circle(number, textSize, typeface, textColour, radius, circleColour), x, y, screen, fixed);
		this.timePaint = timePaint;
	}

	private static Sprite circle(String number, int textSize, Typeface typeface, int textColour, int radius,
			int circleColour) {
		Bitmap bitmap = Bitmap.createBitmap(2 * radius, 2 * radius, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(circleColour);
		canvas.drawCircle(radius, radius, radius, paint);
		paint.setColor(textColour);
		paint.setTextSize(textSize);
		paint.setTypeface(typeface);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(number, radius, radius - (paint.ascent() + paint.descent()) / 2, paint);
		return new Sprite(bitmap, 2 * radius);
	}

	public void setLock(boolean locked) {
		islocked = locked;
		paint.setAlpha(locked ? LOCKED_ALPHA : 255);
	}

	/** The level's best time in milliseconds, 0 when it was never passed. */
	public void setTopScore(int milliseconds) {
		topScore = milliseconds;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (topScore > 0) {
			String time = ((MainGame) screen).IntegerToScore(topScore);
			// Circles stand closer than a time at timePaint's size is wide: a wider time is shrunk
			// to twice the circle's width, so that the times of neighbouring levels stay apart.
			fittedTimePaint.set(timePaint);
			fittedTimePaint.setTextSize(timePaint.getTextSize()
					* Math.min(1, 2f * getWidth() / timePaint.measureText(time)));
			canvas.drawText(time, x + getWidth() / 2f - fittedTimePaint.measureText(time) / 2,
					viewY() + getHeight() + fittedTimePaint.getTextSize(), fittedTimePaint);
		}
	}
}
