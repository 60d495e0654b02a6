package com.weldarex.pad.enreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.weldarex.pad.enreader.activity.FrameActivity;
import com.weldarex.pad.enreader.activity.home.HomeActivity;
import com.weldarex.pad.enreader.activity.read.BookReadActivity;
import com.weldarex.pad.enreader.activity.read.PagePreviewActivity;
import com.weldarex.pad.enreader.activity.store.BookDetailActivity;
import com.weldarex.pad.enreader.api.UserApi;
import com.weldarex.pad.enreader.entity.UserEntity;
import com.weldarex.pad.enreader.h.request.AccountInfoHandler;
import com.weldarex.pad.enreader.h.request.LoginHandler;
import com.weldarex.pad.enreader.register.LoginDialog;
import com.weldarex.pad.enreader.util.LoginHelper;
import com.weldarex.wb.enreader.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.requestmanager.RequestHelper;
import zhl.common.datadroid.requestmanager.RequestManager.RequestListener;
import zhl.common.datadroid.service.RequestServiceImpl;
import zhl.common.utils.ApiResponse;

/**
 * The steps the tests take through the app: screens opened and closed as the system does, a first-run user's way
 * to the store, new accounts, the store's rows and the trial of book 1, a request sent through the pipeline.
 */
public final class Steps {

    private static final List<ActivityController<? extends Activity>> opened =
            new ArrayList<ActivityController<? extends Activity>>();

    private Steps() {
    }

