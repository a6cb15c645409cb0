package com.music.mp3cutter.ringtone.maker.model;

/**
 * One related app from the suggestions server, filled by Gson: id is its package name.
 */
public class SuggestionAds {
    private String id;
    private String name;
    private String image;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
