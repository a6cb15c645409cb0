/*
 * Starts other apps through intents: a mail app for an address, or the store page of a package
 * through its market URI.
 */
package com.music.mp3cutter.ringtone.maker.ultis;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class CommonUtils {
    /**
     * ACTION_SENDTO with a mailto URI leaves only apps that send mail to handle it.
     */
    public static void sendEmail(Context context, String address) {
        context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)));
    }

    /**
     * Opens this app's store page.
     */
    public static void openMarket(Context context) {
        likeApp(context, context.getPackageName());
    }

    /**
     * Opens the store page of the given package.
     */
    public static void likeApp(Context context, String packageName) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }
}
