/*
 * Decides where a link goes: mail, map and phone links open an outside app through an ACTION_VIEW
 * intent, and anything else loads in the same web view.
 */
package com.weldarex.pad.enreader.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ProgressWebViewClient extends WebViewClient {

	final ProgressWebView webView;
	
	ProgressWebViewClient(ProgressWebView webView,Context context){
		this.webView=webView;
		this.context=context;
	}
	
	private final Context context;
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) { 
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));   
			try {
				context.startActivity(intent);    
			} catch (ActivityNotFoundException e) {
				// No app on the device can handle this scheme; leave the page as it is.
			}
		}else{
			// This plain loadUrl means that links followed inside the page go without the
			// Authorization and Type headers that openUrl adds.
			view.loadUrl(url); 
		}
		return true;
	}
	
}
