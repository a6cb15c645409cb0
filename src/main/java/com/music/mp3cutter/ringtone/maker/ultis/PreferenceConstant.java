/*
 * String key constants for the monthly and yearly ids, the purchase id, and whether ads are shown.
 */
package com.music.mp3cutter.ringtone.maker.ultis;

public class PreferenceConstant {
    public static final String MONTHLY_ID = "MONTHLY_ID";
    public static final String YEARLY_ID = "YEARLY_ID";
    public static final String IS_SHOW_ADS = "";
    public static final String PURCHASE_ID = "PURCHASE_ID";
}
