package com.dravalia.nudge;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.view.MotionEvent;

/** An Instance that can be touched and highlighted. */
public class Button extends Instance {

	public Button(Sprite sprite, float x, float y, Screen screen, boolean fixed) {
		super(sprite, x, y, screen, fixed);
	}

	/** A button that shows the text, as large as the drawn text. */
	public Button(String text, float size, Typeface typeface, int colour, float x, float y, Screen screen,
			boolean fixed) {
		this(label(text, size, typeface, colour), x, y, screen, fixed);
	}

	private static Sprite label(String text, float size, Typeface typeface, int colour) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(size);
		paint.setTypeface(typeface);
		paint.setColor(colour);
		Paint.FontMetrics metrics = paint.getFontMetrics();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) Math.ceil(paint.measureText(text))),
				Math.max(1, (int) Math.ceil(metrics.descent - metrics.ascent)), Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);
		return new Sprite(bitmap, bitmap.getWidth());
	}

	/** True when the event's point is inside the button. */
	public boolean isTouched(MotionEvent event) {
		return event.getX() >= x && event.getX() < x + getWidth() && event.getY() >= viewY()
				&& event.getY() < viewY() + getHeight();
	}

	/** Shows the button in the colour until LowLight. */
	public void Highlight(int colour) {
		paint.setColorFilter(new PorterDuffColorFilter(colour, PorterDuff.Mode.SRC_IN));
	}

	public void LowLight() {
		paint.setColorFilter(null);
	}
}
