/*
 * Consumes every key event for a DownloadDialog; the only action is on a back-key press, where the
 * confirmation's single button runs CancelConfirmListener.
 */
package com.weldarex.pad.enreader.service;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

class DownloadDialogKeyListener implements DialogInterface.OnKeyListener {
	final DownloadDialog owner;

	DownloadDialogKeyListener(DownloadDialog dlgOwner) {
		owner = dlgOwner;
	}

	/*
	 * 拦截返回键：不可取消时提示等待，可取消时询问是否取消下载
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (!owner.cancelable) {
				owner.showToast("更新正在进行中，请您耐心等待更新完成");
			} else {

				new AlertDialog.Builder(owner.getActivity())
						.setTitle("提示")
						.setMessage("确定要取消本次下载？")
						.setNegativeButton("取消下载",
								new CancelConfirmListener(this))
						.show();
			}
		}
		// Returning true for every key means back never closes the dialog on its own.
		return true;
	}
}
