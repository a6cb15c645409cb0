/*
 * One ringtone entry from the remote catalog. Its title, description, URL, category and duration
 * are read from JSON. It also carries playing and downloading flags and a public State value,
 * which start stopped and change only through the setters or the field.
 */
package com.music.mp3cutter.ringtone.maker.model;

import org.json.JSONException;
import org.json.JSONObject;

public class RingtoneLibraryItem {
    private String description;
    private String url;
    private int category;
    private String title;
    private int duration;
    private boolean isPlaying;
    private boolean isDownloading;
    public State state;

    /**
     * Each getString or getInt throws JSONException when its key is missing or has the wrong type,
     * so a partial object fails the whole construction.
     */
    public RingtoneLibraryItem(JSONObject object) throws JSONException {
        title = object.getString(RingtoneLibraryObject.TITLE);
        description = object.getString(RingtoneLibraryObject.DESCRIPTION);
        url = object.getString(RingtoneLibraryObject.URL);
        category = object.getInt(RingtoneLibraryObject.CATEGORY);
        // "duration" is read with a literal key rather than one from RingtoneLibraryObject.
        duration = object.getInt("duration");
        isDownloading = false;
        isPlaying = false;
        state = State.STOP;
    }

    public int getDuration() {
        return duration;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public int getCategory() {
        return category;
    }

    public String getUrl() {
        return url;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public enum State {
        STOP,
        PLAYING,
        PAUSE
    }

    /**
     * Holds the JSON key names used by the constructor.
     */
    private class RingtoneLibraryObject {
        public static final String TITLE = "title";
        public static final String DESCRIPTION = "description";
        public static final String URL = "url";
        public static final String CATEGORY = "category";
    }
}
