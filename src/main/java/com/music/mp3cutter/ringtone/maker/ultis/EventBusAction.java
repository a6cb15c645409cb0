/*
 * String keys naming app-wide events: unlocking, purchase and SKU list updates, shop and library
 * reloads, and an app-list item click. Each value equals its field name.
 */
package com.music.mp3cutter.ringtone.maker.ultis;

public class EventBusAction {

    public static final String UNLOCK = "UNLOCK";
    public static final String UPDATE_PURCHASE = "UPDATE_PURCHASE";
    public static final String UPDATE_SKU_LIST = "UPDATE_SKU_LIST";
    public static final String RELOAD_DATA_SHOP = "RELOAD_DATA_SHOP";
    public static final String RELOAD_DATA_LIBRARY = "RELOAD_DATA_LIBRARY";
    public static final String RELOAD_COUNT_LIBRARY = "RELOAD_COUNT_LIBRARY";
    public static final String CLICK_ITEM_APP_LIST = "CLICK_ITEM_APP_LIST";
}
