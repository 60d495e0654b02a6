// Stand-in for xUtils 2: HttpUtils, file downloads run on a small shared thread pool.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpUtils {

    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 30,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "HttpUtils download");
                    thread.setDaemon(true);
                    return thread;
                }
            });

    static {
        executor.allowCoreThreadTimeOut(true);
    }

    public HttpUtils() {
    }

    /** Sets how many downloads run at once (shared by every HttpUtils). */
    public HttpUtils configRequestThreadPoolSize(int threadPoolSize) {
        synchronized (executor) {
            if (threadPoolSize > executor.getMaximumPoolSize()) {
                executor.setMaximumPoolSize(threadPoolSize);
                executor.setCorePoolSize(threadPoolSize);
            } else if (threadPoolSize > 0) {
                executor.setCorePoolSize(threadPoolSize);
                executor.setMaximumPoolSize(threadPoolSize);
            }
        }
        return this;
    }

    /**
     * Downloads url into the file target. With autoResume an existing file is continued (Range
     * header); with autoRename the file takes the name the server gives.
     */
    public HttpHandler<File> download(String url, String target, boolean autoResume,
            boolean autoRename, RequestCallBack<File> callback) {
        HttpHandler<File> handler = new HttpHandler<File>(url, target, autoResume, autoRename,
                callback);
        executor.execute(handler);
        return handler;
    }
}
