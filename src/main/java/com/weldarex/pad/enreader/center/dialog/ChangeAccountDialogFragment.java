/*
 * Shows one step of an account-change flow in a right-aligned dialog: entering a new phone,
 * entering an SMS code, changing the password, or choosing sex, as set by the ChangeType passed to
 * newInstance. All steps share one layout, and showStep reveals only the section for the current
 * type. Click handlers send requests, and onRequestSuccess switches on the response's request
 * type. Type 1 either opens a new ENTER_VCODE instance carrying the typed phone, or restarts the
 * countdown. Type 13 checks the old password and then sends the new one. Type 12 ends the password
 * change. Type 14 saves the new phone. Sex choice and a finished phone change are reported through
 * EventBus UserInfoEvent posts.
 */
package com.weldarex.pad.enreader.center.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldarex.pad.enreader.OwnApplication;
import com.weldarex.pad.enreader.entity.UserEntity;
import com.weldarex.pad.enreader.entity.VerificationEntity;
import com.weldarex.pad.enreader.event.UserInfoEvent;
import com.weldarex.pad.enreader.h.request.RegisterHandler;
import com.weldarex.pad.enreader.h.request.UpdatePasswordHandler;
import com.weldarex.pad.enreader.h.request.ValidateCodeHandler;
import com.weldarex.pad.enreader.h.request.ValidateCodeRequest;
import com.weldarex.pad.enreader.h.request.ModifyPhoneRequest;
import com.weldarex.pad.enreader.dialog.DialogUtils;
import com.weldarex.pad.enreader.util.LoginHelper;
import com.weldarex.pad.enreader.util.SmsContentObserver;
import com.weldarex.wb.enreader.R;

import de.greenrobot.event.EventBus;
import zhl.common.ui.OverlayDialogFragment;
import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.requestmanager.RequestManager;
import zhl.common.utils.ApiResponse;
import zhl.common.utils.Logger;

