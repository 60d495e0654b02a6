/*
 * Exercises the book reader's satellite menu on an extra-large landscape configuration. menu
 * expands the menu through its last child and then clicks an item, later advances the main looper,
 * and page reads the ViewPager's current index. One test jumps through the contents tree and the
 * page-thumbnail dialog. The other records, saves, lists and deletes a recording through
 * RecordDialogFragment and RecordDao.
 */
package com.weldarex.pad.enreader.readmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.weldarex.pad.enreader.Pump;
import com.weldarex.pad.enreader.Steps;
import com.weldarex.pad.enreader.activity.read.BookReadActivity;
import com.weldarex.pad.enreader.activity.read.LeftMenuActivity;
import com.weldarex.pad.enreader.config.AppConfig;
import com.weldarex.pad.enreader.dao.RecordDao;
import com.weldarex.pad.enreader.entity.RecordEntity;
import com.weldarex.wb.enreader.R;

import it.sephiroth.android.library.widget.HListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class ReadMenuTest {

    @After
    public void tearDown() {
        Steps.closeAll();
    }

    /** Opens the reader's satellite menu and picks item id (1 contents, 2 record, 3 difficulties). */
    static void menu(BookReadActivity reader, int id) {
        // The last child is the button that expands the menu, and items are zero-based children,
        // so id 2 clicks child 1. The later(300) call runs the menu's delayed work before the
        // caller looks for the opened screen.
        ViewGroup menu = (ViewGroup) reader.findViewById(R.id.satelliteMenu);
        menu.getChildAt(menu.getChildCount() - 1).performClick();
        menu.getChildAt(id - 1).performClick();
        later(300);
    }

    /**
     * Moves the main looper's clock forward by millis and runs every task that falls due within
     * that time.
     */
    static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static int page(BookReadActivity reader) {
        return ((android.support.v4.view.ViewPager) reader.findViewById(R.id.view_pager)).getCurrentItem();
    }

    @Test
    public void contentTreeAndPageSelectJumpTheReader() throws Exception {
        BookReadActivity reader = Steps.tapPreview(Steps.openTrialPreview(), 0.75f);
        menu(reader, 1);
        LeftMenuActivity left = Steps.follow(reader, LeftMenuActivity.class);
        ListView tree = (ListView) left.findViewById(R.id.tlv);
        View partB = null;
        // Each row is built fresh from the adapter, so rows outside the visible list are checked
        // too. The loop stops at the first row titled "Part B Let's learn"; if no row matches,
        // partB stays null and the click below throws.
        for (int i = 0; i < tree.getCount() && partB == null; i++) {
            View row = tree.getAdapter().getView(i, null, tree);
            partB = "Part B Let's learn".equals(Steps.text(row, R.id.chapter_title)) ? row : null;
        }
        // Part B begins on page 3, past the trial: the reader goes to the trial's end.
        partB.findViewById(R.id.chapter_ll).performClick();
        // Choosing a chapter closes the contents screen at once; the page change follows after the
        // 600 ms advance.
        assertTrue(left.isFinishing());
        later(600);
        // ViewPager indices are zero-based, so 2 is the third page.
        assertEquals(2, page(reader));

        reader.findViewById(R.id.btn_sort).performClick();
        Pump.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        HListView thumbs = (HListView) dialog.findViewById(R.id.hlv_page);
        // The thumbnail dialog lists two entries.
        assertEquals(2, thumbs.getCount());
        ((ViewGroup) thumbs.getChildAt(0)).getChildAt(1).findViewById(R.id.main_view).performClick();
        Pump.settle();
        // The reader moves to index 1, and the sort button then reads "0002", a four-digit label
        // one above the index.
        assertEquals(1, page(reader));
        assertEquals("0002", Steps.text(reader, R.id.btn_sort));
    }

    @Test
    public void recordingIsSavedListedAndDeleted() throws Exception {
        // External storage must report mounted before recording, or no recording file can be
        // written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BookReadActivity reader = Steps.tapPreview(Steps.openTrialPreview(), 0.75f);
        menu(reader, 2);
        // The menu's record item shows its panel as a fragment tagged "DD".
        RecordDialogFragment panel = (RecordDialogFragment) reader.getSupportFragmentManager()
                .findFragmentByTag("DD");
        panel.startButton.performClick();
        // Waits until the recorder reports at least two elapsed seconds.
        Pump.until(() -> panel.recorder.elapsedSeconds >= 2);
        // Robolectric's MediaRecorder writes nothing: the test puts the microphone's AMR bytes in its file.
        Files.write(Paths.get(shadowOf(panel.recorder.recorder).getOutputPath()), "#!AMR\n0123456789".getBytes());
        // Paused and resumed, the second piece stays empty; saving still ends.
        panel.pauseButton.performClick();
        // Resuming starts a second piece, and stop follows at once, so that piece gets no bytes.
        panel.resumeButton.performClick();
        panel.getDialog().findViewById(R.id.stop).performClick();
        List<RecordEntity> records = RecordDao.getInstance(reader).findRecords(null);
        // Exactly one record is saved for the recording, even though it was made of two pieces.
        assertEquals(1, records.size());
        File file = new File(AppConfig.getRecordFilePath(records.get(0).recordFileName));
        // The saved file holds exactly the bytes written into the first piece.
        assertEquals("#!AMR\n0123456789", new String(Files.readAllBytes(file.toPath())));

        panel.recordListText.performClick();
        assertEquals(View.VISIBLE, panel.recordListView.getVisibility());
        assertEquals(1, panel.recordListView.getCount());
        ListView list = panel.recordListView;
        // Settling lets the list lay out its rows, so getChildAt(0) returns a view.
        Pump.settle();
        list.getChildAt(0).findViewById(R.id.listItem).performLongClick();
        // The long press opens an item dialog; its delete button asks for confirmation, which the
        // positive button then gives.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Pump.settle();
        assertEquals(0, RecordDao.getInstance(reader).findRecords(null).size());
        // Deleting removes both the database row and the recording file.
        assertFalse(file.exists());
    }
}
