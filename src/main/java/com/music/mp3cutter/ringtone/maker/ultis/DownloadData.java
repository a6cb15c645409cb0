/*
 * Downloads one file from a URL to a local path with FileDownloader while a horizontal progress
 * dialog, which cannot be cancelled, shows percent done. getInstance keeps one shared instance
 * bound to the Context of whichever caller created it. start builds a fresh dialog, shows it and
 * launches the task. The task listener updates the dialog, hides it, and reports success to a
 * DownloadListener. realse hides the dialog and clears the instance, so the next getInstance uses
 * a new Context.
 */
package com.music.mp3cutter.ringtone.maker.ultis;

import android.app.ProgressDialog;
import android.content.Context;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

public class DownloadData {

    /**
     * Created by getInstance and cleared by realse; until it is cleared, later getInstance calls
     * ignore the context they pass.
     */
    private static DownloadData INSTANCE;

    private Context context;
    private ProgressDialog progressDialogDownload;


    public DownloadData(Context mContext) {
        this.context = mContext;
    }

    public static DownloadData getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new DownloadData(context);
        }
        return INSTANCE;
    }

    public void start(String url, String path, DownloadListener listener) {
        // Each start replaces progressDialogDownload, so show and dismiss act only on the latest
        // download's dialog.
        crateProgressDialog();
        showProgressDialog();
        createDownloadTask(url, path, listener).start();
    }

    private void crateProgressDialog() {
        progressDialogDownload = new ProgressDialog(context);
        progressDialogDownload.setMessage("Download data...");
        progressDialogDownload.setIndeterminate(false);
        progressDialogDownload.setMax(100);
        progressDialogDownload.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialogDownload.setCancelable(false);
    }

    private BaseDownloadTask createDownloadTask(String url, String pathStore, DownloadListener listener) {

        return FileDownloader.getImpl().create(url)
                .setPath(pathStore, false)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.pending(task, soFarBytes, totalBytes);
                        // showProgressDialog checks isShowing, so showing again here does nothing
                        // if the dialog is already up.
                        showProgressDialog();
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.progress(task, soFarBytes, totalBytes);
                        progressDialogDownload.setMax(100);
                        // The 100.0f makes this float math, so large byte counts cannot overflow
                        // int. For example, 250,000 of 1,000,000 bytes gives 25.0f, and the dialog
                        // shows 25.
                        progressDialogDownload.setProgress((int) ((soFarBytes * 100.0f / totalBytes)));
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        super.error(task, e);
                        // On error the dialog closes but the DownloadListener is not told, so
                        // callers hear only of success.
                        dimissProgressDialog();
                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                        super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.paused(task, soFarBytes, totalBytes);
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        super.completed(task);
                        // The dialog is dismissed before onComplete, so the callback can show
                        // other UI without this dialog on top.
                        dimissProgressDialog();
                        listener.onComplete();
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        super.warn(task);
                    }
                });
    }

    public void dimissProgressDialog() {
        // The null check covers calls made before the first start; the isShowing check makes
        // repeat calls harmless.
        if (progressDialogDownload != null) {
            if (progressDialogDownload.isShowing()) {
                progressDialogDownload.dismiss();
            }
        }
    }

    public void showProgressDialog() {
        if (progressDialogDownload != null) {
            if (!progressDialogDownload.isShowing()) {
                progressDialogDownload.show();
            }
        }
    }

    /**
     * Clearing INSTANCE lets the next getInstance build a new object, so the old context is no
     * longer held by the static field.
     */
    public void realse() {
        dimissProgressDialog();
        INSTANCE = null;
    }

    public interface DownloadListener {
        void onComplete();
    }
}
