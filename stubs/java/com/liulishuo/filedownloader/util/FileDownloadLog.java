/* Replacement for the liulishuo FileDownloader library: the served versions lack
 * FileDownloadHelper.OkHttpClientCustomMaker and FileDownloader.init(Context, maker). Downloads
 * with the OkHttp client that the maker builds, on a worker thread, and reports on the main thread. */
package com.liulishuo.filedownloader.util;

public class FileDownloadLog {
    public static boolean NEED_LOG = false;
}
