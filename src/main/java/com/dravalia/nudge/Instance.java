package com.dravalia.nudge;

import android.graphics.Canvas;
import android.graphics.Paint;

/** A sprite placed on the Screen, with a speed it moves by once a frame. */
public class Instance {
	public Sprite sprite;
	public float x, y, speedx, speedy;
	/** Free for the game's own use. */
	public int tag;
	protected final Screen screen;
	/** A fixed instance stays where it is on the view; the others move up as Screen.cameraY grows. */
	final boolean fixed;
	/** The paint the sprite is drawn with. */
	protected final Paint paint = new Paint();

	public Instance(Sprite sprite, float x, float y, Screen screen, boolean fixed) {
		this(sprite, x, y, screen, fixed, 0);
	}

	public Instance(Sprite sprite, float x, float y, Screen screen, boolean fixed, int tag) {
		this.sprite = sprite;
		this.x = x;
		this.y = y;
		this.screen = screen;
		this.fixed = fixed;
		this.tag = tag;
	}

	/** Moves the instance by its speed. */
	public void Update() {
		x += speedx;
		y += speedy;
	}

	/** True while the two rectangles overlap. */
	public boolean CollidedWith(Instance other) {
		return x < other.x + other.getWidth() && other.x < x + getWidth()
				&& y < other.y + other.getHeight() && other.y < y + getHeight();
	}

	/** Where the top edge is on the view. */
	protected float viewY() {
		return fixed ? y : y - screen.cameraY;
	}

	public void draw(Canvas canvas) {
		sprite.draw(canvas, x, viewY(), paint);
	}

	public int getWidth() {
		return sprite.getWidth();
	}

	public int getHeight() {
		return sprite.getHeight();
	}
}
