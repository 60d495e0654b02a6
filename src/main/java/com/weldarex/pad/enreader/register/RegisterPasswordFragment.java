/*
 * Third screen of registration: it collects and confirms a password, then writes it and the phone
 * as nickname into the UserEntity shared with the earlier screens. A type 2 user is passed on to
 * the teacher profile editor with no request; any other type sends the registration request from
 * here. On a successful type 7 reply, only a type 1 user is shown the success screen. The root
 * view is inflated once and reused, and is detached from its old parent when the fragment is shown
 * again.
 */
package com.weldarex.pad.enreader.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldarex.pad.enreader.activity.FragmentContainer;
import com.weldarex.pad.enreader.container.FragmentAnimation;
import com.weldarex.pad.enreader.entity.UserEntity;
import com.weldarex.pad.enreader.network.ApiRequest;
import com.weldarex.pad.enreader.h.request.ValidateRegisterHandler;
import com.weldarex.pad.enreader.dialog.DialogUtils;
import com.weldarex.wb.enreader.R;

import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.requestmanager.RequestManager;
import zhl.common.ui.OverlayFragment;
import zhl.common.utils.ApiResponse;

public class RegisterPasswordFragment extends OverlayFragment
  implements RequestManager.RequestListener
{

  @ViewInject(R.id.set_count_edit)
  private EditText countEdit;

  @ViewInject(R.id.makesure_passworld_eidt)
  private EditText makesurePassEdit;
  /**
   * Cached root view; keeping it across onCreateView calls keeps the injected fields and the click
   * listener.
   */
  private View rootView;

  @ViewInject(R.id.set_passworld_edit)
  private EditText passwordEdit;

  @ViewInject(R.id.sumbit)
  private Button submitButton;
  /**
   * Shared with the earlier screens and passed on; newInstance must set it, because submitPassword
   * writes into it.
   */
  private UserEntity userEntity;

  public static RegisterPasswordFragment newInstance(UserEntity user)
  {
    RegisterPasswordFragment fragment = new RegisterPasswordFragment();
    // The caller's reference is kept, so this screen and later ones fill in the same object.
    fragment.userEntity = user;
    return fragment;
  }

  private void submitPassword()
  {
    String account = this.countEdit.getText().toString();
    String password = this.passwordEdit.getText().toString();
    String confirmPassword = this.makesurePassEdit.getText().toString();
    // Checks run in order (empty password, empty confirmation, mismatch) and only the first
    // failing one shows a message.
    if (password.length() <= 0)
      DialogUtils.showToast(getActivity(), R.string.input_wanning_passworld);
    else if (confirmPassword.length() <= 0)
    {
      DialogUtils.showToast(getActivity(), R.string.makesure_input_wanning_passworld);
    } else if (!password.equals(confirmPassword))
    {
      DialogUtils.showToast(getActivity(), R.string.passworld_atypism);
    } else
    {
      // Both fields are equal here, so storing the confirmation stores the password.
      this.userEntity.password = confirmPassword;
      // The nickname defaults to the phone number.
      this.userEntity.nick_name = this.userEntity.phone;
      // Type 2 registration is deferred: the teacher editor receives the filled entity, and
      // nothing is sent to the server here.
      if (this.userEntity.type == 2)
      {
        FragmentContainer container = FragmentContainer.getInstance(getActivity());
        TeacherInfoEditFragment teacherFragment = TeacherInfoEditFragment.newInstance(this.userEntity);
        container.showWithTransition("RegisterTeacherEditFragment", teacherFragment, FragmentAnimation.MOVE_IN);
      }
      else
      {
        // The type is passed both inside the entity and as a separate argument.
        sendRequest(ValidateRegisterHandler.newRequest(this.userEntity, this.userEntity.type), this);
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // The view is inflated once with a null parent. On later calls it is first removed from its
    // old parent, because a view with a parent cannot be added again.
    if (this.rootView == null)
    {
      this.rootView = inflater.inflate(R.layout.register_enter_pwd_fragment, null);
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
  }

  public void initComponentEvent()
  {
    this.submitButton.setOnClickListener(this);
  }

  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.sumbit:
      submitPassword();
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
    if (response.isSuccess())
    {
      switch (request.getRequestType())
      {
      case 7:
        // Any type other than 1 gets no navigation here, even on success; loading is still hidden
        // below.
        if (this.userEntity.type == 1)
        {
          FragmentContainer container = FragmentContainer.getInstance(getActivity());
          RegisterSuccFragment succFragment = RegisterSuccFragment.newInstance(this.userEntity, -1);
          container.show("RegisterSuccFragment", succFragment);
        }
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
}
