/*
 * Clips long text to a set number of lines once it is laid out, and lets a separate click view
 * animate it open and shut; the pre-draw listener measures, the click listener starts an up or
 * down thread, and the handler applies each step.
 */
package com.weldarex.pad.enreader.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

public class ExpendTextView extends android.widget.TextView {

	boolean initialized = false;
	Handler handler;
	View clickView;
	int totalLines = 0;
	/**
	 * Static, so setExpendMaxLines changes the collapsed height of every ExpendTextView, not just
	 * this one.
	 */
	static int collapsedLines = 1;
	/**
	 * 0 means not expandable, 1 collapsed, 2 expanded.
	 */
	int expandState = 0;

	public ExpendTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setupPreDraw();
	}

	public ExpendTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setupPreDraw();
	}

	public ExpendTextView(Context context) {
		super(context);
		this.setupPreDraw();
	}

	public void setupPreDraw() {
		ViewTreeObserver vto = this.getViewTreeObserver();
		vto.addOnPreDrawListener(new ExpendPreDrawListener(this));
	}

	public void setExpendMaxLines(int maxLines) {
		ExpendTextView.collapsedLines = maxLines;
	}

	public void setExpendClickView(View v) {
		clickView = v;
		bindClickView();
	}

	/**
	 * Only false acts; true changes nothing.
	 */
	public void setExpendEnabled(boolean isEnabled) {
		if (!isEnabled) {
			setMaxLines(Integer.MAX_VALUE);
			if (clickView != null)
				clickView.setVisibility(View.INVISIBLE);
			this.postInvalidate();
		}
	}

	final void createHandler() {
		handler = new ExpendHandler(this);
	}

	private void bindClickView() {
		if (null != clickView) {
			clickView.setOnClickListener(new ExpendClickListener(this));
		}
	}
}
