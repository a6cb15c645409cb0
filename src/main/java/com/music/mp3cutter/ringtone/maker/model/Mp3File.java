/*
 * Holds an audio file's title, path, album and artist. Title and path are public and can be
 * changed directly; album and artist are set once by the constructor.
 */
package com.music.mp3cutter.ringtone.maker.model;

/**
 * An audio file on the device with the tags read from it.
 */
public class Mp3File {
    public String title;
    public String path;
    private String album;
    private String artist;

    public Mp3File(String title, String path, String album, String artist) {
        this.title = title;
        this.path = path;
        this.album = album;
        this.artist = artist;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    /**
     * Gives the title, then the path in parentheses, for example Bell (a/Bell.mp3).
     */
    @Override
    public String toString() {
        return title + " (" + path + ")";
    }
}