public class ChangeAccountDialogFragment extends OverlayDialogFragment
		implements RequestManager.RequestListener {

	public static ChangeAccountDialogFragment newInstance(ChangeType type) {
		ChangeAccountDialogFragment changeAccountDialogFragment = new ChangeAccountDialogFragment();
		changeAccountDialogFragment.type = type;
		return changeAccountDialogFragment;
	}

	/**
	 * value is read per type: CHOOSE_SEX unboxes it as an Integer 1 or 2, and ENTER_VCODE casts it
	 * to the new phone number String; the one-argument overload leaves it null.
	 */
	public static ChangeAccountDialogFragment newInstance(ChangeType type, Object value) {
		ChangeAccountDialogFragment changeAccountDialogFragment = newInstance(type);
		changeAccountDialogFragment.value = value;
		return changeAccountDialogFragment;
	}

	@ViewInject(R.id.back)
	private View backButton;

	//标题
	@ViewInject(com.weldarex.wb.enreader.R.id.title)
	private TextView titleText;

	//修改手机界面
	@ViewInject(R.id.linear_phone)
	private LinearLayout phoneLayout;

	@ViewInject(R.id.current_phone)
	private TextView currentPhoneText;

	@ViewInject(R.id.new_phone)
	private EditText newPhoneInput;

	@ViewInject(R.id.submit_phone)
	private View submitPhoneButton;

	//修改成功界面
	@ViewInject(R.id.linear_change_phone_succ)
	private LinearLayout phoneChangedLayout;

	@ViewInject(R.id.submit_phone_succ)
	private View phoneChangedButton;

	@ViewInject(R.id.new_phone_tv)
	private TextView newPhoneText;

	//验证码界面
	@ViewInject(R.id.linear_code)
	private LinearLayout codeLayout;

	@ViewInject(R.id.verification_code)
	private EditText codeInput;

	@ViewInject(R.id.submit_vcode)
	private View submitCodeButton;

	//倒计时重新发送
	@ViewInject(R.id.validate_repeat)
	TextView resendText;

	//修改密码界面
	@ViewInject(R.id.linear_pwd)
	private LinearLayout pwdLayout;

	@ViewInject(R.id.old_pwd)
	private EditText oldPwdInput;
	@ViewInject(R.id.new_pwd1)
	private EditText newPwdInput;
	@ViewInject(R.id.new_pwd2)
	private EditText confirmPwdInput;
	@ViewInject(R.id.submit_pwd)
	private View submitPwdButton;

	//修改性别界面
	@ViewInject(R.id.linear_sex)
	private LinearLayout sexLayout;
	@ViewInject(R.id.radio_rela_boy)
	private RelativeLayout boyLayout;
	@ViewInject(R.id.radio_rela_girl)
	private RelativeLayout girlLayout;
	@ViewInject(R.id.boy_radio)
	private RadioButton boyRadio;
	@ViewInject(R.id.girl_radio)
	private RadioButton girlRadio;

	public enum ChangeType {
		ENTER_PHONE, ENTER_VCODE, ENTER_PWD, CHOOSE_SEX
	}
	private ChangeType type;
	private Object value;

	/**
	 * Package-visible so CountdownThread and its posted runnables can read and update the
	 * countdown; counting also ends the thread's loop.
	 */
	int countdownSeconds;
	boolean counting;
	/**
	 * Set only in the ENTER_VCODE step, so onDismiss unregisters an observer only for that step.
	 */
	private SmsContentObserver smsObserver;

	private Dialog dialog;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The dialog is built once; later calls return the same instance with its views and
		// listeners already set.
		if (dialog == null) {
			dialog = new Dialog(getActivity(), R.style.dim_dialog);
			dialog.setContentView(R.layout.center_change_pwd_fragment);
			dialog.setCanceledOnTouchOutside(true);

			dialog.getWindow().setGravity(Gravity.RIGHT);
			dialog.getWindow().getAttributes().height = Logger.getScreenHeight(getActivity());
			if(type == ChangeType.CHOOSE_SEX) {
				// Only the sex picker is narrower, using integer math with the multiply first,
				// e.g. a 1280 px wide screen gives 1280*3/4 = 960.
				dialog.getWindow().getAttributes().width = Logger.getScreenWidth(getActivity()) * 3/4;
			} else {
				dialog.getWindow().getAttributes().width = Logger.getScreenWidth(getActivity());
			}
			dialog.getWindow().setWindowAnimations(R.style.anim_slide_rightin_rightout);

			// Views are injected after setContentView and before onShowLoading and onHideLoading,
			// which both use them.
			ViewUtils.inject(this, dialog.getWindow().getDecorView());
			onShowLoading();
			onHideLoading();
		}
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
		backButton.setOnClickListener(this);
		boyRadio.setOnClickListener(this);
		boyLayout.setOnClickListener(this);
		girlRadio.setOnClickListener(this);
		girlLayout.setOnClickListener(this);
		submitPhoneButton.setOnClickListener(this);
		submitPwdButton.setOnClickListener(this);
		submitCodeButton.setOnClickListener(this);
		resendText.setOnClickListener(this);
		phoneChangedButton.setOnClickListener(this);
	}

	@Override
	public void onHideLoading() {
		showStep();
	}

	public void showStep() {
		switch (type) {
		case ENTER_PHONE:
			titleText.setText(getResources().getString(R.string.change_tel_title));
			if(!DialogUtils.isEmpty(OwnApplication.getCurrentUser().phone)) {
				// Appends the number to whatever text the label already has, leaving the label as
				// laid out when the stored phone is empty.
				currentPhoneText.setText(currentPhoneText.getText() + OwnApplication.getCurrentUser().phone);
			}
			phoneLayout.setVisibility(View.VISIBLE);
			break;
		case ENTER_VCODE:
			smsObserver = new SmsContentObserver(getActivity(), new Handler(), codeInput);
			getActivity().getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
			dialog.setCanceledOnTouchOutside(false);
			titleText.setText(getResources().getString(R.string.enter_code_title));
			codeLayout.setVisibility(View.VISIBLE);
			startCountdown();
			break;
		case ENTER_PWD:
			titleText.setText(getResources().getString(R.string.change_pwd_title));
			pwdLayout.setVisibility(View.VISIBLE);
			submitPwdButton.setVisibility(View.VISIBLE);
			break;
		case CHOOSE_SEX:
			titleText.setText(getResources().getString(R.string.change_sex_title));
			sexLayout.setVisibility(View.VISIBLE);
			// Values other than 1 or 2 leave both radios as the layout sets them.
			if((Integer)value == 1) {
				boyRadio.setChecked(true);
				girlRadio.setChecked(false);
			} else if((Integer)value == 2) {
				boyRadio.setChecked(false);
				girlRadio.setChecked(true);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.back:
				dismiss();
				break;
			case R.id.submit_pwd:
				submitPassword();
				break;
			case R.id.boy_radio:
			case R.id.radio_rela_boy:
				boyRadio.setChecked(true);
				girlRadio.setChecked(false);
				// The radio and its row take the same path: both radios are set, a UserInfoEvent
				// with 1 for boy or 2 for girl is posted, then dismiss() is called.
				EventBus.getDefault().post(new UserInfoEvent(UserInfoEvent.Type.SEX, 1));
				dismiss();
				break;
			case R.id.girl_radio:
			case R.id.radio_rela_girl:
				boyRadio.setChecked(false);
				girlRadio.setChecked(true);
				EventBus.getDefault().post(new UserInfoEvent(UserInfoEvent.Type.SEX, 2));
				dismiss();
				break;
			case R.id.submit_phone:
				submitPhone();
				break;
			// Resending repeats submitPhone's request (requestType 3), taking the phone from value
			// rather than from an input field.
			case R.id.validate_repeat:
				UserEntity entity = new UserEntity();
				entity.phone = (String)value;
				entity.requestType = 3;
				sendRequest(RegisterHandler.newRequest(entity), this);
				break;
			case R.id.submit_vcode:
				String code = codeInput.getText().toString();
				// Only emptiness is checked here; the code itself is checked by the server
				// request.
				if(code.length() <= 0) {
					DialogUtils.showToast(getActivity(), R.string.identifying_code_empty_toast);
				} else {
					// Sends the new phone from value, the current user's phone, the typed code and
					// 3.
					sendRequest(ModifyPhoneRequest.createRequest((String)value, OwnApplication.getCurrentUser().phone, code, 3), this);
				}
				break;
			case R.id.submit_phone_succ:
				dismiss();
				EventBus.getDefault().post(new UserInfoEvent(UserInfoEvent.Type.PHONE, value));
				break;
			default:break;
		}
	}

	/**
	 * Checks run in order (old password empty, new empty, confirm empty, mismatch) and the first
	 * failure shows its toast. Only the old password is sent here; the new one is read from
	 * newPwdInput again when response 13 arrives.
	 */
	private void submitPassword() {
		String old_pwd = oldPwdInput.getText().toString();
		if(old_pwd.length() <= 0) {
			DialogUtils.showToast(getActivity(), "请输入原登录密码");
		} else {
			String new_pwd = newPwdInput.getText().toString();
			String confirm_pwd = confirmPwdInput.getText().toString();
			if(new_pwd.length() <= 0) {
				DialogUtils.showToast(getActivity(), R.string.input_wanning_passworld);
			} else if(confirm_pwd.length() <= 0) {
				DialogUtils.showToast(getActivity(), R.string.makesure_input_wanning_passworld);
			} else {
				if(new_pwd.equals(confirm_pwd)) {
					sendRequest(ValidateCodeRequest.createRequest(old_pwd), this);
				} else {
					DialogUtils.showToast(getActivity(), R.string.passworld_atypism);
				}
			}
		}
	}

	/**
	 * Rejects an empty number first, then one that Logger.isPhoneNumber refuses; only a passing
	 * number is sent.
	 */
	private void submitPhone() {
		String phoneNum = newPhoneInput.getText().toString();
		if(phoneNum.length() <= 0) {
			DialogUtils.showToast(getActivity(), R.string.phonenum_empty_toast);
		} else if(!Logger.isPhoneNumber(phoneNum)) {
			DialogUtils.showToast(getActivity(), R.string.phonenum_wrongful_toast);
		} else {
			UserEntity entity = new UserEntity();
			entity.phone = phoneNum;
			entity.requestType = 3;
			sendRequest(RegisterHandler.newRequest(entity), this);
		}
	}

	/**
	 * Resets the count to 60 and disables the resend label until the thread posts the reset task.
	 * The Handler is created on the calling thread, so the thread's updates run there.
	 */
	private void startCountdown() {
		countdownSeconds = 60;
		counting = true;
		resendText.setEnabled(false);
		resendText.setText("重新发送("+countdownSeconds+"s)");
		Handler handler = new Handler();
		new CountdownThread(this, handler).start();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if(smsObserver != null) {
			// Unregisters through the dialog's context, because this runs during dismissal.
			this.dialog.getContext().getContentResolver().unregisterContentObserver(smsObserver);
		}
	}

	@Override
	public void onRequestSuccess(Request request, Bundle bundle,
			ApiResponse response) {
		// A response that is not a success only shows its message; in every case hideLoading runs
		// at the end, so types 1 and 14 call it twice.
		if (response.isSuccess()) {
			switch (request.getRequestType()) {
			case 1:
				hideLoading();
				DialogUtils.showToast(getActivity(), "验证码请求成功，请注意查收短信");
				if(type != ChangeType.ENTER_VCODE) {
					dismiss();
					// The new instance gets the text typed in this dialog's phone field as its
					// value, which the code step later uses for resend and submit.
					newInstance(ChangeType.ENTER_VCODE, newPhoneInput.getText().toString()).show(getActivity());
				} else {
					// Already on the code step, so the success answers a resend and only the
					// countdown starts again.
					startCountdown();
				}
				break;
			case 2:
				enqueueRequest(ValidateCodeHandler.newRequest((String) value), this);
				break;
			// 修改密码
			case 12:
				DialogUtils.showToast(getActivity(), "密码修改成功");
				dismiss();
				break;
			case 13:
				VerificationEntity verification = (VerificationEntity) response.getData();
				// Result 0 sends the new password; result 1 shows the wrong-old-password toast;
				// any other result does nothing.
				if(verification.result == 0) {
					sendRequest(UpdatePasswordHandler.newPasswordRequest(newPwdInput.getText().toString()),
							ChangeAccountDialogFragment.this);
				} else if(verification.result == 1) {//OLD_UPWD_ERROR
					DialogUtils.showToast(getActivity(), "原密码错误");
				}
				break;
				// 修改手机号
			case 14:
				hideLoading();
				DialogUtils.showToast(getActivity(), "修改成功");
				UserEntity loggedUser = OwnApplication.getCurrentUser();
				// With no current user the stored phone is left alone, but the success section is
				// still shown.
				if (loggedUser != null) {
					loggedUser.phone = (String)value;
					LoginHelper.loginUser(getActivity(), loggedUser);
				}
				codeLayout.setVisibility(View.GONE);
				phoneChangedLayout.setVisibility(View.VISIBLE);
				newPhoneText.setText((String)value);
				break;
			default:break;
			}
		} else {
			DialogUtils.showToast(getActivity(), response.getMessage());
		}
		hideLoading();
	}

	@Override
	public void onRequestFailed(Request request, String error, Exception e) {
		// A failed request hides the loading state and shows the error text as a toast.
		hideLoading();
		showToast(error);
	}

	@Override
	public void onRequestCancelled(Request request) {
		hideLoading();
	}
}
