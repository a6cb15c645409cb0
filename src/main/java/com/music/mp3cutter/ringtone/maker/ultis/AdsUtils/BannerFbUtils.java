package com.music.mp3cutter.ringtone.maker.ultis.AdsUtils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.blankj.utilcode.util.LogUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;

/**
 * Banner Facebook Ads Utils
 */

public class BannerFbUtils {

    /**
     * Ignores null, so a caller can pass whatever addBanner returned, including null.
     */
    public static void destroy(AdView adView) {
        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * Initialize the Audience Network SDK
     */
    public static void init(Context context){
        AudienceNetworkAds.initialize(context);
    }

    /**
     * Add Banner Ads
     *
     * @param context activity
     * @param viewGroup parent ViewGroup to add AdView to
     */
    public static AdView addBanner(Context context, ViewGroup viewGroup,
                                   String placementId, AdsListener listener) {
        // With no context, no banner is created or requested and null is returned, so callers must
        // handle a null AdView.
        if(context == null){
            return null;
        }

        // Create the banner view
        final AdView adView = new AdView(context, placementId, AdSize.BANNER_HEIGHT_50);
        // Nothing is added to viewGroup until a load succeeds, so the container keeps its earlier
        // content until then.
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                if (ad.isAdInvalidated()) {
                    // Ad is invalidated. Please destroy the Ad object
                    LogUtils.e("ad Invalidated: " + adError.getErrorMessage());
                    // Only an invalidated ad reports failure to the listener; other errors are
                    // just logged and the caller hears nothing.
                    if(listener != null){
                        listener.onAdFailed();
                    }
                } else {
                    // Ad can be reloaded.
                    LogUtils.e("ad Validated");
                }

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
                // Move the ad view into the given container.
                final ViewParent parent = adView.getParent();
                // Android throws IllegalStateException when adding a view that already has a
                // parent, so the banner is detached first, for example when onAdLoaded fires
                // again.
                if (parent != null) {
                    ((ViewGroup) parent).removeView(adView);
                }
                viewGroup.addView(adView);

            }

            // A click hides the whole container, not only the banner.
            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                viewGroup.setVisibility(View.GONE);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback

            }

        });

        // Request an ad
        adView.loadAd();

        return adView;
    }
}
