/*
 * fit() sets the image matrix so the whole drawable shows, centred, at fitScale, and runs whenever
 * the drawable or the view size changes. The scale detector then multiplies that matrix on each
 * pinch step. Zoom is capped at four times fitScale. A pinch that would reach fitScale or below
 * snaps back to the fitted, centred matrix. There is no panning: every touch goes to the detector.
 */
package com.support.pinchzoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose picture starts fitted to the view and that two fingers zoom, about the
 * pinch's centre, between the fitted size and four times it.
 */
public class TouchImageView extends ImageView {
	private final Matrix matrix = new Matrix();
	/**
	 * The scale at which the drawable fits inside the view, recomputed by fit(); it stays 1 until
	 * a drawable and a laid-out size are both known.
	 */
	private float fitScale = 1;
	private final ScaleGestureDetector detector;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector gesture) {
				float[] values = new float[9];
				matrix.getValues(values);
				// Target absolute scale, capped at four times the fitted scale; e.g. fitScale 0.5,
				// current 1.8 and factor 1.5 give min(2, 2.7) = 2.
				float scale = Math.min(4 * fitScale, values[Matrix.MSCALE_X] * gesture.getScaleFactor());
				if (scale <= fitScale) {
					fit();
				} else {
					// postScale multiplies the current scale, so the target is turned into a
					// relative factor; e.g. 2 / 1.8 ≈ 1.11.
					scale /= values[Matrix.MSCALE_X];
					matrix.postScale(scale, scale, gesture.getFocusX(), gesture.getFocusY());
					setImageMatrix(matrix);
				}
				return true;
			}
		});
	}

	private void fit() {
		Drawable drawable = getDrawable();
		// Skipped before layout (width 0) and for drawables with no intrinsic size; the matrix and
		// fitScale then keep their previous values.
		if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
			return;
		}
		int width = drawable.getIntrinsicWidth(), height = drawable.getIntrinsicHeight();
		// E.g. a 40×40 image in a 400×600 view gives min(10, 15) = 10, and the translation (0,
		// 100) then centres it vertically.
		fitScale = Math.min((float) getWidth() / width, (float) getHeight() / height);
		matrix.setScale(fitScale, fitScale);
		matrix.postTranslate((getWidth() - fitScale * width) / 2, (getHeight() - fitScale * height) / 2);
		setImageMatrix(matrix);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Every new drawable is refitted, which drops any zoom.
		fit();
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		// The view's size is known only after layout, so the fit is redone here.
		fit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		// Consumes every touch so that the detector keeps receiving the later events of a gesture.
		return true;
	}
}
