/*
 * Lets a new user choose teacher or student before registering. Each tap records the choice in
 * identity and toggles which button looks selected. Submit then opens the phone-entry fragment,
 * passing a fresh UserEntity whose type carries the choice. The view is inflated once and reused;
 * on later onCreateView calls it is first detached from any old parent.
 */
package com.weldarex.pad.enreader.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldarex.pad.enreader.activity.FragmentContainer;
import com.weldarex.pad.enreader.container.FragmentAnimation;
import com.weldarex.pad.enreader.entity.UserEntity;
import com.weldarex.wb.enreader.R;

import zhl.common.ui.OverlayFragment;

public class ChooseIdentityFragment extends OverlayFragment {

	@ViewInject(R.id.teacher_btn)
	private View teacherButton;

	@ViewInject(R.id.stu_btn)
	private View studentButton;

	@ViewInject(R.id.sumbit)
	private Button submitButton;

	/**
	 * -1 means nothing has been chosen yet. onClick sets 1 for student and 2 for teacher.
	 */
	private int identity = -1;

	private View rootView;

	public static ChooseIdentityFragment newInstance() {
		return new ChooseIdentityFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.register_choose_identity_fragment, null);
			ViewUtils.inject(this, rootView);
			// This wires the click listeners, so it must run after injection has filled the button
			// fields.
			onShowLoading();
			onHideLoading();
		} else {
			// A reused view may still sit in its previous container, and Android refuses to add a
			// view that already has a parent, so it is removed first.
			ViewParent vp = rootView.getParent();
			if (vp != null) {
				ViewGroup parent = (ViewGroup) vp;
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	@Override
	public void onShowLoading() {
		teacherButton.setOnClickListener(this);
		studentButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onHideLoading() {

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.teacher_btn:
				identity = 2;
				teacherButton.setSelected(true);
				studentButton.setSelected(false);
				showToast("您选择了教师身份");
				break;
			case R.id.stu_btn:
				identity = 1;
				teacherButton.setSelected(false);
				studentButton.setSelected(true);
				showToast("您选择了学生身份");
				break;
			case R.id.sumbit:
				submitIdentity();
				break;
			default:
				break;
		}
	}

	/**
	 * 提交身份
	 */
	private void submitIdentity() {
		// Submit is refused until one of the two buttons has been tapped.
		if (identity == -1) {
			showToast("您未选择注册身份，请选择注册身份");
		} else {
			UserEntity user = new UserEntity();
			user.type = identity;
			FragmentContainer.getInstance(getActivity()).showWithTransition("EnterPhoneFragment", RegisterPhoneFragment.newInstance(user), FragmentAnimation.MOVE_IN);
		}
	}
}
