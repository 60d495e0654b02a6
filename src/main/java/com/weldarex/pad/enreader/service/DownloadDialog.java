/*
 * A single-instance dialog fragment downloads a list of DownloadInfo entries, running up to three
 * transfers at a time and showing their combined progress. On its first onCreateDialog call it
 * builds the view, wires the buttons, copies the list into downloadList and starts the transfers.
 * DownloadDialogCallback reports progress, completions and failures back through the
 * package-visible fields and through the synchronized queue helpers. stopDownload and
 * onAllFinished clear the static instance, so the next getInstance call builds a fresh dialog.
 */
package com.weldarex.pad.enreader.service;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldarex.pad.enreader.download.DownloadExecutorFactory;
import com.weldarex.pad.enreader.download.DownloadInfo;
import com.weldarex.pad.enreader.download.DownloadManager;
import com.weldarex.pad.enreader.event.DownloadEvent;
import com.weldarex.pad.enreader.dialog.DialogUtils;
import com.weldarex.wb.enreader.R;
import de.greenrobot.event.EventBus;
import zhl.common.ui.OverlayDialogFragment;

import java.io.File;
import java.util.List;
import java.util.Vector;

@SuppressLint({"NewApi", "ValidFragment"})
public class DownloadDialog extends OverlayDialogFragment implements View.OnClickListener {
	// Shared instance returned by getInstance; stopDownload and onAllFinished set it back to null.
	private static DownloadDialog instance;
	  @ViewInject(R.id.dialog_title)
	    private TextView dialogTitle;
	@ViewInject(R.id.pb)
	ProgressBar progressBar;
	@ViewInject(R.id.txt_tip)
	TextView tipText;
	@ViewInject(R.id.btn_pause)
	Button pauseButton;
	@ViewInject(R.id.btn_cancel)
	private Button cancelButton;
	@ViewInject(R.id.btn_back_download)
	private Button backDownloadButton;
	Dialog dialog;
	// The caller's list; onHideLoading copies it into downloadList, and stopDownload cancels
	// against this original.
	private List<DownloadInfo> downloadInfos = null;

	// Working queue edited by the callback: finished entries are removed and failed ones are moved
	// to the back, so its order is the retry order.
	Vector<DownloadInfo> downloadList;
	DownloadManager downloader;
	long totalLength = 0; // 文件总长度
	long finishedLength = 0; // 已下载文件总长度

	// Values are megabytes, bytes divided by 1024*1024; e.g. 5242880 bytes shows as 5.00.
	String progressFormat = "已下载(%.2f/%.2fMB)";
	String progressText = ""; // 保存最后显示文本，用于界面重新显示时重新设置

	boolean active = true; // 界面是否有效，用于控制是否响应窗口相关事件
	boolean downloadFailed = false; // 下载是否遇到错误
	int retryCount = 0; // 重试次数，达到上限则下载状态设置为失败并停止。有下载进度时重置为0
	boolean cancelable = false; // 是否允许取消对话框
	long lastShowTime = 0;

	RequestCallBack<File> downloadCallback = new DownloadDialogCallback(this);

	private DownloadDialog() {
		super();
	};

	private DownloadDialog(List<DownloadInfo> downloadInfos,
			boolean cancelable) {
		super();
		
		this.downloadInfos = downloadInfos;
		this.cancelable = cancelable;
	}

	// Creates the shared dialog only when none exists; otherwise both arguments are ignored and
	// the existing dialog is returned.
	public static DownloadDialog getInstance(
			List<DownloadInfo> downloadInfos, boolean cancelable) {
		DownloadDialog dialog = null;
		if (instance == null) {
			instance = new DownloadDialog(downloadInfos, cancelable);
			dialog = instance;
		} else {
			dialog = instance;
		}
		return dialog;
	}
 
	public static boolean hasInstance() {
		return instance != null;
	}

