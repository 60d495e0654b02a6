/*
 * Second screen of registration: it starts a 60-second resend countdown as soon as its view is
 * built, lets the user request the code again, and checks the entered code. SmsCountdownThread,
 * CountdownTickTask and CountdownFinishTask work through the package-private resendText,
 * secondsLeft and counting fields. A successful check copies the returned code and uid into the
 * shared UserEntity and pushes the password screen. The SMS observer registered with the view is
 * removed in onDestroy, which also clears counting to stop the thread.
 */
package com.weldarex.pad.enreader.register;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldarex.pad.enreader.activity.FragmentContainer;
import com.weldarex.pad.enreader.container.FragmentAnimation;
import com.weldarex.pad.enreader.entity.MessageValidateEntity;
import com.weldarex.pad.enreader.entity.UserEntity;
import com.weldarex.pad.enreader.network.ApiRequest;
import com.weldarex.pad.enreader.h.request.ModifyPhoneRequest;
import com.weldarex.pad.enreader.h.request.RegisterHandler;
import com.weldarex.pad.enreader.dialog.DialogUtils;
import com.weldarex.pad.enreader.util.SmsContentObserver;
import com.weldarex.wb.enreader.R;

import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.requestmanager.RequestManager;
import zhl.common.ui.OverlayFragment;
import zhl.common.utils.ApiResponse;

public class RegisterVcodeFragment extends OverlayFragment
  implements RequestManager.RequestListener
{

  @ViewInject(R.id.validate_edit)
  private EditText validateEdit;

  /**
   * Package-private so the countdown tasks can update it from posted runnables.
   */
  @ViewInject(R.id.validate_repeat)
  TextView resendText;
  private View rootView;

  @ViewInject(R.id.sumbit)
  private Button submitButton;
  private UserEntity userEntity;
  /**
   * Decremented once per second on SmsCountdownThread and read by CountdownTickTask on the UI
   * thread.
   */
  int secondsLeft;
  /**
   * Loop condition of SmsCountdownThread; the thread clears it at zero, and onDestroy clears it to
   * stop the loop.
   */
  boolean counting;
  private SmsContentObserver smsObserver;

  public static RegisterVcodeFragment newInstance(UserEntity user)
  {
    RegisterVcodeFragment fragment = new RegisterVcodeFragment();
    fragment.userEntity = user;
    return fragment;
  }

  private void startCountdown()
  {
    // Each call resets the count to 60 and disables the label until CountdownFinishTask enables it
    // again.
    this.secondsLeft = 60;
    this.counting = true;
    this.resendText.setEnabled(false);
    this.resendText.setText("重新发送(" + this.secondsLeft + "s)");
    // new Handler() binds to the calling thread's Looper, so this must run on the UI thread for
    // the posted tasks to touch views.
    Handler handler = new Handler();
    new SmsCountdownThread(this, handler).start();
  }

  private void submitVcode()
  {
    String code = this.validateEdit.getText().toString();
    // An empty code only shows a toast; otherwise the code is checked with the entity's phone,
    // with 1 as the last argument.
    if (code.length() > 0)
      sendRequest(ModifyPhoneRequest.createRequest(this.userEntity.phone, "", code, 1), this);
    else
      DialogUtils.showToast(getActivity(), R.string.identifying_code_empty_toast);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Inflated once; later calls reuse the view after detaching it from its old parent, so
    // initComponentValue and the countdown run only on the first build.
    if (this.rootView == null)
    {
      this.rootView = inflater.inflate(R.layout.register_enter_vcode_fragment, null);
      ViewUtils.inject(this, this.rootView);
      initComponentEvent();
      initComponentValue();
    }
    else if (this.rootView.getParent() != null)
    {
      ((ViewGroup)this.rootView.getParent()).removeView(this.rootView);
    }
    return this.rootView;
  }

  public void initComponentValue()
  {
    this.smsObserver = new SmsContentObserver(getActivity(), new Handler(), this.validateEdit);
    getActivity().getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, this.smsObserver);
    // The countdown starts at once, because this screen is pushed only after the phone screen's
    // code request has succeeded.
    startCountdown();
  }

  public void initComponentEvent()
  {
    this.submitButton.setOnClickListener(this);
    this.resendText.setOnClickListener(this);
  }

  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.validate_repeat:
      // Resend sends the same entity the phone screen filled, still holding its phone and
      // requestType 1.
      sendRequest(RegisterHandler.newRequest(this.userEntity), this);
      break;
    case R.id.sumbit:
      submitVcode();
      break;
    default:
      break;
    }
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
    ApiRequest apiRequest = (ApiRequest)response;
    if (apiRequest.isSuccess())
    {
      switch (request.getRequestType())
      {
      case 1:
        DialogUtils.showToast(getActivity(), "验证码请求成功，请注意查收短信");
        // A successful resend restarts the count at 60.
        startCountdown();
        break;
      case 2:
        MessageValidateEntity validateEntity = (MessageValidateEntity)apiRequest.getData();
        // code and user_id are kept on the entity for the registration request sent after the
        // password screen.
        this.userEntity.code = validateEntity.code;
        this.userEntity.user_id = validateEntity.uid;
        FragmentContainer container = FragmentContainer.getInstance(getActivity());
        RegisterPasswordFragment passwordFragment = RegisterPasswordFragment.newInstance(this.userEntity);
        container.showWithTransition("EnterPwdFragment", passwordFragment, FragmentAnimation.MOVE_IN);
        break;
      default:
        break;
      }
    }
    else
    {
      // An unsuccessful reply shows the server's message and keeps the user on this screen.
      showToast(response.getMessage());
    }
    hideLoading();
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

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // With counting false, SmsCountdownThread exits at its next loop check, after at most one more
    // posted update.
    this.counting = false;
    if (this.smsObserver != null)
      getActivity().getContentResolver().unregisterContentObserver(this.smsObserver);
  }
}
