/*
 * Keeps one MediaPlayer for the whole process to play local files. playFileMusic releases any
 * previous player and builds a new one. The pause, restart and position calls act on whatever is
 * loaded, and do nothing or return 0 when nothing is.
 */
package com.music.mp3cutter.ringtone.maker.ultis;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * The player that the local file lists share: one file at a time.
 */
public class MyMediaPlayer {
    private static final String TAG = MyMediaPlayer.class.getName();
    private static MyMediaPlayer instance;
    private MediaPlayer mediaPlayer;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized MyMediaPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new MyMediaPlayer();
        }
        return instance;
    }

    /**
     * Null while nothing is loaded.
     */
    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public int getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    public void playFileMusic(String path) {
        stopSound();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            // prepare blocks until the file is ready. Any failure releases the half-built player,
            // so the field is null again.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            Logger.e(TAG, "Couldn't play " + path + ": " + e.getMessage());
            stopSound();
        }
    }

    public void pauseSound() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void restartSound() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public void stopSound() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