	/* 防止在短时间内被多次调用开启多个下载框 */
	@Override
	public void show(android.support.v4.app.FragmentActivity supportActivity) {
		// A rejected call leaves lastShowTime unchanged, so repeats are blocked only for one
		// second after the last accepted call.
		long curtime = System.currentTimeMillis();
		if (curtime - lastShowTime < 1000) {
			return;
		}
		if (dialog != null && dialog.isShowing()) {
			return;
		}
		lastShowTime = curtime;
		if (supportActivity != null) {
			super.show(supportActivity);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle saveInstanceState) {

		// The view is built and downloads are started only on the first call; later calls reuse
		// this dialog.
		if (dialog == null) {
			dialog = new Dialog(getActivity(), R.style.dim_dialog);
			dialog.setContentView(R.layout.dialog_data);
			dialog.setCanceledOnTouchOutside(false);
			dialog.getWindow().setGravity(Gravity.CENTER);
			ViewUtils.inject(this, dialog.getWindow().getDecorView());
			onShowLoading();
			onHideLoading();
		}
		if (downloadFailed == true) {
			pauseButton.setText(getResources().getString(
					R.string.download_retry2));
			tipText.setText("下载失败，请重试");
		}
		return dialog;
	}

	/* 复制下载列表并开始下载，列表为空时提示并关闭 */
	@Override
	public void onHideLoading() {
		// With a null or empty list nothing starts; stopDownload releases the singleton and the
		// dialog closes.
		if (downloadInfos == null || downloadInfos.size() == 0) {
			showToast("启动下载失败，下载列表为空");
			stopDownload();
			dismiss();
			return;
		}

		// The copy lets the callback remove and reorder entries without touching downloadInfos.
		downloadList = new Vector<DownloadInfo>();
		if (downloadInfos != null) {
			downloadList.addAll(downloadInfos);
		}
		downloader = DownloadExecutorFactory.getManager(getActivity());
		prepareDownload();

	}

	/* 设置按钮事件和按键监听 */
	@Override
	public void onShowLoading() {
		pauseButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		backDownloadButton.setOnClickListener(this);
		backDownloadButton.setVisibility(View.GONE);
		if (cancelable == false) {
			cancelButton.setVisibility(View.GONE);
		}

		// The listener returns true for every key, so back never closes the dialog directly.
		dialog.setOnKeyListener(new DownloadDialogKeyListener(this));

	}

	/* 统计文件总长度并启动下载线程 */
	private void prepareDownload() {
		if (downloadList.size() == 0) { // 所有文件均已下载完毕
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}
			progressBar.setProgress(progressBar.getMax());
			onAllFinished();
		} else {
			// totalLength is the denominator for percent in the callback; e.g. files of 3 MB and 2
			// MB give 5 MB.
			for (DownloadInfo info : downloadList) {
				totalLength = totalLength + info.getFileLength();
			}

			progressText = String.format(progressFormat, 0f, totalLength
					/ (1024 * 1024f));
			if (downloadList.size() ==1&&downloadList.get(0).getFileName().equals("xxfz_hd.apk")) {
				dialogTitle.setText("App正在下载，请您耐心等待。");
			}
			startDownloadThreads();
		}
	}

	/* 启动下载线程 */
	private void startDownloadThreads() {
		// Asks findNextPending up to three times and hands each result to the manager, stopping
		// early on null.
		for (int j = 0; j < 3; j++) {
			DownloadInfo nextInfo = findNextPending();
			if (nextInfo == null)
				break;
			System.out.println("====================启动第" + (j + 1)
					+ "条线程====================");
			downloader.startDownload(nextInfo, downloadCallback);
		}
	}

	/* 所有文件均已下载完毕 */
	final void onAllFinished() {
		// Only the dismissal is guarded; both events are posted and the singleton is cleared even
		// if the dialog is gone.
		if (active || dialog.isShowing()) {
			progressBar.setProgress(100);
			dismiss();
		}
		EventBus.getDefault().post(new DownloadEvent(DownloadEvent.Type.DOWNLOAD_DIALOG_DOWN_FINISH, null));
		EventBus.getDefault().post(new DownloadEvent(DownloadEvent.Type.DOWNLOAD_DIALOG_DOWN_APK,null));
		instance = null;
	}

