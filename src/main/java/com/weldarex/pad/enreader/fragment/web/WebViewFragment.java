/*
 * Fragment that shows AppConfig.ACTIVITY_URL in a ProgressWebView and lets page scripts call it
 * through a JavaScript object named command. The page loads on every resume, on each ShakeEvent
 * and on a LOGIN_SUCC event. These events arrive through the default EventBus, which registers the
 * fragment in onCreate and unregisters it in onDestroy. The script share call sends a request, and
 * onRequestSuccess fills the returned items with app keys from ShareConfig and passes them to
 * ShareHelper. Failures show a toast.
 */
package com.weldarex.pad.enreader.fragment.web;

import de.greenrobot.event.EventBus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldarex.pad.enreader.activity.activity.ShakeActivity;
import com.weldarex.pad.enreader.config.AppConfig;
import com.weldarex.pad.enreader.config.ShareConfig;
import com.weldarex.pad.enreader.event.LoginSuccessEvent;
import com.weldarex.pad.enreader.event.ShakeEvent;
import com.weldarex.pad.enreader.register.LoginDialog;
import com.weldarex.pad.enreader.h.request.ShareConfigHandler;
import com.weldarex.pad.enreader.ui.ProgressWebView;
import com.weldarex.wb.enreader.R;

import java.util.List;

import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.requestmanager.RequestManager;
import zhl.common.share.ShareHelper;
import zhl.common.share.SocializeShareEntity;
import zhl.common.ui.OverlayFragment;
import zhl.common.utils.ApiResponse;

public class WebViewFragment extends OverlayFragment implements RequestManager.RequestListener {
	@ViewInject(R.id.web_view)
	private ProgressWebView webView;
	private View rootView;

	public static WebViewFragment newInstance() {
		return new WebViewFragment();
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached, so injection and script setup run once. On later calls the
		// cached view is first detached from its old parent, because a view may have only one
		// parent and adding it again would throw.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.activity_fragment, null);
			ViewUtils.inject(this, rootView);
			initViews();
			initWebView();
		} else {
			if (rootView.getParent() != null) {
				ViewGroup parent = (ViewGroup) rootView.getParent();
				parent.removeView(rootView);
			}
		}
		return rootView;
	}
	public void initViews() {
	}

	public void initWebView() {
		// Page scripts reach the @JavascriptInterface methods of JsInterface through the global
		// object named command.
		webView.addJavascriptInterface(new JsInterface(), "command");
	}
	@Override
	public void onResume(){
		super.onResume();
		// Loads the page on every resume, not only the first one.
		webView.openUrl(AppConfig.ACTIVITY_URL);
	}
	/**
	 * EventBus picks this method by its onEventMainThread name and runs it on the main thread, so
	 * the web view can be used directly.
	 */
	public void onEventMainThread(ShakeEvent e) {
		webView.openUrl(AppConfig.ACTIVITY_URL);
	}
	public void onEventMainThread(LoginSuccessEvent e) {
		if(e.type==LoginSuccessEvent.Type.LOGIN_SUCC){
			webView.openUrl(AppConfig.ACTIVITY_URL);
		}
	}

	class JsInterface
	{
		@JavascriptInterface
		public void login()
		{
			LoginDialog.newInstance().show(getActivity());
		}

		// Page scripts call in on the WebView's script thread; the loading dialog and the web view
		// itself must be used on the main thread.
		@JavascriptInterface
		public void share()
		{
			webView.post(new Runnable() {
				@Override
				public void run() {
					sendRequest(ShareConfigHandler.newRequest(), WebViewFragment.this);
				}
			});
		}
		@JavascriptInterface
		public void apply(){
			ShakeActivity.start(getActivity());
		}
		@JavascriptInterface
		public void exit(){
			webView.post(new Runnable() {
				@Override
				public void run() {
					// Goes back only when there is history; on the first page the call does
					// nothing.
					if(webView.canGoBack()){
						webView.goBack();
					}
				}
			});
		}
	}

	@Override
	public void onRequestCancelled(Request request){
		
	}

	@Override
	public void onRequestSuccess(Request request, Bundle resultData,
			ApiResponse response){
		// A failed response goes to onRequestFailed, which shows its message.
		if (response.isSuccess())
		{
			switch (request.getRequestType())
			{
				// Only request type 46 is acted on; any other type reaches default and is ignored.
				case 46 :// 分享内容列表
					List<SocializeShareEntity> data = (List<SocializeShareEntity>) response.getData();
					// A null list does nothing and an empty list shows a retry toast; only a
					// non-empty list is shared.
					if (data != null)
					{
						// Each item gets the app id, app secret and share icon values from
						// ShareConfig before it is handed to ShareHelper.
						for (int i = 0; i < data.size(); i++)
						{
							SocializeShareEntity item = data.get(i);
							item.wx_app_id = ShareConfig.WX_APP_ID;
							item.wx_app_secret = ShareConfig.WX_APP_SECRET;
							item.qq_app_id = ShareConfig.QQ_APP_ID;
							item.qq_app_secret = ShareConfig.QQ_APP_SECRET;
							item.drawable = ShareConfig.SHARE_ICON;
						}
						if (data.size() != 0)
							ShareHelper.share(data, getActivity());
						else
							showToast("分享内容获取失败，请重试！");
					}
				break;
				default :
				break;
			}
		}
		else
			onRequestFailed(request, response.getMessage(), null);
		// This runs on every path, even after onRequestFailed has already hidden the loading view.
		hideLoading();
	};

	@Override
	public void onRequestFailed(Request request, String error, Exception cause){
		hideLoading();
		showToast(error);
	}
	@Override
	public void onDestroy(){
	super.onDestroy();
		// Matches the register call in onCreate, so the bus keeps no reference to the destroyed
		// fragment.
		EventBus.getDefault().unregister(this);
	}

}
