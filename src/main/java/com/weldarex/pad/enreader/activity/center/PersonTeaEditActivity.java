/*
 * Lets a teacher edit their profile (personal details plus teaching seniority, post, city, school
 * and classes) and submit it to the server. onHideLoading fills the form from a copy of the
 * current user held in the user field, and every picker, dialog event and selection listener
 * writes its choice back into that field. Sex and grade/class choices arrive as UserInfoEvent
 * objects through EventBus, while school lists and the final update come back through the
 * RequestManager callbacks. A successful update stores the edited user through LoginHelper and
 * closes the screen.
 */
package com.weldarex.pad.enreader.activity.center;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldarex.pad.enreader.OwnApplication;
import com.weldarex.pad.enreader.api.RegionData;
import com.weldarex.pad.enreader.center.dialog.ChangeAccountDialogFragment;
import com.weldarex.pad.enreader.register.GradeClassDialog;
import com.weldarex.pad.enreader.entity.DistanceEntity;
import com.weldarex.pad.enreader.entity.GradeClassInfoEn;
import com.weldarex.pad.enreader.entity.SchoolInfoEntity;
import com.weldarex.pad.enreader.entity.UserEntity;
import com.weldarex.pad.enreader.event.UserInfoEvent;
import com.weldarex.pad.enreader.h.request.CityBranchHandler;
import com.weldarex.pad.enreader.h.request.UpdateInfoRequest;
import com.weldarex.pad.enreader.dialog.DialogUtils;
import com.weldarex.pad.enreader.util.LoginHelper;
import com.weldarex.wb.enreader.R;
import com.pelbelor.select.SelectItem;
import com.pelbelor.select.SelectListener;
import com.pelbelor.select.SelectManager;
import com.pelbelor.select.SelectParams;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import de.greenrobot.event.EventBus;
import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.requestmanager.RequestManager;
import zhl.common.ui.OverlayActivity;
import zhl.common.utils.ApiResponse;

/**
 * 类描述：教师修改信息   包含个人信息 ，工作信息 请在XML中依次排查
 */
public class PersonTeaEditActivity extends OverlayActivity implements RequestManager.RequestListener {
	private static final String DEFAULT_PROVINCE_CODE = "350000"; // 福建省
	// 默认省份名称
	private static final String DEFAULT_PROVINCE_NAME = "福建省";
	@ViewInject(R.id.qq_eidt)
	private EditText qqEdit;
	@ViewInject(R.id.teacher_year_linear)
	private LinearLayout teacherYearLayout;
	@ViewInject(R.id.teacher_year_tv)
	TextView teacherYear;
	@ViewInject(R.id.teacher_post_linear)
	private LinearLayout teacherPostLayout;
	@ViewInject(R.id.teacher_post_tv)
	TextView teacherPost;
	@ViewInject(R.id.birthday_linear)
	private LinearLayout birthdayLayout;
	@ViewInject(R.id.born_date_eidt)
	TextView bornDate;
	@ViewInject(R.id.area_edit_linear)
	private LinearLayout areaLayout;
	@ViewInject(R.id.area_content)
	TextView area;
	@ViewInject(R.id.school_edit_linear)
	private LinearLayout schoolLayout;
	@ViewInject(R.id.school_tv)
	TextView school;

	@ViewInject(R.id.grade_edit_linear)
	private LinearLayout gradeLayout;
	@ViewInject(R.id.grade_class)
	private TextView gradeClass;

	/**
	 * Working copy that every picker and event edits, and that submit sends; it is filled in by
	 * onHideLoading, so nothing else may touch it before onCreate has run.
	 */
	UserEntity user;

	@ViewInject(R.id.back)
	private View backButton;
	@ViewInject(R.id.submit)
	private View submitButton;
	@ViewInject(R.id.nickname_eidt)
	private EditText nicknameEdit;
	@ViewInject(R.id.name_eidt)
	private EditText realNameEdit;
	@ViewInject(R.id.sex_linear)
	private LinearLayout sexLayout;
	@ViewInject(R.id.sex_tv)
	private TextView sex;


	public static PersonTeaEditActivity newInstance() {
		PersonTeaEditActivity activity = new PersonTeaEditActivity();
		return activity;
	}