	/* 按钮点击事件 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pause:
			// The branch follows the button's current label: the stop label cancels all transfers,
			// the resume label restarts them, and any other label, such as the retry label set
			// after a failure, also resets failure counts first.
			String btnText = "" + ((Button) v).getText();
			if (btnText.equals(getResources().getString(
					R.string.download_stop2))) {
				// 暂停下载
				downloader.cancelAll();
			} else if (btnText.equals(getResources().getString(
					R.string.download_resume))) {
				startDownloadThreads();
				pauseButton.setText(getResources().getString(
						R.string.download_stop2));
			} else { // 重新下载
				resetFailureCounts(); // 清除文件的失败次数并重新开始下载线程
				startDownloadThreads();
				pauseButton.setText(getResources().getString(
						R.string.download_stop2));
				// Gives the restarted attempt a fresh budget of 150 consecutive retries.
				retryCount = 0;
			}
			tipText.setText(progressText);
			downloadFailed = false;
			break;

		case R.id.btn_cancel:
			showCancelConfirm();
			break;
		case R.id.btn_back_download:
			dismiss();
			break;
		}

	}

	private void showCancelConfirm() {
		DialogUtils.showConfirmDialog(getActivity(), "确定要取消本次下载？", new CancelDownloadListener(this));
	}

	/* 执行对话框消失时完成的工作 */
	@Override
	public void onDestroy() {
		active = false; // 在对话框不能被操作时禁用下载的影响
		super.onDestroy();
	}

	/* 停止下载并释放单例 */
	final void stopDownload() {
		// Only entries of the original list are cancelled; dropping the manager means a repeat
		// call only clears instance.
		if (downloader != null) {
			downloader.cancelDownloads(downloadInfos);
			downloader = null;
		}
		instance = null;
	}

	/* 根据文件的名称在队列中查找文件 */
	synchronized DownloadInfo findByFileName(String filename) {
		for (int j = 0; j < downloadList.size(); j++) {
			if (downloadList.get(j).getFileName().trim()
					.equals(filename.trim()))
				return downloadList.get(j);
		}
		return null;
	}

	/* 查找下一个下载任务，若所有任务已完成或失败则返回null */
	final synchronized DownloadInfo findNextPending() {
		// Returns the first entry in queue order that has no state or a cancelled state, or that
		// failed with a failure count other than 3; e.g. an entry that failed twice is returned,
		// while one at count 3 is skipped.
		for (int j = 0; j < downloadList.size(); j++) {
			if (downloadList.get(j).getState() == null
					|| downloadList.get(j).getState() == HttpHandler.State.CANCELLED) {
				return downloadList.get(j);
			} else if (downloadList.get(j).getState() == HttpHandler.State.FAILURE
					&& downloadList.get(j).getFailureCount() != 3) {
				return downloadList.get(j);
			}
		}
		return null;
	}

	/* 下载错误后，将信息移至队尾，方便继续下载其他文件 */
	synchronized void moveToEnd(DownloadInfo entity) {
		if (entity == null) {
			return;
		}
		// The count rises even when no list entry matches; entries are matched by getId, not by
		// reference.
		entity.setFailureCount(entity.getFailureCount() + 1);
		for (int j = 0; j < downloadList.size(); j++) {
			if (downloadList.get(j).getId() == entity.getId()) {
				downloadList.remove(j);
				downloadList.add(downloadList.size(), entity);
				break;
			}
		}
	}

	/* 重置文件失败次数，用于重新开始下载前更新数据 */
	private synchronized void resetFailureCounts() {
		// Zeroed counts make entries that failed 3 times eligible in findNextPending again.
		for (DownloadInfo entity : downloadList) {
			entity.setFailureCount(0);
		}
	}

	/* 关闭对话框 */
	@Override
	public void dismiss() {
		active = false; // 在对话框不能被操作时禁用下载的影响
		super.dismiss();
	}

	/* 停止下载 */
	public static void stopCurrent() {
		if (instance != null) {
			instance.stopDownload();
		}
	}

	public static boolean isShowing() {
		// Returns false when no instance or no dialog exists.
		return instance != null && instance.dialog != null ? instance.dialog.isShowing() : false;
	}
}
