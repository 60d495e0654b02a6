/*
 * Shows an About panel as a dialog that slides in from the right, fills the screen, closes on an
 * outside touch and displays the app's version name. onCreateDialog builds the dialog, injects its
 * views from the window's decor view, then calls onShowLoading to wire the back button to a
 * BackClickListener and onHideLoading to fill the version text.
 */
package com.weldarex.pad.enreader.center.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldarex.pad.enreader.dialog.DialogUtils;
import com.weldarex.wb.enreader.R;

import zhl.common.ui.OverlayDialogFragment;

public class AboutDialogFragment extends OverlayDialogFragment {

	@ViewInject(R.id.version_name)
	private TextView versionText;

	@ViewInject(R.id.back)
	private View backButton;

	private Dialog dialog;
	
	public static AboutDialogFragment newInstance() {
		AboutDialogFragment aboutDialogFragment = new AboutDialogFragment();
		return aboutDialogFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		dialog = new Dialog(getActivity(),R.style.dim_dialog);
		dialog.setContentView(R.layout.center_about_fragment);
		dialog.setCanceledOnTouchOutside(true);
		
		dialog.getWindow().setGravity(Gravity.RIGHT);
		dialog.getWindow().setWindowAnimations(R.style.anim_slide_rightin_rightout);
		dialog.getWindow().setLayout(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		// Injection has to follow setContentView so the annotated views exist, and must precede
		// the two calls below, which use versionText and backButton.
		ViewUtils.inject(this, dialog.getWindow().getDecorView());
		onShowLoading();
		onHideLoading();
		
		return dialog;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onShowLoading() {
		backButton.setOnClickListener(new BackClickListener(this));
	}

	@Override
	public void onHideLoading() {
		// The version name comes from DialogUtils and is appended after the fixed 版本号 label.
		versionText.setText("版本号："+DialogUtils.getVersionName(getActivity()));
	}
}
