// Stand-in for the maker's downloader library (not served): downloads a URL to a file with the
// app's okhttp client (so the server host setting applies), one thread a task, with progress,
// cancel and a task index.
package com.tencent.qqmusic.qzdownloader;

import android.content.Context;

import com.tencent.qqmusic.qzdownloader.downloader.DownloadResult;
import com.tencent.qqmusic.qzdownloader.downloader.Downloader;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class QZDownloader {
    private static final String TAG = "QZDownloader";
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final AtomicInteger NEXT_INDEX = new AtomicInteger(0);

    private final Map<Integer, Call> calls = new ConcurrentHashMap<>();
    private final Map<Integer, Future<?>> tasks = new ConcurrentHashMap<>();
    private Downloader.Config config;
    private Downloader.Log log;

    public QZDownloader(Context context) {
    }

    public QZDownloader config(Downloader.Config config) {
        this.config = config;
        return this;
    }

    public QZDownloader log(Downloader.Log log) {
        this.log = log;
        return this;
    }

    /** Starts a download; returns the task index for cancel, or -1 when the URL is unusable. */
    public int download(String url, String localPath, Downloader.DownloadListener listener) {
        Request request;
        try {
            Request.Builder builder = new Request.Builder().url(url);
            String ua = config == null ? null : config.getUserAgent();
            if (ua != null && !ua.isEmpty()) {
                builder.header("User-Agent", ua);
            }
            request = builder.build();
        } catch (IllegalArgumentException e) {
            if (log != null) log.e(TAG, "bad url " + url, e);
            return -1;
        }
        int index = NEXT_INDEX.incrementAndGet();
        Call call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
        calls.put(index, call);
        tasks.put(index, EXECUTOR.submit(() -> run(index, call, url, localPath, listener)));
        return index;
    }

    private void run(int index, Call call, String url, String localPath, Downloader.DownloadListener listener) {
        File target = new File(localPath);
        try (Response response = call.execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                listener.onDownloadFailed(url, new DownloadResult(url, localPath, response.code(), response.message()));
                return;
            }
            File parent = target.getParentFile();
            if (parent != null) parent.mkdirs();
            long total = response.body().contentLength();
            long done = 0;
            long start = System.currentTimeMillis();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[16 * 1024];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    long ms = Math.max(1, System.currentTimeMillis() - start);
                    listener.onDownloadProgress(url, total, done, done * 1000 / ms);
                }
            }
            if (log != null) log.i(TAG, "downloaded " + url + " -> " + localPath);
            listener.onDownloadSucceed(url, new DownloadResult(url, localPath, response.code(), null));
        } catch (Exception e) {
            target.delete();
            if (call.isCanceled()) {
                listener.onDownloadCanceled(url);
            } else {
                if (log != null) log.e(TAG, "download failed " + url, e);
                listener.onDownloadFailed(url, new DownloadResult(url, localPath, 0, e.toString()));
            }
        } finally {
            calls.remove(index);
            tasks.remove(index);
        }
    }

    public void cancel(int index) {
        Call call = calls.remove(index);
        if (call != null) {
            call.cancel();
        }
    }
}
