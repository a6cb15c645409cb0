/*
 * Loads Audience Network native banner ads and shows them in a NativeAdLayout. Each entry point
 * creates the ad, starts loadAd and returns it before it loads. The onAdLoaded callback then
 * clears the container, adds the ad view plus an AdChoices icon and makes the container visible.
 * The three-argument addNativeBannerAd renders the SDK's HEIGHT_120 template and only logs. The
 * five-argument overload is reached through addLargeNativeBannerAd and addSmallNativeBannerAd. It
 * inflates the given layout, fills it through inflateAd, and reports each load and error to the
 * AdsListener. destroy releases an ad when the caller is done with it.
 */
package com.music.mp3cutter.ringtone.maker.ultis.AdsUtils;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.music.mp3cutter.ringtone.maker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Ads Facebook Utils
 */

public class NativeBannerAdsFbUtils {

    /**
     * Unregisters the views before destroying, and ignores null so a failed add call's result can
     * be passed directly.
     */
    public static void destroy(NativeBannerAd nativeBannerAd){
        if (nativeBannerAd != null){
            //unregister view for this ad
            nativeBannerAd.unregisterView();
            nativeBannerAd.destroy();
        }
    }

    /*===================================================
        Ads Layouts
    ===================================================*/
    public static NativeBannerAd addLargeNativeBannerAd(Activity activity,
                                                        NativeAdLayout nativeAdLayout,
                                                        String placementId, AdsListener adsListener){
        // Differs from addSmallNativeBannerAd only in the layout it inflates.
        return addNativeBannerAd(activity, nativeAdLayout,
                R.layout.native_banner_ad_unit_large, placementId, adsListener);
    }

    public static NativeBannerAd addSmallNativeBannerAd(Activity activity,
                                                        NativeAdLayout nativeAdLayout,
                                                        String placementId,
                                                        AdsListener adsListener){
        return addNativeBannerAd(activity, nativeAdLayout,
                R.layout.native_banner_ad_unit, placementId, adsListener);
    }

    /*===================================================
        Inflate Native Ads
    ===================================================*/
    public static NativeBannerAd addNativeBannerAd(Activity activity,
                                                   NativeAdLayout nativeAdLayout,
                                                   String placementId){

        // This overload takes no AdsListener, so loads and errors are never reported back; errors
        // only go to the log below.
        NativeBannerAd nativeBannerAd = new NativeBannerAd(activity, placementId);
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                LogUtils.e(adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores a callback whose Ad is not the instance created here.
                if (nativeBannerAd != ad) {
                    return;
                }

                // Render the ad with a built-in template
                NativeAdViewAttributes attributes = new NativeAdViewAttributes()
                        .setBackgroundColor(Color.WHITE)
                        .setTitleTextColor(COLOR_DARK_GRAY)
                        .setDescriptionTextColor(COLOR_LIGHT_GRAY)
                        .setButtonBorderColor(COLOR_CTA_BLUE_BG)
                        .setButtonTextColor(Color.WHITE)
                        .setButtonColor(COLOR_CTA_BLUE_BG);

                // Unregister last ad, before the template registers the new one
                nativeBannerAd.unregisterView();

                // HEIGHT_120 picks the template's fixed-height variant; the result is a ready-made
                // view with the colours above.
                View adView = NativeBannerAdView.render(activity, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_120, attributes);

                LayoutInflater inflater = activity.getLayoutInflater();

                // The unit layout is inflated without attaching it (false), only to take its
                // ad_choices_container frame. nativeAdLayout supplies the layout params.
                LinearLayout adChoicesContainer = (LinearLayout) inflater
                        .inflate(R.layout.native_banner_ad_unit, nativeAdLayout, false);

                // add view components
                FrameLayout adOptionsFrame = adChoicesContainer
                        .findViewById(R.id.ad_choices_container);

                // With a null container nothing is shown, but the ad stays loaded and is still
                // returned to the caller.
                if(nativeAdLayout != null){
                    // Add the Ad view into the ad container.
                    nativeAdLayout.removeAllViews();
                    // The template view goes in first; the AdChoices frame is added after it, so
                    // it lands later in the child order.
                    nativeAdLayout.addView(adView);

                    // Add the AdChoices icon; its frame moves from the unit layout onto the screen.
                    // Horizontal AdChoices icon; 20 is the icon size in dp.
                    AdOptionsView adOptionsView = new AdOptionsView(activity, nativeBannerAd, nativeAdLayout,
                            AdOptionsView.Orientation.HORIZONTAL, 20);
                    // The frame is emptied before the icon goes in, so only one AdChoices view is
                    // shown.
                    adOptionsFrame.removeAllViews();
                    adOptionsFrame.addView(adOptionsView);
                    // The frame is removed from its inflated parent first because a View can have
                    // only one parent. Without this, addView throws IllegalStateException.
                    adChoicesContainer.removeView(adOptionsFrame);
                    nativeAdLayout.addView(adOptionsFrame);

                    // The container becomes visible only after both children are in place.
                    nativeAdLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }
        });

