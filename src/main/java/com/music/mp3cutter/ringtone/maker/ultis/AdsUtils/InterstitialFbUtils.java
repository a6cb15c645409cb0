package com.music.mp3cutter.ringtone.maker.ultis.AdsUtils;

import android.content.Context;

import com.blankj.utilcode.util.LogUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * Interstitial Facebook Ads Utils
 */

public class InterstitialFbUtils {

    /*===================================================
        Singleton
    ===================================================*/
    private static InterstitialFbUtils INSTANCE;
    /**
     * Created lazily on first call; release() clears it, so the next call builds a fresh object
     * that needs init() again.
     */
    public static InterstitialFbUtils getInstance () {
        if (INSTANCE == null) {
            INSTANCE = new InterstitialFbUtils();
        }
        return INSTANCE;
    }

    /*===================================================
        Variables
    ===================================================*/
    private InterstitialAd interstitialAd;
    private boolean isReloaded = false;
    private int count = 0;

    /**
     * Destroys and resets the ad, the close callback and the retry state, and drops the singleton
     * itself.
     */
    public void release(){
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = null;
        adCloseListener = null;
        isReloaded = false;
        count = 0;
        INSTANCE = null;
    }

    /**
     * Must run before showInterstitialAd; until then interstitialAd is null, and every show
     * request goes straight to the close callback.
     */
    public void init(final Context context){
        AudienceNetworkAds.initialize(context);
        // Instantiate an InterstitialAd object.
        interstitialAd = new InterstitialAd(context, "YOUR_PLACEMENT_ID");
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                //Do nothing
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial ad dismissed callback
                if(adCloseListener != null){
                    // The caller's close callback runs before the next ad is requested.
                    adCloseListener.onAdClosed();
                }

                //Reload new Ad
                loadInterstitialAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback; retry loading once
                LogUtils.e(adError.getErrorMessage());
                // Allows one automatic retry; after that, errors are only logged until a
                // successful show clears the flag.
                if(!isReloaded){
                    isReloaded = true;
                    loadInterstitialAd();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                //Do Nothing
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                //Do Nothing
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                //Do Nothing
            }
        });

        // load the ad
        loadInterstitialAd();
    }

    private void loadInterstitialAd(){
        // Does not request while an ad is already loaded, so repeated calls never replace an ad
        // that is ready.
        if(interstitialAd != null && !interstitialAd.isAdLoaded()){
            try {
                interstitialAd.loadAd();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /*===================================================
        Show and hide interstitial ads
    ===================================================*/
    private AdCloseListener adCloseListener;
    /**
     * The callback runs after the shown ad is dismissed, or at once when none is ready, so callers
     * can continue their flow from it in both cases.
     */
    public void showInterstitialAd(AdCloseListener adCloseListener) {
        if (canShowInterstitialAd()) {
            isReloaded = false;
            this.adCloseListener = adCloseListener;

            // Show the ad
            interstitialAd.show();
            count = 1;
        } else {
            // Requests an ad for the next attempt before letting the caller go on.
            loadInterstitialAd();
            if (adCloseListener != null) {
                adCloseListener.onAdClosed();
            }
        }
    }

    public boolean canShowInterstitialAd(){
        // An ad can be loaded yet invalidated; such an ad is not shown.
        return (interstitialAd != null && interstitialAd.isAdLoaded()
                && !interstitialAd.isAdInvalidated());
    }

    public interface AdCloseListener {
        void onAdClosed();
    }

}
