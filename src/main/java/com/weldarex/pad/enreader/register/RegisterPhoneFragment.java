/*
 * First screen of registration: it validates the typed phone number, stores it with requestType 1
 * on the shared UserEntity and sends the code request. When the reply for request type 1 succeeds,
 * it pushes the code entry screen with the same entity. The root view is inflated once and reused
 * across onCreateView calls.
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
import com.weldarex.pad.enreader.h.request.RegisterHandler;
import com.weldarex.wb.enreader.R;

import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.requestmanager.RequestManager;
import zhl.common.ui.OverlayFragment;
import zhl.common.utils.ApiResponse;
import zhl.common.utils.Logger;

public class RegisterPhoneFragment extends OverlayFragment
  implements RequestManager.RequestListener
{

  @ViewInject(R.id.phone_et)
  private EditText phoneEdit;
  private View rootView;

  @ViewInject(R.id.sumbit)
  private Button submitButton;
  /**
   * Supplied by newInstance and filled here; must not be null, because submitPhone writes into it.
   */
  private UserEntity userEntity;

  public static RegisterPhoneFragment newInstance(UserEntity user)
  {
    RegisterPhoneFragment fragment = new RegisterPhoneFragment();
    fragment.userEntity = user;
    return fragment;
  }

  private void submitPhone()
  {
    // An empty number and a number that fails isPhoneNumber each show their own toast; only a
    // valid number is stored and sent.
    String phone = this.phoneEdit.getText().toString();
    if (phone.length() <= 0)
    {
      Logger.showToast(getActivity(), R.string.phonenum_empty_toast);
    } else if (!Logger.isPhoneNumber(phone))
    {
      Logger.showToast(getActivity(), R.string.phonenum_wrongful_toast);
    } else
    {
      // Phone and requestType are written into the shared entity, so the resend on the next screen
      // sends the same values.
      this.userEntity.phone = phone;
      this.userEntity.requestType = 1;
      sendRequest(RegisterHandler.newRequest(this.userEntity), this);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Inflated once; on later calls the cached view is detached from its old parent before being
    // returned, because a view can have only one parent.
    if (this.rootView == null)
    {
      this.rootView = inflater.inflate(R.layout.register_enter_phone_fragment, null);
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
      submitPhone();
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
    // The cast gives access to ApiRequest's methods; a response of another class would throw
    // ClassCastException.
    ApiRequest apiRequest = (ApiRequest)response;
    if (apiRequest.isSuccess())
    {
      switch (request.getRequestType())
      {
      case 1:
        FragmentContainer container = FragmentContainer.getInstance(getActivity());
        RegisterVcodeFragment vcodeFragment = RegisterVcodeFragment.newInstance(this.userEntity);
        // The code screen gets the same entity, now holding the phone.
        container.showWithTransition("EnterVcodeFragment", vcodeFragment, FragmentAnimation.MOVE_IN);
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
    // Loading is hidden after either branch.
    hideLoading();
  }
}
