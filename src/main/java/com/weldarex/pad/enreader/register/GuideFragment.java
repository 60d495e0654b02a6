/*
 * One page of the first-run guide, showing a single image and, on the last page only, a button
 * leading home. newInstance packs the image resource and last-page flag into arguments, which
 * onCreateView reads once when it first inflates the view. Tapping the button writes a preference
 * under KEY_IS_FIRST_IN, opens HomeActivity and finishes the current activity.
 */
package com.weldarex.pad.enreader.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldarex.pad.enreader.activity.home.HomeActivity;
import com.weldarex.pad.enreader.util.Preferences;
import com.weldarex.wb.enreader.R;
import zhl.common.ui.OverlayFragment;

public class GuideFragment extends OverlayFragment {
	private View rootView;

	@ViewInject(R.id.guid_img)
	private ImageView guideImage;

	@ViewInject(R.id.go)
	private TextView goButton;

	public static String GUIDE_IMG_KEY = "GUIDE_IMG";

	public static String IS_LAST_KEY = "IS_LAST";

	private int imageRes = 0;

	private boolean isLast = false;

	/**
	 * Instances must come from here, since onCreateView reads getArguments() without a null check.
	 */
	public static GuideFragment newInstance(int resId, boolean isLast) {
		GuideFragment fragment = new GuideFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(GUIDE_IMG_KEY, resId);
		bundle.putBoolean(IS_LAST_KEY, isLast);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached across view re-creation; a cached view still attached to an
		// old parent is detached first, since Android allows a view only one parent.
		if (rootView == null) {
			rootView =
					inflater.inflate(R.layout.home_guide_fragment, null);
			Bundle data = getArguments();
			imageRes = data.getInt(GUIDE_IMG_KEY);
			isLast = data.getBoolean(IS_LAST_KEY);
			ViewUtils.inject(this, rootView);
			setListeners();
			initViews();
		} else {
			if (rootView.getParent() != null) {
				((ViewGroup) rootView.getParent()).removeView(rootView);
			}
		}
		return rootView;
	}

	public void setListeners() {
		goButton.setOnClickListener(this);
	}

	public void initViews() {
		guideImage.setBackgroundResource(imageRes);
		// Pages other than the last leave the button at its layout visibility.
		if (isLast) {
			goButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go:
			// 保存字符串
			Preferences.put(this.getActivity(), "KEY_IS_FIRST_IN", "8");
			this.startActivity(new Intent(getActivity(), HomeActivity.class));
			// Finishing the guide activity means Back from the home screen does not return to it.
			getActivity().finish();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
