/*
 * Runs before every draw but does its work only once: the first time the laid-out text has a line
 * count, it decides whether the view can expand.
 */
package com.weldarex.pad.enreader.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

class ExpendPreDrawListener implements ViewTreeObserver.OnPreDrawListener{
	
	final ExpendTextView view;

	ExpendPreDrawListener(ExpendTextView view){
		this.view=view;
	}
	
	@Override
	public boolean onPreDraw() {
		if (!view.initialized) {
			// getLineCount is only meaningful after layout, which is why this runs in pre-draw;
			// e.g. 5 lines with collapsedLines 1 clip to one ellipsized line in state 1.
			view.totalLines = view.getLineCount();
			if (view.totalLines > ExpendTextView.collapsedLines) {
				view.setMaxLines(ExpendTextView.collapsedLines);
				view.expandState = 1;
				if (view.clickView != null) {
					view.clickView.setVisibility(View.VISIBLE);
					view.clickView.setSelected(false);
				}
				view.setEllipsize(TextUtils.TruncateAt.END);
				view.createHandler();
			} else {
				view.expandState = 0;
				if (view.clickView != null) {
					view.clickView.setVisibility(View.INVISIBLE);
				}
			}
			view.initialized = true;
		}
		return true;
	}
	
}
