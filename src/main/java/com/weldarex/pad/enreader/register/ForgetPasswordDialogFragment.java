/*
 * Runs a three-step password reset inside one dialog: a phone panel, a verification code panel and
 * a new password panel, shown one at a time by changing their visibility. Submitting the phone
 * validates it and then simulates a click on the resend label, so the first code request and every
 * resend go through the same onClick branch. Each server reply lands in onRequestSuccess, which
 * switches panels by request type, keeps the validation entity the password request needs, and
 * starts a 60-second countdown. ResetCountdownThread runs that countdown through the shared
 * counting and secondsLeft fields. An SMS content observer, given the code field, is registered
 * when the dialog is built and unregistered in onDestroy.
 */
package com.weldarex.pad.enreader.register;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldarex.pad.enreader.entity.MessageValidateEntity;
import com.weldarex.pad.enreader.entity.UserEntity;
import com.weldarex.pad.enreader.network.ApiRequest;
import com.weldarex.pad.enreader.h.request.ModifyPhoneRequest;
import com.weldarex.pad.enreader.h.request.RegisterHandler;
import com.weldarex.pad.enreader.h.request.UpdatePasswordHandler;
import com.weldarex.pad.enreader.dialog.DialogUtils;
import com.weldarex.pad.enreader.util.SmsContentObserver;
import com.weldarex.wb.enreader.R;

import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.requestmanager.RequestManager;
import zhl.common.ui.OverlayDialogFragment;
import zhl.common.utils.ApiResponse;
import zhl.common.utils.Logger;

