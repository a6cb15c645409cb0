/*
 * Builds AlertDialogs that carry the app icon: a two-button confirmation, and a progress dialog
 * that cannot be cancelled. The showConfirmDialog overloads chain downward, each filling in one
 * default. The first sets not cancelable, the next adds the platform yes/no labels, and the full
 * version builds, shows and returns the dialog. That version routes the button presses to a
 * DialogListener.
 */
package com.music.mp3cutter.ringtone.maker.ultis;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.music.mp3cutter.ringtone.maker.R;

public class DialogUtil {

    public static AlertDialog showConfirmDialog(Activity activity, String title, String msg, final DialogListener listener) {
        return showConfirmDialog(activity, title, msg, false, listener);
    }

    public static AlertDialog showConfirmDialog(Activity activity, String title, String msg, boolean isCancelable, final DialogListener listener) {
        // The labels come from android.R.string, so they follow the device language.
        String yes = activity.getResources().getString(android.R.string.yes);
        String no = activity.getResources().getString(android.R.string.no);

        return showConfirmDialog(activity, title, msg, isCancelable, yes, no, listener);
    }

    public static AlertDialog showConfirmDialog(Activity activity, String title, String msg, boolean isCancelable, String positiveButton, String negativeButton, final DialogListener listener) {
        // show() runs before returning, so callers get a dialog already on screen. The listener
        // must be non-null, because both button handlers call it without a check.
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(isCancelable)
                .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.positive();
                    }
                })
                .setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.negative();
                    }
                }).show();
        return alertDialog;
    }

    public interface DialogListener {
        void positive();

        void negative();
    }

    /**
     * Returns the dialog without showing it and with cancel disabled. The caller must show it and
     * later dismiss it, since the back key cannot close it.
     */
    public static Dialog createDialogWaitting(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(R.layout.dialog_progress);
        Dialog dialog = builder.create();
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The window wraps the progress layout instead of taking the usual dialog width.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);
        return dialog;
    }

}
