/*
 * Login dialog that prefills saved credentials, can log in automatically for a given user, and
 * runs a chain of requests before reporting success. A login tap validates the fields and sends a
 * LoginHandler request. In onRequestSuccess each successful response type sends the next request:
 * 5 sends an account-info request, 6 stores the user and asks for type 35, 35 replaces stored
 * subjects and asks for type 23, and 23 saves bought books and completes login. The user field set
 * at type 6 is read by the later steps, so that order is required. An unsuccessful response shows
 * its message and ends the chain.
 */
package com.weldarex.pad.enreader.register;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldarex.pad.enreader.OwnApplication;
import com.weldarex.pad.enreader.activity.home.RegisterActivity;
import com.weldarex.pad.enreader.dao.BookBuyDao;
import com.weldarex.pad.enreader.dao.SubjectDao;
import com.weldarex.pad.enreader.entity.BookBuyEntity;
import com.weldarex.pad.enreader.entity.UserEntity;
import com.weldarex.pad.enreader.event.LoginSuccessEvent;
import com.weldarex.pad.enreader.h.request.AccountInfoHandler;
import com.weldarex.pad.enreader.h.request.BookQueryHandler;
import com.weldarex.pad.enreader.h.request.LoginHandler;
import com.weldarex.pad.enreader.dialog.DialogUtils;
import com.weldarex.wb.enreader.R;

import java.util.List;

import de.greenrobot.event.EventBus;
import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.requestmanager.RequestManager;
import zhl.common.ui.OverlayActivity;
import zhl.common.ui.OverlayDialogFragment;
import zhl.common.utils.ApiResponse;

