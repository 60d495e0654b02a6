/*
 * Lets a logged-in student edit their profile and save it to the server. onCreate injects the
 * views, wires the click handlers and fills the form from OwnApplication.getCurrentUser(). Each
 * picker writes its choice into the user field: sex through an EventBus event, city/school/grade
 * through SelectManager listeners, and the birthday through a DatePickerDialog listener. School
 * lists and the final save both run as RequestManager requests and come back in onRequestSuccess.
 * Only a successful UPDATE_INFO response hands the edited user to LoginHelper.loginUser and closes
 * the screen.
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
import com.weldarex.pad.enreader.center.dialog.ChangeAccountDialogFragment.ChangeType;
import com.weldarex.pad.enreader.entity.DistanceEntity;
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
import zhl.common.ui.OverlayActivity;
import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.requestmanager.RequestManager;
import zhl.common.utils.ApiResponse;

/**
 * 
  * @ClassName: PersonStuEditActivity 
  * @Description: 学生信息编辑 
  *
 */
public class PersonStuEditActivity extends OverlayActivity implements RequestManager.RequestListener{
	
	private static final String PROVINCE_CODE = "350000";//福建省
	private static final String FUJIAN_PROVINCE_NAME = "福建省";//福建省
	
	@ViewInject(R.id.back)
	private View backView;
	
	@ViewInject(R.id.submit)
	private View submitView;
	
	@ViewInject(R.id.nickname_eidt)
	private EditText nicknameEdit;
	@ViewInject(R.id.name_eidt)
	private EditText nameEdit;
	@ViewInject(R.id.born_date_eidt)
	TextView bornDateText;
	
	@ViewInject(R.id.birthday_linear)
	private LinearLayout birthdayLinear;
	@ViewInject(R.id.sex_linear)
	private LinearLayout sexLinear;
	@ViewInject(R.id.sex_tv)
	private TextView sexText;
	@ViewInject(R.id.area_edit_linear)
	private LinearLayout areaEditLinear;
	@ViewInject(R.id.area_content)
	TextView areaText;
	@ViewInject(R.id.school_edit_linear)
	private LinearLayout schoolEditLinear;
	@ViewInject(R.id.school_tv)
	TextView schoolText;
	@ViewInject(R.id.qq_eidt)
	private EditText qqEdit;
	@ViewInject(R.id.grade_class)
	TextView gradeText;
	@ViewInject(R.id.grade_edit_linear)
	private LinearLayout gradeEditLinear;

