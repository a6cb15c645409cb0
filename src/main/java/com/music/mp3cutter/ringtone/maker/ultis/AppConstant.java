/*
 * Compile-time constants for the backend base address, the publisher mail, and the FAN_ ad
 * placement ids, with one id per screen or ad format.
 */
package com.music.mp3cutter.ringtone.maker.ultis;

public class AppConstant {

    public static final String API = "https://backend.example";

    public static final String MAIL_PUBLISHER = "";

    public static final String FAN_INTERSTITIAL_ID = "";

    public static final String FAN_NATIVE_ID_HOME = "";
    public static final String FAN_BANNER_ID_EDIT_MUSIC = "";
    public static final String FAN_NATIVE_BANNER_ID_CHOOSE_MP3 = "";
    public static final String FAN_NATIVE_BANNER_ID_DOWNLOAD = "";
    public static final String FAN_NATIVE_BANNER_ID_CHOOSE_CONTACT = "";
    public static final String FAN_NATIVE_BANNER_ID_SUGGESTION = "";

    public static final String FAN_NATIVE_BANNER_POPULAR_MUSIC = "";
    public static final String FAN_NATIVE_BANNER_NEWEST_MUSIC = "";

}
