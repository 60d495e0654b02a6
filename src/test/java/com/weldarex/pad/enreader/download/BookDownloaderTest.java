package com.weldarex.pad.enreader.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.http.HttpHandler;
import com.weldarex.pad.enreader.Pump;
import com.weldarex.pad.enreader.config.AppConfig;
import com.weldarex.pad.enreader.dao.BookStateDao;
import com.weldarex.pad.enreader.entity.BookStateEntity;
import com.weldarex.pad.enreader.entity.ResourceFileEn;
import com.weldarex.pad.enreader.event.LoadStateEvent;
import com.weldarex.pad.enreader.h.request.BookQueryHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.requestmanager.RequestHelper;
import zhl.common.datadroid.requestmanager.RequestManager.RequestListener;
import zhl.common.datadroid.service.RequestServiceImpl;
import zhl.common.utils.ApiResponse;

/**
 * A book's files fetched by BookDownloader through DownloadManager from the stub server, as the
 * book detail screen starts it, and the download records kept in the database.
 */
@RunWith(RobolectricTestRunner.class)
public class BookDownloaderTest {

    private static LoadStateEvent.State state(long bookId) {
        DownloadRecord record = DownloadRecord.get(bookId);
        return record == null ? null : record.getState();
    }

    private static FragmentActivity activity() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void aBooksTrialFilesAreDownloadedToTheirPaths() throws Exception {
        final int bookId = 2;
        final List<ResourceFileEn> files = new ArrayList<ResourceFileEn>();
        final boolean[] done = new boolean[1];
        RequestHelper.getInstance(RuntimeEnvironment.getApplication(), RequestServiceImpl.class).execute(
                BookQueryHandler.newRequest(22, bookId), new RequestListener() {
                    @Override
                    public void onRequestSuccess(Request request, Bundle resultData, ApiResponse response) {
                        files.addAll((List<ResourceFileEn>) response.getData());
                        done[0] = true;
                    }

                    @Override
                    public void onRequestFailed(Request request, String message, Exception exception) {
                        done[0] = true;
                    }

                    @Override
                    public void onRequestCancelled(Request request) {
                        done[0] = true;
                    }
                });
        Pump.until(() -> done[0]);
        assertFalse(files.isEmpty());

        BookDownloader.getInstance(bookId).start2(true, new ArrayList<ResourceFileEn>(files), activity());
        Pump.until(() -> state(bookId) == LoadStateEvent.State.SUCCESS);

        for (ResourceFileEn file : files) {
            String path = file.type == 2 ? AppConfig.getResourceFilePath(file.id) : AppConfig.getBookFilePath(file.id);
            assertEquals(path, file.size, new File(path).length());
            assertFalse(new File(path + DownloadManager.TEMP_SUFFIX).exists());
        }
        BookStateEntity bookState = BookStateDao.getInstance(RuntimeEnvironment.getApplication()).findBookState(bookId);
        assertEquals(1, bookState.isShiDuDownFinish);
        assertEquals(100, bookState.shiDuDownProgress);
        assertEquals(100, DownloadRecord.get((long) bookId).getProgress());
    }

    @Test
    public void aFileThatKeepsFailingIsGivenUpAfterTheFailureLimit() throws Exception {
        final long bookId = 990000;
        ResourceFileEn missing = new ResourceFileEn();
        missing.id = 990001;
        missing.type = 1;
        missing.size = 100;
        missing.url = "http://" + ApiResponse.hostOverride + "res.learning.example/page/" + missing.id;

        BookDownloader.getInstance((int) bookId).start2(true, new ArrayList<ResourceFileEn>(Arrays.asList(missing)),
                activity());
        Pump.until(() -> state(bookId) == LoadStateEvent.State.FAILURE);

        DownloadInfo stored = DownloadDao.getInstance(RuntimeEnvironment.getApplication()).findById(missing.id);
        assertEquals(HttpHandler.State.FAILURE, stored.getState());
        assertTrue("attempts: " + stored.getFailureCount(), stored.getFailureCount() >= 1 && stored.getFailureCount() <= 3);
        assertFalse(new File(AppConfig.getBookFilePath(missing.id)).exists());
    }

    @Test
    public void downloadStatesAreStoredAsTheirNumberAndFoundByState() throws Exception {
        DownloadExecutorFactory.getManager(RuntimeEnvironment.getApplication());
        DownloadDao dao = DownloadDao.getInstance(RuntimeEnvironment.getApplication());
        List<DownloadInfo> infos = new ArrayList<DownloadInfo>();
        for (HttpHandler.State state : HttpHandler.State.values()) {
            DownloadInfo info = new DownloadInfo();
            info.setId(991000 + state.value());
            info.setState(state);
            infos.add(info);
        }
        dao.saveOrUpdateAll(infos);

        for (HttpHandler.State state : HttpHandler.State.values()) {
            assertEquals(state, dao.findById(991000L + state.value()).getState());
        }
        // the query ResourceUpdater runs for the files still to fetch
        List<Long> waiting = new ArrayList<Long>();
        for (DownloadInfo info : dao.findAll(Selector.from(DownloadInfo.class)
                .where("state", "=", HttpHandler.State.WAITING))) {
            if (info.getId() >= 991000 && info.getId() < 992000) {
                waiting.add(info.getId());
            }
        }
        assertEquals(Arrays.asList(991000L + HttpHandler.State.WAITING.value()), waiting);
    }
}
