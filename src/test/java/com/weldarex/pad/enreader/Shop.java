package com.weldarex.pad.enreader;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.weldarex.pad.enreader.activity.FrameActivity;
import com.weldarex.pad.enreader.activity.read.BookReadActivity;
import com.weldarex.pad.enreader.activity.read.PagePreviewActivity;
import com.weldarex.pad.enreader.activity.store.BookDetailActivity;
import com.weldarex.pad.enreader.api.UserApi2;
import com.weldarex.pad.enreader.dao.BookBuyDao;
import com.weldarex.pad.enreader.dao.BookPageDao;
import com.weldarex.pad.enreader.dao.BookShiDuDao;
import com.weldarex.pad.enreader.dao.BookStateDao;
import com.weldarex.pad.enreader.dao.ContentDao;
import com.weldarex.pad.enreader.dao.DiffSubjectDao;
import com.weldarex.pad.enreader.dao.PageDataDao;
import com.weldarex.pad.enreader.dao.RecordDao;
import com.weldarex.pad.enreader.download.BookDownloader;
import com.weldarex.pad.enreader.download.DownloadExecutorFactory;
import com.weldarex.pad.enreader.download.DownloadRecord;
import com.weldarex.pad.enreader.entity.UserEntity;
import com.weldarex.pad.enreader.register.LoginDialog;
import com.weldarex.wb.enreader.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import stubserver.StubServer;

/**
 * Set-up shared by the store, bag, reader, web and recharge tests (tests-jobs-b): a fresh install and
 * signed-in account, the screens the app starts, the store's rows, the trial of book 1.
 */
public final class Shop {

    /** The account signed in last by {@link #signInNew}. */
    public static long userId;

    private static final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

    private Shop() {
    }

    /** Starts an activity up to resumed and visible; {@link #closeAll()} destroys it. */
    public static <A extends Activity> A open(Class<A> type, Intent intent) throws Exception {
        ActivityController<A> controller = Robolectric.buildActivity(type, intent);
        controllers.add(controller);
        controller.setup();
        Pump.settle();
        return controller.get();
    }

    /** Opens the activity that from started last (Robolectric only records it). */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A follow(Activity from) throws Exception {
        Intent intent = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        return (A) open((Class<A>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Destroys the activities the test opened (they leave EventBus and the static containers). */
    public static void closeAll() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<?> c = controllers.get(i);
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        controllers.clear();
    }

    /** Registers a new student account through the app's register calls and signs it in with the login dialog. */
    public static long signInNew(FragmentActivity activity) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UserEntity user = new UserEntity();
        user.phone = "15" + (100000000 + new Random().nextInt(899999999));
        user.requestType = 1;
        assertTrue(UserApi2.applyRegister(context, user).isSuccess());
        user.code = StubServer.lastSmsCode(user.phone);
        user.user_id = UserApi2.checkMessageCode(context, user.phone, null, user.code, 1).getData().uid;
        user.password = "123456";
        user.nick_name = user.phone;
        assertTrue(UserApi2.submitRegister(context, user).isSuccess());
        LoginDialog.newInstance(user).show2(activity);
        Pump.until(() -> OwnApplication.isLoggedIn());
        Pump.settle();
        userId = user.user_id;
        return user.user_id;
    }

    /** Forgets what earlier tests downloaded, bought, recorded (the app's DB outlives a test, its files do not). */
    public static void freshInstall() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        DownloadExecutorFactory.release();
        BookDownloader.clearAll();
        DownloadRecord.clearAll();
        BookStateDao.getInstance(c).deleteAll();
        BookShiDuDao.getInstance(c).deleteAll();
        BookBuyDao.getInstance(c).deleteAll();
        BookPageDao.getInstance(c).deleteAll();
        PageDataDao.getInstance(c).deleteAll();
        ContentDao.getInstance(c).deleteAll();
        RecordDao.getInstance(c).deleteAll();
        DiffSubjectDao.getInstance(c).deleteAll();
    }

    /** A fresh install, a new signed-in account, the store tab showing its books. */
    public static FrameActivity signedInStore() throws Exception {
        freshInstall();
        FrameActivity frame = open(FrameActivity.class, null);
        signInNew(frame);
        frame.findViewById(R.id.menu_bookstore).performClick();
        Pump.until(() -> storeGrid(frame) != null && storeGrid(frame).getCount() > 0);
        return frame;
    }

    public static GridView storeGrid(FrameActivity frame) {
        View container = frame.findViewById(R.id.store_book_container);
        return container == null ? null
                : ((PullToRefreshGridView) container.findViewById(R.id.refresh_view)).getRefreshableView();
    }

    /** The store row of a book, bound by the store's own adapter. */
    public static View storeRow(FrameActivity frame, String bookName) {
        GridView grid = storeGrid(frame);
        for (int i = 0; i < grid.getCount(); i++) {
            View row = grid.getAdapter().getView(i, null, grid);
            if (bookName.equals(text(row, R.id.book_name))) {
                return row;
            }
        }
        throw new AssertionError("no store row " + bookName);
    }

    /** Taps a book's cover in the store and opens the detail screen it starts. */
    public static BookDetailActivity openBook(FrameActivity frame, String bookName) throws Exception {
        storeRow(frame, bookName).findViewById(R.id.book_img).performClick();
        return follow(frame);
    }

    /** Taps the detail screen's state button and waits for the trial download to finish. */
    public static void downloadTrial(BookDetailActivity detail) throws Exception {
        TextView state = (TextView) detail.findViewById(R.id.state);
        state.performClick();
        Pump.until(() -> "阅读试读".equals(state.getText().toString()));
    }

    /** The preview of book 1's downloaded trial (pages 0001, 0002), opened from its detail screen. */
    public static PagePreviewActivity openTrialPreview() throws Exception {
        FrameActivity frame = signedInStore();
        BookDetailActivity detail = openBook(frame, "英语 三年级上册");
        downloadTrial(detail);
        detail.findViewById(R.id.state).performClick();
        PagePreviewActivity preview = follow(detail);
        Pump.until(() -> preview.findViewById(R.id.curl_relLayout).getVisibility() == View.VISIBLE);
        return preview;
    }

    /** Taps the preview's sheet at a fraction of its width (0.75: the right page, 0001 on the first sheet) and opens the reader. */
    public static BookReadActivity tapPreview(PagePreviewActivity preview, float across) throws Exception {
        View curl = preview.findViewById(R.id.curl);
        float x = curl.getWidth() * across;
        float y = curl.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        curl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        curl.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        return follow(preview);
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first view under root (depth first) that is a T showing text, or null. */
    public static <T extends TextView> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && text.equals(((TextView) root).getText().toString())) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
