/*
 * Checks the server for a newer APK version and drives the dialogs that offer, force and install
 * the update. Each start command spawns a thread that calls checkApkUpdate once; a newer version
 * is stored in CacheDao, flagged in Preferences under KEY_IS_APK_UPDATE and announced on EventBus.
 * The static methods run on an activity: promptUpgrade reads the cached ApkEntity to choose
 * between a forced AlertDialog and the optional ApkUpdateDialog, and installUpdate shows the
 * install prompt, then clears the cache and the flag.
 */
package com.weldarex.pad.enreader.service;

import de.greenrobot.event.EventBus;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.view.ViewGroup.LayoutParams;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.weldarex.pad.enreader.api.ApkApi;
import com.weldarex.pad.enreader.center.dialog.ApkUpdateDialog;
import com.weldarex.pad.enreader.download.ApkDownloadType;
import com.weldarex.pad.enreader.download.CacheDao;
import com.weldarex.pad.enreader.download.DownloadInfo;
import com.weldarex.pad.enreader.entity.ApkEntity;
import com.weldarex.pad.enreader.event.DownloadEvent;
import com.weldarex.pad.enreader.util.ActivityLauncher;
import com.weldarex.pad.enreader.util.Preferences;
import com.weldarex.wb.enreader.R;

import java.util.ArrayList;
import java.util.List;

import zhl.common.ui.OverlayActivity;
import zhl.common.utils.LogUtils;
import zhl.common.utils.Logger;

/**
 * 更新apk的后台轮询服务程序
 */
public class ApkUpdateService extends Service {
	
    public static final int POLL_INTERVAL = 600;
    private Context context;
    
	@Override
	public IBinder onBind(Intent arg0) {
		this.context = this;
		return null;
	}
	
	@Override
    public void onCreate() {
            this.context = this;
            super.onCreate();
    }
	
	@Override
    public void onStart(Intent intent, int startId) {
            LogUtils.log("hd_service",
					"------ApkUpdateService 轮询服务启动------");
            super.onStart(intent, startId);
            // A new thread is made for each start command, and each runs a single check and ends.
            Thread t = new Thread(new ApkUpdateRunnable(this));
            t.start();
    }

	/**
	 * 执行轮询检查任务的内部类
	 *
	 */
	private class ApkUpdateRunnable implements Runnable {
		private ApkUpdateService svc;
        public ApkUpdateRunnable(ApkUpdateService svc) {
                this.svc = svc;
        }
        
		@Override
		public void run() {
			try {
				// An UpdateException is only printed, so a failed check leaves the stored flag and
				// cache as they were.
				svc.checkApkUpdate();
			} catch (UpdateException e) {
				e.printStackTrace();
			}
			
		}
	};

    /**
     * 检测Apk是否有更新
     * @throws UpdateException 从服务器获取apk版本数据失败时抛出
     */
    final void checkApkUpdate() throws UpdateException {
    	boolean hasNewVersion = false;
		try {
			ApkEntity entity = (ApkEntity) ApkApi.getApkVersionInfo(context).getData();
            int versionCode = Logger.getVersionCode(context);
            // Example: installed code 12 and server code 13 caches the entity and sets the flag
            // true, while an equal or higher installed code writes false.
            if (versionCode < entity.getVersion_code()) {
            	hasNewVersion = true;
            	
            	//当本地版本比服务器版本低时，就保存至缓存
            	CacheDao.getInstance(this).saveCache(ApkDownloadType.APK, entity);
            }
            // Not reached when saveCache throws a DbException, so in that case the flag keeps its
            // earlier value.
            Preferences.putBoolean(context, "KEY_IS_APK_UPDATE", hasNewVersion);
		} catch (HttpException e) {
			// The HttpException is replaced by an UpdateException with a fixed message, so its
			// detail is not passed on.
			throw new UpdateException(
					"ApkUpdateService询失败-->失败原因：从【服务器】获取【apk版本】数据失败");
		} catch (DbException e) {
			hasNewVersion = false;
			e.printStackTrace();
		}
		
		// The event goes out only when the version is newer and caching succeeded.
		if (hasNewVersion) {
			EventBus.getDefault().post(new DownloadEvent(DownloadEvent.Type.APK_HAS_NEW_VERSION, null));
		}
    }
    