public class ForgetPasswordDialogFragment extends OverlayDialogFragment
  implements RequestManager.RequestListener
{

  @ViewInject(R.id.back)
  private Button backButton;
  private Dialog dialog;

  /**
   * Package-private because ResetCountdownTickTask and ResetCountdownFinishTask update it from
   * posted runnables.
   */
  @ViewInject(R.id.validate_repeat)
  TextView mRepeatText;

  @ViewInject(R.id.makesure_passworld_eidt)
  private EditText makesureEdit;

  @ViewInject(R.id.phone_et)
  private EditText phoneEdit;

  @ViewInject(R.id.phone_linear)
  private LinearLayout phoneLinear;

  @ViewInject(R.id.submit_enter_phone)
  private Button phoneSubmitButton;

  @ViewInject(R.id.set_passworld_edit)
  private EditText pwdEdit;

  @ViewInject(R.id.pwd_linear)
  private LinearLayout pwdLinear;

  @ViewInject(R.id.submit_enter_pwd)
  private Button pwdSubmitButton;
  /**
   * Loop condition of ResetCountdownThread; the thread clears it when the count reaches zero, and
   * onDestroy clears it to end the loop early.
   */
  boolean counting;
  /**
   * Decremented once per second on the countdown thread and read by the tick task on the UI
   * thread.
   */
  int secondsLeft;
  private SmsContentObserver smsObserver;
  /**
   * Phone from the last submitPhone call; the resend branch of onClick sends whatever is stored
   * here, so it stays empty until a phone is submitted.
   */
  private String phone = "";

  @ViewInject(R.id.top)
  private RelativeLayout titleLayout;
  /**
   * Set from the code-check reply and passed unchanged into the password update request; it is
   * null until that reply succeeds.
   */
  private MessageValidateEntity validateEntity;

  @ViewInject(R.id.validate_edit)
  private EditText vcodeEdit;

  @ViewInject(R.id.vcode_linear)
  private LinearLayout vcodeLinear;

  @ViewInject(R.id.submit_enter_vcode)
  private Button vcodeSubmitButton;

  public static ForgetPasswordDialogFragment newInstance()
  {
    return new ForgetPasswordDialogFragment();
  }

  /**
   * Must run on the UI thread: new Handler() binds to the calling thread's Looper, and the tick
   * and finish tasks are posted to it.
   */
  private void startCountdown()
  {
    this.secondsLeft = 60;
    this.counting = true;
    this.mRepeatText.setEnabled(false);
    this.mRepeatText.setText("重新发送(" + this.secondsLeft + "s)");
    Handler handler = new Handler();
    new ResetCountdownThread(this, handler).start();
  }

  /**
   * Checks run in order (empty password, empty confirmation, mismatch) and only the first failing
   * one shows a message; only a matching pair sends the update request.
   */
  private void submitPassword()
  {
    String password = this.pwdEdit.getText().toString();
    String confirmPassword = this.makesureEdit.getText().toString();
    if (password.length() <= 0)
      showToast(R.string.input_wanning_passworld);
    else if (confirmPassword.length() <= 0)
    {
      showToast(R.string.makesure_input_wanning_passworld);
    } else if (!password.equals(confirmPassword))
    {
      showToast(R.string.passworld_atypism);
    } else
    {
      sendRequest(UpdatePasswordHandler.newPasswordValidateRequest(password, this.validateEntity), this);
    }
  }

  private void submitPhone()
  {
    // The phone is stored before it is validated, so a rejected number still replaces the value
    // that later resend clicks send.
    this.phone = this.phoneEdit.getText().toString();
    if (this.phone.length() <= 0)
      showToast(R.string.phonenum_empty_toast);
    else if (!Logger.isPhoneNumber(this.phone))
    {
      showToast(R.string.phonenum_wrongful_toast);
    } else
    {
      // performClick runs the validate_repeat branch of onClick, which builds and sends the code
      // request.
      this.mRepeatText.performClick();
    }
  }

  private void submitVcode()
  {
    // An empty code only shows a toast; otherwise the code is checked together with the stored
    // phone, with 2 as the last argument.
    String code = this.vcodeEdit.getText().toString();
    if (code.length() > 0)
      sendRequest(ModifyPhoneRequest.createRequest(this.phone, "", code, 2), this);
    else
      showToast(R.string.identifying_code_empty_toast);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState)
  {
    // The dialog is built once and cached, so later calls return the same instance without
    // injecting views again or registering a second SMS observer.
    if (this.dialog == null)
    {
      this.dialog = new Dialog(getActivity(), R.style.dim_dialog);
      this.dialog.setContentView(R.layout.register_forget_pwd_fragment);
      this.dialog.getWindow().setGravity(Gravity.CENTER);
      this.dialog.setCanceledOnTouchOutside(false);
      this.dialog.getWindow().getAttributes().height = getResources().getDimensionPixelSize(R.dimen.login_dialog_h);
      this.dialog.getWindow().getAttributes().width = getResources().getDimensionPixelSize(R.dimen.login_dialog_w);
      // Injection must come before initComponentEvent and initComponentValue, which use the
      // injected views.
      ViewUtils.inject(this, this.dialog.getWindow().getDecorView());
      initComponentEvent();
      initComponentValue();
    }
    return this.dialog;
  }

  @Override
  public void onPause()
  {
    super.onPause();
  }

  @Override
  public void onResume()
  {
    super.onResume();
  }

  public void initComponentValue()
  {
    this.smsObserver = new SmsContentObserver(getActivity(), new Handler(), this.vcodeEdit);
    // The true flag makes changes under descendant URIs of the SMS provider notify the observer as
    // well.
    getActivity().getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, this.smsObserver);
  }

  public void initComponentEvent()
  {
    // The fragment listens to all five views itself; onClick tells them apart by view id.
    this.backButton.setOnClickListener(this);
    this.mRepeatText.setOnClickListener(this);
    this.phoneSubmitButton.setOnClickListener(this);
    this.vcodeSubmitButton.setOnClickListener(this);
    this.pwdSubmitButton.setOnClickListener(this);
  }

  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.back:
      dismiss();
      break;
    case R.id.validate_repeat:
      // A fresh entity carries only the stored phone and requestType 2 into the code request.
      UserEntity user = new UserEntity();
      user.phone = this.phone;
      user.requestType = 2;
      sendRequest(RegisterHandler.newRequest(user), this);
      break;
    case R.id.submit_enter_phone:
      submitPhone();
      break;
    case R.id.submit_enter_vcode:
      submitVcode();
      break;
    case R.id.submit_enter_pwd:
      submitPassword();
      break;
    default:
      break;
    }
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // With counting false, ResetCountdownThread leaves its loop at the next check, after at most
    // one more posted update.
    this.counting = false;
    if (this.smsObserver != null)
      getActivity().getContentResolver().unregisterContentObserver(this.smsObserver);
  }

  @Override
  public void onRequestFailed(Request request, String message, Exception e)
  {
    hideLoading();
    showToast(message);
  }

  @Override
  public void onRequestCancelled(Request request)
  {
    hideLoading();
  }

  @Override
  public void onRequestSuccess(Request request, Bundle bundle, ApiResponse response)
  {
    // The cast gives access to getData; a response of another class would throw
    // ClassCastException.
    ApiRequest apiRequest = (ApiRequest)response;
    if (apiRequest.isSuccess())
    {
      switch (request.getRequestType())
      {
      case 1:
        // The phone panel gives way to the code panel.
        this.phoneLinear.setVisibility(View.GONE);
        this.vcodeLinear.setVisibility(View.VISIBLE);
        // The countdown starts only after the server accepts, so the resend label stays enabled
        // when the request fails.
        startCountdown();
        break;
      case 2:
        // Stored for submitPassword, which sends it with the new password.
        this.validateEntity = ((MessageValidateEntity)apiRequest.getData());
        this.vcodeLinear.setVisibility(View.GONE);
        this.pwdLinear.setVisibility(View.VISIBLE);
        break;
      case 29:
        // The success dialog is skipped when getActivity() returns null.
        if (getActivity() != null)
          DialogUtils.showDialog(getActivity(), "重设密码成功，请使用新密码登录", new ResetSuccessClickListener(this), null, Boolean.valueOf(false));
        break;
      default:
        break;
      }
    }
    else
    {
      // An unsuccessful reply shows the server's message and leaves the current panel visible.
      showToast(response.getMessage());
    }
    // Loading is hidden on both branches, after the panel change or the toast.
    hideLoading();
  }
}
