/*
 * A WebView with JavaScript turned on, a thin progress bar across its top, and a loader that sends
 * the signed-in user's token. The chrome client shows and fills the bar while a page loads and
 * hides it at 100; the web view client keeps link clicks inside this view, apart from mail, map
 * and phone links.
 */
package com.weldarex.pad.enreader.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.weldarex.pad.enreader.OwnApplication;
import zhl.common.oauth.TokenEntity;
import com.weldarex.wb.enreader.R;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class ProgressWebView extends WebView {
	
	@SuppressWarnings("deprecation")
	public ProgressWebView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		progressBar = new ProgressBar(context, null,android.R.attr.progressBarStyleHorizontal);
		// The bar is 7 pixels high, full width, and pinned at the top-left corner of the web view.
		AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, 7, 0, 0);
		progressBar.setLayoutParams(lp);
		this.progressBar.setProgressDrawable(this.getResources().getDrawable(R.drawable.webview_progress));
		this.addView(progressBar);
		
		//初始化WebView
		getSettings().setJavaScriptEnabled(true);
		
		
		getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		
		this.setWebChromeClient(new ProgressChromeClient());
		
		this.setWebViewClient(new ProgressWebViewClient(this,context));
				
	}
	private ProgressBar progressBar;
	
	/**
	 * Reused by every openUrl call; each call rewrites or removes Authorization, so a token from
	 * an earlier sign-in is not resent.
	 */
	private Map<String, String> headers = new HashMap<String, String>();
	
	@Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
         super.onScrollChanged(l, t, oldl, oldt);
    }
	
	/**
	 * 带Token访问Url地址的请求
	 * @param url
	 */
	public void openUrl(String url){
		// The token and user type are read at each call, so a sign-in since the last load is sent
		// along; no token is stored yet on a fresh install, and then no Authorization goes out.
		TokenEntity token = OwnApplication.getTokenInfo();
		if (token != null) {
			headers.put("Authorization", "bearer "+token.access_token);
		} else {
			headers.remove("Authorization");
		}
		// Type carries the current user's type, or 0 when no user is set.
		headers.put("Type", ""+(OwnApplication.getCurrentUser()==null?0:OwnApplication.getCurrentUser().type));
		this.loadUrl(url, headers);
	}
	
	public void loadHtml(String html){
		this.loadData(html, "text/html;charset=UTF-8", "UTF-8");
	}	
	
	public class ProgressChromeClient extends WebChromeClient{

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The bar is made visible again on the first update below 100, so a later page load
			// shows it after an earlier one hid it.
			if(newProgress==100)
				progressBar.setVisibility(View.GONE);
			else{
				if(progressBar.getVisibility()==View.GONE)
					progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(newProgress);
			}
			//设置进度的具体实现
			super.onProgressChanged(view, newProgress);
		}
		
	}
	
}
