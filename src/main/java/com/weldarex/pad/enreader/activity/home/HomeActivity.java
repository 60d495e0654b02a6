/*
 * Landing screen for users who are not logged in: it offers login, registration and a trial entry,
 * and forwards to FrameActivity when a session already exists, a login succeeds or trial subject
 * data is available. It registers with the default EventBus in onCreate and unregisters in
 * onDestroy; onEventMainThread handles login and APK update events. Trial entry reads subjects
 * from SubjectDao and, if none are stored, sends request type 35, whose reply replaces the stored
 * list before entering. The overridden finish cancels the scheduled ApkUpdateService, so every
 * path that leaves through finish also stops the update check.
 */
package com.weldarex.pad.enreader.activity.home;

import de.greenrobot.event.EventBus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.weldarex.pad.enreader.OwnApplication;
import com.weldarex.pad.enreader.activity.FrameActivity;
import com.weldarex.pad.enreader.dao.SubjectDao;
import com.weldarex.pad.enreader.entity.SubjectEntity;
import com.weldarex.pad.enreader.event.DownloadEvent;
import com.weldarex.pad.enreader.event.LoginSuccessEvent;
import com.weldarex.pad.enreader.h.request.BookQueryHandler;
import com.weldarex.pad.enreader.service.ApkUpdateService;
import com.weldarex.pad.enreader.center.dialog.ApkUpdateDialog;
import com.weldarex.pad.enreader.register.LoginDialog;
import com.weldarex.pad.enreader.util.ActivityLauncher;
import com.weldarex.pad.enreader.dialog.DialogUtils;
import com.weldarex.pad.enreader.util.Preferences;
import com.weldarex.wb.enreader.R;

import java.util.List;

import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.requestmanager.RequestManager;
import zhl.common.ui.OverlayActivity;
import zhl.common.utils.ApiResponse;

public class HomeActivity extends OverlayActivity implements RequestManager.RequestListener {
  @ViewInject(R.id.login_btn)
  private Button loginButton;
  @ViewInject(R.id.register_btn)
  private Button registerButton;
  @ViewInject(R.id.try_btn)
  private Button tryButton;
  /**
   * True during the 2000 ms window after the first back press; HomeHandler sets it back to false
   * when the delayed message arrives.
   */
  Boolean exitPending = false;

  /**
   * updateTask and updateDialog keep whatever promptUpgrade returned last and are passed back into
   * it on the next prompt.
   */
  private ApkUpdateDialog updateTask = null;
  private AlertDialog updateDialog = null;

