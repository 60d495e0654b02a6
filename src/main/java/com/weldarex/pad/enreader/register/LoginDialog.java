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
import com.weldarex.pad.enreader.util.DialogUtils;
import com.weldarex.wb.enreader.R;

import java.util.List;

import de.greenrobot.event.EventBus;
import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.requestmanager.RequestManager;
import zhl.common.ui.OverlayActivity;
import zhl.common.ui.OverlayDialogFragment;
import zhl.common.utils.ApiResponse;

/**
 * Login form. A successful login runs a chain of requests, and the current user is set only after
 * the last one.
 */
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

	private OverlayActivity host;

	private String userName;

	private String password = "";

	private UserEntity user;

	// logs in with autoLoginUser as soon as the dialog resumes
	private Boolean autoLogin = false;

	private UserEntity autoLoginUser = null;

	public static LoginDialog newInstance() {
		LoginDialog dialog = new LoginDialog();
		return dialog;
	}

	/**
	 * autoLoginUser must not be null; I() reads its phone and password.
	 */
	public static LoginDialog newInstance(UserEntity autoLoginUser) {
		LoginDialog dialog = new LoginDialog();
		dialog.autoLogin = true;
		dialog.autoLoginUser = autoLoginUser;
		return dialog;
	}

	@Override
	public Dialog c(Bundle savedInstanceState) {
		if (dialog == null) {
			dialog = new Dialog(this.q(), R.style.dim_dialog);
			dialog.setContentView(R.layout.home_login_fragment);
			dialog.getWindow().setGravity(Gravity.CENTER);
			// Touching outside never closes the dialog; only the back button does.
			dialog.setCanceledOnTouchOutside(false);
			dialog.getWindow().getAttributes().height = r().getDimensionPixelSize(R.dimen.login_dialog_h);
			dialog.getWindow().getAttributes().width = r().getDimensionPixelSize(R.dimen.login_dialog_w);
			ViewUtils.inject(this, dialog.getWindow().getDecorView());
			setListeners();
			initViews();
		}
		return dialog;
	}

	@Override
	public void setListeners() {
		loginButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		forgetPwdView.setOnClickListener(this);
	}

	@Override
	public void initViews() {
		host = (OverlayActivity) q();
	}

	@Override
	public void I() {
		super.I();
		// Saved values are filled in only when both fields are empty, so text typed before a pause
		// survives the resume. The saved password is used only when remembering is on.
		if ("".equals(this.accountEdit.getText().toString())
				&& "".equals(this.passwordEdit.getText().toString())) {

			accountEdit.setText(OwnApplication.getSavedAccount());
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
		// and logs in. autoLogin is never cleared, so this repeats on every call.
		if (autoLogin) {
			accountEdit.setText(autoLoginUser.phone);
			passwordEdit.setText(autoLoginUser.password);
			rememberCheck.setChecked(false);
			loginButton.performClick();
		}
		// An empty account always empties the password field too.
		if ("".equals(this.accountEdit.getText().toString())) {
			passwordEdit.setText("");
		}

	}

	@Override
	public void J() {
		super.J();
	}

	private void attemptLogin() {

		// Clears the current user before validating, so a refused or failed attempt leaves no one
		// logged in.
		OwnApplication.clearCurrentUser(q());

		userName = accountEdit.getText().toString();
		password = passwordEdit.getText().toString();

		// Empty fields show a toast and send no request.
		if (userName.length() <= 0) {
			DialogUtils.showToast(this.q(), R.string.input_wanning_name);
		} else if (password.length() <= 0) {
			DialogUtils.showToast(this.q(), R.string.input_wanning_passworld);
		} else {
			UserEntity user = new UserEntity();
			user.user_name = userName;
			user.password = password;
			executeLoadingRequest(
					LoginHandler.newRequest(user, rememberCheck.isChecked()),
					this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			a();
			break;
		case R.id.login_btn:
			attemptLogin();
			break;

		case R.id.forget_pwd:
			ForgetPasswordDialogFragment.newInstance().show(
					this.q());
			break;
		}
	}

	/**
	 * Order: set the user, close the dialog, finish the host only if it is a RegisterActivity,
	 * then pass on LOGIN_SUCC.
	 */
	private void onLoginSuccess() {
		OwnApplication.setCurrentUser(user);
		this.a();
		if (host instanceof RegisterActivity) {
			host.finish();
		}
		EventBus.getDefault().post(new LoginSuccessEvent(LoginSuccessEvent.Type2.LOGIN_SUCC));
	}

	/**
	 * Stops the chain. The user cleared in attemptLogin stays cleared.
	 */
	@Override
	public void onRequestError(Request req, String msg, Exception e) {
		hideLoadingDialog();
		DialogUtils.showToast(this.q(), msg);
	}

	@Override
	public void onRequestCancelled(Request req) {
		hideLoadingDialog();
	}

	@Override
	public void onRequestFinished(Request req, Bundle bundle, ApiResponse apiResp) {
		// Chain: 5 leads to the account-info request; 6 stores the user and requests 35; 35
		// replaces the subjects and requests 23 with the user id; 23 saves the bought books and
		// finishes. A failed response shows the server message and stops.
		if (apiResp.isSuccess()) {
			switch (req.getRequestType()) {
			case 5:
				executeRequest(
						AccountInfoHandler.newRequest(), this);
				break;
			case 6:
				// Must be set here, before steps 35 and 23, which read user.user_id.
				user = (UserEntity) apiResp.getData();
				hideLoadingDialog();
				executeLoadingRequest(
						BookQueryHandler.newRequest(35, null), this);
				break;
			case 23:
				hideLoadingDialog();
				List<BookBuyEntity> boughtBooks =
						(List<BookBuyEntity>) apiResp.getData();
				// Each book gets the user's id before saving. A null or empty list skips saving,
				// but the login still completes.
				if (boughtBooks != null && boughtBooks.size() > 0) {
					for (BookBuyEntity buyEntity : boughtBooks) {
						buyEntity.setUser_id(user.user_id);
					}
					try {
						// A database error is only printed, and login still succeeds.
						BookBuyDao
								.getInstance(this.
										q()).saveOrUpdateAll(boughtBooks);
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
									.getInstance(this.q());
					// Deleting first leaves the table holding only this response's subjects. A
					// database error still moves on to request 23.
					subjectDao.deleteAll();
					subjectDao.saveAll(subjects);
				} catch (DbException e) {
					e.printStackTrace();
				}
				executeRequest(
						BookQueryHandler.newRequest(23,
								Long.valueOf(user.user_id)), this);
				break;
			}
		} else {
			DialogUtils.showToast(this.q(), apiResp.getMessage());
			hideLoadingDialog();
		}
	}
}
