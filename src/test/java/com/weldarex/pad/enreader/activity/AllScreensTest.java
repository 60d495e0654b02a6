/*
 * Drives one signed-in student from launch, through the guide and login, to a downloaded trial
 * book. It then opens every main-frame tab, every activity listed in the package manifest and a
 * set of dialog fragments. Any throwable raised while opening or closing becomes an AssertionError
 * that names the screen. Screens that need extras get an Intent built beforehand, either captured
 * from the app's own start method through shadowOf(frame).getNextStartedActivity() or built from
 * JSON parsed by Gson. Activities whose names contain ".PersonTea" are held back until the user
 * has signed out and a teacher (user type 2) has signed in. Each open or show ends with settle(),
 * so the first requests to the stub server answer before the next assertion runs.
 */
package com.weldarex.pad.enreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelbelor.recharge.Entity.ChannelEntity;
import com.pelbelor.recharge.activity.RechargeCallbackActivity;
import com.pelbelor.recharge.activity.RechargeCenterActivity;
import com.pelbelor.recharge.activity.RechargeProductActivity;
import com.pelbelor.recharge.dialog.ErrorDialog;
import com.pelbelor.recharge.dialog.ProgressDialog;
import com.weldarex.pad.enreader.OwnApplication;
import com.weldarex.pad.enreader.Pump;
import com.weldarex.pad.enreader.Steps;
import com.weldarex.pad.enreader.activity.center.AccountSecurityActivity;
import com.weldarex.pad.enreader.activity.center.DiffDetailActivity;
import com.weldarex.pad.enreader.activity.center.MsgDetailActivity;
import com.weldarex.pad.enreader.activity.center.PersonTeaEditActivity;
import com.weldarex.pad.enreader.activity.center.ScheduleAlarmAlertActivity;
import com.weldarex.pad.enreader.activity.center.SettingActivity;
import com.weldarex.pad.enreader.activity.home.HomeActivity;
import com.weldarex.pad.enreader.activity.read.BookReadActivity;
import com.weldarex.pad.enreader.activity.read.LeftMenuActivity;
import com.weldarex.pad.enreader.activity.read.PagePreviewActivity;
import com.weldarex.pad.enreader.activity.store.BookDetailActivity;
import com.weldarex.pad.enreader.activity.web.WebviewNotitleActivity;
import com.weldarex.pad.enreader.center.dialog.AboutDialogFragment;
import com.weldarex.pad.enreader.center.dialog.ApkUpdateDialog;
import com.weldarex.pad.enreader.center.dialog.ChangeAccountDialogFragment;
import com.weldarex.pad.enreader.center.dialog.EnterPwdDialog;
import com.weldarex.pad.enreader.config.AppConfig;
import com.weldarex.pad.enreader.dao.BookDao;
import com.weldarex.pad.enreader.dao.BookPageDao;
import com.weldarex.pad.enreader.entity.BookEntity;
import com.weldarex.pad.enreader.entity.DiffSubjectEntity;
import com.weldarex.pad.enreader.entity.MessageEn;
import com.weldarex.pad.enreader.entity.ScheduleEntity;
import com.weldarex.pad.enreader.entity.UserEntity;
import com.weldarex.pad.enreader.readmenu.PageSelectDialogFragment;
import com.weldarex.pad.enreader.readmenu.RecordDialogFragment;
import com.weldarex.pad.enreader.register.ForgetPasswordDialogFragment;
import com.weldarex.pad.enreader.register.GradeClassDialog;
import com.weldarex.pad.enreader.register.LoginDialog;
import com.weldarex.pad.enreader.service.DownloadDialog;
import com.weldarex.pad.enreader.store.fragment.BookBuyFragment;
import com.weldarex.wb.enreader.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import zhl.common.ui.ErrorDialogFragment;
import zhl.common.ui.OverlayDialogFragment;

