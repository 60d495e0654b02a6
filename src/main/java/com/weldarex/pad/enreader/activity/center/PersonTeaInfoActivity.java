/*
 * Shows the logged-in teacher's profile as read-only text and offers the ways out of it: a back
 * button, a menu popup for editing, and avatar changes. The fields are refilled from
 * OwnApplication.getCurrentUser on every onResume, so changes stored while another screen was open
 * show up on return. Tapping the avatar or the modify button opens the AvatarUploadHelper chooser,
 * and the activity results it triggers are forwarded to that helper, which reports uploads through
 * TeacherAvatarUploadCallback.
 */
package com.weldarex.pad.enreader.activity.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weldarex.wb.enreader.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldarex.pad.enreader.OwnApplication;
import com.weldarex.pad.enreader.center.dialog.PersonEditPopup;
import com.weldarex.pad.enreader.entity.GradeClassInfoEn;
import com.weldarex.pad.enreader.entity.UserEntity;
import com.weldarex.pad.enreader.ui.photoview.CircularImage;
import com.weldarex.pad.enreader.util.AvatarUploadHelper;
import com.weldarex.pad.enreader.util.BitmapHelper;

import zhl.common.ui.OverlayActivity;

public class PersonTeaInfoActivity extends OverlayActivity {

	@ViewInject(R.id.qq)
	private TextView qqText;
	@ViewInject(com.weldarex.wb.enreader.R.id.tel)
	private TextView telText;
	@ViewInject(com.weldarex.wb.enreader.R.id.teacher_year)
	private TextView teacherYear;
	@ViewInject(com.weldarex.wb.enreader.R.id.teacher_post)
	private TextView teacherPost;
	@ViewInject(com.weldarex.wb.enreader.R.id.area_content)
	private TextView area;
	@ViewInject(com.weldarex.wb.enreader.R.id.school)
	private TextView school;
	@ViewInject(com.weldarex.wb.enreader.R.id.grade_class)
	private TextView gradeClass;

	private AvatarUploadHelper photoHelper;
	@ViewInject(com.weldarex.wb.enreader.R.id.back)
	private View backButton;
	@ViewInject(com.weldarex.wb.enreader.R.id.iv_menu)
	private View menuButton;
	@ViewInject(com.weldarex.wb.enreader.R.id.head_sculpture)
	CircularImage avatarView;
	@ViewInject(com.weldarex.wb.enreader.R.id.head_modify)
	private Button modifyButton;
	@ViewInject(com.weldarex.wb.enreader.R.id.account)
	private TextView accountText;
	@ViewInject(com.weldarex.wb.enreader.R.id.account_type)
	private TextView accountTypeText;
	@ViewInject(com.weldarex.wb.enreader.R.id.nick_name)
	private TextView nickNameText;
	@ViewInject(com.weldarex.wb.enreader.R.id.real_name)
	private TextView realNameText;
	@ViewInject(com.weldarex.wb.enreader.R.id.sex)
	private TextView sexText;
	@ViewInject(com.weldarex.wb.enreader.R.id.birthday)
	private TextView birthdayText;

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Refreshing here rather than only in onCreate picks up a user stored by the edit screen when
	 * it finishes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		onHideLoading();
	}

	/**
	 * Views are injected before onShowLoading wires their listeners. photoHelper must exist before
	 * onActivityResult can be called, because that method forwards to it without a check.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.weldarex.wb.enreader.R.layout.center_person_tea_info_activity);
		ViewUtils.inject(this);
		onShowLoading();
		initPhotoHelper();
	}

	/**
	 * With no current user the screen shows a login prompt and hides the account text and the
	 * modify button, though the avatar view stays clickable.
	 */
	@Override
	public void onHideLoading() {
		UserEntity lastUser = OwnApplication.getCurrentUser();
		if (lastUser != null) {
			accountTypeText.setText("教师");
			nickNameText.setText(lastUser.nick_name);
			accountText.setText(lastUser.user_name);
			realNameText.setText(lastUser.real_name);
			birthdayText.setText(lastUser.birthday_str);
			if (lastUser.sex == 1) {
				sexText.setText("男");
			} else {
				sexText.setText("女");
			}
			telText.setText(lastUser.phone);
			qqText.setText(lastUser.qq);
			teacherYear.setText(lastUser.seniority + "年");
			teacherPost.setText(lastUser.post_name);
			// Grade/class text uses the same rules as the edit screen: "grade(class)" entries
			// separated by single spaces, with other_class used alone when class_id is 0.
			area.setText(lastUser.province_name + " " + lastUser.city_name+" "+lastUser.area_name);
			school.setText(lastUser.school_name);
			String gradeName = "";
			for(int i=0;i<lastUser.class_list.size();i++){
				GradeClassInfoEn en = lastUser.class_list.get(i);
				gradeName = gradeName  + en.grade_name;
				String className = "";
				if(en.class_id==0){
					className = en.other_class;
				}else{
					if(en.other_class==null||"".equals(en.other_class)){
						className = en.class_name;
					}else{
						className = en.class_name + "\t" + en.other_class;
					}
					
				}
				gradeName +="(" + className +")";
				if(i!=lastUser.class_list.size()-1){
					gradeName +=" ";
				}
			}
			
			gradeClass.setText(gradeName);

			modifyButton.setVisibility(View.VISIBLE);
			accountText.setVisibility(View.VISIBLE);
			nickNameText.setText(OwnApplication.getCurrentUser().nick_name);
			// An avatar id of 0 means no avatar is set, so the view keeps whatever image the
			// layout gives it.
			if (lastUser.avatar != 0) {
				BitmapHelper.displayWithCache(this, avatarView, lastUser.avatar, lastUser.avatar_url,
						com.weldarex.wb.enreader.R.drawable.default_head);
			}
		} else {
			showToast("请您先登录！");
			nickNameText.setText("未登录");
			accountText.setVisibility(View.INVISIBLE);
			modifyButton.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onShowLoading() {
		modifyButton.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		backButton.setOnClickListener(this);
		menuButton.setOnClickListener(this);
	}

	private void initPhotoHelper() {
		photoHelper = new AvatarUploadHelper(this);
		photoHelper.setUploadListener(new TeacherAvatarUploadCallback(this));
	}

	/**
	 * Calls super first and then lets photoHelper handle its own request codes, such as those
	 * started from its chooser dialog.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		photoHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.weldarex.wb.enreader.R.id.back: {
			finish();
		}
			break;
		// The popup is anchored to menuButton, and a callback built from the clicked view is
		// passed to it.
		case com.weldarex.wb.enreader.R.id.iv_menu: {
			ToggleViewCallback callback = new ToggleViewCallback(this, v);
			PersonEditPopup popupWindow = new PersonEditPopup(this, menuButton, true, callback);
			popupWindow.showAtAnchor();
		}
			break;
		case com.weldarex.wb.enreader.R.id.head_sculpture:
		case com.weldarex.wb.enreader.R.id.head_modify: {
			photoHelper.showChooseDialog(this);
		}
			break;
		default:
			break;
		}
	}
}
