/*
 * Opens a book's detail screen from the signed-in store and checks its name, publisher, price, buy
 * button and related-books list, then downloads the trial and checks the stored state and the page
 * files. Steps opens the screens and runs the download, while Pump waits for the related list to
 * load.
 */
package com.weldarex.pad.enreader.activity.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.weldarex.pad.enreader.Pump;
import com.weldarex.pad.enreader.Steps;
import com.weldarex.pad.enreader.activity.FrameActivity;
import com.weldarex.pad.enreader.config.AppConfig;
import com.weldarex.pad.enreader.dao.BookPageDao;
import com.weldarex.pad.enreader.dao.BookStateDao;
import com.weldarex.pad.enreader.entity.BookPageEntity;
import com.weldarex.pad.enreader.entity.BookStateEntity;
import com.weldarex.wb.enreader.R;

import it.sephiroth.android.library.widget.HListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookDetailActivityTest {

    /**
     * Closes the screens this test opened so the next test starts without them.
     */
    @After
    public void tearDown() {
        Steps.closeAll();
    }

    @Test
    public void detailShowsTheBookAndRelatedBooksAndDownloadsTheTrial() throws Exception {
        FrameActivity frame = Steps.signedInStore();
        BookDetailActivity detail = Steps.openBook(frame, "英语 三年级上册");
        assertEquals("英语 三年级上册", Steps.text(detail, R.id.book_name));
        assertEquals("示例教育出版社", Steps.text(detail, R.id.author));
        assertEquals("12.00 金币", Steps.text(detail, R.id.gold));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.buy_btn).getVisibility());
        HListView related = (HListView) detail.findViewById(R.id.list_view);
        // The related books load later, so the test waits for two entries and only then checks
        // that the empty view is hidden.
        Pump.until(() -> related.getCount() == 2);
        assertEquals(View.GONE, detail.findViewById(R.id.empty_view).getVisibility());

        // Before the download the state label offers the trial.
        assertEquals("试读", Steps.text(detail, R.id.state));
        Steps.downloadTrial(detail);
        // The book's state row is keyed by id 1: the download marks the trial finished at 100
        // percent but leaves the whole-book flag at 0.
        BookStateEntity state = BookStateDao.getInstance(detail).findBookState(1);
        assertEquals(1, state.isShiDuDownFinish);
        assertEquals(100, state.shiDuDownProgress);
        assertEquals(0, state.isAllDownFinish);
        // Both pages that findPages(1, 1) returns must have a full image and a thumbnail with
        // content on disk.
        List<BookPageEntity> pages = BookPageDao.getInstance(detail).findPages(1, 1);
        assertEquals(2, pages.size());
        for (BookPageEntity page : pages) {
            assertTrue(new File(AppConfig.getBookFilePath(page.getImage())).length() > 0);
            assertTrue(new File(AppConfig.getBookFilePath(page.getImage_thum())).length() > 0);
        }
    }
}