public class LoginDialog extends OverlayDialogFragment implements
		RequestManager.RequestListener {

	@ViewInject(R.id.back)
	private Button backButton;

	@ViewInject(R.id.account_edit)
	private EditText accountEdit;

	@ViewInject(R.id.pwd_edit)
	private EditText passwordEdit;

	@ViewInject(R.id.login_btn)
	private Button loginButton;

	@ViewInject(R.id.forget_pwd)
	private TextView forgetPwdView;

	@ViewInject(R.id.remember_check)
	private CheckBox rememberCheck; // 记住密码

	private Dialog dialog;

	/**
	 * Set in initViews from getActivity(); onLoginSuccess finishes it only when it is a
	 * RegisterActivity.
	 */
	private OverlayActivity host;

	private String userName;

	private String password = "";

	/**
	 * Account returned by the type 6 response; the type 35 and 23 steps read user_id from it, and
	 * onLoginSuccess stores it as the current user.
	 */
	private UserEntity user;

	// logs in with autoLoginUser when the dialog first resumes
	private Boolean autoLogin = false;

	private UserEntity autoLoginUser = null;

	public static LoginDialog newInstance() {
		LoginDialog dialog = new LoginDialog();
		return dialog;
	}

	/**
	 * autoLoginUser must not be null; onResume() reads its phone and password.
	 */
	public static LoginDialog newInstance(UserEntity autoLoginUser) {
		LoginDialog dialog = new LoginDialog();
		dialog.autoLogin = true;
		dialog.autoLoginUser = autoLoginUser;
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Built once per fragment; touching outside does not close it.
		if (dialog == null) {
			dialog = new Dialog(this.getActivity(), R.style.dim_dialog);
			dialog.setContentView(R.layout.home_login_fragment);
			dialog.getWindow().setGravity(Gravity.CENTER);
			dialog.setCanceledOnTouchOutside(false);
			dialog.getWindow().getAttributes().height = getResources().getDimensionPixelSize(R.dimen.login_dialog_h);
			dialog.getWindow().getAttributes().width = getResources().getDimensionPixelSize(R.dimen.login_dialog_w);
			// Injection comes before setListeners, which uses the injected buttons.
			ViewUtils.inject(this, dialog.getWindow().getDecorView());
			setListeners();
			initViews();
		}
		return dialog;
	}

	public void setListeners() {
		loginButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		forgetPwdView.setOnClickListener(this);
	}

	public void initViews() {
		host = (OverlayActivity) getActivity();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Prefill runs only when both fields are empty, so a resume after the user has typed keeps
		// their input.
		if ("".equals(this.accountEdit.getText().toString())
				&& "".equals(this.passwordEdit.getText().toString())) {

			accountEdit.setText(OwnApplication.getSavedAccount());
			// With remember password on, the saved password is filled in and the box ticked;
			// otherwise the password field is cleared and the box unticked.
			if (OwnApplication.isRememberPassword()) {
				password = OwnApplication.getSavedPassword();
				passwordEdit.setText(password);
				rememberCheck.setChecked(true);
			} else {
				password = "";
				passwordEdit.setText(password);
				rememberCheck.setChecked(false);
			}

		}
		// Replaces any saved values with the given user's phone and password, unchecks remember,
		// and logs in, once: a later resume keeps what the user typed.
		if (autoLogin) {
			accountEdit.setText(autoLoginUser.phone);
			passwordEdit.setText(autoLoginUser.password);
			rememberCheck.setChecked(false);
			autoLogin = false;
			// performClick routes through onClick into attemptLogin, using the values just set.
			loginButton.performClick();
		}
		// An empty account always leaves the password empty too, including a prefilled saved
		// password.
		if ("".equals(this.accountEdit.getText().toString())) {
			passwordEdit.setText("");
		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void attemptLogin() {

		// The current user is cleared before validation, so even a rejected empty field leaves no
		// current user.
		OwnApplication.clearCurrentUser(getActivity());

		userName = accountEdit.getText().toString();
		password = passwordEdit.getText().toString();

		if (userName.length() <= 0) {
			DialogUtils.showToast(this.getActivity(), R.string.input_wanning_name);
		} else if (password.length() <= 0) {
			DialogUtils.showToast(this.getActivity(), R.string.input_wanning_passworld);
		} else {
			// This local user carries only the typed credentials for the request; it shadows the
			// user field, which the type 6 response fills.
			UserEntity user = new UserEntity();
			user.user_name = userName;
			user.password = password;
			sendRequest(
					LoginHandler.newRequest(user, rememberCheck.isChecked()),
					this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			dismiss();
			break;
		case R.id.login_btn:
			attemptLogin();
			break;

		case R.id.forget_pwd:
			ForgetPasswordDialogFragment.newInstance().show(
					this.getActivity());
			break;
		}
	}

	private void onLoginSuccess() {
		// The current user is stored before LoginSuccessEvent is posted.
		OwnApplication.setCurrentUser(user);
		this.dismiss();
		// Only a RegisterActivity host is finished; other hosts stay open after the dialog closes.
		if (host instanceof RegisterActivity) {
			host.finish();
		}
		EventBus.getDefault().post(new LoginSuccessEvent(LoginSuccessEvent.Type.LOGIN_SUCC));
	}

	@Override
	public void onRequestFailed(Request req, String msg, Exception e) {
		// Failure or cancellation at any step hides loading and ends the chain; failures also show
		// the message.
		hideLoading();
		DialogUtils.showToast(this.getActivity(), msg);
	}

	@Override
	public void onRequestCancelled(Request req) {
		hideLoading();
	}

	@Override
	public void onRequestSuccess(Request req, Bundle bundle, ApiResponse apiResp) {
		if (apiResp.isSuccess()) {
			switch (req.getRequestType()) {
			case 5:
				sendRequest(
						AccountInfoHandler.newRequest(), this);
				break;
			case 6:
				user = (UserEntity) apiResp.getData();
				hideLoading();
				sendRequest(
						BookQueryHandler.newRequest(35, null), this);
				break;
			case 23:
				hideLoading();
				List<BookBuyEntity> boughtBooks =
						(List<BookBuyEntity>) apiResp.getData();
				// A null or empty list skips saving and still completes the login.
				if (boughtBooks != null && boughtBooks.size() > 0) {
					for (BookBuyEntity buyEntity : boughtBooks) {
						// Each book is tagged with the logged-in user's id before saving.
						buyEntity.setUser_id(user.user_id);
					}
					try {
						BookBuyDao
								.getInstance(this.
										getActivity()).saveOrUpdateAll(boughtBooks);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
				onLoginSuccess();
				break;
			case 35:
				List subjects = (List) apiResp.getData();
				try {
					SubjectDao subjectDao =
							SubjectDao
									.getInstance(this.getActivity());
					// Stored subjects are replaced wholesale by the fetched list; a database error
					// is only printed, and the chain still continues to type 23.
					subjectDao.deleteAll();
					subjectDao.saveAll(subjects);
				} catch (DbException e) {
					e.printStackTrace();
				}
				sendRequest(
						BookQueryHandler.newRequest(23,
								Long.valueOf(user.user_id)), this);
				break;
			}
		} else {
			DialogUtils.showToast(this.getActivity(), apiResp.getMessage());
			hideLoading();
		}
	}
}
