/*
 * Empty-bodied callbacks that the ad helpers invoke on load or failure; callers subclass and
 * override only the events they need.
 */
package com.music.mp3cutter.ringtone.maker.ultis.AdsUtils;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeBannerAd;

public class AdsListener {
    public void onAdLoaded(NativeAd nativeAd) {

    }

    public void onAdLoaded(NativeBannerAd nativeBannerAd) {

    }

    public void onAdFailed() {

    }

    public void onAdClosed() {

    }

    public void onAdClicked() {

    }
}
