/*
 * Activity that shows either a remote page or an inline HTML string in a WebView, chosen by which
 * extra the launching Intent carries. The static start methods put a "URL" or a "CONTENT" extra.
 * onCreate injects the views, then onHideLoading configures the WebView, loads the URL with a
 * bearer Authorization header or loads the HTML, and registers a JavaScript bridge. WebLinkClient
 * and WebProgressClient receive this activity so they can reach its progressBar field. Back
 * presses step back through WebView history before falling through to the superclass.
 */
package com.weldarex.pad.enreader.activity.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldarex.pad.enreader.OwnApplication;
import com.weldarex.wb.enreader.R;

import java.util.HashMap;
import java.util.Map;

import zhl.common.datadroid.log.UserAgentUtil;
import zhl.common.ui.OverlayActivity;

public class WebviewNotitleActivity extends OverlayActivity {
    @ViewInject(R.id.web_content)
    private WebView webView;
    /**
     * Package-visible so WebProgressClient can update it directly.
     */
    @ViewInject(R.id.pb_bar)
    ProgressBar progressBar;
    /**
     * Static, so one map is shared by all instances; loadUrl clears it before each request so only
     * the current token header is sent.
     */
    private static Map<String, String> headers = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_notitle_activity);
        ViewUtils.inject(this);

        // onShowLoading is empty, so the real setup happens in onHideLoading, which must run after
        // ViewUtils.inject has filled webView.
        onShowLoading();
        onHideLoading();
    }

    @Override
    public void onShowLoading() {
    }

    @Override
    public void onHideLoading() {
        configureWebView();
        Intent intent = getIntent();
        String url = intent.getStringExtra("URL");
        String content = intent.getStringExtra("CONTENT");
        // A URL extra takes priority; the CONTENT extra is used only when no URL was passed.
        if (url != null) {
            loadUrl(url);
        } else {
            loadHtml(content);
        }
        // Exposes JsBridge to page scripts under the name hongbao, so a page can close this screen
        // by calling its exit method.
        webView.addJavascriptInterface(new JsBridge(), "hongbao");
    }

    @SuppressLint("SetJavaScriptEnabled") private void configureWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebLinkClient(this));
        webView.setWebChromeClient(new WebProgressClient(this));

    }

    private void loadHtml(String htmlContent) {
        // Loads the HTML string directly as UTF-8 text/html with no base URL and no history URL.
        webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);

    }

    private void loadUrl(String url) {
        // The user agent is set before loading, and the Authorization header is rebuilt from the
        // current token on every call, so a token refreshed since the last load is the one sent.
        headers.clear();
        webView.getSettings().setUserAgentString(UserAgentUtil.getUserAgent());
        headers.put("Authorization", "bearer " + OwnApplication.getTokenInfo().access_token);
        webView.loadUrl(url, headers);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        default:
            break;
        }
    }

    /**
     * Each starter passes only one of the two extras, which is what lets onHideLoading pick the
     * load mode.
     */
    @SuppressLint("NewApi") public static void startWithUrl(Context context, String url) {
        Intent intent = new Intent(context, WebviewNotitleActivity.class);
        intent.putExtra("URL", url);
        context.startActivity(intent);
    }

    @SuppressLint("NewApi") public static void startWithContent(Context context, String content) {
        Intent intent = new Intent(context, WebviewNotitleActivity.class);
        intent.putExtra("CONTENT", content);
        context.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Consumes the back key while the WebView has history to go back to; otherwise the
        // superclass handles it.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 提供给JS的回调接口
     */
    private final class JsBridge {
        /**
         * JS回调exit，App接收后结束页面，返回到之前的View
         */
        @JavascriptInterface
        public void exit() {
            finish();
        }
    }
}
