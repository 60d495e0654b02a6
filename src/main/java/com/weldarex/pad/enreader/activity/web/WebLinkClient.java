/*
 * Web view client that keeps every link navigation inside the activity's own WebView by declining
 * to override any URL load.
 */
package com.weldarex.pad.enreader.activity.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebLinkClient extends WebViewClient {
    final WebviewNotitleActivity activity;

    WebLinkClient(WebviewNotitleActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        return false;
    };

}
