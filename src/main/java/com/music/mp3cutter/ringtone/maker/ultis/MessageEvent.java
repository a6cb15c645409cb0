/*
 * Pairs an action string with a payload object of any type; the constructor sets both public
 * fields.
 */
package com.music.mp3cutter.ringtone.maker.ultis;

public class MessageEvent {

    public String action;
    public Object object;

    public MessageEvent(String action, Object object) {
        this.action = action;
        this.object = object;
    }
}
