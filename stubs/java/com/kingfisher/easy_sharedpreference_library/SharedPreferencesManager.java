/* Replacement for the kingfisher easy-sharedpreferences library (not served by any registry):
 * init() opens the app's default preferences file once. */
package com.kingfisher.easy_sharedpreference_library;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesManager {
    private static SharedPreferences preferences;

    public static void init(Context context, boolean flag) {
        preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }
}
