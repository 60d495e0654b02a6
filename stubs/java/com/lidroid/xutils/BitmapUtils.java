// Stand-in for xUtils 2: BitmapUtils, images from a URL or local file into views (disk/memory cache, decode hook).
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.view.animation.Animation;

import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.lidroid.xutils.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BitmapUtils {

    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 30,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "BitmapUtils load");
                    thread.setDaemon(true);
                    return thread;
                }
            });

    static {
        executor.allowCoreThreadTimeOut(true);
    }

    /** The load each view waits for (touched on the main thread only). */
    private static final Map<View, Task<?>> viewTasks = new WeakHashMap<View, Task<?>>();

    private final Context context;
    private final BitmapDisplayConfig defaultConfig = new BitmapDisplayConfig();
    private final LruCache<String, Bitmap> memoryCache;
    private final Object pauseLock = new Object();
    private boolean paused;
    private boolean diskCacheEnabled = true;
    private boolean encryImage;
    private BitmapDisplayConfig.LoadDataListener loadDataListener;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext()
                : context;
        memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
        defaultConfig.setBitmapConfig(config);
        return this;
    }

    /** With the disk cache off, a fetched image is read once from a temporary file. */
    public BitmapUtils configDiskCacheEnabled(boolean enabled) {
        diskCacheEnabled = enabled;
        return this;
    }

    public BitmapUtils configDefaultImageLoadAnimation(Animation animation) {
        defaultConfig.setAnimation(animation);
        return this;
    }

    /** Shown while loading; 0 shows none. */
    public BitmapUtils configDefaultLoadingImage(int resId) {
        defaultConfig.setLoadingDrawable(drawable(resId));
        return this;
    }

    /** Handed to onLoadFailed; 0 hands null. */
    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        defaultConfig.setLoadFailedDrawable(drawable(resId));
        return this;
    }

    /** Images are decoded down towards this size; ZERO means the screen size. */
    public BitmapUtils configDefaultBitmapMaxSize(BitmapSize maxSize) {
        defaultConfig.setBitmapMaxSize(maxSize);
        return this;
    }

    /** When on, an image file's bytes pass through the LoadDataListener before decoding. */
    public BitmapUtils configIsEncryImage(boolean encryImage) {
        this.encryImage = encryImage;
        return this;
    }

    public BitmapUtils configSetLoadDataListener(BitmapDisplayConfig.LoadDataListener listener) {
        this.loadDataListener = listener;
        return this;
    }

    /** Holds back loads that have not started yet, e.g. while a list scrolls. */
    public void pause() {
        synchronized (pauseLock) {
            paused = true;
        }
    }

    public void resume() {
        synchronized (pauseLock) {
            paused = false;
            pauseLock.notifyAll();
        }
    }

    public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
        display(container, uri, null, callBack);
    }

    /** Loads uri (http(s) URL or local file path) for the container; null config: the defaults. */
    public <T extends View> void display(T container, String uri, BitmapDisplayConfig config,
            BitmapLoadCallBack<T> callBack) {
        if (container == null) {
            return;
        }
        Task<?> previous = viewTasks.remove(container);
        if (previous != null) {
            previous.cancelled = true;
        }
        Task<T> task = start(container, uri, config, callBack);
        if (task != null) {
            viewTasks.put(container, task);
        }
    }

    /** Loads uri with no view: the callbacks get a null container. */
    public <T extends View> void downImage(Context context, String uri,
            BitmapLoadCallBack<T> callBack) {
        start(null, uri, null, callBack);
    }

    /** Answers from the memory cache at once, else queues a load (returned). */
    private <T extends View> Task<T> start(T container, String uri, BitmapDisplayConfig config,
            BitmapLoadCallBack<T> callBack) {
        if (config == null) {
            config = defaultConfig;
        }
        // In this stub a null callBack throws a NullPointerException here, unlike xUtils, whose
        // display substitutes a DefaultBitmapLoadCallBack.
        callBack.onPreLoad(container, uri, config);
        if (uri == null || uri.length() == 0) {
            callBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
            return null;
        }
        Bitmap cached = memoryCache.get(cacheKey(uri, config));
        if (cached != null) {
            callBack.onLoadCompleted(container, uri, cached, config, BitmapLoadFrom.MEMORY_CACHE);
            return null;
        }
        if (container != null && config.getLoadingDrawable() != null) {
            callBack.setDrawable(container, config.getLoadingDrawable());
        }
        Task<T> task = new Task<T>(container, uri, config, callBack);
        executor.execute(task);
        return task;
    }

    private Drawable drawable(int resId) {
        return resId == 0 ? null : context.getResources().getDrawable(resId);
    }

    private static String cacheKey(String uri, BitmapDisplayConfig config) {
        BitmapSize size = config.getBitmapMaxSize();
        return uri + "|" + size.getWidth() + "x" + size.getHeight() + "|"
                + config.getBitmapConfig();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** One load, run on the pool; the callbacks go to the main thread. */
    private class Task<T extends View> implements Runnable {
        final T container;
        final String uri;
        final BitmapDisplayConfig config;
        final BitmapLoadCallBack<T> callBack;
        volatile boolean cancelled;

        Task(T container, String uri, BitmapDisplayConfig config, BitmapLoadCallBack<T> callBack) {
            this.container = container;
            this.uri = uri;
            this.config = config;
            this.callBack = callBack;
        }

        @Override
        public void run() {
            synchronized (pauseLock) {
                while (paused && !cancelled) {
                    try {
                        pauseLock.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
            if (cancelled) {
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        callBack.onLoadStarted(container, uri, config);
                    }
                }
            });
            BitmapLoadFrom from = BitmapLoadFrom.URI;
            Bitmap bitmap = null;
            try {
                File file;
                boolean temporary = false;
                if (uri.startsWith("http://") || uri.startsWith("https://")) {
                    File cacheFile = new File(new File(context.getCacheDir(), "xBitmapCache"),
                            md5(uri));
                    if (diskCacheEnabled && cacheFile.isFile()) {
                        file = cacheFile;
                        from = BitmapLoadFrom.DISK_CACHE;
                    } else {
                        file = fetch(uri, cacheFile);
                        temporary = !diskCacheEnabled;
                    }
                } else {
                    file = new File(uri.startsWith("file://") ? uri.substring(7) : uri);
                }
                bitmap = decode(file, config);
                if (temporary) {
                    file.delete();
                }
            } catch (Exception e) {
                LogUtils.e("load " + uri, e);
            }
            if (bitmap != null) {
                memoryCache.put(cacheKey(uri, config), bitmap);
            }
            final Bitmap result = bitmap;
            final BitmapLoadFrom loadFrom = from;
            post(new Runnable() {
                @Override
                public void run() {
                    if (cancelled) {
                        return;
                    }
                    if (container != null) {
                        viewTasks.remove(container);
                    }
                    if (result != null) {
                        callBack.onLoadCompleted(container, uri, result, config, loadFrom);
                    } else {
                        callBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
                    }
                }
            });
        }
    }

    /** Fetches the URL into target (the cache file, or a temporary file beside it). */
    private File fetch(String uri, File target) throws IOException {
        File dir = target.getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File temp = File.createTempFile("load", ".tmp", dir);
        HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + uri);
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
        } catch (IOException e) {
            temp.delete();
            throw e;
        } finally {
            conn.disconnect();
        }
        if (!diskCacheEnabled) {
            return temp;
        }
        if (!temp.renameTo(target)) {
            temp.delete();
            throw new IOException("cannot write " + target);
        }
        return target;
    }

    /** Decodes the file (through the LoadDataListener when images are encoded), scaled down. */
    private Bitmap decode(File file, BitmapDisplayConfig config) throws IOException {
        if (!file.isFile()) {
            return null;
        }
        byte[] data = null;
        if (encryImage && loadDataListener != null) {
            FileInputStream in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                loadDataListener.BufferLoaded(in, out);
            } finally {
                in.close();
            }
            data = out.toByteArray();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(file, data, options);
        BitmapSize max = config.getBitmapMaxSize();
        if (max.getWidth() <= 0 || max.getHeight() <= 0) {
            max = BitmapCommonUtils.getScreenSize(context);
        }
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= max.getWidth()
                && options.outHeight / (sampleSize * 2) >= max.getHeight()) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = config.getBitmapConfig();
        return decode(file, data, options);
    }

    private static Bitmap decode(File file, byte[] data, BitmapFactory.Options options) {
        return data != null ? BitmapFactory.decodeByteArray(data, 0, data.length, options)
                : BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }
}
