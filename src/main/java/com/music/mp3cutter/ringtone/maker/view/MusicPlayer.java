/*
 * Declares a FrameLayout subclass with fields for start and end times, title, url and a shown
 * flag.
 */
package com.music.mp3cutter.ringtone.maker.view;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class MusicPlayer extends FrameLayout {

    private int startTime;
    private int endTime;
    private String title;
    private String url;
    private boolean isShow;

    /**
     * Passes the context straight to FrameLayout and applies no attributes or style.
     */
    public MusicPlayer(@NonNull Context context) {
        super(context);
    }
}
