/*
 * Edit form for a new student's profile before registration, built around one UserEntity that
 * every picker and the submit step read and write. Clicks open a picker for each field. Area,
 * grade and class, and school choices go through the shared SelectManager, whose listener is
 * replaced before each show with one of the three callbacks held at the end of the class; those
 * callbacks write into user and the labels. Sex arrives as an EventBus event, the avatar through
 * AvatarUploadHelper, and the school list through a request answered in onRequestSuccess.
 * Submitting validates the fields in a fixed order and sends the registration request, whose
 * success opens the success screen.
 */
package com.weldarex.pad.enreader.register;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldarex.pad.enreader.activity.FragmentContainer;
import com.weldarex.pad.enreader.api.RegionData;
import com.weldarex.pad.enreader.entity.DistanceEntity;
import com.weldarex.pad.enreader.entity.SchoolInfoEntity;
import com.weldarex.pad.enreader.entity.UploadAvatarEntity;
import com.weldarex.pad.enreader.entity.UserEntity;
import com.weldarex.pad.enreader.event.UserInfoEvent;
import com.weldarex.pad.enreader.center.dialog.ChangeAccountDialogFragment;
import com.weldarex.pad.enreader.h.request.CityBranchHandler;
import com.weldarex.pad.enreader.h.request.ValidateRegisterHandler;
import com.weldarex.pad.enreader.ui.normal.RoundAngleImageView;
import com.weldarex.pad.enreader.util.AvatarUploadHelper;
import com.weldarex.pad.enreader.dialog.DialogUtils;
import com.weldarex.wb.enreader.R;
import com.pelbelor.select.SelectItem;
import com.pelbelor.select.SelectListener;
import com.pelbelor.select.SelectManager;
import com.pelbelor.select.SelectParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import de.greenrobot.event.EventBus;
import zhl.common.ui.OverlayFragment;
import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.requestmanager.RequestManager;
import zhl.common.utils.ApiResponse;

public class StudentEditFragment extends OverlayFragment implements RequestManager.RequestListener {
	/**
	 * Kept after the first inflate, so the same view, with its injected fields and listeners, is
	 * reused when the view is created again.
	 */
	private View rootView;
	@ViewInject(R.id.sex_linear)
	private LinearLayout sexLinear;
	@ViewInject(R.id.sex_tv)
	private TextView sexTv;
	@ViewInject(R.id.birthday_linear)
	private LinearLayout birthdayLinear;
	@ViewInject(R.id.born_date_eidt)
	TextView bornDateEdit;
	@ViewInject(R.id.qq_eidt)
	private EditText qqEdit;
	@ViewInject(R.id.area_edit_linear)
	private LinearLayout areaEditLinear;
	@ViewInject(R.id.area_tv)
	TextView areaTv;
	@ViewInject(R.id.school_edit_linear)
	private LinearLayout schoolEditLinear;
	@ViewInject(R.id.school_tv)
	TextView schoolTv;
	@ViewInject(R.id.grade_edit_linear)
	private LinearLayout gradeEditLinear;
	@ViewInject(R.id.grade_class_tv)
	TextView gradeClassTv;
	@ViewInject(R.id.submit)
	private Button submitButton;
	/**
	 * Set only by newInstance and changed in place by this fragment and its callbacks; it is the
	 * object sent at registration.
	 */
	UserEntity user;
	/**
	 * The same code and name that AreaSelectCallback writes onto the user; here the code is used
	 * to load the province's cities.
	 */
	private static final String PROVINCE_CODE = "350000";
	private static final String PROVINCE_NAME = "福建省";
	private AvatarUploadHelper avatarPicker;
	/**
	 * Stays null until an upload succeeds.
	 */
	UploadAvatarEntity uploadedAvatar;
	@ViewInject(R.id.head_sculpture)
	RoundAngleImageView headImage;
	@ViewInject(R.id.head_modify)
	private TextView headModifyTv;
	@ViewInject(R.id.account_tv)
	private TextView accountTv;
	@ViewInject(R.id.nickname_eidt)
	private EditText nicknameEdit;
	@ViewInject(R.id.name_eidt)
	private EditText nameEdit;

