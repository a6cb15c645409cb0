/* Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): it serves no
 * ads and only lets the app's ad code run. */
package com.facebook.ads;

import android.content.Context;

/** show() reports displayed, then dismissed at once, so flows that wait for the close go on. */
public class InterstitialAd extends AdLoader {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
        setListener(listener);
    }

    public void show() {
        destroy();
        listener.onInterstitialDisplayed(this);
        listener.onInterstitialDismissed(this);
    }
}
