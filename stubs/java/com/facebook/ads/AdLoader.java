/* Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): it serves no
 * ads and only lets the app's ad code run. */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** Shared part of the stand-in ads: loadAd() reports onAdLoaded on the main thread. */
abstract class AdLoader implements Ad {
    private AdListener listener;
    private boolean loaded;

    void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (listener != null) {
                listener.onAdLoaded(this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    @Override
    public boolean isAdInvalidated() {
        return false;
    }

    public void destroy() {
        loaded = false;
    }
}
