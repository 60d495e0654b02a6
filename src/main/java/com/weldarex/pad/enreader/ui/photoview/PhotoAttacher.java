package com.weldarex.pad.enreader.ui.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * Pinch zoom and drag for a PhotoView. The image is first fitted by the scale type; the user can
 * zoom from that fitted scale (1) up to MAX_SCALE and pan within the image's bounds.
 */
public class PhotoAttacher implements View.OnTouchListener, PhotoZoomController,
		ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * Told about every new display rect, and once when a gesture or a zoom animation has ended.
	 */
	public interface OnMatrixChangeListener {
		void onMatrixChanged(RectF rect);

		void onMatrixFinish();
	}

	private static final float MAX_SCALE = 3.0f;
	private static final long ZOOM_DURATION = 200;

	private final ImageView imageView;
	private final ScaleGestureDetector scaleDetector;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final float[] values = new float[9];
	private final RectF displayRect = new RectF();
	private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
	private OnMatrixChangeListener matrixChangeListener;
	private float lastX, lastY;
	private int lastWidth, lastHeight;

	public PhotoAttacher(PhotoView photoView) {
		imageView = photoView;
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleListener());
		update();
	}

	public void setOnMatrixChangeListener(OnMatrixChangeListener listener) {
		matrixChangeListener = listener;
	}

	/**
	 * The scale type used to fit the image: CENTER_CROP, else the image is fitted inside.
	 */
	public void setScaleType(ImageView.ScaleType type) {
		scaleType = type;
		update();
	}

	/**
	 * Fits the current drawable again and drops any zoom; call after the image has changed.
	 */
	public void update() {
		Drawable d = imageView.getDrawable();
		int vw = viewWidth(), vh = viewHeight();
		baseMatrix.reset();
		if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
			float s = scaleType == ImageView.ScaleType.CENTER_CROP
					? Math.max(vw / dw, vh / dh) : Math.min(vw / dw, vh / dh);
			baseMatrix.postScale(s, s);
			baseMatrix.postTranslate((vw - dw * s) / 2f, (vh - dh * s) / 2f);
		}
		drawMatrix.set(baseMatrix);
		applyMatrix();
	}

	/**
	 * The image's rect on screen in view pixels; empty while there is no image.
	 */
	public RectF getDisplayRect() {
		Drawable d = imageView.getDrawable();
		if (d == null) {
			displayRect.setEmpty();
		} else {
			displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			drawMatrix.mapRect(displayRect);
			// float rounding: an edge within a hundredth of a pixel of the view's edge is on it
			displayRect.left = snap(displayRect.left, 0);
			displayRect.top = snap(displayRect.top, 0);
			displayRect.right = snap(displayRect.right, viewWidth());
			displayRect.bottom = snap(displayRect.bottom, viewHeight());
		}
		return new RectF(displayRect);
	}

	/**
	 * Zoom relative to the fitted image: 1 when fitted.
	 */
	public float getScale() {
		return matrixScale(drawMatrix) / matrixScale(baseMatrix);
	}

	@Override
	public void animateZoom(final float focalX, final float focalY) {
		final float startScale = getScale();
		final long start = SystemClock.uptimeMillis();
		imageView.post(new Runnable() {
			@Override
			public void run() {
				float t = Math.min(1f, (SystemClock.uptimeMillis() - start) / (float) ZOOM_DURATION);
				float target = startScale + (1f - startScale) * t;
				float factor = target / getScale();
				drawMatrix.postScale(factor, factor, focalX, focalY);
				applyMatrix();
				if (t < 1f) {
					imageView.postDelayed(this, 16);
				} else if (matrixChangeListener != null) {
					matrixChangeListener.onMatrixFinish();
				}
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (imageView.getDrawable() == null) {
			return false;
		}
		scaleDetector.onTouchEvent(ev);
		float x = 0, y = 0;
		int count = ev.getPointerCount();
		// a finger going up is still in its own event; leave it out of the centre
		int skip = ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
		for (int i = 0; i < count; i++) {
			if (i == skip) {
				continue;
			}
			x += ev.getX(i);
			y += ev.getY(i);
		}
		int div = skip < 0 ? count : count - 1;
		x /= div;
		y /= div;
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_UP:
				// the centre of the fingers jumps when a finger comes or goes
				lastX = x;
				lastY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!scaleDetector.isInProgress()) {
					drawMatrix.postTranslate(x - lastX, y - lastY);
					applyMatrix();
				}
				lastX = x;
				lastY = y;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (matrixChangeListener != null) {
					matrixChangeListener.onMatrixFinish();
				}
				break;
		}
		return true;
	}

	@Override
	public void onGlobalLayout() {
		if (viewWidth() != lastWidth || viewHeight() != lastHeight) {
			lastWidth = viewWidth();
			lastHeight = viewHeight();
			update();
			if (matrixChangeListener != null && imageView.getDrawable() != null) {
				matrixChangeListener.onMatrixFinish();
			}
		}
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float scale = getScale();
			float target = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
			float factor = target / scale;
			drawMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
			applyMatrix();
			return true;
		}
	}

	/**
	 * Keeps the image covering the view where it is larger than the view, centred where it is
	 * smaller, then shows it and reports the new rect.
	 */
	private void applyMatrix() {
		Drawable d = imageView.getDrawable();
		if (d != null) {
			RectF rect = getDisplayRect();
			drawMatrix.getValues(values);
			int vw = viewWidth(), vh = viewHeight();
			if (rect.width() <= vw) {
				values[Matrix.MTRANS_X] = (vw - rect.width()) / 2f;
			} else if (rect.left > 0) {
				values[Matrix.MTRANS_X] = 0;
			} else if (rect.right < vw) {
				values[Matrix.MTRANS_X] = vw - rect.width();
			}
			if (rect.height() <= vh) {
				values[Matrix.MTRANS_Y] = (vh - rect.height()) / 2f;
			} else if (rect.top > 0) {
				values[Matrix.MTRANS_Y] = 0;
			} else if (rect.bottom < vh) {
				values[Matrix.MTRANS_Y] = vh - rect.height();
			}
			drawMatrix.setValues(values);
		}
		imageView.setImageMatrix(drawMatrix);
		if (matrixChangeListener != null && d != null) {
			matrixChangeListener.onMatrixChanged(getDisplayRect());
		}
	}

	private static float snap(float value, float edge) {
		return Math.abs(value - edge) < 0.01f ? edge : value;
	}

	private float matrixScale(Matrix m) {
		m.getValues(values);
		float s = values[Matrix.MSCALE_X];
		return s == 0 ? 1f : s;
	}

	private int viewWidth() {
		return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
	}

	private int viewHeight() {
		return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
	}
}