	/**
	 * The user is stored by reference, so edits made here change the caller's object.
	 */
	public static StudentEditFragment newInstance(UserEntity user) {
		StudentEditFragment fragment = new StudentEditFragment();
		fragment.user = user;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pairs with the unregister in onDestroy, so sex events reach onEventMainThread for the
		// fragment's whole life.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// avatarPicker is created during the first onCreateView, and every result is forwarded to
		// it.
		avatarPicker.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.register_stu_edit_fragment,
					null);
			// Injection fills the @ViewInject fields, so it must run before initListeners and
			// initData touch them.
			ViewUtils.inject(this, rootView);
			initListeners();
			initData();
		} else {
			// A view can have only one parent, so the cached view is detached from its old
			// container before it is returned again.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	public void initData() {
		initAvatarPicker();
		if (!DialogUtils.isEmpty(user.user_name)) {
			accountTv.setText(user.user_name);
		}
	}

	public void initListeners() {
		headModifyTv.setOnClickListener(this);
		headImage.setOnClickListener(this);
		birthdayLinear.setOnClickListener(this);
		sexLinear.setOnClickListener(this);
		areaEditLinear.setOnClickListener(this);
		schoolEditLinear.setOnClickListener(this);
		gradeEditLinear.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The avatar image and its modify label open the same chooser. Sex is picked in a dialog
		// whose result comes back as a UserInfoEvent.
		switch (v.getId()) {
		case R.id.submit:
			submitForm();
			break;
		case R.id.head_sculpture:
		case R.id.head_modify:
			avatarPicker.showChooseDialog(this);
			break;
		case R.id.sex_linear:
			ChangeAccountDialogFragment.newInstance(
					ChangeAccountDialogFragment.ChangeType.CHOOSE_SEX,
					user.sex).show(getActivity());
			break;
		case R.id.birthday_linear:
			showBirthdayPicker();
			break;
		case R.id.area_edit_linear:
			showAreaPicker();
			break;
		case R.id.school_edit_linear:
			showSchoolPicker();
			break;
		case R.id.grade_edit_linear:
			showGradePicker();
			break;
		}
	}

	/**
	 * 初始化头像选取器
	 **/
	private void initAvatarPicker() {
		avatarPicker = new AvatarUploadHelper(this);
		avatarPicker.setUploadListener(new StudentAvatarUploadCallback(this));
	}

	/**
	 * 选择生日
	 */
	private void showBirthdayPicker() {
		// The label is expected as year-month-day with a 1-based month. Any other shape, including
		// an empty label, falls back to today's date.
		String text = bornDateEdit.getText() + "";
		String[] splits = text.split("-");
		if (splits.length != 3) {
			splits = new String[3];
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date());

			splits[0] = calendar.get(Calendar.YEAR) + "";
			splits[1] = (calendar.get(Calendar.MONTH) + 1) + "";
			splits[2] = calendar.get(Calendar.DAY_OF_MONTH) + "";
		}
		// DatePickerDialog takes a 0-based month, so a label ending "-5-7" becomes month index 4
		// and day 7.
		DatePickerDialog dialog = new DatePickerDialog(getActivity(),
				new BirthdayDateSetListener(StudentEditFragment.this),
				Integer.parseInt(splits[0]), Integer.parseInt(splits[1]) - 1,
				Integer.parseInt(splits[2]));
		dialog.setTitle("出生日期设置");
		dialog.show();
	}

	/**
	 * 选择区域
	 */
	private void showAreaPicker() {
		ArrayList<DistanceEntity> cities = RegionData.getCities(getActivity(),
				PROVINCE_CODE);
		List<SelectItem> selectList = new ArrayList<SelectItem>();
		for (int i = 0; i < cities.size(); i++) {
			// Cities get type 1, the type that AreaSelectCallback expands into districts.
			SelectItem item = new SelectItem(
					Long.parseLong(cities.get(i).c),
					cities.get(i).n, 1);
			selectList.add(item);
			// Preselects the city whose id as text equals the saved city code.
			if (!DialogUtils.isEmpty(user.city_code)) {
				if ((item.getId() + "").equals(user.city_code)) {
					item.setSelected(true);
				}
			}
		}
		// SelectManager is one shared instance, so its listener is set before each show; otherwise
		// the previous picker's callback would receive the result.
		SelectManager.getInstance().setListener(areaCallback);
		SelectManager.getInstance().show(getActivity(),
				new SelectParams(selectList, "请选择所在市"));
	}

	/**
	 * 选择学校
	 */
	private void showSchoolPicker() {
		// The school request needs both codes, so it is not sent until an area has been picked.
		if (DialogUtils.isEmpty(user.area_code)
				|| DialogUtils.isEmpty(user.city_code)) {
			DialogUtils.showToast(getActivity(), "请您先选择所在的地区");
			return;
		}
		// The answer is handled in onRequestSuccess, which builds and shows the school picker.
		sendRequest(CityBranchHandler.newRequest(user.city_code,
				user.area_code, 1), this);
	}

	/**
	 * 选择年级班级
	 */
	private void showGradePicker() {
		String[] classNames = getResources().getStringArray(
				R.array.grade_spinner);
		List<SelectItem> selectList = new ArrayList<SelectItem>();
		for (int i = 0; i < classNames.length; i++) {
			// Grade ids are the 1-based positions in the array, the same numbering that is
			// compared against grade_id. Type 0 lets ClassSelectCallback supply the classes.
			SelectItem item = new SelectItem(i + 1, classNames[i], 0);
			item.setEnabled(false);
			selectList.add(item);
			if (item.getId() == user.grade_id) {
				item.setSelected(true);
			}
		}
		SelectManager.getInstance().setListener(classCallback);
		SelectManager.getInstance().show(getActivity(),
				new SelectParams(selectList, "请选择所在年级"));
	}

	private void submitForm() {
		// The text fields are copied onto the user before validation, so typed values are kept
		// even when a check fails.
		user.nick_name = nicknameEdit.getText().toString();
		user.real_name = nameEdit.getText().toString();
		user.qq = qqEdit.getText().toString();
		// Checks run in form order and only the first missing field is reported. Zero means unset
		// for sex, birthday, school, grade and class.
		if (DialogUtils.isEmpty(user.nick_name)) {
			this.showToast("请填写昵称");
		} else if (DialogUtils.isEmpty(user.real_name)) {
			this.showToast("请填写姓名");
		} else if (user.sex == 0) {
			this.showToast("请选择性别");
		} else if (user.birthday == 0) {
			this.showToast("请选择出生日期");
		} else if (DialogUtils.isEmpty(user.area_code)
				|| DialogUtils.isEmpty(user.city_code)) {
			this.showToast("请选择所在的地区");
		} else if (user.school_id == 0) {
			this.showToast("请选择学校");
		} else if (user.class_id == 0 || user.grade_id == 0) {
			this.showToast("请选择班级、年级");
		} else {
			// Without an uploaded avatar, the user is sent with avatar 0.
			if (uploadedAvatar != null) {
				user.avatar = uploadedAvatar.image_id;
			} else {
				user.avatar = 0;
			}
			sendRequest(
					ValidateRegisterHandler.newRequest(user, 1),
					this);
		}
	}

	public void onEventMainThread(Object event) {
		if (event instanceof UserInfoEvent) {
			UserInfoEvent userEvent = (UserInfoEvent) event;
			// Only sex events are handled, and only the values 1 and 2 change the label and the
			// user; any other value leaves both as they were.
			if (userEvent.type == UserInfoEvent.Type.SEX) {
				if ((Integer) userEvent.data == 1) {
					sexTv.setText("男");
					user.sex = 1;
				} else if ((Integer) userEvent.data == 2) {
					sexTv.setText("女");
					user.sex = 2;
				}
			}
		}
	}

	@Override
	public void onRequestSuccess(Request request, Bundle data,
			ApiResponse apiResponse) {
		if (apiResponse.isSuccess()) {
			// Type 10 answers the school request from showSchoolPicker and type 7 the registration
			// from submitForm; other types are ignored.
			switch (request.getRequestType()) {
			// school list of the chosen area
			case 10:
				List<SchoolInfoEntity> infos = (List<SchoolInfoEntity>) apiResponse
						.getData();
				List<SelectItem> selectList = new ArrayList<SelectItem>();
				for (int i = 0; i < infos.size(); i++) {
					SelectItem item = new SelectItem(infos.get(i).id,
							infos.get(i).name, 0);
					item.setEnabled(true);
					selectList.add(item);
					// The school already on the user is shown preselected, so reopening the picker
					// keeps the earlier choice visible.
					if (user.school_id == item.getId()) {
						item.setSelected(true);
					}
				}
				SelectManager.getInstance().setListener(schoolCallback);
				SelectManager.getInstance().show(getActivity(),
						new SelectParams(selectList, "请选择所在学校"));
				break;
			// registration submitted
			case 7:
				this.showToast(apiResponse.getMessage());
				FragmentContainer.getInstance(getActivity()).show("RegisterSuccFragment",
						RegisterSuccFragment.newInstance(user, -1));
				break;
			}
		} else {
			showToast(apiResponse.getMessage());
		}
		// Loading is hidden after both success and API-level failure; the failure and cancel
		// callbacks below do the same.
		hideLoading();
	}

	@Override
	public void onRequestFailed(Request request, String message, Exception e) {
		hideLoading();
		showToast(message);
	}

	@Override
	public void onRequestCancelled(Request request) {
		hideLoading();
	}

	/**
	 * Each callback is created once per fragment, holds this fragment, and is reused every time
	 * its picker is shown.
	 */
	SelectListener areaCallback = new AreaSelectCallback(this);
	SelectListener schoolCallback = new SchoolSelectCallback(this);
	SelectListener classCallback = new ClassSelectCallback(this);
}
