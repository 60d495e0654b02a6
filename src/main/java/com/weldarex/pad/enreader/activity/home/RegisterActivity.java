/*
 * Hosts the registration flow by showing ChooseIdentityFragment through this activity's
 * FragmentContainer. The back view and the hardware back key both open a confirmation dialog
 * instead of closing directly. Confirming runs RegisterExitListener, which finishes the activity;
 * cancelling runs RegisterCancelListener, which only dismisses the dialog. onDestroy removes the
 * container stored under RegisterStep.REGISTER.
 */
package com.weldarex.pad.enreader.activity.home;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldarex.pad.enreader.activity.FragmentContainer;
import com.weldarex.pad.enreader.container.RegisterStep;
import com.weldarex.pad.enreader.register.ChooseIdentityFragment;
import com.weldarex.pad.enreader.dialog.DialogUtils;
import com.weldarex.wb.enreader.R;
import zhl.common.ui.OverlayActivity;

public class RegisterActivity extends OverlayActivity {
  @ViewInject(R.id.register_container)
  private FrameLayout registerContainer;
  @ViewInject(R.id.back)
  private View backButton;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.register_main_activity);
    ViewUtils.inject(this);

    initViews();
    initData();
  }

  public void initViews() {
    backButton.setOnClickListener(this);
  }

  public void initData() {
    FragmentContainer fc = FragmentContainer.getInstance(this);
    fc.show("ChooseIdentityFragment", ChooseIdentityFragment.newInstance());
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.back:
        confirmCancelRegister();
        break;
      default:
        break;
    }
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // Only the key-up of back is consumed; all other key events go to the default handling.
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
      confirmCancelRegister();
      return true;
    } else {
      return super.dispatchKeyEvent(event);
    }
  }

  private void confirmCancelRegister() {
    // RegisterExitListener goes first and RegisterCancelListener second, which decides which
    // choice abandons the registration.
    DialogUtils.showConfirmDialog(this, "您的注册尚未完成，确定取消本次注册？",
        new RegisterExitListener(this), new RegisterCancelListener(this));
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Runs after super.onDestroy, so the container under RegisterStep.REGISTER is dropped only
    // once the activity is already torn down.
    FragmentContainer.removeInstance(RegisterStep.REGISTER);
  }
}
