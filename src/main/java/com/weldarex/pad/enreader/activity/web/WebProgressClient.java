/*
 * Chrome client that mirrors page-load progress onto the owning activity's progress bar, hiding
 * the bar once loading reaches 100.
 */
package com.weldarex.pad.enreader.activity.web;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebProgressClient extends WebChromeClient {
    final WebviewNotitleActivity activity;

    WebProgressClient(WebviewNotitleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // 页面加载进度变化时回调，100表示完成
        if (newProgress == 100) {
            // 彻底完成,设置为不可见
            activity.progressBar.setVisibility(View.GONE);
        } else {
            // The bar is shown again only after a completed load has hidden it, so a new
            // navigation displays its progress from the start.
            if (activity.progressBar.getVisibility() == View.GONE)
                activity.progressBar.setVisibility(View.VISIBLE);
            activity.progressBar.setProgress(newProgress);// 更新进度
        }
        super.onProgressChanged(view, newProgress);
    }

}
