/*
 * Replaces a view's layout params with RelativeLayout params copied from its current size and
 * margins, changing the left, top or both margins.
 */
package com.weldarex.pad.enreader.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class ViewMarginUtils {
    public static void setLeftMargin(View view, int left) {
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
        // Right margin becomes left plus the width: with width 100 and left 20 the margins become
        // 20 and 120; setTopMargin does the same with top and height.
        margin.setMargins(left, margin.topMargin, left + margin.width, margin.bottomMargin);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
        view.setLayoutParams(layoutParams);
    }

    public static void setTopMargin(View view, int top) {
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
        margin.setMargins(margin.leftMargin, top, margin.rightMargin, top + margin.height);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
        view.setLayoutParams(layoutParams);
    }

    public static void setLeftTopMargin(View v, int left, int top) {
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(v.getLayoutParams());
        // Right and bottom margins are reset to 0.
        margin.setMargins(left, top, 0, 0);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
        v.setLayoutParams(layoutParams);
    }
}