/**
 * Every activity of the manifest, every tab of the main frame and every dialog fragment opens for a
 * signed-in user who has a trial book on the pad; the first that cannot open fails the test by name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class AllScreensTest {

    /**
     * One Gson instance turns each JSON literal below into the entity classes that the screens
     * read as Serializable extras.
     */
    private static final Gson GSON = new Gson();

    /**
     * Runs whether the test passes or fails, so screens left open by a failed step do not carry
     * into the next test of the run.
     */
    @After
    public void closeScreens() {
        Steps.closeAll();
    }

    @Test
    public void everyScreenOpens() throws Exception {
        // a student signs in from the home screen and fetches the trial of book 1 in the store
        FrameActivity frame = Steps.logIn(Steps.throughGuide(Steps.launch()), "13800000001", "123456");
        // The later screens and the trial download need the signed-in state, so the test stops
        // here if the login did not take.
        assertTrue(OwnApplication.isLoggedIn());
        Steps.openStore(frame);
        // Must run while the store tab is showing, because trialOfFirstBook searches the frame's
        // whole window for the store's state button.
        Intent preview = trialOfFirstBook(frame);
        // The trial download must have written book 1 into the local database; this entity is
        // passed later to BookDetailActivity.start and to BookBuyFragment.newInstance.
        BookEntity book = BookDao.getInstance(frame).findBookById(1);
        assertNotNull(book);

        // The tabs are clicked in this order, and each must settle before the next is clicked,
        // because all of them swap content in the same frame_container.
        for (int tab : new int[] {R.id.menu_activity, R.id.menu_bookstore, R.id.menu_package, R.id.menu_person_center}) {
            // The resource entry name (for example "menu_bookstore") is read once so that both the
            // error message and the assertions can name the tab.
            String name = frame.getResources().getResourceEntryName(tab);
            try {
                frame.findViewById(tab).performClick();
                settle();
            } catch (Throwable e) {
                // The cause is kept inside the AssertionError, so the original stack trace still
                // shows which view or request failed.
                throw new AssertionError("tab " + name + " cannot open: " + e, e);
            }
            // A tab counts as open only when its own button is selected and the container holds at
            // least one child view.
            assertTrue("tab " + name + " not selected", frame.findViewById(tab).isSelected());
            assertTrue("tab " + name + " shows nothing",
                    ((ViewGroup) frame.findViewById(R.id.frame_container)).getChildCount() > 0);
        }

        // the extras each screen gets from its opener
        Map<String, Intent> intents = new HashMap<String, Intent>();
        // The intent recorded from the trial's button already carries the book's extras, so
        // PagePreviewActivity is opened with exactly what the store gives it.
        intents.put(PagePreviewActivity.class.getName(), preview);
        // Calling the screen's own static starter and then popping the recorded intent captures
        // the extras the app really passes; Robolectric only records the launch here and does not
        // run the activity.
        BookDetailActivity.start(book, frame);
        intents.put(BookDetailActivity.class.getName(), shadowOf(frame).getNextStartedActivity());
        // Uses the same book id 1 as the downloaded trial, so the reader and menu screens find the
        // book in the local database.
        BookReadActivity.start(frame, 1, 0, true);
        intents.put(BookReadActivity.class.getName(), shadowOf(frame).getNextStartedActivity());
        LeftMenuActivity.start(frame, 1, 0);
        intents.put(LeftMenuActivity.class.getName(), shadowOf(frame).getNextStartedActivity());
        WebviewNotitleActivity.startWithUrl(frame, AppConfig.ACTIVITY_URL);
        intents.put(WebviewNotitleActivity.class.getName(), shadowOf(frame).getNextStartedActivity());
        // The TypeToken makes Gson build an ArrayList, which is Serializable. That lets the cast
        // in the next statement hold when the list is put as an extra.
        List<DiffSubjectEntity> diffs = GSON.fromJson("[{\"real_id\":1,\"book_id\":1,\"book_name\":\"英语 三年级上册\","
                + "\"page_index\":1,\"manual_code\":\"0001\",\"english_text\":\"Hello! I'm Mike.\","
                + "\"chinese_text\":\"你好！我是迈克。\",\"type\":1}]", new TypeToken<ArrayList<DiffSubjectEntity>>() {
                }.getType());
        intents.put(DiffDetailActivity.class.getName(),
                extra("diffEns", (Serializable) diffs));
        // The message and schedule entities are passed through extra(), whose Serializable
        // parameter means that both classes must implement Serializable for this to compile.
        intents.put(MsgDetailActivity.class.getName(),
                extra("messageEn", GSON.fromJson("{\"id\":1,\"type\":1,\"title\":\"欢迎\",\"content\":\"欢迎使用\","
                        + "\"add_time_str\":\"2024-01-01\"}", MessageEn.class)));
        intents.put(ScheduleAlarmAlertActivity.class.getName(),
                extra("sEntity", GSON.fromJson("{\"schedule_name\":\"晨读\",\"hour\":7,\"minute\":30,"
                        + "\"add_user_real_name\":\"王小明\"}", ScheduleEntity.class)));
        intents.put(RechargeProductActivity.class.getName(),
                extra("CHANNEL", GSON.fromJson("{\"id\":1,\"name\":\"支付宝\",\"type\":1}", ChannelEntity.class)));
        // The payment callback screen reads plain string extras rather than an entity, so its
        // intent is built directly instead of through extra().
        Intent callback = new Intent().putExtra("TITLE", "支付宝").putExtra("outTradeNo", "0")
                .putExtra("totalFee", "0.01");
        intents.put(RechargeCallbackActivity.class.getName(), callback);

        // The activity list is read back from the package manager, so an activity added to the
        // manifest is opened by this loop without any change to the test.
        PackageManager pm = frame.getPackageManager();
        ActivityInfo[] activities = pm.getPackageInfo(frame.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // Requiring more than 30 entries keeps the loop from passing with nothing checked if the
        // manifest returned only a few activities.
        assertTrue(activities.length > 30);
        List<String> teacherScreens = new ArrayList<String>();
        for (ActivityInfo info : activities) {
            // Teacher screens are only collected here; they are opened after the teacher signs in
            // near the end of the test.
            if (info.name.contains(".PersonTea")) {
                teacherScreens.add(info.name);
                continue;
            }
            // The stored intent is copied before setClassName changes it, because the
            // BookReadActivity intent is reused unchanged further down to open the reader for its
            // dialogs. Screens with no stored intent get an empty one.
            Intent intent = intents.containsKey(info.name) ? new Intent(intents.get(info.name)) : new Intent();
            intent.setClassName(frame, info.name);
            // Each activity is closed before the next one is opened, so at most one manifest
            // screen is alive at a time and a close failure is reported under that screen's name.
            close(open(intent));
        }

        // dialogs, each on the screen that opens it
        FragmentActivity home = (FragmentActivity) open(new Intent(frame, HomeActivity.class));
        // Each show call opens the dialog on its host, asserts that it is showing, and dismisses
        // it before the next one.
        show(home, LoginDialog.newInstance());
        show(home, ForgetPasswordDialogFragment.newInstance());
        FragmentActivity account = (FragmentActivity) open(new Intent(frame,
                AccountSecurityActivity.class));
        show(account, EnterPwdDialog.newInstance());
        // ChangeAccountDialogFragment is shown once per ChangeType; the ENTER_VCODE step receives
        // a phone number and CHOOSE_SEX receives 1 as extra arguments.
        show(account, ChangeAccountDialogFragment.newInstance(ChangeAccountDialogFragment.ChangeType.ENTER_PHONE));
        show(account, ChangeAccountDialogFragment.newInstance(ChangeAccountDialogFragment.ChangeType.ENTER_VCODE,
                "13900000009"));
        show(account, ChangeAccountDialogFragment.newInstance(ChangeAccountDialogFragment.ChangeType.ENTER_PWD));
        show(account, ChangeAccountDialogFragment.newInstance(ChangeAccountDialogFragment.ChangeType.CHOOSE_SEX, 1));
        FragmentActivity settings = (FragmentActivity) open(new Intent(frame,
                SettingActivity.class));
        show(settings, AboutDialogFragment.newInstance());
        // with a newer apk on the server, settings offers the update, and its button opens the download dialog
        StubServer.setApkVersion(2, "2.0", false);
        try {
            FragmentActivity update = (FragmentActivity) open(new Intent(frame,
                    SettingActivity.class));
            // The update dialog is opened by the settings screen itself, so it is looked up under
            // the fragment tag "DD" instead of being passed through show().
            shown(update, "DD", "ApkUpdateDialog");
            ApkUpdateDialog dialog = (ApkUpdateDialog) update.getSupportFragmentManager().findFragmentByTag("DD");
            dialog.getDialog().findViewById(R.id.update_btn).performClick();
            // Runs the fragment transaction that the update button queued, so the download dialog
            // exists before isShowing is checked.
            update.getSupportFragmentManager().executePendingTransactions();
            assertTrue("DownloadDialog not shown", DownloadDialog.isShowing());
            // Stops the download the button started, so it does not keep running into the rest of
            // the test.
            DownloadDialog.stopCurrent();
        } finally {
            StubServer.setApkVersion(1, "1.0", false);
        }
        // Opens the exact intent captured from BookReadActivity.start, so the reader has book 1
        // loaded when its dialogs ask for its pages.
        FragmentActivity reader = (FragmentActivity) open(intents.get(BookReadActivity.class.getName()));
        // The page list comes from the local pages of book 1 stored by the trial download, so the
        // page selector has real rows to show.
        show(reader, PageSelectDialogFragment.newInstance(BookPageDao.getInstance(reader).findPagesWithData(1, 1), 1, 0));
        show(reader, RecordDialogFragment.newInstance(reader));
        show(reader, BookBuyFragment.newInstance(book));
        FragmentActivity recharge = (FragmentActivity) open(new Intent(frame, RechargeCenterActivity.class));
        // The payment dialogs are shown through their own builders, which add them under fixed
        // tags, so shown() checks them by those tags instead of using show().
        new ErrorDialog.Builder(recharge).setMessage("支付失败").show();
        shown(recharge, "com.fragment.dialogs.errorDialog", "ErrorDialog");
        ErrorDialog.dismiss(recharge);
        new ProgressDialog.Builder(recharge).setMessage("请稍候").build();
        shown(recharge, "com.pelbelor.recharge.dialog.progressDialog", "ProgressDialog");
        ProgressDialog.dismiss(recharge);
        // The shared ErrorDialogFragment uses the same tag string as the payment ErrorDialog. It
        // is checked on the home screen, whose fragment manager is separate from the payment
        // screen's.
        new ErrorDialogFragment.ErrorDialogBuilder(home).setMessage("网络错误").show();
        shown(home, "com.fragment.dialogs.errorDialog", "ErrorDialogFragment");

        // the teacher's own screens, for a teacher
        OwnApplication.clearCurrentUser(frame);
        HomeActivity teacherHome = (HomeActivity) open(new Intent(frame, HomeActivity.class));
        FrameActivity teacherFrame = Steps.logIn(teacherHome, "13800000002", "123456");
        UserEntity teacher = OwnApplication.getCurrentUser();
        // Type 2 is the teacher type these screens need, so a wrong account fails here rather than
        // inside one of the screens.
        assertEquals(2, teacher.type);
        for (String name : teacherScreens) {
            close(open(new Intent().setClassName(teacherFrame, name)));
        }
        FragmentActivity edit = (FragmentActivity) open(new Intent(teacherFrame,
                PersonTeaEditActivity.class));
        // The class-picking dialog gets the class list of the signed-in teacher, as the edit
        // screen would give it.
        show(edit, GradeClassDialog.newInstance(teacher.class_list));
    }

    /** Fetches the trial of the store's first book unless it is on the pad; returns the preview its button opens. */
    private static Intent trialOfFirstBook(final FrameActivity frame) throws Exception {
        // The search starts at the decor view so that it covers the store tab's content wherever
        // that content sits in the frame.
        final View root = frame.getWindow().getDecorView();
        final String done = frame.getString(R.string.store_shudu_has_down);
        // Only a button that shows the not-downloaded text is clicked to start the download; if
        // the book is already on the pad, this step is skipped and the wait below returns at once.
        if (frame.getString(R.string.store_shudu_un_down).equals(((Button) find(root, R.id.state)).getText().toString())) {
            find(root, R.id.state).performClick();
        }
        // Polls until the visible state button shows the downloaded text, which means the trial
        // has been fetched and stored.
        Pump.until(() -> done.equals(((Button) find(root, R.id.state)).getText().toString()));
        // A second click on a downloaded book opens the preview; Robolectric records that launch,
        // and the intent is popped from the shadow.
        find(root, R.id.state).performClick();
        Intent preview = shadowOf(frame).getNextStartedActivity();
        assertEquals(PagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        return preview;
    }

    /**
     * Depth-first search for the first view with the id that is visible. A hidden or gone group is
     * skipped together with all of its children, so an id shared by hidden copies resolves to the
     * one on screen. Returns null when nothing matches.
     */
    private static View find(View v, int id) {
        if (v.getId() == id && v.getVisibility() == View.VISIBLE) {
            return v;
        }
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Builds an intent with a single Serializable extra and no component; the manifest loop sets
     * the class name later.
     */
    private static Intent extra(String key, Serializable value) {
        return new Intent().putExtra(key, value);
    }

    /** Creates, starts and resumes the activity the intent names, and lets its first requests answer. */
    private static Activity open(Intent intent) {
        // The class name is read before starting, so the failure message can name the screen even
        // when creation throws. The intent must already name a component.
        String name = intent.getComponent().getClassName();
        try {
            Activity activity = Steps.start(intent);
            settle();
            return activity;
        } catch (Throwable e) {
            throw new AssertionError(name + " cannot open: " + e, e);
        }
    }

    /**
     * A failure while pausing, stopping or destroying the activity is reported separately from a
     * failure to open it.
     */
    private static void close(Activity activity) {
        try {
            Steps.close(activity);
        } catch (Throwable e) {
            throw new AssertionError(activity.getClass().getName() + " cannot close: " + e, e);
        }
    }

    /** Runs the looper and hands on requests for a moment (about a tenth of a second). */
    private static void settle() throws Exception {
        // The counter lives in a one-element array because the lambda can only capture effectively
        // final locals. The condition is false for steps 1 through 8 and first true on the ninth
        // poll, so Pump.until pumps nine times.
        final int[] steps = {0};
        Pump.until(() -> ++steps[0] > 8);
    }

    /**
     * The dialog's simple class name is taken up front so that both the open and the close failure
     * messages can name it.
     */
    private static void show(FragmentActivity host, DialogFragment dialog) {
        String name = dialog.getClass().getSimpleName();
        try {
            // BookBuyFragment is checked first and given its own show call. Any dialog that is
            // neither a BookBuyFragment nor an OverlayDialogFragment is not shown, and the
            // assertion below then fails with "not shown".
            if (dialog instanceof BookBuyFragment) {
                ((BookBuyFragment) dialog).show(host);
            } else if (dialog instanceof OverlayDialogFragment) {
                ((OverlayDialogFragment) dialog).show(host);
            }
            settle();
        } catch (Throwable e) {
            throw new AssertionError(name + " cannot open: " + e, e);
        }
        // The dialog must exist and be showing after the looper settles; this check comes before
        // dismissal, so a dialog that closes itself at once also fails.
        assertTrue(name + " not shown", dialog.getDialog() != null && dialog.getDialog().isShowing());
        try {
            // Dismissal is wrapped on its own, so the error message says whether opening or
            // closing broke.
            dialog.dismiss();
            settle();
        } catch (Throwable e) {
            throw new AssertionError(name + " cannot close: " + e, e);
        }
    }

    private static void shown(FragmentActivity host, String tag, String name) throws Exception {
        // Settles first, so the builder's pending fragment transaction has committed before the
        // tag lookup; otherwise findFragmentByTag could return null for a dialog that is about to
        // appear.
        settle();
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag(tag);
        assertTrue(name + " not shown", dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing());
    }
}
