/*
 * Runs a background resource update that is reported only through one status-bar notification.
 * start loads WAITING entries from the download database, sums their sizes, clears their states
 * and starts the first transfer. ResourceUpdateCallback then starts the rest one at a time using
 * the synchronized queue helpers here. When the queue empties, onAllFinished applies the cached
 * book data and, as a failed query does, schedules BookUpdateService again.
 */
package com.weldarex.pad.enreader.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.weldarex.pad.enreader.download.CacheDao;
import com.weldarex.pad.enreader.download.DownloadDao;
import com.weldarex.pad.enreader.download.DownloadExecutorFactory;
import com.weldarex.pad.enreader.download.DownloadInfo;
import com.weldarex.pad.enreader.download.DownloadManager;
import com.weldarex.pad.enreader.util.ActivityLauncher;
import com.weldarex.wb.enreader.R;

import java.io.File;
import java.util.List;

/* 资源在线更新 */
public class ResourceUpdater {
    private final String title = "示例读本资源更新"; // 通知栏标题

    private static final int notificationId = -1; // 通知栏唯一标识ID(用于查询和修改通知)
    private Context context = null;
    private DownloadDao database = null;

    private NotificationManager notificationManager; // 通知栏显示管理
    private Notification notification;
    long totalLength = 0; // 文件总长度
    long finishedLength = 0; // 已下载文件长度

    /**
     * Both values are megabytes, bytes divided by 1024*1024; e.g. 1572864 bytes shows as 1.50MB.
     */
    String progressFormat = "正在下载(已完成：%.2fMB/%.2fMB)";

    int retryCount = 0; // 重试次数，达到上限则下载状态设置为失败并停止
    /**
     * Highest percent already shown; the callback only re-notifies when progress goes above it.
     */
    int lastPercent = 0;

    DownloadManager downloader;
    List<DownloadInfo> downloadList;
    RequestCallBack<File> callback = new ResourceUpdateCallback(this);

    public ResourceUpdater(Context ctx) {
        this.context = ctx;
        database = DownloadDao.getInstance(ctx);
        notificationManager = (NotificationManager) ctx
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // 通知栏显示的消息设置
        notification = new Notification();
        notification.icon = R.drawable.icon_launcher;
        notification.tickerText = title;
        // FLAG_AUTO_CANCEL removes the notification when it is tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
    }

    /* 开始更新 */
    public void start() {
        // 查询等待下载的文件
        try {
            // If the query throws, start reports the failure and schedules the next attempt
            // without running onAllFinished.
            downloadList = database.findAll(Selector.from(DownloadInfo.class).where("state","=", HttpHandler.State.WAITING));
        } catch (DbException e) {
            e.printStackTrace();
            showNotification("更新失败");
            ActivityLauncher.schedule(context,
                    600,
                    BookUpdateService.class);
            return;
        }
        // With no waiting entries there is nothing to download, so the cached data is applied and
        // the next check is scheduled at once.
        if (downloadList == null || downloadList.size() == 0) {
            onAllFinished();
        } else {
            downloader = DownloadExecutorFactory.getManager(context);
            // Sizes are summed before any transfer starts, so the percent has a fixed denominator;
            // e.g. 2 MB and 3 MB give 5 MB.
            for (DownloadInfo info : downloadList) {
                totalLength = totalLength + info.getFileLength();
                info.setState(null);// 强制重新下载
            }
            startNextDownload();
        }
    }

    private void startNextDownload() {
        String progressText = String.format(progressFormat, 0f, totalLength
                / (1024 * 1024f));
        showNotification(progressText);
        // Only one transfer is started here; with every state just cleared, this picks the first
        // queued entry, and the callback starts each following one.
        DownloadInfo info = findNextPending();
        downloader.startDownload(info, callback);
    }

    /* 所有文件均已下载完毕 */
    final void onAllFinished() {
        // The three sync calls run in this order before the completion notice; ActivityLauncher
        // then schedules BookUpdateService with 600 as its delay argument.
        CacheDao db = CacheDao.getInstance(context);
        // 应用新的更新
        db.syncBookList();
        db.syncBookContent();
        db.syncBookPage();
        showNotification("更新已完成");
        ActivityLauncher.schedule(context,
                600,
                BookUpdateService.class);
    }

    /* 在通知栏显示文本消息 */
    void showNotification(String msg) {
        notification.when = System.currentTimeMillis();
        notification.setLatestEventInfo(context, title, msg, null);// 设置显示界面
        // Every message reuses notificationId, so each call replaces the previous notice instead
        // of adding one.
        notificationManager.notify(notificationId, notification);// 显示通知
    }

    /* 查找下一个下载任务，若所有任务已完成或失败则返回null */
    final synchronized DownloadInfo findNextPending() {
        // Returns the first entry with no state or a cancelled state, or a failed entry whose
        // failure count is not 3; e.g. an entry that failed twice is still returned.
        for (int j = 0; j < downloadList.size(); j++) {
            if (downloadList.get(j).getState() == null
                    || downloadList.get(j).getState() == HttpHandler.State.CANCELLED)
                return downloadList.get(j);
            else if (downloadList.get(j).getState() == HttpHandler.State.FAILURE
                    && downloadList.get(j).getFailureCount() != 3)
                return downloadList.get(j);
        }
        return null;
    }

    /* 下载错误后，将信息移至队尾，方便继续下载其他文件 */
    synchronized void moveToEnd(DownloadInfo entity) {
        if (entity == null)
            return;
        // The count rises by one per reported failure; at 3, findNextPending stops returning the
        // entry. Entries are matched by getId.
        entity.setFailureCount(entity.getFailureCount() + 1);
        for (int j = 0; j < downloadList.size(); j++) {
            if (downloadList.get(j).getId() == entity.getId()) {
                downloadList.remove(j);
                downloadList.add(downloadList.size(), entity);
                break;
            }
        }
    }

    /* 根据文件名在队列中查找文件 */
    final synchronized DownloadInfo findByFileName(String fname) {
        for (int j = 0; j < downloadList.size(); j++) {
            // Both names are trimmed; the callback passes the file name after removing "_temp".
            if (downloadList.get(j).getFileName().trim().equals(fname.trim()))
                return downloadList.get(j);
        }
        return null;
    }
}
