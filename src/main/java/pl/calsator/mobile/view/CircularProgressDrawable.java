/*
 * Draws a progress ring sized to the drawable's bounds. Builder collects the ring width, the
 * colours and the inner scale, and create passes them to the private constructor. setProgress
 * stores the fraction and requests a redraw. Each draw reuses one Paint and one RectF, switching
 * style and colour between three shapes in a fixed order: the outline, the arc, then the centre
 * circle.
 */
package pl.calsator.mobile.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Progress ring: an outline circle, the ring's arc for the progress (clockwise from the top) and a
 * filled centre circle at the inner scale. Built with Builder.
 */
public class CircularProgressDrawable extends Drawable {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcBounds = new RectF();
	private int ringWidth;
	private int outlineColor;
	private int ringColor;
	private int centerColor;
	private float innerCircleScale;
	private float progress;

	private CircularProgressDrawable(int ringWidth, int outlineColor, int ringColor, int centerColor, float innerCircleScale) {
		this.ringWidth = ringWidth;
		this.outlineColor = outlineColor;
		this.ringColor = ringColor;
		this.centerColor = centerColor;
		this.innerCircleScale = innerCircleScale;
	}

	/**
	 * progress runs from 0 (empty ring) to 1 (full ring).
	 */
	public void setProgress(float progress) {
		this.progress = progress;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		// Radius of the stroke's centre line: half the shorter side minus half the stroke, so the
		// stroke stays inside the bounds. For example, bounds of 100x80 with ringWidth 10 give 40
		// - 5 = 35.
		float radius = Math.min(bounds.width(), bounds.height()) / 2f - ringWidth / 2f;
		float cx = bounds.exactCenterX();
		float cy = bounds.exactCenterY();

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ringWidth);
		paint.setColor(outlineColor);
		canvas.drawCircle(cx, cy, radius, paint);

		paint.setColor(ringColor);
		arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// -90 degrees starts the arc at the top, and the sweep is that fraction of a full turn. A
		// progress of 0.25 sweeps 90 degrees clockwise.
		canvas.drawArc(arcBounds, -90, 360 * progress, false, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(centerColor);
		// Before scaling, this leaves a gap of half the ring width inside the stroke. With radius
		// 35, ringWidth 10 and scale 1 the centre radius is 25, while the stroke's inner edge lies
		// at 30.
		canvas.drawCircle(cx, cy, (radius - ringWidth) * innerCircleScale, paint);
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		// Translucent because the area outside the circles is left unpainted.
		return PixelFormat.TRANSLUCENT;
	}

	public static class Builder {
		private int ringWidth;
		private int outlineColor;
		private int ringColor;
		private int centerColor;
		/**
		 * Defaults to 1 so that a builder which never sets it gets an unscaled centre circle. The
		 * other fields stay 0, and colour 0 is fully transparent.
		 */
		private float innerCircleScale = 1f;

		public Builder setRingWidth(int ringWidth) {
			this.ringWidth = ringWidth;
			return this;
		}

		public Builder setOutlineColor(int outlineColor) {
			this.outlineColor = outlineColor;
			return this;
		}

		public Builder setRingColor(int ringColor) {
			this.ringColor = ringColor;
			return this;
		}

		public Builder setCenterColor(int centerColor) {
			this.centerColor = centerColor;
			return this;
		}

		public Builder setInnerCircleScale(float innerCircleScale) {
			this.innerCircleScale = innerCircleScale;
			return this;
		}

		public CircularProgressDrawable create() {
			return new CircularProgressDrawable(ringWidth, outlineColor, ringColor, centerColor, innerCircleScale);
		}
	}
}