	/**
	 * Working user object that every picker and submitUserInfo write into; set in onHideLoading
	 * and never null after onCreate.
	 */
	UserEntity user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_person_stu_edit_activity);
		// Injection must run before the two calls below, because they dereference the @ViewInject
		// fields.
		ViewUtils.inject(this);
		EventBus.getDefault().register(this);//注册事件接收
		// Called directly here to attach this activity as click listener on the back, submit and
		// picker rows.
		onShowLoading();
		// Called directly here to fill the form and create this.user.
		onHideLoading();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering before the post means this activity does not receive its own SET_SUCCESS
		// event. The event is posted on every close, saved or not.
		EventBus.getDefault().unregister(this);//注销事件接收
		EventBus.getDefault().post(new UserInfoEvent(UserInfoEvent.Type.SET_SUCCESS, null));
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 监听
	 */
	@Override
	public void onShowLoading() {
		backView.setOnClickListener(this);
		birthdayLinear.setOnClickListener(this);
		sexLinear.setOnClickListener(this);
		areaEditLinear.setOnClickListener(this);
		schoolEditLinear.setOnClickListener(this);
		gradeEditLinear.setOnClickListener(this);
		submitView.setOnClickListener(this);
	}
	

	/**
	 * 赋值
	 */
	@Override
	public void onHideLoading() {
		UserEntity user = OwnApplication.getCurrentUser();
		if(user == null) {
			this.user = new UserEntity();
		} else {
			// Edits go to the object returned by copyUser() and reach LoginHelper.loginUser only
			// after a successful update.
			this.user = user.copyUser();
			nicknameEdit.setText(this.user.nick_name);
			nameEdit.setText(this.user.real_name);
			bornDateText.setText(this.user.birthday_str);
			// Any value other than 1 shows the second label, including 0, which submitUserInfo
			// treats as "not chosen".
			if (this.user.sex == 1) {
				sexText.setText("男");
			} else {
				sexText.setText("女");
			}
			qqEdit.setText(this.user.qq);
			areaText.setText(this.user.province_name+" "+this.user.city_name+" "+this.user.area_name);
			schoolText.setText(this.user.school_name);
			gradeText.setText(this.user.grade_name+"("+this.user.class_name+")");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.submit:
			submitUserInfo();
			break;
		case R.id.sex_linear:
			ChangeAccountDialogFragment.newInstance(ChangeType.CHOOSE_SEX, user.sex).show(this);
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
	 * 出生日期选择
	  * @Title: showBirthdayPicker 
	  * @Description: 出生日期选择
	 */
	private void showBirthdayPicker() {
		// Expects "yyyy-MM-dd", the format saveBirthdayAndFinish writes. Empty or differently
		// shaped text does not split into three parts and falls back to today's date.
		String[] birthday = (bornDateText.getText() + "").split("-");
		if (birthday.length != 3) {
			birthday = new String[3];
			Calendar instance = Calendar.getInstance();
			instance.setTime(new Date());
			birthday[0] = instance.get(Calendar.YEAR) + "";
			birthday[1] = (instance.get(Calendar.MONTH) + 1) + "";
			birthday[2] = instance.get(Calendar.DAY_OF_MONTH) + "";
		}
		Dialog dialog = new DatePickerDialog(this, 
				new BirthdayDateSetListener(this), 
				Integer.parseInt(birthday[0]), 
				Integer.parseInt(birthday[1]) - 1, 
				Integer.parseInt(birthday[2]));
		dialog.setTitle("出生日期设置");
		dialog.show();
	}
	
	/**
	 * 选择地区
	  * @Title: showAreaPicker 
	  */
	private void showAreaPicker() {
		ArrayList<DistanceEntity> city = RegionData.getCities(this, PROVINCE_CODE);
		List<SelectItem> list = new ArrayList<SelectItem>();
		for(int i=0; i<city.size();i++){
			// The item id is the city code parsed as a long, so the preselection below compares
			// its decimal string with user.city_code.
			SelectItem selectItem = new SelectItem(Long.parseLong(city.get(i).c), city.get(i).n, 1);
			list.add(selectItem);
			if(!DialogUtils.isEmpty(user.city_code) && (selectItem.getId()+"").equals(user.city_code)){
				selectItem.setSelected(true);
			}
		}
		// SelectManager is a shared instance, so the listener is set on every show; otherwise the
		// previous picker's listener would receive the choice.
		SelectManager.getInstance().setListener(cityListener);
		// 显示相应的对话框，并传入其数据参数
		SelectManager.getInstance().show(this,
				new SelectParams(list, "请选择所在市"));
	}

	/**
	 * 选择学校
	  * @Title: showSchoolPicker 
	 */
	private void showSchoolPicker() {
		//请求学校列表模块  市区分
		if (DialogUtils.isEmpty(user.area_code) || DialogUtils.isEmpty(user.city_code)) {
			DialogUtils.showToast(this, "请您先选择所在的地区");
			return;
		}
		// The school list arrives asynchronously in onRequestSuccess under SCHOOL_BRANCH.
		sendRequest(CityBranchHandler.newRequest(user.city_code, user.area_code, 1), this);
	}
	
	/**
	 * 选择年级、班级
	  * @Title: showGradePicker 
	 */
	private void showGradePicker() {
		String[] gradeNames = getResources().getStringArray(R.array.grade_spinner);
		List<SelectItem> list = new ArrayList<SelectItem>();
		for(int i=0; i<gradeNames.length;i++){
			// Ids are 1-based positions in R.array.grade_spinner, so the third entry gets id 3 and
			// matches grade_id 3.
			SelectItem selectItem = new SelectItem(i+1, gradeNames[i], 0);
			selectItem.setEnabled(false);
			list.add(selectItem);
			if(selectItem.getId() == user.grade_id){
				selectItem.setSelected(true);
			}
		}
		SelectManager.getInstance().setListener(gradeListener);
		// 显示相应的对话框，并传入其数据参数
		SelectManager.getInstance().show(this,
				new SelectParams(list, "请选择所在年级"));
	}
	
	/**
	 * 填写的信息提交保存
	  * @Title: submitUserInfo 
	 */
	private void submitUserInfo() {
		// Text fields are copied into user before validation, so a failed check still leaves them
		// in user.
		user.nick_name = nicknameEdit.getText()+"";
		user.real_name = nameEdit.getText()+"";
		user.qq = qqEdit.getText()+"";
		
		// Checks run in form order and stop at the first failure with one toast. Zero means "not
		// chosen" for sex, birthday, school, class and grade.
		if(DialogUtils.isEmpty(user.nick_name)){
			showToast("请填写昵称");
			return;
		}
		if(DialogUtils.isEmpty(user.real_name)){
			showToast("请填写姓名");
			return;
		}
		if(user.sex == 0){
			showToast("请选择性别");
			return;
		}
		if(user.birthday == 0){
			showToast("请选择出生日期");
			return;
		}
		
		if(DialogUtils.isEmpty(user.area_code) || DialogUtils.isEmpty(user.city_code)){
			showToast("请选择所在的地区");
			return;
		}
		if(user.school_id == 0){
			showToast("请选择学校");
			return;
		}
		if(user.class_id == 0 || user.grade_id == 0){
			showToast("请选择班级、年级");
			return;
		}
		sendRequest(UpdateInfoRequest.createRequest(user, 1), this);
	}
	
	
	/**
	 *  监听事件
	  * @Title: onEventMainThread 
	  * @param event
	 */
	public void onEventMainThread(Object event) {
		// Only SEX events are handled. A data value other than 1 or 2 leaves both the label and
		// user.sex unchanged.
		if(event instanceof UserInfoEvent){
			UserInfoEvent userInfoEvent = (UserInfoEvent) event;
			if(userInfoEvent.type == UserInfoEvent.Type.SEX){
				// The cast unboxes the event's Object payload as an Integer.
				if ((int)userInfoEvent.data == 1) {
					sexText.setText("男");
					user.sex = 1;
				} else if ((int)userInfoEvent.data == 2) {
					sexText.setText("女");
					user.sex = 2;
				}
			}
		}
	}
	
	/**
	 * Request-type ids matched against request.getRequestType() to route responses.
	 */
	private static final int SCHOOL_BRANCH = 10;
	private static final int UPDATE_INFO = 11;
	@Override
	public void onRequestSuccess(Request request, Bundle data, ApiResponse response) {
		if(response.isSuccess()){
			switch (request.getRequestType()) {
			case SCHOOL_BRANCH:
				// For SCHOOL_BRANCH the response data is taken to be a List<SchoolInfoEntity>; an
				// empty list still opens an empty picker.
				List<SchoolInfoEntity> schools = (List<SchoolInfoEntity>) response.getData();
				List<SelectItem> list = new ArrayList<SelectItem>();
				for(int i=0; i<schools.size();i++){
					SelectItem selectItem = new SelectItem(schools.get(i).id, schools.get(i).name, 0);
					selectItem.setEnabled(true);
					list.add(selectItem);
					// Preselects the school already stored in user, so reopening the picker shows
					// the current choice.
					if(user.school_id == selectItem.getId()){
						selectItem.setSelected(true);
					}
				}
				SelectManager.getInstance().setListener(schoolListener);
				// 显示相应的对话框，并传入其数据参数
				SelectManager.getInstance().show(this,
						new SelectParams(list, "请选择所在学校"));
				break;
			case UPDATE_INFO:
				showToast("用户信息修改成功");
				saveBirthdayAndFinish();
				break;
			}
		}else{
			// A non-success response of either type only shows the server message, and the form
			// stays open.
			showToast(response.getMessage());
		}
		// Runs on every path through this method so the loading overlay never stays up.
		this.hideLoading();
	}

	@Override
	public void onRequestFailed(Request request, String message, Exception e) {
		this.hideLoading();
		showToast(message);
	}

	@Override
	public void onRequestCancelled(Request request) {
		this.hideLoading();
	}
	
	/**
	 * Each listener receives this activity at construction and writes its selection back into user
	 * and the matching TextView.
	 */
	SelectListener cityListener = new StuAreaSelectListener(this);
	SelectListener schoolListener = new StuSchoolSelectListener(this);
	SelectListener gradeListener = new StuClassSelectListener(this);
	
	// 保存生日
	@SuppressLint("SimpleDateFormat")
	private void saveBirthdayAndFinish() {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		// birthday is stored in seconds. Multiplying by 1000L keeps the arithmetic in long and
		// gives milliseconds, so 1000000000 becomes 1000000000000 ms, formatted in the device's
		// default time zone.
		user.birthday_str = df.format(Long.valueOf(user.birthday * 1000L));
		// Passes the edited user to LoginHelper.loginUser before the screen closes.
		LoginHelper.loginUser(this, user);
		finish();
	}

}
