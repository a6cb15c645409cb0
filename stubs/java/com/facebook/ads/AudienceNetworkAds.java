/* Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): it serves no
 * ads and only lets the app's ad code run. */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }

    /** The stand-in runs no ad process of its own. */
    public static boolean isInAdsProcess(Context context) {
        return false;
    }
}
