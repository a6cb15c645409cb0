/* Replacement for the liulishuo FileDownloader library: the served versions lack
 * FileDownloadHelper.OkHttpClientCustomMaker and FileDownloader.init(Context, maker). Downloads
 * with the OkHttp client that the maker builds, on a worker thread, and reports on the main thread. */
package com.liulishuo.filedownloader;

public class FileDownloadSampleListener {
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
    }

    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    protected void completed(BaseDownloadTask task) {
    }

    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    protected void error(BaseDownloadTask task, Throwable e) {
    }

    protected void warn(BaseDownloadTask task) {
    }
}
