package com.weldarex.pad.enreader.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.weldarex.pad.enreader.Pump;
import com.weldarex.pad.enreader.activity.FrameActivity;
import com.weldarex.wb.enreader.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The steps of a first-run user: launcher, guide pages, go, home, try, store tab. */
public final class FirstRun {

    private static final List<ActivityController<? extends Activity>> opened =
            new ArrayList<ActivityController<? extends Activity>>();

    private FirstRun() {
    }

    /** Starts the manifest's MAIN/LAUNCHER activity. */
    public static Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity in the manifest", main);
        return start(main);
    }

    /** Starts the activity an intent names, as the system would (created, started, resumed). */
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            opened.add(controller);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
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

    /** Closes every activity still open, the last first (static app state must not outlive a test). */
    public static void closeAll() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            close(opened.get(i).get());
        }
        opened.clear();
    }

    /** Starts the activity that from started last, checking its class. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return expected.cast(start(intent));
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
        return next(guide, HomeActivity.class);
    }

    /** Taps try on the home screen and waits for the main frame. */
    public static FrameActivity tryIt(final HomeActivity home) throws Exception {
        home.findViewById(R.id.try_btn).performClick();
        Pump.until(() -> home.isFinishing());
        return next(home, FrameActivity.class);
    }

    /** Signs in through the home screen's login dialog; returns the main frame it opens. */
    public static FrameActivity signIn(final HomeActivity home, String account, String password) throws Exception {
        home.findViewById(R.id.login_btn).performClick();
        Pump.settle();
        Dialog login = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("DD")).getDialog();
        ((EditText) login.findViewById(R.id.account_edit)).setText(account);
        ((EditText) login.findViewById(R.id.pwd_edit)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        Pump.until(() -> home.isFinishing());
        return next(home, FrameActivity.class);
    }

    /** Taps the store tab and waits until its book list shows books. */
    public static void openStore(final FrameActivity frame) throws Exception {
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
}
