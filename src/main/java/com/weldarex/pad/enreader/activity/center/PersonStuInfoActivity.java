/*
 * Shows the logged-in student's profile read-only and offers an avatar change. The fields are
 * refilled from OwnApplication.getCurrentUser() in every onResume, so changes saved on the edit
 * screen appear on return. Avatar picking goes through AvatarUploadHelper, which depends on this
 * activity forwarding onActivityResult. The top-right menu opens a PersonEditPopup whose selection
 * goes to a SelectedStateListener.
 */
package com.weldarex.pad.enreader.activity.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldarex.pad.enreader.OwnApplication;
import com.weldarex.pad.enreader.center.dialog.PersonEditPopup;
import com.weldarex.pad.enreader.entity.UserEntity;
import com.weldarex.pad.enreader.ui.photoview.CircularImage;
import com.weldarex.pad.enreader.util.AvatarUploadHelper;
import com.weldarex.pad.enreader.util.BitmapHelper;
import com.weldarex.wb.enreader.R;
import zhl.common.ui.OverlayActivity;

/**
 *  学生个人资料信息页
  * @ClassName: PersonStuInfoActivity 
  *
 */
public class PersonStuInfoActivity extends OverlayActivity {
	
	@ViewInject(R.id.back)
	private View backView;
	
	@ViewInject(R.id.iv_menu)
	private View menuView;

	@ViewInject(R.id.head_sculpture)
	CircularImage headImage;// 头像
	
	@ViewInject(R.id.account)
	private TextView accountText;//关联账号
	@ViewInject(R.id.nick_name)
	private TextView nickNameText;//昵称
	
	@ViewInject(R.id.account_type)
	private TextView accountTypeText;//账户类型
	@ViewInject(R.id.real_name)
	private TextView realNameText;//学生姓名
	@ViewInject(R.id.sex)
	private TextView sexText;//性别
	@ViewInject(R.id.birthday)
	private TextView birthdayText;//出生日期

	@ViewInject(R.id.tel)
	private TextView telText;//手机
	@ViewInject(com.weldarex.wb.enreader.R.id.qq)
	private TextView qqText;// qq
	
	@ViewInject(R.id.area_content)
	private TextView areaText;//所在区
	@ViewInject(R.id.school)
	private TextView schoolText;//所在校
	@ViewInject(R.id.grade_class)
	private TextView gradeClassText;//年级班级
	
	@ViewInject(R.id.head_modify)
	private Button headModifyButton;//修改头像

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_person_stu_info_activity);
		ViewUtils.inject(this);
		// Here onShowLoading only attaches click handlers; the data is filled later in onResume.
		onShowLoading();
		// Must run in onCreate, because onActivityResult and onClick use avatarPicker without a
		// null check.
		initAvatarPicker();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refilled on each resume rather than once, so returning from the edit screen or a login
		// shows the current user.
		onHideLoading();
	}
	
	/**
	 * 赋值
	 */
	@Override
	public void onHideLoading() {
		UserEntity user = OwnApplication.getCurrentUser();
		if(user == null) {
			// Without a user, the account line and avatar button are hidden, and the remaining
			// fields keep their layout defaults.
			showToast("请您先登录！");
			nickNameText.setText("未登录");
			accountText.setVisibility(View.INVISIBLE);
			headModifyButton.setVisibility(View.INVISIBLE);
		} else {
			//编辑布局
			accountTypeText.setText("学生");
			nickNameText.setText(user.nick_name);
			accountText.setText(user.user_name);
			realNameText.setText(user.real_name);
			birthdayText.setText(user.birthday_str);
			// Any sex value other than 1 shows the second label, including an unset 0.
			if (user.sex == 1) {
				sexText.setText("男");
			} else {
				sexText.setText("女");
			}
			telText.setText(user.phone);
			qqText.setText(user.qq);
			areaText.setText(user.province_name+" "+user.city_name+" "+user.area_name);
			schoolText.setText(user.school_name);
			gradeClassText.setText(user.grade_name+"("+user.class_name+")");
			
			headModifyButton.setVisibility(View.VISIBLE);
			accountText.setVisibility(View.VISIBLE);
			nickNameText.setText(OwnApplication.getCurrentUser().nick_name);
			// With avatar 0 no image is loaded, so the head view keeps whatever the layout set.
			if(user.avatar != 0){
				BitmapHelper.displayWithCache(this, headImage, 
						user.avatar, user.avatar_url , R.drawable.default_head);
			}
		}
	}
	
	@Override
	public void onShowLoading() {
		headModifyButton.setOnClickListener(this);
		headImage.setOnClickListener(this);
		backView.setOnClickListener(this);
		menuView.setOnClickListener(this);
	}
	
	private AvatarUploadHelper avatarPicker;

	private void initAvatarPicker() {
		avatarPicker = new AvatarUploadHelper(this);
		avatarPicker.setUploadListener(new AvatarUploadCallback(this));
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result so AvatarUploadHelper can pick out the image-pick or crop results
		// it started.
		avatarPicker.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.iv_menu:
				// The popup is anchored to menuView, and its choice goes to a
				// SelectedStateListener built for this activity and the clicked view.
				SelectedStateListener listener = new SelectedStateListener(this, v);
				PersonEditPopup popup = new PersonEditPopup(this, menuView, false, listener);
				popup.showAtAnchor();
				break;
		// Tapping the avatar and tapping the modify button both open the same chooser.
		case R.id.head_sculpture:
		case R.id.head_modify:
			avatarPicker.showChooseDialog(this);
			break;
		default:
			break;
		}
	}
}
