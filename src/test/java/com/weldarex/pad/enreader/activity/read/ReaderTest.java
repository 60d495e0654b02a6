/*
 * Drives one trial book from the signed-in store through the page preview into the reader,
 * checking the trial pages, page turns, the decoded page image, sentence audio from file and from
 * the server, saving a difficulty, and the purchase offer after the trial's last page. Steps opens
 * screens and Pump waits on them, while swipe feeds hand-built touch sequences to the curl view
 * and the view pager. The test changes the global ApiResponse.hostOverride and restores it, and it
 * works on what the trial download leaves on the device.
 */
package com.weldarex.pad.enreader.activity.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.weldarex.pad.enreader.Pump;
import com.weldarex.pad.enreader.Steps;
import com.weldarex.pad.enreader.activity.store.BookDetailActivity;
import com.weldarex.pad.enreader.config.AppConfig;
import com.weldarex.pad.enreader.dao.DiffSubjectDao;
import com.weldarex.pad.enreader.entity.DiffSubjectEntity;
import com.weldarex.pad.enreader.store.fragment.BookBuyFragment;
import com.weldarex.pad.enreader.service.MusicService;
import com.weldarex.pad.enreader.ui.normal.HackyViewPager;
import com.weldarex.pad.enreader.ui.photoview.PhotoView;
import com.weldarex.wb.enreader.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import zhl.common.utils.ApiResponse;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class ReaderTest {

    /**
     * Runs after each test so that screens the Steps helpers opened don't carry into the next one.
     */
    @After
    public void tearDown() {
        Steps.closeAll();
    }

    @Test
    public void previewAndReaderShowTheTrialPagesAndStopAtItsEnd() throws Exception {
        BookDetailActivity detail = Steps.openBook(Steps.signedInStore(), "英语 三年级上册");
        Steps.downloadTrial(detail);
        // A downloaded book's preview needs no network: its thumbnails are the downloaded files.
        String online = ApiResponse.hostOverride;
        // An unreachable host means the preview can only be built from local files; the finally
        // block restores the saved host even when opening fails, or later steps would keep calling
        // the dead host.
        ApiResponse.hostOverride = Steps.deadHost();
        PagePreviewActivity preview;
        try {
            preview = Steps.openPreview(detail);
        } finally {
            ApiResponse.hostOverride = online;
        }
        assertEquals("英语三年级上册", Steps.text(preview, R.id.book_title));
        // The trial opens on its first sheet, so page 0001 stands on the right.
        assertEquals("0001", Steps.text(preview, R.id.right_page_no));
        // Turning past the trial's only sheet offers the book for sale.
        View curl = preview.findViewById(R.id.curl);
        // A drag from 80% to 10% of the width moves right to left, turning the sheet forward.
        swipe(curl, curl.getWidth() * 0.8f, curl.getWidth() * 0.1f);
        Pump.settle();
        // The latest dialog Robolectric recorded is the gate raised by that turn.
        Dialog gate = ShadowDialog.getLatestDialog();
        assertTrue(gate.isShowing());
        assertEquals(View.VISIBLE, gate.findViewById(R.id.btn_buy).getVisibility());
        gate.dismiss();
        // Its back page, 0002, now stands on the left: tapping it opens the reader there.
        BookReadActivity reader = Steps.tapPreview(preview, 0.25f);
        assertEquals("0002", Steps.text(reader, R.id.btn_sort));

        // The page image is the downloaded file, decoded through the XOR format.
        PhotoView photo = reader.getCurrentPage().getPhotoView();
        // The image is decoded later, so the test waits for a bitmap drawable before reading its
        // size.
        Pump.until(() -> photo.getDrawable() instanceof BitmapDrawable);
        assertEquals(600, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        assertEquals(800, ((BitmapDrawable) photo.getDrawable()).getBitmap().getHeight());

        // Swiping right turns back to page 0001.
        HackyViewPager pager = (HackyViewPager) reader.findViewById(R.id.view_pager);
        // The opposite drag, from 10% to 80%, moves the pager back one item.
        swipe(pager, pager.getWidth() * 0.1f, pager.getWidth() * 0.8f);
        Pump.until(() -> pager.getCurrentItem() == 0);
        assertEquals("0001", Steps.text(reader, R.id.btn_sort));

        // A sentence area plays its own audio file, downloaded with the trial.
        Button area = reader.getCurrentListBtns().get(0);
        area.performClick();
        // Each started service intent is taken from the shadow's queue, so each click's intent is
        // read exactly once.
        Intent play = shadowOf(reader).getNextStartedService();
        assertEquals(MusicService.class.getName(), play.getComponent().getClassName());
        String audio = play.getStringExtra("URL_KEY");
        // The local path must sit in the parent folder of resource path 0, where the trial
        // download put its files.
        assertTrue(audio.startsWith(new File(AppConfig.getResourceFilePath(0)).getParent()));
        assertTrue(new File(audio).length() > 0);
        // With its file gone, the area plays the sound from the server.
        assertTrue(new File(audio).delete());
        area.performClick();
        String remote = shadowOf(reader).getNextStartedService().getStringExtra("URL_KEY");
        assertTrue(remote, remote.endsWith("/audio/" + new File(audio).getName()));
        // Reading one byte proves the stub serves that URL, since read returns -1 only at end of
        // stream.
        assertTrue(new java.net.URL(remote).openStream().read() != -1);

        // A long press on the area offers to keep the sentence as a difficulty.
        area.performLongClick();
        // The long press opens a popup window; its content view holds the add button.
        View popup = shadowOf(reader.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.btn_add_differ).performClick();
        // Book id 1 is the trial book opened above, and the saved row keeps the sentence's text
        // and its page code.
        List<DiffSubjectEntity> saved = DiffSubjectDao.getInstance(reader).findByBookId(1);
        assertEquals(1, saved.size());
        assertEquals("Hello! I'm Mike.", saved.get(0).english_text);
        assertEquals("0001", saved.get(0).manual_code);

        // The trial stops after its last page: the next one offers the whole book for sale.
        for (int item = 1; item <= 2; item++) {
            swipe(pager, pager.getWidth() * 0.8f, pager.getWidth() * 0.1f);
            int expected = item;
            Pump.until(() -> pager.getCurrentItem() == expected);
        }
        Button buy = Steps.find(pager, Button.class, "购买全书");
        buy.performClick();
        Pump.settle();
        // The buy fragment is looked up by its tag "DD"; BuyAndBagTest uses the same tag.
        assertTrue(reader.getSupportFragmentManager().findFragmentByTag("DD") instanceof BookBuyFragment);
    }

    /**
     * Sends a down at fromX at mid-height, five moves 10 ms apart each covering a fifth of the
     * way, then an up at toX; for example, from 800 to 100 the moves land at 660, 520, 380, 240
     * and 100.
     */
    static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 5, y, 0));
        }
        // The up comes 10 ms after the last move, at t + 60.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, y, 0));
    }
}
