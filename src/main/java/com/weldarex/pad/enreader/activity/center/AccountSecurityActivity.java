/*
 * Shows the signed-in user's phone number and opens the dialogs for changing the password or the
 * phone number. The number is read again on each resume, and it is updated from a UserInfoEvent of
 * type PHONE posted on EventBus while the screen exists. The screen registers for events in
 * onCreate and unregisters in onDestroy.
 */
package com.weldarex.pad.enreader.activity.center;

import de.greenrobot.event.EventBus;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldarex.pad.enreader.OwnApplication;
import com.weldarex.pad.enreader.center.dialog.ChangeAccountDialogFragment;
import com.weldarex.pad.enreader.center.dialog.EnterPwdDialog;
import com.weldarex.pad.enreader.entity.UserEntity;
import com.weldarex.pad.enreader.event.UserInfoEvent;
import com.weldarex.wb.enreader.R;

import zhl.common.ui.OverlayActivity;

public class AccountSecurityActivity extends OverlayActivity {
    @ViewInject(R.id.phone) private TextView phoneText;
    @ViewInject(R.id.change_pwd_linear)
    private RelativeLayout changePwdLayout;
    @ViewInject(R.id.change_tel_linear)
    private LinearLayout changeTelLayout;
    @ViewInject(R.id.back) private View backButton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.center_person_account_security);
        ViewUtils.inject(this);
        // Must stay paired with the unregister in onDestroy, or EventBus keeps a reference to a
        // closed screen.
        EventBus.getDefault().register(this);
        initListener();
    }

    /**
     * Called from onResume rather than onCreate, so the number is refreshed each time the screen
     * comes back. With no current user it shows a not-signed-in label.
     */
    public void initData() {
        UserEntity userEntity = OwnApplication.getCurrentUser();
        if (userEntity != null){
            phoneText.setText(userEntity.phone);
        }else {
            phoneText.setText("未登录");
        }
    }

    public void initListener() {
        changePwdLayout.setOnClickListener(this);
        changeTelLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                return;

            case R.id.change_pwd_linear:
                // Changing the password opens the account dialog in ENTER_PWD mode. Changing the
                // phone number opens EnterPwdDialog directly.
                ChangeAccountDialogFragment.newInstance(ChangeAccountDialogFragment.ChangeType.ENTER_PWD).show(this);
                break;

            case R.id.change_tel_linear:

                EnterPwdDialog.newInstance().show(this);
                break;

            default:
                break;
        }
    }
    
    /**
     * Runs on the main thread, so it can set the text view directly. Only PHONE events are
     * handled, and their data is cast to String.
     */
    public void onEventMainThread(UserInfoEvent event) {
        if (event.type == UserInfoEvent.Type.PHONE) {
            phoneText.setText((String)event.data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }
}
