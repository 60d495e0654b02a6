/*
 * Hosts the main screen: four menu buttons each switch the fragment container to a tagged page.
 * The screen also reacts to bus events for login changes, downloads, page jumps and reward
 * prompts. onCreate attaches click listeners via onShowLoading, builds the button list and opens
 * the first page via onHideLoading, then schedules the background services. onDestroy clears the
 * container helpers, unregisters from the bus and stops those services. A back press goes to the
 * current fragment first, then to a two-press exit.
 */
package com.weldarex.pad.enreader.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldarex.pad.enreader.OwnApplication;
import com.weldarex.pad.enreader.dao.MessageDao;
import com.weldarex.pad.enreader.download.DownloadExecutorFactory;
import com.weldarex.pad.enreader.event.DownloadEvent;
import com.weldarex.pad.enreader.event.LoginStatusEvent;
import com.weldarex.pad.enreader.event.LoginSuccessEvent;
import com.weldarex.pad.enreader.event.PageEvent;
import com.weldarex.pad.enreader.event.RedDotEvent;
import com.weldarex.pad.enreader.service.ApkUpdateService;
import com.weldarex.pad.enreader.service.BookUpdateService;
import com.weldarex.pad.enreader.service.MessageService;
import com.weldarex.pad.enreader.fragment.web.WebViewFragment;
import com.weldarex.pad.enreader.bag.BagMainFragment;
import com.weldarex.pad.enreader.center.dialog.ApkUpdateDialog;
import com.weldarex.pad.enreader.center.dialog.PersonCenterFragment;
import com.weldarex.pad.enreader.store.fragment.StoreMainFragment;
import com.weldarex.pad.enreader.util.ActivityLauncher;
import com.weldarex.pad.enreader.util.Preferences;
import com.weldarex.wb.enreader.R;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import zhl.common.ui.OverlayActivity;
import zhl.common.utils.LogUtils;
import zhl.common.utils.ShowOnceHelper;

public class FrameActivity extends OverlayActivity {

    // 菜单
    @ViewInject(R.id.menu_activity)
    ImageButton btnActivity;
    @ViewInject(R.id.menu_person_center)
    ImageButton btnPersonCenter;
    @ViewInject(R.id.menu_package)
    ImageButton btnPackage;
    @ViewInject(R.id.menu_bookstore)
    ImageButton btnBookstore;

    /**
     * In fixed order. selectMenuItem and the login refresh walk it.
     */
    private List<ImageButton> menuButtons;

    /**
     * True for the window after a first back press. A delayed message to FrameActivityHandler
     * clears it.
     */
    Boolean exitPending = false;

    /**
     * Both are passed back into promptUpgrade on each new-version event and replaced by whatever
     * type it returns.
     */
    private ApkUpdateDialog apkUpdateTask = null;
    private AlertDialog apkUpdateDialog = null;
    private AlertDialog bookUpdateDialog = null;
    private AlertDialog rechargeDialog = null;

    /**
     * Login state at creation or at the last LOGIN_SUCC. onResume compares the current state with
     * it.
     */
    boolean loggedIn = false;

    /**
     * True between onPause and onResume. Download events arriving then are dropped, not queued.
     */
    boolean paused = false;

