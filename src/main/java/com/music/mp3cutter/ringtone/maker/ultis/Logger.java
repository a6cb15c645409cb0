/*
 * Sends error messages to Android's log at error level under the given tag.
 */
package com.music.mp3cutter.ringtone.maker.ultis;

import android.util.Log;

public class Logger {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
