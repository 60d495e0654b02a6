/*
 * Keeps one DownloadManager for the process. The first getManager call builds it from the
 * application context and also starts this service. When the service is destroyed, shutdown
 * cancels all downloads and clears the field, so the next getManager call builds a new manager and
 * starts the service again.
 */
package com.weldarex.pad.enreader.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * 下载服务: 持有共用的下载管理器, 服务停止时取消所有下载
 */
public class DownloadExecutorFactory extends Service {

    private static DownloadManager manager;

    public static synchronized DownloadManager getManager(Context context) {
        if (manager == null) {
            manager = new DownloadManager(context.getApplicationContext());
            context.startService(new Intent(context, DownloadExecutorFactory.class));
        }
        return manager;
    }

    /**
     * 取消所有下载并丢弃管理器
     */
    public static synchronized void shutdown() {
        if (manager != null) {
            manager.cancelAll();
            manager = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        shutdown();
        super.onDestroy();
    }
}
