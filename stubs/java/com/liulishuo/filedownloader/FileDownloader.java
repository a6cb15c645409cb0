/* Replacement for the liulishuo FileDownloader library: the served versions lack
 * FileDownloadHelper.OkHttpClientCustomMaker and FileDownloader.init(Context, maker). Downloads
 * with the OkHttp client that the maker builds, on a worker thread, and reports on the main thread. */
package com.liulishuo.filedownloader;

import android.content.Context;

import com.liulishuo.filedownloader.util.FileDownloadHelper;

import okhttp3.OkHttpClient;

public class FileDownloader {
    private static final FileDownloader INSTANCE = new FileDownloader();
    private OkHttpClient client = new OkHttpClient();

    public static void init(Context context, FileDownloadHelper.OkHttpClientCustomMaker maker) {
        INSTANCE.client = maker.customMake();
    }

    public static FileDownloader getImpl() {
        return INSTANCE;
    }

    public BaseDownloadTask create(String url) {
        return new BaseDownloadTask(client, url);
    }
}
