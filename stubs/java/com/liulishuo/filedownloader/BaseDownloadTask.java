/* Replacement for the liulishuo FileDownloader library: the served versions lack
 * FileDownloadHelper.OkHttpClientCustomMaker and FileDownloader.init(Context, maker). Downloads
 * with the OkHttp client that the maker builds, on a worker thread, and reports on the main thread. */
package com.liulishuo.filedownloader;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.liulishuo.filedownloader.util.FileDownloadLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BaseDownloadTask {
    private final OkHttpClient client;
    private final String url;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String path;
    private int callbackProgressTimes = 100;
    private FileDownloadSampleListener listener = new FileDownloadSampleListener();

    BaseDownloadTask(OkHttpClient client, String url) {
        this.client = client;
        this.url = url;
    }

    /** The callers pass the file to write, with pathAsDirectory false. */
    public BaseDownloadTask setPath(String path, boolean pathAsDirectory) {
        this.path = path;
        return this;
    }

    public BaseDownloadTask setCallbackProgressTimes(int callbackProgressTimes) {
        this.callbackProgressTimes = Math.max(callbackProgressTimes, 1);
        return this;
    }

    public BaseDownloadTask setMinIntervalUpdateSpeed(int minIntervalUpdateSpeed) {
        return this;
    }

    public BaseDownloadTask setListener(FileDownloadSampleListener listener) {
        this.listener = listener;
        return this;
    }

    public int start() {
        mainHandler.post(() -> listener.pending(this, 0, 0));
        new Thread(this::download, "FileDownloader").start();
        return url.hashCode();
    }

    private void download() {
        File file = new File(path);
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            int total = (int) response.body().contentLength();
            mainHandler.post(() -> listener.connected(this, response.header("ETag"), false, 0, total));
            file.getParentFile().mkdirs();
            int soFar = 0;
            int step = Math.max(total / callbackProgressTimes, 1);
            int nextReport = step;
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    soFar += n;
                    if (soFar >= nextReport) {
                        nextReport += step;
                        final int done = soFar;
                        mainHandler.post(() -> listener.progress(this, done, total));
                    }
                }
            }
            if (FileDownloadLog.NEED_LOG) {
                Log.d("FileDownloader", "completed " + url + " -> " + path);
            }
            mainHandler.post(() -> listener.completed(this));
        } catch (Exception e) {
            file.delete();
            mainHandler.post(() -> listener.error(this, e));
        }
    }
}
