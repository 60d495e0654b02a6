/*
 * Keeps login state in OwnApplication and offers a dialog to log in or register. login and
 * loginUser store the user there and start AlarmService; startAlarmService instead reloads the
 * stored user before starting the same service. showLoginDialog builds a centred dialog whose
 * three buttons close it and then open LoginDialog, open RegisterActivity, or do nothing more.
 */
package com.weldarex.pad.enreader.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.weldarex.pad.enreader.OwnApplication;
import com.weldarex.pad.enreader.entity.UserEntity;
import com.weldarex.pad.enreader.service.AlarmService;
import com.weldarex.wb.enreader.R;

public class LoginHelper {
    /**
     * The context is not used; the answer comes from OwnApplication alone.
     */
    public static boolean isLoggedIn(Context context) {
        return OwnApplication.isLoggedIn();
    }

    public static void login(Context context, UserEntity user) {
        OwnApplication.setCurrentUser(user);
        context.startService(new Intent(context, AlarmService.class));
    }

    public static void loginUser(Context context, UserEntity userEntity) {
        login(context, userEntity);
    }

    /**
     * 加载用户并启动闹钟服务
     */
    public static void startAlarmService(Context context) {
        OwnApplication.loadUser(context);

        // 启动闹钟服务
        context.startService(new Intent(context, AlarmService.class));
    }

    /**
     * 弹出登录框
     */
    public static void showLoginDialog(final FragmentActivity activity) {
        final Dialog dialog = new Dialog(activity, R.style.dim_dialog);
        dialog.setContentView(R.layout.dialog_choose_login);
        // Tapping outside the dialog closes it the same way the cancel button does.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // The buttons are looked up in the decor view, so setContentView must come first or they
        // are not found.
        View view = dialog.getWindow().getDecorView();
        Button login = (Button) view.findViewById(R.id.login_btn);
        Button regist = (Button) view.findViewById(R.id.regist_btn);
        Button cancel = (Button) view.findViewById(R.id.cancel_btn);

        login.setOnClickListener(new LoginClickListener(dialog, activity));

        regist.setOnClickListener(new RegisterClickListener(dialog, activity));

        //返回
        cancel.setOnClickListener(new CancelClickListener(dialog));
        dialog.show();
    }
}