    Handler exitHandler = new FrameActivityHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_main_activity);
        // Needs the content view set first so the injected buttons exist.
        ViewUtils.inject(this);
        EventBus.getDefault().register(this);
        loggedIn = OwnApplication.isLoggedIn();
        // The order matters: listeners must be attached before onHideLoading's performClick so
        // that the click reaches onClick and shows the first page.
        onShowLoading();
        onHideLoading();
        scheduleServices();
    }

    @Override
    public void onHideLoading() {
        menuButtons = new ArrayList<ImageButton>();
        menuButtons.add(btnActivity);
        menuButtons.add(btnPersonCenter);
        menuButtons.add(btnPackage);
        menuButtons.add(btnBookstore);
        // No button is selected yet, so onClick goes ahead and opens the activity page.
        btnActivity.performClick();

    }

    @Override
    public void onShowLoading() {
        btnActivity.setOnClickListener(this);
        btnPersonCenter.setOnClickListener(this);
        btnPackage.setOnClickListener(this);
        btnBookstore.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A selected button's page is already shown, so tapping it again does nothing. The login
        // refresh clears the selection to force a reload.
        if (view.isSelected()) {
            return;
        }
        switch (view.getId()) {
            case R.id.menu_activity:
                // A new fragment is built on every click, but once a tag is cached
                // FragmentContainer shows the cached one and this instance goes unused.
                FragmentContainer.getInstance(FrameActivity.this).show("ActivityFragment", WebViewFragment.newInstance());
                break;
            case R.id.menu_bookstore:
                FragmentContainer.getInstance(FrameActivity.this).show("StoreMainFragment", StoreMainFragment.newInstance());
                break;
            case R.id.menu_package:
                FragmentContainer.getInstance(FrameActivity.this).show("BagMainFragment", BagMainFragment.newInstance());
                break;
            case R.id.menu_person_center:
                FragmentContainer.getInstance(FrameActivity.this).show("PersonMainFragment", PersonCenterFragment.newInstance());
                break;
            default:
                break;
        }
        // An id not in menuButtons leaves every button unselected.
        selectMenuItem(view.getId());
    }

    private void selectMenuItem(int id) {
        for (ImageButton iv : menuButtons) {
            if (iv.getId() == id) {
                iv.setSelected(true);
            } else {
                iv.setSelected(false);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Acts only on key-up so one press counts once. Key-down is consumed too.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (FragmentContainer.isBackAllowed()) {
                    exitApp(this);
                }
            }
            // The back key never reaches the default handling; other keys go on to the views.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void exitApp(Context context) {
        // First press starts a 2000 ms window and a second press inside it finishes. Example:
        // presses at 0 s and 1.5 s exit; presses at 0 s and 2.5 s just show the prompt again.
        if (!exitPending) {
            exitPending = true;
            Toast.makeText(context, "再按一次退出程序", 2000).show();
            exitHandler.sendEmptyMessageDelayed(0, 2000L);
        } else {
            finish();
        }
    }

    /**
     * greenrobot EventBus calls this method on the main thread. It takes Object so every posted
     * type arrives, then branches with instanceof.
     */
    public void onEventMainThread(Object event) {
        if (event instanceof LoginStatusEvent) {
            LoginStatusEvent e = (LoginStatusEvent) event;
            if (e.type == LoginStatusEvent.Type.LOGIN_INVALID) {
                showToast("用户信息校验失败，请尝试重新登录");
            }
        } else if (event instanceof LoginSuccessEvent) {
            LoginSuccessEvent e = (LoginSuccessEvent) event;
            if (e.type == LoginSuccessEvent.Type.LOGIN_SUCC) {
                // Dropping the helpers empties the fragment cache and resets currentTag, so the
                // click below builds the page from a fresh fragment.
                FragmentContainer.clearInstances();
                loggedIn = OwnApplication.isLoggedIn();
                for (ImageButton iv : menuButtons) {
                    // 重新登录成功，需刷新页面
                    if(iv.isSelected()){
                        iv.setSelected(false);
                        iv.performClick();
                        break;
                    }
                }
                // 用户信息更新成功，更新4我的按钮图标
                updatePersonCenterIcon();
            }
        } else if (event instanceof DownloadEvent) {// 下载回调
            if (!paused) {
                DownloadEvent e = (DownloadEvent) event;
                switch (e.type) {
                    case DOWNLOAD_SERVICE_BEGIN_DOWNLOAD:// 开始下载中
                        // A new book dialog is made only when none exists or the last one is no
                        // longer showing.
                        if (null == bookUpdateDialog || !bookUpdateDialog.isShowing()) {
                            bookUpdateDialog = BookUpdateService.showUpdateDialog(activity);
                        }
                        break;
                    case DOWNLOAD_DIALOG_DOWN_FINISH: {
                        showToast("下载完成");
                        break;
                    }
                    case APK_HAS_NEW_VERSION:
                        // Returns Object. Each result is stored by its type, and any other result
                        // leaves both fields unchanged.
                        Object returnDialog = ApkUpdateService.promptUpgrade(this, apkUpdateTask, apkUpdateDialog);
                        if (returnDialog instanceof AlertDialog) {
                            apkUpdateDialog = (AlertDialog) returnDialog;
                        }
                        if (returnDialog instanceof ApkUpdateDialog) {
                            apkUpdateTask = (ApkUpdateDialog) returnDialog;
                        }
                        break;
                    case DOWNLOAD_DIALOG_DOWN_APK: {
                        ApkUpdateService.installUpdate(this);
                        break;
                    }

                    default:
                        break;
                }
            }
        } else if (event instanceof PageEvent) {
            PageEvent e = (PageEvent) event;
            switch (e.page) {
                case store_search_step1:
                    btnBookstore.performClick();
                    // Shows the bookstore now, then 150 ms later SearchStepPoster posts the
                    // step-two event with the same data.
                    new Handler().postDelayed(new SearchStepPoster(this, e), 150);
                    break;
                case store_main:
                    btnBookstore.performClick();
                    break;
                default:
                    break;
            }
        } else if (event instanceof RedDotEvent) {
            RedDotEvent e = (RedDotEvent) event;
            if (RedDotEvent.Type.has_unget_gold == e.type) {// 有未领取奖励-红点
                showRechargeDialog(e.type);
            }

        }
    }

    private void showRechargeDialog(final RedDotEvent.Type msgType) {
        // The same one-at-a-time check as the book dialog. The dialog cannot be cancelled, so one
        // of its two buttons must close it, and both clear KEY_GOLD_UN_RECEIVE.
        if (null == rechargeDialog || (null != rechargeDialog && !rechargeDialog.isShowing())) {
            String msg = getString(R.string.gold_reward_tips2);
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("充值中心提示");
            builder.setMessage(msg).setPositiveButton(R.string.sys_dialog_confirm, new RechargeClickListener(this));
            builder.setNegativeButton("下次再提示", new RemindLaterClickListener(this));
            rechargeDialog = builder.create();
            rechargeDialog.setCancelable(false);
            rechargeDialog.show();
            // Sizes the window to its content once it is shown.
            rechargeDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }



    // 启动程序的所有服务
    private void scheduleServices() {
        // Reset on every launch. KEY_GOLD_UN_RECEIVE goes back to true.
        Preferences.putBoolean(context, "KEY_RES_UPDATE_NEXT_TIME", false);
        Preferences.putBoolean(context, "KEY_IS_APK_UPDATE", false);
        Preferences.putBoolean(context, "KEY_GOLD_UN_RECEIVE", true);
        // The book and APK checks share the period 600, and the message service uses 180.
        ActivityLauncher.schedule(this, 10 * 60, BookUpdateService.class);
        ActivityLauncher.schedule(this, 10 * 60, ApkUpdateService.class);
        ActivityLauncher.schedule(this, 3 * 60, MessageService.class);
    }

    /**
     * Static, so any context can call it. Undoes scheduleServices and also shuts down the download
     * executor.
     */
    public static void stopServices(Context context) {
        context.stopService(new Intent(context, DownloadExecutorFactory.class));
        DownloadExecutorFactory.shutdown();
        ActivityLauncher.cancel(context, BookUpdateService.class);
        ActivityLauncher.cancel(context, ApkUpdateService.class);
        ActivityLauncher.cancel(context, MessageService.class);
        LogUtils.log("hd_service", "--------------->frameActivity destroy<----------------");
    }

    // 更新4我的空心点显示
    private void updatePersonCenterIcon() {
        // A dotted icon when any message is unread. Otherwise the icon is plain unless the
        // KEY_IS_APK_UPDATE flag read through ShowOnceHelper is true.
        long unreadCount = MessageDao.getInstance(this).countUnread();
        if (unreadCount > 0 ) {
            btnPersonCenter.setBackgroundResource(R.drawable.main_menu_person_center_btn_dote);
        } else {
            btnPersonCenter.setBackgroundResource(R.drawable.main_menu_person_center_btn);
            if (ShowOnceHelper.getBoolean(this, "KEY_IS_APK_UPDATE", false)) {
                btnPersonCenter.setBackgroundResource(R.drawable.main_menu_person_center_btn_dote);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static helpers hold this activity, so they are dropped before a new one can start.
        FragmentContainer.clearInstances();
        EventBus.getDefault().unregister(this);
        stopServices(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;

        boolean isloggedIn = OwnApplication.isLoggedIn();
        // Posts a LoginSuccessEvent only when the state changed while away (sign-in or sign-out).
        // The handler then takes the new state.
        if (loggedIn != isloggedIn) {
            EventBus.getDefault().post(new LoginSuccessEvent(LoginSuccessEvent.Type.LOGIN_SUCC));
        }
        // Also recomputed on every resume, not only after login.
        updatePersonCenterIcon();
    }
}