        // Initiate a request to load an ad.
        nativeBannerAd.loadAd();
        // Returned while the load is still pending.
        return nativeBannerAd;
    }

    public static NativeBannerAd addNativeBannerAd(Activity activity,
                                                   NativeAdLayout nativeAdLayout,
                                                   int layoutId, String placementId,
                                                   AdsListener adsListener){
        // A null activity returns null without creating an ad.
        if(activity == null){
            return null;
        }

        NativeBannerAd nativeBannerAd = new NativeBannerAd(activity, placementId);
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                LogUtils.e(adError.getErrorMessage());
                // Every error reaches adsListener.onAdFailed, so the caller can react or fall back.
                if (ad.isAdInvalidated()) {
                    // Ad is invalidated. Please destroy the Ad object
                    LogUtils.e("ad Invalidated");
                } else {
                    // Ad can be reloaded.
                    LogUtils.e("ad Validated");
                }
                if(adsListener != null){
                    adsListener.onAdFailed();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Callbacks for any other ad object are ignored.
                if (nativeBannerAd != ad) {
                    return;
                }

                // With a null container no views are touched, but the listener below still
                // receives onAdLoaded.
                if(nativeAdLayout != null) {
                    // Unregister last ad
                    nativeBannerAd.unregisterView();

                    // The root of layoutId must be a LinearLayout or the cast throws
                    // ClassCastException. It is inflated unattached and added by hand below.
                    LinearLayout nativeBannerAdContainer = (LinearLayout) activity.getLayoutInflater()
                            .inflate(layoutId, nativeAdLayout, false);

                    // The layout must contain ad_choices_container; a missing id gives null and
                    // the later removeAllViews throws NullPointerException.
                    FrameLayout adChoicesContainer = nativeBannerAdContainer.findViewById(R.id.ad_choices_container);

                    // Add the Ad view into the ad container.
                    nativeAdLayout.removeAllViews();
                    // Clearing the container first makes each load replace the previous unit
                    // rather than add to it.
                    nativeAdLayout.addView(nativeBannerAdContainer);

                    // Add the AdChoices icon
                    nativeBannerAd.unregisterView();
                    // The icon is laid out horizontally at size 20 and bound to the whole
                    // NativeAdLayout.
                    AdOptionsView adOptionsView = new AdOptionsView(activity, nativeBannerAd, nativeAdLayout,
                            AdOptionsView.Orientation.HORIZONTAL, 20);
                    adChoicesContainer.removeAllViews();
                    adChoicesContainer.addView(adOptionsView);
                    // The container is made visible before inflateAd fills the fields. inflateAd
                    // receives nativeAdLayout, and findViewById searches descendants, so it finds
                    // the views of the unit just added.
                    nativeAdLayout.setVisibility(View.VISIBLE);

                    // add view components
                    inflateAd(nativeBannerAd, nativeAdLayout);
                }

                // Fires even when there is no container, so the caller always learns of a
                // successful load.
                if (adsListener != null) {
                    adsListener.onAdLoaded(nativeBannerAd);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }
        });

        // Initiate a request to load an ad.
        nativeBannerAd.loadAd();
        // Returned at once; the view work happens later in onAdLoaded.
        return nativeBannerAd;
    }

    /**
     * Every view looked up here except ad_body must exist in adView, or the setText calls below
     * throw NullPointerException.
     */
    public static void inflateAd(NativeBannerAd nativeBannerAd, View adView) {

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        TextView nativeAdBody = adView.findViewById(R.id.ad_body);


        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE keeps the button's space when the ad has no call to action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        // The title view shows the advertiser name.
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        // ad_body is the only optional view; layouts without it simply skip the body text.
        if(nativeAdBody != null){
            nativeAdBody.setText(nativeBannerAd.getAdBodyText());
        }

        // Register the CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        // Only the call-to-action button is clickable; the icon, title and labels are not in the
        // list.
        clickableViews.add(nativeAdCallToAction);

        // This overload binds the icon view but takes no media view, unlike the NativeAd
        // registration.
        nativeBannerAd.registerViewForInteraction(
                adView, nativeAdIconView, clickableViews);

        // The sponsored label text comes from the ad itself, so it follows the SDK's translation.
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
    }

    /*===================================================
        Variables Color
    ===================================================*/
    // Text colors
    private static final int COLOR_DARK_GRAY = 0xFF4E5665;
    /**
     * Opaque ARGB ints (0xFF alpha) used only for the template attributes in the three-argument
     * overload.
     */
    private static final int COLOR_LIGHT_GRAY = 0xFF90949C;

    // Call-to-action blue
    private static final int COLOR_CTA_BLUE_BG = 0xFF4080FF;
}
