/*
 * Pairs a ShapeDrawable with an x and y offset kept outside the drawable. Width and height are
 * read from the drawable's inner shape, and resizing is applied to that shape too, so the holder
 * stores no size of its own.
 */
package net.brivabex.views.shape;

import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;

public class ShapeHolder {
	private ShapeDrawable shape;
	/**
	 * Offsets start at zero and change only through the setters. Nothing in this class applies
	 * them to drawing.
	 */
	private float offsetX = 0;
	private float offsetY = 0;

	public ShapeHolder(ShapeDrawable shape) {
		this.shape = shape;
	}

	public float getHeight() {
		return shape.getShape().getHeight();
	}

	public ShapeDrawable getShape() {
		return shape;
	}

	public float getWidth() {
		return shape.getShape().getWidth();
	}

	public float getOffsetX() {
		return offsetX;
	}

	public float getOffsetY() {
		return offsetY;
	}

	public void resizeShape(float width, float height) {
		shape.getShape().resize(width, height);
	}

	public void setOffsetX(float offsetX) {
		this.offsetX = offsetX;
	}

	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}

	public void applyPaint(Paint paint) {
	}
}
