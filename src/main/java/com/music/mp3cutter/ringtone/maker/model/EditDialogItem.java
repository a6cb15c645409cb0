/*
 * Holds a title string paired with an int resource id, both in public mutable fields.
 */
package com.music.mp3cutter.ringtone.maker.model;

public class EditDialogItem {
    public int resId;
    public String title;

    public EditDialogItem(String title, int resId) {
        this.resId = resId;
        this.title = title;
    }
}
