package com.weldarex.pad.enreader.activity.center;

import de.greenrobot.event.EventBus;
import android.app.Dialog;
import android.view.View;

import com.weldarex.pad.enreader.OwnApplication;
import com.weldarex.pad.enreader.activity.FragmentContainer;
import com.weldarex.pad.enreader.download.DownloadExecutorFactory;
import com.weldarex.pad.enreader.event.RedDotEvent;
import com.weldarex.pad.enreader.util.LoginHelper;

class LogoutConfirmClickListener implements View.OnClickListener {
    final SettingActivity activity;
    private final Dialog dialog;

    LogoutConfirmClickListener(SettingActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Logout teardown clears the signed-in user, restarts the alarm service, drops cached
        // fragments, posts an unread count of 0 and releases downloads. Only then does it close
        // the dialog and the screen.
        OwnApplication.clearCurrentUser(activity);
        LoginHelper.startAlarmService(activity);
        FragmentContainer.clearInstances();
        EventBus.getDefault().post(new RedDotEvent(0L, RedDotEvent.Type.has_un_read_msg));
        DownloadExecutorFactory.shutdown();
        dialog.dismiss();
        activity.finish();
    }
}