    /** Starts the activity an intent names, as the system would (created, started, resumed, visible). */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A start(Intent intent) {
        try {
            Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
            ActivityController<A> controller = Robolectric.buildActivity(type, intent);
            opened.add(controller);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the activity and lets its first requests answer. */
    public static <A extends Activity> A open(Intent intent) throws Exception {
        A activity = start(intent);
        Pump.settle();
        return activity;
    }

    public static <A extends Activity> A open(Class<A> type) throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Opens the activity that from started last, checking its class. */
    public static <A extends Activity> A follow(Activity from, Class<A> type) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(intent);
    }

    /** Brings a screen back to the front (pause, resume), as returning to it does. */
    public static void resume(Activity activity) {
        for (ActivityController<? extends Activity> controller : opened) {
            if (controller.get() == activity) {
                controller.pause().resume();
            }
        }
    }

    /** Pauses, stops and destroys an activity that start opened, as leaving it does. */
    public static void close(Activity activity) {
        for (ActivityController<? extends Activity> controller : opened) {
            if (controller.get() == activity && !activity.isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    /** Rebuilds a screen from its saved state, as the system does after ending its process in the background. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A rebuild(A activity) throws Exception {
        for (ActivityController<? extends Activity> controller : opened) {
            if (controller.get() == activity) {
                A rebuilt = (A) controller.recreate().get();
                Pump.settle();
                return rebuilt;
            }
        }
        throw new AssertionError("not opened here");
    }

    /** Closes every activity still open, the last first (they leave EventBus and the static containers). */
    public static void closeAll() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            close(opened.get(i).get());
        }
        opened.clear();
    }

    /** Starts the manifest's MAIN/LAUNCHER activity. */
    public static Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity in the manifest", main);
        return start(main);
    }

    /** Pages through the guide to its last page and taps go; returns the home screen. */
    public static HomeActivity throughGuide(Activity guide) throws Exception {
        ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
        for (int i = 1; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i);
            Pump.settle();
        }
        View go = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i).findViewById(R.id.go);
            if (page.getVisibility() == View.VISIBLE) {
                go = page;
            }
        }
        assertNotNull("the last guide page shows no go button", go);
        go.performClick();
        return follow(guide, HomeActivity.class);
    }

    /** Taps try on the home screen and waits for the main frame. */
    public static FrameActivity tryIt(HomeActivity home) throws Exception {
        home.findViewById(R.id.try_btn).performClick();
        Pump.until(() -> home.isFinishing());
        return follow(home, FrameActivity.class);
    }

    /** Fills the login dialog shown on the home screen and taps login. */
    public static void fillLogin(HomeActivity home, String account, String password) throws Exception {
        Pump.settle();
        ((TextView) dialogView(home, R.id.account_edit)).setText(account);
        ((TextView) dialogView(home, R.id.pwd_edit)).setText(password);
        dialogView(home, R.id.login_btn).performClick();
    }

    /** Signs in through the home screen's login dialog; returns the main frame it opens. */
    public static FrameActivity logIn(HomeActivity home, String account, String password) throws Exception {
        home.findViewById(R.id.login_btn).performClick();
        fillLogin(home, account, password);
        Pump.until(() -> home.isFinishing());
        return follow(home, FrameActivity.class);
    }

    /** Taps the store tab and waits until its book list shows books. */
    public static void openStore(FrameActivity frame) throws Exception {
        frame.findViewById(R.id.menu_bookstore).performClick();
        Pump.until(() -> booksShown(frame.getWindow().getDecorView()) > 0);
        Pump.settle();
    }

    /** The number of items in the shown book grids under v. */
    public static int booksShown(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return 0;
        }
        if (v instanceof PullToRefreshGridView) {
            return ((PullToRefreshGridView) v).getRefreshableView().getCount();
        }
        int n = 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                n += booksShown(((ViewGroup) v).getChildAt(i));
            }
        }
        return n;
    }

    /** From the launcher to the main frame's store tab. */
    public static FrameActivity toStore() throws Exception {
        FrameActivity frame = tryIt(throughGuide(launch()));
        openStore(frame);
        return frame;
    }

    /** The texts of the visible TextViews (and Buttons) under root, in tree order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    public static String freshPhone() {
        return "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000L);
    }

    /** A new active student account with a fresh phone, made through the app's own account calls. */
    public static UserEntity newAccount(String password) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UserEntity user = new UserEntity();
        user.phone = freshPhone();
        user.requestType = 1;
        assertTrue(UserApi.applyRegister(context, user).isSuccess());
        user.code = StubServer.lastSmsCode(user.phone);
        user.user_id = UserApi.checkMessageCode(context, user.phone, null, user.code, 1).getData().uid;
        user.password = password;
        user.nick_name = user.phone;
        assertTrue(UserApi.submitRegister(context, user).isSuccess());
        return user;
    }

    /** Signs a new student account in with the login dialog on activity; returns its user id. */
    public static long signInNew(FragmentActivity activity) throws Exception {
        UserEntity user = newAccount("123456");
        LoginDialog.newInstance(user).show(activity);
        Pump.until(() -> OwnApplication.isLoggedIn());
        Pump.settle();
        return user.user_id;
    }

    /** Signs in as LoginDialog does (requests 5 and 6); false when the server refuses. */
    public static boolean signIn(String account, String password) throws Exception {
        UserEntity user = new UserEntity();
        user.user_name = account;
        user.password = password;
        OwnApplication.clearCurrentUser(RuntimeEnvironment.getApplication());
        ApiResponse reply = send(LoginHandler.newRequest(user, false)).response;
        if (reply == null || !reply.isSuccess()) {
            return false;
        }
        LoginHelper.login(RuntimeEnvironment.getApplication(),
                (UserEntity) send(AccountInfoHandler.newRequest()).response.getData());
        return true;
    }

    /** A new active student, signed in; returns its phone. */
    public static String newSignedIn(String password) throws Exception {
        String phone = newAccount(password).phone;
        assertTrue(signIn(phone, password));
        return phone;
    }

    /** What a request sent through the app's pipeline came back with. */
    public static class Reply implements RequestListener {
        public ApiResponse response;
        public String error;
        public Exception exception;
        boolean done;

        @Override
        public void onRequestSuccess(Request request, Bundle resultData, ApiResponse response) {
            this.response = response;
            done = true;
        }

        @Override
        public void onRequestFailed(Request request, String message, Exception exception) {
            error = message;
            this.exception = exception;
            done = true;
        }

        @Override
        public void onRequestCancelled(Request request) {
            done = true;
        }
    }

    /** Sends a request as the screens do (RequestHelper, RequestServiceImpl) and waits for its reply. */
    public static Reply send(Request request) throws Exception {
        Reply reply = new Reply();
        RequestHelper.getInstance(RuntimeEnvironment.getApplication(), RequestServiceImpl.class).execute(request, reply);
        Pump.until(() -> reply.done);
        return reply;
    }

    /** The main frame with a new account signed in, on the store tab showing its books. */
    public static FrameActivity signedInStore() throws Exception {
        FrameActivity frame = open(FrameActivity.class);
        signInNew(frame);
        openStore(frame);
        return frame;
    }

    /** The grid of the pull-to-refresh book list in container. */
    public static GridView grid(View container) {
        return ((PullToRefreshGridView) container.findViewById(R.id.refresh_view)).getRefreshableView();
    }

    /** The store row of a book, bound by the store's own adapter. */
    private static View storeRow(FrameActivity frame, String bookName) {
        GridView grid = grid(frame.findViewById(R.id.store_book_container));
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
        return follow(frame, BookDetailActivity.class);
    }

    /** Taps the detail screen's state button and waits for the trial download to finish. */
    public static void downloadTrial(BookDetailActivity detail) throws Exception {
        TextView state = (TextView) detail.findViewById(R.id.state);
        state.performClick();
        Pump.until(() -> "阅读试读".equals(state.getText().toString()));
    }

    /** The preview of book 1's downloaded trial (pages 0001, 0002), opened from its detail screen. */
    public static PagePreviewActivity openTrialPreview() throws Exception {
        BookDetailActivity detail = openBook(signedInStore(), "英语 三年级上册");
        downloadTrial(detail);
        return openPreview(detail);
    }

    /** Taps the state button of a detail screen whose book is downloaded and waits for the preview's pages. */
    public static PagePreviewActivity openPreview(BookDetailActivity detail) throws Exception {
        detail.findViewById(R.id.state).performClick();
        PagePreviewActivity preview = follow(detail, PagePreviewActivity.class);
        Pump.until(() -> preview.findViewById(R.id.curl_relLayout).getVisibility() == View.VISIBLE);
        return preview;
    }

    /** A host override on this machine where nothing listens. */
    public static String deadHost() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    /** Taps the preview's sheet at a fraction of its width (0.75: the right page, 0001 on the first sheet) and opens the reader. */
    public static BookReadActivity tapPreview(PagePreviewActivity preview, float across) throws Exception {
        View curl = preview.findViewById(R.id.curl);
        float x = curl.getWidth() * across;
        float y = curl.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        curl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        curl.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        return follow(preview, BookReadActivity.class);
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

    /** A view of the dialog fragment shown last (OverlayDialogFragment shows each with the tag "DD"). */
    public static View dialogView(FragmentActivity activity, int id) {
        DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DD");
        return f == null || f.getDialog() == null ? null : f.getDialog().findViewById(id);
    }

    /** Picks the item whose name contains text in the picker shown last. */
    public static void pick(String text) throws Exception {
        Pump.settle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(d).getItems();
        for (int i = 0; i < items.length; i++) {
            if (items[i].toString().contains(text)) {
                shadowOf(d).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    private static AdapterView<?> adapterView(View list) {
        return list instanceof PullToRefreshBase
                ? (AdapterView<?>) ((PullToRefreshBase<?>) list).getRefreshableView() : (AdapterView<?>) list;
    }

    /** The row view the adapter of a list (or pull-to-refresh list) gives for a position, in a parent as laid out. */
    public static View row(View list, int position) {
        AdapterView<?> v = adapterView(list);
        View row = v.getAdapter().getView(position, null, v);
        new FrameLayout(v.getContext()).addView(row);
        return row;
    }

    public static int rows(View list) {
        return adapterView(list).getAdapter().getCount();
    }
}
