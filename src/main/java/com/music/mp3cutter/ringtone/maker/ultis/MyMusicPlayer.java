/*
 * Shares one MediaPlayer on the music stream through a singleton that is created on first use.
 * After release() nulls the player, getPlayer builds a new one, so code that needs the player
 * should fetch it through getPlayer instead of keeping the reference. reinit replaces the holder
 * with one that owns a fresh player.
 */
package com.music.mp3cutter.ringtone.maker.ultis;

import android.media.AudioManager;
import android.media.MediaPlayer;

public class MyMusicPlayer {

    private static MyMusicPlayer ourInstance;

    public static synchronized MyMusicPlayer getInstance() {
        if (ourInstance == null) {
            ourInstance = new MyMusicPlayer();
        }
        return ourInstance;
    }

    MediaPlayer mPlayer;

    private MyMusicPlayer() {
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    public static MediaPlayer getPlayer() {

        if (MyMusicPlayer.getInstance().mPlayer == null) {
            MyMusicPlayer.getInstance().mPlayer = new MediaPlayer();
            MyMusicPlayer.getInstance().mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }

        return MyMusicPlayer.getInstance().mPlayer;

    }

    public void release() {
        if (mPlayer != null) {
            // The player is stopped before release, and the field is then nulled so getPlayer
            // knows to make a new one.
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    public static void reinit() {
        ourInstance = new MyMusicPlayer();
    }
}
