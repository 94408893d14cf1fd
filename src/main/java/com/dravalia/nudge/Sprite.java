package com.dravalia.nudge;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/** A bitmap scaled once to the size it is drawn at, keeping its proportions. */
public class Sprite {
	private final Bitmap bitmap;

	/** Scales the bitmap to the given width. */
	public Sprite(Bitmap bitmap, float width) {
		this(bitmap, width, false);
	}

	/** Scales the bitmap to the given size: its height when sizeIsHeight, else its width. */
	public Sprite(Bitmap bitmap, float size, boolean sizeIsHeight) {
		float scale = size / (sizeIsHeight ? bitmap.getHeight() : bitmap.getWidth());
		this.bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}

	/** Draws the sprite with its top-left corner at (x, y). */
	public void draw(Canvas canvas, float x, float y) {
		draw(canvas, x, y, null);
	}

	void draw(Canvas canvas, float x, float y, Paint paint) {
		canvas.drawBitmap(bitmap, x, y, paint);
	}
}
