/*
 * Runs the two polling services by calling onStart on services built by Robolectric, then waits
 * with Pump.until for what the open FrameActivity shows in reply. The version the stub server
 * advertises decides whether an apk upgrade is offered and whether it is forced, and tearDown sets
 * it back after each test. Book data is made stale by saving the local book one version below the
 * server's; the test then follows the prompt until the two versions match. Alerts are found
 * through ShadowAlertDialog, so its record is reset before each wait for a new one.
 */
package com.weldarex.pad.enreader.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.weldarex.pad.enreader.Pump;
import com.weldarex.pad.enreader.Steps;
import com.weldarex.pad.enreader.activity.FrameActivity;
import com.weldarex.pad.enreader.activity.store.BookDetailActivity;
import com.weldarex.pad.enreader.api.BookApi;
import com.weldarex.pad.enreader.dao.BookDao;
import com.weldarex.pad.enreader.dao.SubjectDao;
import com.weldarex.pad.enreader.download.CacheDao;
import com.weldarex.pad.enreader.entity.BookEntity;
import com.weldarex.pad.enreader.util.Preferences;
import zhl.common.utils.Logger;
import com.weldarex.wb.enreader.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import stubserver.StubServer;

/** The polling update services (apk and book data) and the main frame's prompts for what they find. */
@RunWith(RobolectricTestRunner.class)
public class UpdateServicesTest {

    /**
     * Runs after each test, even a failing one. It closes every screen opened through Steps and
     * puts the stub server back to an optional version 1, "1.0", so no upgrade prompt reaches the
     * next test.
     */
    @After
    public void tearDown() throws Exception {
        Steps.closeAll();
        StubServer.setApkVersion(1, "1.0", false);
    }

    /**
     * ShadowAlertDialog keeps the latest alert even after it is dismissed, so only one that is
     * still showing counts; null means none is up, which is what the Pump.until conditions poll
     * for.
     */
    static AlertDialog shownAlert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() ? d : null;
    }

    @Test
    public void apkUpdateServiceCachesANewVersionAndTheFramePrompts() throws Exception {
        // The frame is opened first because the prompts checked below are found in this frame's
        // fragment manager and started activities.
        final FrameActivity frame = Steps.open(FrameActivity.class);
        StubServer.setApkVersion(99, "9.9", false);
        // The start id 1 is arbitrary. The service's work finishes later, which is why the next
        // line polls instead of asserting at once.
        Robolectric.buildService(ApkUpdateService.class).create().get().onStart(new Intent(), 1);
        Pump.until(() -> frame.getSupportFragmentManager().findFragmentByTag("DD") != null);
        // By the time the prompt is up, the new version is stored in CacheDao and the
        // KEY_IS_APK_UPDATE flag is set; the default of false means only a stored true passes.
        assertEquals(99, CacheDao.getInstance(frame).loadApkInfo().getVersion_code());
        assertTrue(Preferences.getBoolean(frame, "KEY_IS_APK_UPDATE", false));
        DialogFragment prompt = (DialogFragment) frame.getSupportFragmentManager().findFragmentByTag("DD");
        assertTrue(((TextView) prompt.getDialog().findViewById(R.id.tv_new_version)).getText().toString().contains("9.9"));
        // Cancel dismisses the optional prompt without downloading, and settle lets that finish
        // before the forced round starts.
        prompt.getDialog().findViewById(R.id.cancel_btn).performClick();
        Pump.settle();

        // a forced upgrade cannot be put off: an alert whose button starts the download
        StubServer.setApkVersion(100, "10.0", true);
        // Clearing the shadow's record stops any earlier alert from being taken for the forced
        // one.
        ShadowAlertDialog.reset();
        Robolectric.buildService(ApkUpdateService.class).create().get().onStart(new Intent(), 1);
        // Unlike the optional case, a forced upgrade appears as a plain AlertDialog rather than as
        // the "DD" fragment.
        Pump.until(() -> shownAlert() != null);
        AlertDialog forced = shownAlert();
        forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the download dialog fetches the apk, then the frame asks to install it
        Pump.until(() -> shownAlert() != null && shownAlert() != forced);
        assertEquals("新版本软件下载完成，点击确定安装新版本软件", String.valueOf(shadowOf(shownAlert()).getMessage()));
        File apk = new File(Logger.getRootPath() + "/xxfz/apk/xxfz_hd.apk");
        assertTrue(apk.length() > 0);
        // Here the default is true, so the check passes only when false was stored: the flag is
        // cleared once the download completes.
        assertFalse(Preferences.getBoolean(frame, "KEY_IS_APK_UPDATE", true));
        shownAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Pump.settle();
        // Confirming the install prompt starts an ACTION_VIEW activity on the downloaded file,
        // which the shadow records instead of launching.
        Intent install = shadowOf(frame).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(apk.getPath(), install.getData().getPath());
    }

    @Test
    public void bookUpdateServiceRefreshesAnOutdatedBook() throws Exception {
        final Context c = RuntimeEnvironment.getApplication();
        // The trial download stores the book locally, where it is read back under id 1; closeAll
        // then shuts these screens so the service runs against a freshly opened frame.
        FrameActivity frame = Steps.signedInStore();
        BookDetailActivity detail = Steps.openBook(frame, "英语 三年级上册");
        Steps.downloadTrial(detail);
        Steps.closeAll();
        // The version is asked of the server, so the test does not depend on a fixed number; a
        // server version of 3, for example, leaves 2 saved locally.
        final int serverVersion = BookApi.getBookVersions(c, new int[] {1}).getData().get(0).book_version;
        // the server has moved on since the trial came down
        BookEntity local = BookDao.getInstance(c).findByIds(new int[] {1}).get(0);
        local.book_version = serverVersion - 1;
        BookDao.getInstance(c).saveBookList(java.util.Collections.singletonList(local));
        // With the subject table emptied, the later non-empty check shows that the service
        // reloaded subjects before it prompted.
        SubjectDao.getInstance(c).deleteAll();

        frame = Steps.open(FrameActivity.class);
        ShadowAlertDialog.reset();
        Robolectric.buildService(BookUpdateService.class).create().get().onStart(new Intent(), 1);
        Pump.until(() -> shownAlert() != null);
        assertFalse(SubjectDao.getInstance(c).findAll().isEmpty());
        assertEquals("发现书本新资源，是否立即更新？", shadowTitle(shownAlert()));
        // In this prompt the neutral button starts the update. The wait ends when the saved
        // version equals the server's.
        shownAlert().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Pump.until(() -> BookDao.getInstance(c).findByIds(new int[] {1}).get(0).book_version == serverVersion);
    }

    /**
     * String.valueOf turns a missing title into "null", so the equality check fails instead of
     * throwing.
     */
    static String shadowTitle(AlertDialog d) {
        return String.valueOf(shadowOf(d).getTitle());
    }
}