  Handler exitHandler = new HomeHandler(this);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.home_main_fragment);
    ViewUtils.inject(this);

    // 注册事件订阅
    EventBus.getDefault().register(this);
    // 友盟统计
    MobclickAgent.updateOnlineConfig(context);

    initViews();
    initData();
  }

  public void initViews() {
    loginButton.setOnClickListener(this);
    registerButton.setOnClickListener(this);
    tryButton.setOnClickListener(this);
    // Resets this flag to false every time this screen is created.
    Preferences.putBoolean(context, "KEY_APK_UPDATE_NEXT_TIME", false);
  }

  public void initData() {
    // A logged-in user skips this screen; otherwise the session is prepared and the update check
    // is scheduled.
    if (OwnApplication.isLoggedIn()) {
      this.startActivity(new Intent(HomeActivity.this, FrameActivity.class));
      finish();
    } else {
      OwnApplication.prepareSession(activity);
      startUpdateCheck();
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.login_btn:
        LoginDialog.newInstance().show(this);
        break;
      case R.id.register_btn:
        this.startActivity(new Intent(HomeActivity.this, RegisterActivity.class));
        break;
      case R.id.try_btn:
        // 体验
        SubjectDao subjectDao = SubjectDao.getInstance(this);
        List<SubjectEntity> subjectEntityList = null;
        try {
          // A DbException is only logged; the list stays null and the code falls through to the
          // network request.
          subjectEntityList = subjectDao.findAll();
        } catch (DbException e) {
          e.printStackTrace();
        }
        // 有学科数据
        if (subjectEntityList != null && subjectEntityList.size() != 0) {
          enterFrame();
        } else {
          // 请求学科数据
          Request request = BookQueryHandler.newRequest(35, null);
          sendRequest(request, this);
        }
        break;
      default:
        break;
    }
  }

  /**
   * 进入 FrameActivity 并关闭当前页面
   */
  private void enterFrame() {
    this.startActivity(new Intent(HomeActivity.this, FrameActivity.class));
    finish();
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // Only the key-up of back is consumed here, and returning true keeps the default back handling
    // from running for that event.
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
      confirmExit(this);
      return true;
    } else {
      return super.dispatchKeyEvent(event);
    }
  }

  public void confirmExit(Context ctx) {
    // 两秒内连续点击两次退出程序
    if (!this.exitPending) {
      this.exitPending = true;
      Toast.makeText(ctx, "再按一次退出程序", 2000).show();
      this.exitHandler.sendEmptyMessageDelayed(0, 2000L);
    } else {
      this.finish();
    }
  }

  public void onEventMainThread(Object obj) {
    if (obj instanceof LoginSuccessEvent) {
      LoginSuccessEvent event = (LoginSuccessEvent) obj;
      switch (event.type) {
        case LOGIN_SUCC:
          this.startActivity(new Intent(HomeActivity.this, FrameActivity.class));
          finish();
          break;
        default:
          break;
      }
    } else if (obj instanceof DownloadEvent) {
      DownloadEvent event = (DownloadEvent) obj;
      switch (event.type) {
        case DOWNLOAD_DIALOG_DOWN_FINISH:
          showToast("下载完成");
          break;
        case APK_HAS_NEW_VERSION:
          // promptUpgrade may return an AlertDialog or an ApkUpdateDialog, and each is kept in its
          // own field; any other return value leaves both fields unchanged.
          Object temp = ApkUpdateService.promptUpgrade(this, updateTask, updateDialog);
          if (temp instanceof AlertDialog) {
            updateDialog = (AlertDialog) temp;
          }
          if (temp instanceof ApkUpdateDialog) {
            updateTask = (ApkUpdateDialog) temp;
          }
          break;
        case DOWNLOAD_DIALOG_DOWN_APK:
          ApkUpdateService.installUpdate(this);
          break;
        default:
          break;
      }
    }
  }

  @Override
  protected void onDestroy() {
    // 取消事件订阅
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  @Override
  public void onPause() {
    super.onPause();
  }



  @Override
  protected void onResume() {
    super.onResume();

  }

  /* ------------------------------------- APK VERSION UPDATE SERVICE-------------------------- */

  /* Start the APK version update task. */
  private void startUpdateCheck() {
    ActivityLauncher.schedule(this, 600, ApkUpdateService.class);
  }

  /* Terminate the APK version update task. */
  private void stopUpdateService() {
    ActivityLauncher.cancel(this, ApkUpdateService.class);
  }

  @Override
  public void finish() {
    // Cancelling here means the trial entry, the login event, the logged-in redirect and the
    // double-back exit all stop the update service.
    stopUpdateService();
    super.finish();
  }

  /* ----------------------------------------- 网络请求REQUEST LISTENER-------------------------------- */
  @Override
  public void onRequestFailed(Request request, String message, Exception e) {
    // Failure and cancellation both hide the loading overlay and show the same retry toast.
    hideLoading();
    showToast("获取学科失败，请重试");
  }

  @Override
  public void onRequestCancelled(Request request) {
    hideLoading();
    showToast("获取学科失败，请重试");
  }

  @Override
  public void onRequestSuccess(Request request, Bundle resultData, ApiResponse response) {
    // A reply whose isSuccess is false shows the server message in a dialog instead of a toast.
    if (response.isSuccess()) {
      hideLoading();
      switch (request.getRequestType()) {
        // 学科列表请求
        case 35:
          @SuppressWarnings("unchecked")
          List<SubjectEntity> subjectEntityList = (List<SubjectEntity>) response.getData();
          // A null or empty list is treated as a failure, and the user stays on this screen.
          if (subjectEntityList == null || subjectEntityList.size() == 0) {
            showToast("获取学科失败，请重试");
          } else {
            // 更新本地数据
            SubjectDao subjectDao;
            try {
              subjectDao = SubjectDao.getInstance(this);
              // Old subjects are deleted before the new ones are saved; if either call throws, the
              // exception is only logged and enterFrame still runs.
              subjectDao.deleteAll();
              subjectDao.saveAll(subjectEntityList);
            } catch (DbException e) {
              e.printStackTrace();
            }
            enterFrame();
          }
          break;
        default:
          break;
      }
    } else {
      DialogUtils.showMessage(this, response.getMessage());
      hideLoading();
    }
  }
}
