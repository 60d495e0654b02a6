/*
 * Shows a blocking loading dialog as a DialogFragment under one fixed tag. Builder.build first
 * removes any dialog still under that tag, then creates a fresh instance through newInstance and
 * adds it with show(activity); the static dismiss later removes it by the same tag. Builder.build
 * and the static dismiss both commit with state loss allowed, and both do nothing when the
 * activity is null or finishing.
 */
package com.pelbelor.recharge.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.weldarex.wb.enreader.R;

public final class ProgressDialog extends DialogFragment {
	private static final String FRAGMENT_TAG = "com.pelbelor.recharge.dialog.progressDialog";
	private static final String MESSAGE_KEY = "message";
	private static final String CANCELABLE_KEY = "isCancelable";

	/**
	 * Kept only in this field, not in the arguments.
	 */
	private OnCancelListener cancelListener;

	/**
	 * The message is stored in the bundle, and isCancelable is read back in onCreateDialog.
	 */
	public static ProgressDialog newInstance(String message, OnCancelListener listener, boolean isCancelable) {
		ProgressDialog dialog = new ProgressDialog();
		dialog.cancelListener = listener;
		Bundle bundle = new Bundle();
		bundle.putString(MESSAGE_KEY, message);
		bundle.putBoolean(CANCELABLE_KEY, isCancelable);
		dialog.setArguments(bundle);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle bundle = getArguments();

		Dialog dialog = new Dialog(getActivity(), R.style.paycenter_loading_dialog);
		dialog.setContentView(R.layout.paycenter_dialog_loading);

		setCancelable(bundle.getBoolean(CANCELABLE_KEY));

		// Touching outside the dialog never cancels it. Only Back cancels, and only when the
		// cancelable flag is true.
		dialog.setCanceledOnTouchOutside(false);

		return dialog;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// The base class handles the cancel first, and then the caller's listener is told.
		super.onCancel(dialog);
		if (cancelListener != null) {
			cancelListener.onCancel(dialog);
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * commitAllowingStateLoss lets this run even after the activity has saved its state, where
	 * commit() would throw.
	 */
	public void show(FragmentActivity activity) {
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		ft.add(this, FRAGMENT_TAG);
		ft.commitAllowingStateLoss();
	}

	public static void dismiss(FragmentActivity activity) {
		if (activity != null && !activity.isFinishing()) {
			FragmentManager fm = activity.getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			Fragment prev = fm.findFragmentByTag(FRAGMENT_TAG);
			if (prev != null) {
				ft.remove(prev);
			}
			ft.commitAllowingStateLoss();
		}
	}

	public static class Builder {
		private FragmentActivity activity;
		private String message = null;
		private OnCancelListener cancelListener = null;
		/**
		 * Cancelable by default. The message and the listener stay null unless set.
		 */
		private boolean cancelable = true;

		public Builder(FragmentActivity activity) {
			this.activity = activity;
		}

		public Builder setMessage(int messageId) {
			this.message = activity.getString(messageId);
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setCancelListener(OnCancelListener cancelListener) {
			this.cancelListener = cancelListener;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		/**
		 * Returns null and shows nothing when the activity is null or finishing, so callers must
		 * check the result. The removal and the new add are two separate commits.
		 */
		public ProgressDialog build() {
			if (activity != null && !activity.isFinishing()) {
				// 先关闭可能未被关闭的对话框
				FragmentManager fm = activity.getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				Fragment prev = fm.findFragmentByTag(FRAGMENT_TAG);
				if (prev != null) {
					ft.remove(prev);
				}
				ft.commitAllowingStateLoss();

				ProgressDialog fragment = ProgressDialog.newInstance(message, cancelListener, cancelable);
				fragment.show(activity);
				return fragment;
			}
			return null;
		}
	}
}
