/*
 * Holds four strings for one listed app: a title, a description, a link and an icon link. The
 * constructor sets them once, and they are read only through getters, as there are no setters.
 */
package com.music.mp3cutter.ringtone.maker.model;

public class MoreAppItem {
    private String title;
    private String description;
    private String url;
    private String iconUrl;

    public MoreAppItem(String title, String description, String url, String iconUrl) {
        this.title = title;
        this.description = description;
        this.url = url;
        this.iconUrl = iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
