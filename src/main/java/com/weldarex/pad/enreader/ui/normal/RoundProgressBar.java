/*
 * Each frame draws a full light-grey ring, then an arc over it sized by progress, then the number
 * with a percent sign at the centre. The setters only store a value and ask for a redraw. Pausing
 * changes only the arc's colour, and isRunning returns the opposite of paused.
 */
package com.weldarex.pad.enreader.ui.normal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress: a ring filled clockwise from the top by progress (0..100) with the percentage in
 * the middle. A paused bar draws its arc grey.
 */
public class RoundProgressBar extends View {

	private static final int MAX = 100;

	private int progress = 0;
	private boolean paused = false;

	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final float ringWidth;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		ringWidth = 4 * density;
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(ringWidth);
		ringPaint.setColor(0xFFDDDDDD);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(ringWidth);
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(12 * density);
	}

	public void setProgress(int progress) {
		// Out-of-range input is clamped, so 150 shows as 100 and -5 as 0, keeping the sweep within
		// one turn.
		this.progress = Math.max(0, Math.min(MAX, progress));
		invalidate();
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
		invalidate();
	}

	public boolean isRunning() {
		return !paused;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		// The stroke straddles the outline, so the oval is inset by half the ring width: a 100x60
		// view at density 1 gives size 60 and an oval from 22,2 to 78,58.
		float left = (getWidth() - size) / 2f + ringWidth / 2f;
		float top = (getHeight() - size) / 2f + ringWidth / 2f;
		oval.set(left, top, left + size - ringWidth, top + size - ringWidth);
		canvas.drawOval(oval, ringPaint);
		arcPaint.setColor(paused ? 0xFF9E9E9E : 0xFF43A047);
		// A start angle of -90 is the top, and a progress of 25 sweeps 90 degrees.
		canvas.drawArc(oval, -90, 360f * progress / MAX, false, arcPaint);
		// Ascent is negative, so this centres the text vertically.
		float baseline = oval.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
		canvas.drawText(progress + "%", oval.centerX(), baseline, textPaint);
	}
}