	/**
	 * 由跳转的Activity中调用弹窗提示用户升级
	 * 
	 * @param apkUpdateDialog
	 *            dialogFragment
	 * @return 当弹出的dialog是dialogFragment时返回一个ApkUpdateDialog
	 *         若弹出的是AlertDialog时返回一个AlertDialog，都不弹出时返回null
	 */
	public static Object promptUpgrade(OverlayActivity activity,
			ApkUpdateDialog apkUpdateDialog, AlertDialog forcedUpdateAlertDialog) {
		// A forced upgrade wins over the optional prompt; both are held back while DownloadDialog
		// reports it is showing.
		ApkEntity apkEntity = CacheDao.getInstance(activity).loadApkInfo();
		if (apkEntity != null && apkEntity.getIf_forced_upgrade() == 1
				&& !DownloadDialog.isShowing()) {
			return showForcedUpgradeDialog(activity, apkEntity,
					forcedUpdateAlertDialog);
		}
		// KEY_APK_UPDATE_NEXT_TIME true hides the optional prompt; false, which is also the
		// default when unset, shows it.
		boolean isApkUpdateNextTime = Preferences.getBoolean(
				activity, "KEY_APK_UPDATE_NEXT_TIME", false);
		if (!isApkUpdateNextTime && !DownloadDialog.isShowing()) {
			return showUpdateFragment(activity, apkUpdateDialog);
		}
		return null;
	}
    
    
	/**
	 * 显示下载更新的片段
	 */
	public static ApkUpdateDialog showUpdateFragment(OverlayActivity activity,
			ApkUpdateDialog apkUpdateDialog) {
		// Reuses the passed dialog only while it is still showing; otherwise a fresh instance is
		// shown, so callers must keep the returned one for the next call.
		if (apkUpdateDialog == null) {
			apkUpdateDialog = ApkUpdateDialog.newInstance();
			apkUpdateDialog.show(activity);
		} else {
			if (!apkUpdateDialog.isDialogShowing()) {
				apkUpdateDialog = ApkUpdateDialog.newInstance();
				apkUpdateDialog.show(activity);
			}
		}
		return apkUpdateDialog;
	}



	/**
	 * 显示强制更新的对话框
	 * 
	 * @param dialog
	 *            强制更新的对话框
	 */
	public static AlertDialog showForcedUpgradeDialog(OverlayActivity activity,
			ApkEntity apkEntity, AlertDialog dialog) {
		if (dialog == null) {// 第一次进来，没有对话框显示
			dialog = new AlertDialog.Builder(activity)
					.setTitle(R.string.sys_dialog_tip)
					.setMessage("发现软件新版本，安装新版软件才能正常使用。请点击确定下载更新")
					.setPositiveButton(R.string.sys_dialog_confirm,
							new ApkUpdateClickListener(apkEntity, activity))
					.create();
			// Not cancelable, so the only way out is the confirm button, whose listener receives
			// the entity and the activity.
			dialog.setCancelable(false);
			dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			dialog.show();
		} else if (!dialog.isShowing()) {// 有对话框，但又没有显示
			dialog.show();
		}
		return dialog;
	}

	/**
	 * 用于构造下载信息的数据
	 * 
	 * @return 下载信息的集合
	 */
	public static List<DownloadInfo> buildDownloadInfo(ApkEntity apkEntity) {
		List<DownloadInfo> downInfos = new ArrayList<DownloadInfo>();
		// 构造下载实体
		DownloadInfo apkDownload = new DownloadInfo();
		// The single entry always uses id 1 and the same file name and save path, so each new
		// download targets the same file.
		apkDownload.setId(1l);
		apkDownload.setDownloadUrl(apkEntity.getApp_url()); // APK下载路径
		apkDownload.setFileName("xxfz_hd.apk"); // APK文件名
		apkDownload.setFileSavePath(Logger.getRootPath()
				+ "/xxfz/apk/xxfz_hd.apk"); // APK文件存放路径
		downInfos.add(apkDownload);
		return downInfos;
	}

	/**
	 * 安装更新
	 */
	public static void installUpdate(OverlayActivity host) {
		// The entity is read before deleteCache runs below; reversing that order would hand the
		// dialog no cached entity.
		ApkEntity apkEntity = CacheDao.getInstance(host).loadApkInfo();
		boolean forcedUpgrade;
		if (apkEntity != null) {
			forcedUpgrade = (apkEntity.getIf_forced_upgrade() == 1);
		} else {
			forcedUpgrade = false; // apkEntity有可能为null，不能靠初始化来决定
		}
		// Forced upgrades pass ApkUpdateService to ActivityLauncher.launch before the install
		// dialog is shown.
		if (forcedUpgrade) {
			ActivityLauncher.launch(host, ApkUpdateService.class);
		}
		showDownloadCompleteDialog(apkEntity, host, forcedUpgrade);// 显示安装对话框

		// 删除已下载的apk缓存
		CacheDao.getInstance(host).deleteCache(ApkDownloadType.APK);
		// Cleared together with the cache so the stored flag no longer reports a pending version.
		Preferences.putBoolean(host,
				"KEY_IS_APK_UPDATE", false);

	}
	
	/**
	 * 下载完成，准备安装apk文件的对话框
	 */
	static void showDownloadCompleteDialog(ApkEntity apkEntity,
			OverlayActivity activity, boolean forcedUpgrade) {
		// Not cancelable; the install listener receives whether the upgrade is forced along with
		// the entity, which may be null.
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle(R.string.sys_dialog_tip)
				.setMessage("新版本软件下载完成，点击确定安装新版本软件")
				.setPositiveButton(R.string.sys_dialog_confirm,
						new ApkInstallClickListener(activity,
								forcedUpgrade, apkEntity)).create();
		dialog.setCancelable(false);
		dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	@Override
	public void onDestroy() {
		 super.onDestroy();
		 LogUtils.log("hd_service",
					"------ApkUpdateService 轮询服务结束------");
	}
}
