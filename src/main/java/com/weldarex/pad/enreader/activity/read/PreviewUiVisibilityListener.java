/*
 * On a click, hides the navigation bar through the decor view's system UI flags on API 11 and
 * later. Because the system clears this flag on the next user interaction, each click applies it
 * again.
 */
package com.weldarex.pad.enreader.activity.read;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

class PreviewUiVisibilityListener implements View.OnClickListener {
    final PagePreviewActivity activity;

    PreviewUiVisibilityListener(PagePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressLint("NewApi")
    public void onClick(View view) {
        if (Build.VERSION.SDK_INT >= 11) {
            final int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            activity.getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }
}
