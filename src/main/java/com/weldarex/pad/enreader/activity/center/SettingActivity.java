/*
 * Runs the settings screen: a version check, the about, help, market and logout entries, and an
 * update install triggered by download events. onCreate registers with EventBus, which is
 * unregistered in onDestroy. checkApkUpdate then either requests the latest version or, when a
 * stored flag already marks a pending update, just shows the update icon. A newer server version
 * is cached through CacheDao, flagged and offered in ApkUpdateDialog. A DOWNLOAD_DIALOG_DOWN_APK
 * event then installs it through ApkUpdateService.
 */
package com.weldarex.pad.enreader.activity.center;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldarex.pad.enreader.OwnApplication;
import com.weldarex.pad.enreader.download.ApkDownloadType;
import com.weldarex.pad.enreader.download.CacheDao;
import com.weldarex.pad.enreader.entity.ApkEntity;
import com.weldarex.pad.enreader.event.DownloadEvent;
import com.weldarex.pad.enreader.center.dialog.ApkUpdateDialog;
import com.weldarex.pad.enreader.h.request.ApkVersionHandler;
import com.weldarex.pad.enreader.service.ApkUpdateService;
import com.weldarex.pad.enreader.dialog.DialogUtils;
import com.weldarex.wb.enreader.R;
import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.requestmanager.RequestManager;
import zhl.common.ui.OverlayActivity;
import zhl.common.utils.ApiResponse;
import zhl.common.utils.Logger;
import zhl.common.utils.ShowOnceHelper;

/**
 * 设置
 */
public class SettingActivity extends OverlayActivity implements RequestManager.RequestListener {

	@ViewInject(R.id.back)
	private View backView;
	@ViewInject(R.id.update_version_layout)
	RelativeLayout updateVersionLayout;
	@ViewInject(R.id.about_layout)
	RelativeLayout aboutLayout;
	@ViewInject(R.id.help)
	RelativeLayout helpLayout;
	@ViewInject(R.id.market)
	View marketView;
	@ViewInject(R.id.update_version_end)
	TextView updateVersionEndView;
	@ViewInject(R.id.update_version_icon)
	ImageView updateVersionIcon;
	@ViewInject(R.id.login_out)
	View loginOutView;

	/**
	 * This is false for the automatic check started from onCreate. It is package-visible, and the
	 * up-to-date tip and the failure toast appear only when it is true.
	 */
	boolean isManualCheck = false ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_setting_actity);
		ViewUtils.inject(this);
		EventBus.getDefault().register(this);
		checkApkUpdate();
	}

	private void checkApkUpdate() {
		if (!ShowOnceHelper.getBoolean(this, "KEY_IS_APK_UPDATE", false)) {
			// 26 is the request type handled in onRequestSuccess.
			enqueueRequest(ApkVersionHandler.newRequest(26), this);
			isManualCheck = false;
			// INVISIBLE keeps the icon's space in the layout while the answer is pending.
			updateVersionIcon.setVisibility(View.INVISIBLE);
		} else {
			updateVersionIcon.setVisibility(View.VISIBLE);
		}
		bindListeners();
	}

	private void showCurrentVersion() {
		updateVersionEndView.setText("当前版本："+ DialogUtils.getVersionName(this));
	}

	private void bindListeners() {
		boolean isLogin =  OwnApplication.isLoggedIn();
		backView.setOnClickListener(new FinishActivityClickListener(this));
		updateVersionLayout.setOnClickListener(new UpdateCheckClickListener(this));
		aboutLayout.setOnClickListener(new AboutClickListener(this));
		helpLayout.setOnClickListener(new HelpClickListener(this));
		marketView.setOnClickListener(new MarketClickListener(this));
		// The logout row is shown only when the user is logged in, though its listener is attached
		// either way.
		if (isLogin) {
			loginOutView.setVisibility(View.VISIBLE);
		} else {
			loginOutView.setVisibility(View.GONE);
		}
		loginOutView.setOnClickListener(new LogoutClickListener(this));
	}

	/**
	 * Builds a centered dialog that closes on outside touches. The buttons are found in the
	 * window's decor view after setContentView has inflated the layout, and each button listener
	 * receives the dialog.
	 */
	final void showExitAccountDialog() {
		final Dialog dialog = new Dialog(context, R.style.dim_dialog);
		dialog.setContentView(R.layout.dialog_exist_account);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setGravity(Gravity.CENTER);
		View view = dialog.getWindow().getDecorView();
		Button exit = (Button) view.findViewById(R.id.exist_btn);
		Button cancel = (Button) view.findViewById(R.id.cancel_btn);
		exit.setOnClickListener(new LogoutConfirmClickListener(this, dialog));
		cancel.setOnClickListener(new CancelDialogClickListener(this, dialog));
		dialog.show();
	}

	/**
	 * EventBus delivers this on the main thread, and other event types are ignored.
	 */
	public void onEventMainThread(DownloadEvent event) {
		if (event.type == DownloadEvent.Type.DOWNLOAD_DIALOG_DOWN_APK) {
			ApkUpdateService.installUpdate(this);
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The version label is refreshed on every resume.
		showCurrentVersion();
		super.onResume();
	}

	@Override
	public void onRequestSuccess(Request request, Bundle bundle, ApiResponse apiResponse) {
		hideLoading();
		// A non-success response only hides the loading indicator.
		if (apiResponse.isSuccess()) {
			switch (request.getRequestType()) {
			case 26:
				ApkEntity apkObject = (ApkEntity) apiResponse.getData();
				int currentVersion = Logger.getVersionCode(this);
				// For example, installed code 12 against server code 13 caches the entity, sets
				// the flag, shows the icon and opens the dialog. 13 against 13, or a null entity,
				// hides the icon instead.
				if (apkObject != null && currentVersion < apkObject.getVersion_code()) {
					try {
						// A failed cache write is only logged; the flag is still set and the
						// dialog still shown.
						CacheDao.getInstance(this).saveCache(ApkDownloadType.APK, apkObject);
					} catch (DbException e) {
						e.printStackTrace();
					}
					ShowOnceHelper.putBoolean(this, "KEY_IS_APK_UPDATE", true);
					updateVersionIcon.setVisibility(View.VISIBLE);
					ApkUpdateDialog.newInstance().show(this);
				} else {
					updateVersionIcon.setVisibility(View.GONE);
					if (isManualCheck) {
						DialogUtils.showTip(this, "当前已经是最新版本");
					}
				}
				break;
			}
		}
	}

	@Override
	public void onRequestFailed(Request request, String errorMessage, Exception e) {
		if (isManualCheck) {
			showToast(errorMessage);
		}
		hideLoading();
	}

	@Override
	public void onRequestCancelled(Request request) {
		hideLoading();
	}

}
