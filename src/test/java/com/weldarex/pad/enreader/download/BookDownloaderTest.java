/*
 * Starts a BookDownloader for one book whose only resource file is fetched from a URL built on
 * ApiResponse.hostOverride, then pumps until the book's DownloadRecord reaches FAILURE. After that
 * it checks the per-file DownloadInfo that DownloadDao stored and the book-file path. The helper
 * state is re-read on every poll, so the wait ends only once the record exists and shows failure.
 */
package com.weldarex.pad.enreader.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.lidroid.xutils.http.HttpHandler;
import com.weldarex.pad.enreader.Pump;
import com.weldarex.pad.enreader.config.AppConfig;
import com.weldarex.pad.enreader.entity.ResourceFileEn;
import com.weldarex.pad.enreader.event.LoadStateEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import zhl.common.utils.ApiResponse;

/**
 * A book file that BookDownloader cannot fetch through DownloadManager from the stub server, and the
 * download record kept in the database.
 */
@RunWith(RobolectricTestRunner.class)
public class BookDownloaderTest {

    /**
     * Returns null while no record exists for the book yet, so the Pump.until predicate stays
     * false instead of throwing before the downloader has created the record.
     */
    private static LoadStateEvent.State state(long bookId) {
        DownloadRecord record = DownloadRecord.get(bookId);
        return record == null ? null : record.getState();
    }

    @Test
    public void aFileThatKeepsFailingIsGivenUpAfterTheFailureLimit() throws Exception {
        final long bookId = 990000;
        ResourceFileEn missing = new ResourceFileEn();
        missing.id = 990001;
        missing.type = 1;
        missing.size = 100;
        missing.url = "http://" + ApiResponse.hostOverride + "res.learning.example/page/" + missing.id;

        // The cast narrows the long id to int; 990000 fits, so getInstance and the later
        // DownloadRecord.get lookup use the same book id. start gets a one-element list and a
        // fully set-up activity.
        BookDownloader.getInstance((int) bookId).start(true, new ArrayList<ResourceFileEn>(Arrays.asList(missing)),
                Robolectric.buildActivity(FragmentActivity.class).setup().get());
        Pump.until(() -> state(bookId) == LoadStateEvent.State.FAILURE);

        // The per-file download row is looked up by the resource's id, 990001, and not by the book
        // id.
        DownloadInfo stored = DownloadDao.getInstance(RuntimeEnvironment.getApplication()).findById(missing.id);
        assertEquals(HttpHandler.State.FAILURE, stored.getState());
        // The failure count must lie in 1..3 inclusive: the file was tried at least once, and
        // retrying stopped by the third failure.
        assertTrue("attempts: " + stored.getFailureCount(), stored.getFailureCount() >= 1 && stored.getFailureCount() <= 3);
        // After giving up, nothing is left at the book-file path for this resource id.
        assertFalse(new File(AppConfig.getBookFilePath(missing.id)).exists());
    }
}
