/*
 * Asks for the user's password in a centered dialog and sends it for validation. A correct
 * password replaces this dialog with the phone-entry step of ChangeAccountDialogFragment. Blank
 * input is rejected locally with a toast. An unsuccessful API result shows its message in a
 * dialog. Every request callback ends by hiding the loading indicator.
 */
package com.weldarex.pad.enreader.center.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldarex.pad.enreader.entity.VerificationEntity;
import com.weldarex.pad.enreader.h.request.ValidateCodeRequest;
import com.weldarex.pad.enreader.dialog.DialogUtils;
import com.weldarex.wb.enreader.R;

import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.requestmanager.RequestManager;
import zhl.common.ui.OverlayDialogFragment;
import zhl.common.utils.ApiResponse;

public class EnterPwdDialog extends OverlayDialogFragment implements RequestManager.RequestListener{
    private Dialog dialog;
    @ViewInject(R.id.et_pwd)
	EditText pwdEditText;
	@ViewInject(R.id.submit)
	View submitButton;
	
	public static EnterPwdDialog newInstance(){
		EnterPwdDialog enterPwdDialog = new EnterPwdDialog();
		return enterPwdDialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (dialog == null) {
			dialog = new Dialog(getActivity(), R.style.dim_dialog);
			dialog.setContentView(R.layout.dialog_enter_pwd);
			dialog.setCanceledOnTouchOutside(true);
			Window win = dialog.getWindow();
			win.setGravity(Gravity.CENTER);
			// Must run before onShowLoading, which sets a listener on the injected submitButton.
			ViewUtils.inject(this, win.getDecorView());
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
        submitButton.setOnClickListener(this);
    }
    
    @Override
    public void onHideLoading() {
    }

    
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.submit:
			String pwd=pwdEditText.getText().toString();
			// Trimming means whitespace-only input counts as empty: "   " shows the toast and
			// sends no request.
			if("".equals(pwd.trim())){
				showToast("您输入的密码为空");
			}else {
				Request request = ValidateCodeRequest.createRequest(pwd);
				// This dialog is the listener, so the outcome comes back to onRequestSuccess,
				// onRequestFailed or onRequestCancelled.
				sendRequest(request,this);
			}
			break;

		default:
			break;
		}
    	
    }
    
	@Override
	public void onRequestSuccess(Request request, Bundle resultData,
			ApiResponse result) {
		// A successful result with another request type, or with a result value other than 0 or 1,
		// does nothing except hide the loading indicator.
		if(result.isSuccess()) {
			int type = request.getRequestType();
			switch(type) {
			case 13: // password validation
				VerificationEntity entity = (VerificationEntity) result.getData();
				//entity.result = 0 是验证成功  1是不成功
				if(entity.result==0){
					// Dismissed before the next step is shown, so the two dialogs are never open
					// together.
					dismiss();
					ChangeAccountDialogFragment.newInstance(ChangeAccountDialogFragment.ChangeType.ENTER_PHONE).show(getActivity());
				}else if(entity.result==1){
					showToast("验证不通过，您输入的密码错误");
				}
				break;
			}
		}else {
			DialogUtils.showMessage(getActivity(), result.getMessage());
		}
		
		hideLoading();
		
	}

	@Override
	public void onRequestFailed(Request request, String message,
			Exception error) {
		// Failures show the message passed to this callback as a toast, not as a dialog.
		hideLoading();
		showToast(message);
	}

	@Override
	public void onRequestCancelled(Request request) {
		hideLoading();
	}

}
