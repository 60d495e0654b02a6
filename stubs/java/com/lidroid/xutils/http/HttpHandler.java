// Stand-in for xUtils 2: HttpHandler, one file download over HttpURLConnection (resumable), with its state.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL over HttpURLConnection on whatever thread calls run, posting each callback to
 * the main looper, while xUtils 2's HttpHandler runs itself as an asynchronous task over Apache
 * HttpClient.
 */
public class HttpHandler<T> implements Runnable {

    public enum State {
        WAITING(0), STARTED(1), LOADING(2), FAILURE(3), CANCELLED(4), SUCCESS(5);

        private final int value;

        State(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static State valueOf(int value) {
            for (State state : values()) {
                if (state.value == value) {
                    return state;
                }
            }
            return null;
        }
    }

    /** onLoading is called each time about this share of the file (1/100) has come in. */
    private static final int LOADING_STEPS = 100;

    private final String url;
    private final File target;
    private final boolean autoResume;
    private final boolean autoRename;
    private final RequestCallBack<T> callBack;

    private State state = State.WAITING;
    private boolean cancelled;
    private HttpURLConnection connection;

    public HttpHandler(String url, String target, boolean autoResume, boolean autoRename,
            RequestCallBack<T> callBack) {
        this.url = url;
        this.target = new File(target);
        this.autoResume = autoResume;
        this.autoRename = autoRename;
        this.callBack = callBack;
    }

    public synchronized State getState() {
        return state;
    }

    public synchronized boolean isCancelled() {
        return cancelled;
    }

    /** Stops the download; onCancelled follows unless it had already ended. */
    public void cancel() {
        HttpURLConnection conn;
        synchronized (this) {
            if (cancelled) {
                return;
            }
            cancelled = true;
            if (state == State.SUCCESS || state == State.FAILURE) {
                return;
            }
            state = State.CANCELLED;
            conn = connection;
        }
        if (conn != null) {
            conn.disconnect();
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onCancelled();
                }
            }
        });
    }

    /** Moves to the next state unless cancelled; false when cancelled. */
    private synchronized boolean moveTo(State next) {
        if (cancelled) {
            return false;
        }
        state = next;
        return true;
    }

    @Override
    public void run() {
        if (!moveTo(State.STARTED)) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onStart();
                }
            }
        });
        try {
            File result = download();
            if (result == null || !moveTo(State.SUCCESS)) {
                return;
            }
            @SuppressWarnings("unchecked")
            final ResponseInfo<T> info = new ResponseInfo<T>((T) result);
            post(new Runnable() {
                @Override
                public void run() {
                    if (callBack != null) {
                        callBack.onSuccess(info);
                    }
                }
            });
        } catch (final HttpException e) {
            fail(e);
        } catch (final IOException e) {
            fail(new HttpException(e.getMessage(), e));
        } finally {
            synchronized (this) {
                connection = null;
            }
        }
    }

    private void fail(final HttpException e) {
        if (!moveTo(State.FAILURE)) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onFailure(e, e.getMessage());
                }
            }
        });
    }

    /** Writes the body into the target file; null when cancelled on the way. */
    private File download() throws IOException, HttpException {
        File dir = target.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        long existing = autoResume && target.isFile() ? target.length() : 0;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        synchronized (this) {
            if (cancelled) {
                return null;
            }
            connection = conn;
        }
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        if (existing > 0) {
            conn.setRequestProperty("Range", "bytes=" + existing + "-");
        }
        int code = conn.getResponseCode();
        String disposition = conn.getHeaderField("Content-Disposition");
        // A 416 reply to a resume request counts as a finished download here, whereas xUtils 2
        // reports it through onFailure as an HttpException with code 416.
        if (code == 416 && existing > 0) {
            // The file already holds everything the server has.
            conn.disconnect();
            return rename(disposition, target);
        }
        if (code >= 300) {
            String message = conn.getResponseMessage();
            conn.disconnect();
            throw new HttpException(code, message);
        }
        boolean append = code == HttpURLConnection.HTTP_PARTIAL;
        long current = append ? existing : 0;
        long length = conn.getContentLength();
        long total = length < 0 ? -1 : current + length;
        InputStream in = conn.getInputStream();
        OutputStream out = new FileOutputStream(target, append);
        try {
            byte[] buffer = new byte[8192];
            // Progress is posted every hundredth of a known length, or every 64 KiB when the
            // length is unknown (a 1048576-byte body posts about every 10485 bytes), while xUtils
            // 2 spaces onLoading calls by elapsed time using the callback's rate.
            long step = total > 0 ? Math.max(total / LOADING_STEPS, 1) : 65536;
            long lastPost = current;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                current += n;
                if (!moveTo(State.LOADING)) {
                    return null;
                }
                if (current - lastPost >= step || current == total) {
                    lastPost = current;
                    postLoading(total, current);
                }
            }
            out.flush();
        } catch (IOException e) {
            if (isCancelled()) {
                return null;
            }
            throw e;
        } finally {
            out.close();
            in.close();
            conn.disconnect();
        }
        if (current != total) {
            postLoading(total, current);
        }
        return rename(disposition, target);
    }

    /** With autoRename, the file takes the name the server gives in Content-Disposition. */
    private File rename(String disposition, File file) {
        if (!autoRename || disposition == null) {
            return file;
        }
        int start = disposition.indexOf("filename=");
        if (start < 0) {
            return file;
        }
        String name = disposition.substring(start + 9).replace("\"", "").trim();
        int end = name.indexOf(';');
        if (end >= 0) {
            name = name.substring(0, end).trim();
        }
        if (name.length() == 0) {
            return file;
        }
        File renamed = new File(file.getParentFile(), new File(name).getName());
        return file.renameTo(renamed) ? renamed : file;
    }

    private void postLoading(final long total, final long current) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null && !isCancelled()) {
                    callBack.onLoading(total, current, false);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