	/**
	 * ViewUtils.inject must run before onShowLoading and onHideLoading, because both use the
	 * injected views and would hit null fields otherwise. Registering with EventBus lets
	 * onEventMainThread receive the choices posted by the sex and grade/class dialogs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_person_tea_edit_activity);
		ViewUtils.inject(this);
		EventBus.getDefault().register(this);
		onShowLoading();
		onHideLoading();
	}

	/**
	 * Unregisters before posting, so this activity's own handler never gets the SET_SUCCESS event,
	 * which is sent on every destroy whether or not anything was submitted.
	 */
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		EventBus.getDefault().post(new UserInfoEvent(UserInfoEvent.Type.SET_SUCCESS, null));
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onShowLoading() {
		backButton.setOnClickListener(this);
		birthdayLayout.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
		teacherYearLayout.setOnClickListener(this);
		teacherPostLayout.setOnClickListener(this);
		areaLayout.setOnClickListener(this);
		schoolLayout.setOnClickListener(this);
		gradeLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	/**
	 * Edits go to the object returned by copyUser, and that object reaches LoginHelper only after
	 * a successful update.
	 */
	@Override
	public void onHideLoading() {
		UserEntity currentUser = OwnApplication.getCurrentUser();
		if (null != currentUser) {
			user = currentUser.copyUser();
			nicknameEdit.setText(user.nick_name);
			realNameEdit.setText(user.real_name);
			bornDate.setText(user.birthday_str);
			// Any value other than 1, including 0 for unset, shows the second label; submit still
			// rejects 0.
			if (user.sex == 1) {
				sex.setText("男");
			} else {
				sex.setText("女");
			}
			qqEdit.setText(user.qq);
			teacherYear.setText(currentUser.seniority + "年");
			teacherPost.setText(currentUser.post_name);
			area.setText(user.province_name + " " + user.city_name + " " + user.area_name);
			school.setText(user.school_name);
			// Builds one "grade(class)" entry per class, separated by single spaces with none at
			// the end. For example, class_id 0 with other_class "X" gives "G1(X)", and class_id 5
			// with class_name "C" and an empty other_class gives "G2(C)", so the result is "G1(X)
			// G2(C)". A non-zero class_id that also has other_class joins the two names with a
			// tab.
			String gradeName = "";
			for (int i = 0; i < user.class_list.size(); i++) {
				GradeClassInfoEn en = user.class_list.get(i);
				gradeName = gradeName + en.grade_name;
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
				gradeName += "(" + className + ")";
				if (i != user.class_list.size() - 1) {
					gradeName += " ";
				}
			}
			gradeClass.setText(gradeName);
		} else {
			user = new UserEntity();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back: {
			finish();
		}
			break;
		case R.id.submit: {
			// 提交
			submit();
		}
			break;
		case R.id.sex_linear: {
			// 性别选择

			ChangeAccountDialogFragment.newInstance(ChangeAccountDialogFragment.ChangeType.CHOOSE_SEX, user.sex).show(this);
		}
			break;
		case R.id.birthday_linear: {
			// 选择生日
			showBirthdayPicker();
		}
			break;
		case R.id.area_edit_linear: {
			// 选择地区
			showAreaPicker();
		}
			break;
		case R.id.school_edit_linear: {
			// 选择学校
			showSchoolPicker();
		}
			break;
		case R.id.grade_edit_linear: {
			// 选择年级班级
			GradeClassDialog.newInstance(user.class_list).show(this);
		}
			break;
		case R.id.teacher_year_linear: {
			// 选择从教年份
			showSeniorityPicker();
		}
			break;
		case R.id.teacher_post_linear: {
			// 选择职称
			showPostPicker();
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Seeds the dialog from the shown text in year-month-day order, for example "1985-3-7". The
	 * month is lowered by one because DatePickerDialog counts months from zero, so "3" opens on
	 * index 2.
	 */
	private void showBirthdayPicker() {
		String text = bornDate.getText() + "";
		String[] strings = text.split("-");
		String[] value;
		if (strings.length != 3) {
			// 非预期的值，设置为当天日期：
			value = new String[3];
			Calendar calendar = Calendar.getInstance();
			Date date = new Date();
			calendar.setTime(date);
			value[0] = calendar.get(Calendar.YEAR) + "";
			// Calendar.MONTH is zero-based, so one is added here to match the text form; the
			// shared minus one below then turns it back.
			value[1] = calendar.get(Calendar.MONTH) + 1 + "";
			value[2] = calendar.get(Calendar.DAY_OF_MONTH) + "";

		} else {
			value = strings;
		}

		Dialog dp = new DatePickerDialog(this, new TeacherBirthdayDateSetListener(this), Integer.parseInt(value[0]),
				Integer.parseInt(value[1]) - 1, Integer.parseInt(value[2]));
		dp.setTitle("出生日期设置");
		dp.show();

	}

	/**
	 * Offers 60 years, from the current year Y down to Y-59. Each item id is the year itself, so
	 * user.seniority is compared and later shown as a year value, not as a count of years.
	 */
	private void showSeniorityPicker() {
		List<SelectItem> list = new ArrayList<SelectItem>();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		int year = calendar.get(Calendar.YEAR);
		for (int i = 0; i < 60; i++) {
			SelectItem item = new SelectItem(year - i, (year - i) + "年", 0);
			item.setEnabled(true);
			list.add(item);
			if (item.getId() == user.seniority) {
				item.setSelected(true);
			}
		}

		SelectManager.getInstance().setListener(yearListener);
		SelectParams selectParams = new SelectParams(list, "请选择从教时间");
		SelectManager.getInstance().show(this, selectParams);
	}

	/**
	 * Item ids are positions in the string array plus one, so the first post is 1 and 0 stays free
	 * to mean "unset", which submit rejects.
	 */
	private void showPostPicker() {
		String[] strings = getResources().getStringArray(R.array.teacher_post_spinner);
		List<SelectItem> list = new ArrayList<SelectItem>();
		for (int i = 0; i < strings.length; i++) {
			SelectItem item = new SelectItem(i + 1, strings[i], 0);
			item.setEnabled(true);
			list.add(item);
			if (item.getId() == user.post) {
				item.setSelected(true);
			}
		}
		SelectManager.getInstance().setListener(postListener);
		SelectParams selectParams = new SelectParams(list, "请选择职称");
		SelectManager.getInstance().show(this, selectParams);
	}

	/**
	 * Lists only the cities of the default province. Each item id is the city code string parsed
	 * to a long, and the current choice is matched by turning that id back into text and comparing
	 * it with user.city_code.
	 */
	private void showAreaPicker() {
		ArrayList<DistanceEntity> cities = RegionData.getCities(this, DEFAULT_PROVINCE_CODE);

		List<SelectItem> list = new ArrayList<SelectItem>();
		for (int i = 0; i < cities.size(); i++) {
			SelectItem item = new SelectItem(Long.parseLong(cities.get(i).c), cities.get(i).n, 1);
			list.add(item);
			if (!DialogUtils.isEmpty(user.city_code)) {
				if ((item.getId() + "").equals(user.city_code)) {
					item.setSelected(true);
				}

			}
		}

		SelectManager.getInstance().setListener(areaListener);
		SelectParams selectParams = new SelectParams(list, "请选择所在市");
		SelectManager.getInstance().show(this, selectParams);
	}

	/**
	 * A school list needs both the city and the area code, so the user is sent back to the area
	 * picker first. The response arrives in onRequestSuccess, which builds the school picker.
	 */
	private void showSchoolPicker() {
		if (DialogUtils.isEmpty(user.area_code) || DialogUtils.isEmpty(user.city_code)) {
			DialogUtils.showToast(this, "请您先选择所在的地区");
			return;
		}
		sendRequest(CityBranchHandler.newRequest(user.city_code, user.area_code, 1), this);
	}

	/**
	 * The text fields are copied into user before any check, so their contents stay in the working
	 * copy even when a check fails. Checks run in order and only the first missing field is
	 * reported; the update request goes out only when all of them pass.
	 */
	private void submit() {
		user.nick_name = nicknameEdit.getText().toString();
		user.real_name = realNameEdit.getText().toString();
		user.qq = qqEdit.getText().toString();
		if (DialogUtils.isEmpty(user.nick_name)) {
			showToast("请填写昵称");
		} else if (DialogUtils.isEmpty(user.real_name)) {
			showToast("请填写姓名");
		} else if (user.sex == 0) {
			showToast("请选择性别");
		} else if (user.birthday == 0) {
			showToast("请选择出生日期");
		} else if (user.seniority == 0) {
			showToast("请选择从教年份");
		} else if (user.post == 0) {
			showToast("请选择职称");
		} else if (DialogUtils.isEmpty(user.area_code) || DialogUtils.isEmpty(user.city_code)) {
			showToast("请选择所在的地区");
		} else if (user.school_id == 0) {
			showToast("请选择学校");
		} else if (user.class_list == null || user.class_list.size() == 0) {
			showToast("请选择班级、年级");
		}

		else {
			sendRequest(UpdateInfoRequest.createRequest(user, 2), this);
		}
	}

	/**
	 * EventBus calls this on the main thread for every posted object, so other types are ignored.
	 * For SEX only 1 and 2 change the form; for GRADE_CLASS the posted list replaces
	 * user.class_list.
	 */
	public void onEventMainThread(Object event) {
		if (event instanceof UserInfoEvent) {
			UserInfoEvent e = (UserInfoEvent) event;
			if (e.type == UserInfoEvent.Type.SEX) {
				if ((Integer) e.data == 1) {
					sex.setText("男");
					user.sex=1;
				} else if( (Integer) e.data == 2) {
					sex.setText("女");
					user.sex=2;
				}
			} else if (e.type == UserInfoEvent.Type.GRADE_CLASS) {
				// Unlike onHideLoading, this label keeps a trailing space after each entry, and an
				// empty list shows a prompt instead.
				List<GradeClassInfoEn> list = (List<GradeClassInfoEn>) e.data;
				user.class_list = list;
				String content = "";
				for (GradeClassInfoEn info : list) {
					content += info.grade_name + "(" + info.class_name + ")" + " ";
				}
				if (content.equals("")) {
					gradeClass.setText("请选择您所教的年级班级");
				} else {
					gradeClass.setText(content);
				}
			}
		}
	}

	/**
	 * Runs on the request type only when the server reports success; otherwise the server's
	 * message is shown and nothing in user changes.
	 */
	@Override
	public void onRequestSuccess(Request request, Bundle resultData, ApiResponse response) {

		if (response.isSuccess()) {
			switch (request.getRequestType()) {
			case 10: {
				// 市级分支查询学校
				List<SchoolInfoEntity> list = (List<SchoolInfoEntity>) response.getData();

				List<SelectItem> selecteList = new ArrayList<SelectItem>();

				for (int i = 0; i < list.size(); i++) {
					SelectItem item = new SelectItem(list.get(i).id, list.get(i).name, 0);
					item.setEnabled(true);
					selecteList.add(item);
					// Pre-selects the school whose id equals user.school_id, so reopening the
					// picker shows the current choice.
					if (user.school_id == item.getId()) {
						item.setSelected(true);
					}
				}
				SelectManager.getInstance().setListener(schoolListener);
				SelectParams selectParams = new SelectParams(selecteList, "请选择所在学校");
				SelectManager.getInstance().show(this, selectParams);
			}
				break;
			case 11: {
				// 修改用户信息
				showToast("用户信息修改成功");
				saveUserAndFinish();
			}
				break;
			default:
				break;
			}
		} else {
			showToast(response.getMessage());
		}
		// The loading dialog is dismissed on both success and failure.
		hideLoading();
	}

	@Override
	public void onRequestFailed(Request request, String message, Exception exception) {
		hideLoading();
		showToast(message);
	}

	@Override
	public void onRequestCancelled(Request request) {
		hideLoading();
	}

	/**
	 * Created at construction with this activity. Each picker method sets its own listener on the
	 * shared SelectManager just before show, so the picker and its listener are always set
	 * together.
	 */
	SelectListener yearListener = new TeaSenioritySelectListener(this);

	SelectListener postListener = new TeaPostSelectListener(this);

	SelectListener areaListener = new TeaAreaSelectListener(this);

	SelectListener schoolListener = new TeaSchoolSelectListener(this);

	/**
	 * Rebuilds birthday_str from birthday before storing the user, so the info screen shows the
	 * new date.
	 */
	@SuppressLint("SimpleDateFormat")
	private void saveUserAndFinish() {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		// birthday holds seconds and SimpleDateFormat needs milliseconds, so 86400 becomes
		// 86,400,000 ms before formatting.
		user.birthday_str = df.format(Long.valueOf(user.birthday * 1000L));
		LoginHelper.loginUser(this, user);
		finish();
	}
}
