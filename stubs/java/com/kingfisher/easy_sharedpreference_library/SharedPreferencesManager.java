/* Replacement for the kingfisher easy-sharedpreferences library (not served by any registry):
 * init() opens the app's default preferences file once. */
package com.kingfisher.easy_sharedpreference_library;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesManager {
    private static SharedPreferences preferences;

    public static void init(Context context, boolean useDefaultName) {
        String name = useDefaultName ? context.getPackageName() + "_preferences" : "easy_shared_preferences";
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
