/*
 * Creates Audience Network native ads and shows them in a caller's ViewGroup once they load. Each
 * add method builds a NativeAd, attaches a listener, starts loadAd and returns the ad at once, so
 * display happens later, inside onAdLoaded. That callback clears the container, adds the rendered
 * view, makes the container visible and then forwards the ad to the AdsListener.
 * addLargeNativeTemplate uses the SDK's built-in template with fixed colours. addLargeNativeAd and
 * addSmallNativeAd inflate an app layout and fill it through inflateAd. The returned ad is what
 * destroy later releases.
 */
package com.music.mp3cutter.ringtone.maker.ultis.AdsUtils;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.music.mp3cutter.ringtone.maker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Ads Facebook Utils
 */

public class NativeAdsFbUtils {

    /**
     * Views are unregistered before destroy so the ad stops tracking the views it was bound to. A
     * null ad is ignored, so a null from a failed add call can be passed straight in.
     */
    public static void destroy(NativeAd nativeAd) {
        if (nativeAd != null) {
            //unregister view for this ad
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
    }

    /*===================================================
        Template native ad
    ===================================================*/
    public static NativeAd addLargeNativeTemplate(Activity activity, ViewGroup adViewGroup,
                                                  String placementId, boolean isGone,
                                                  AdsListener listener){
        // A null activity makes no request and returns null, so callers must handle a null ad.
        if(activity == null){
            return null;
        }

        NativeAd nativeAd = new NativeAd(activity, placementId);
        // The listener captures nativeAd, activity, adViewGroup and listener, so it renders into
        // the container given at creation time even if it fires much later.
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                LogUtils.e(adError.getErrorMessage());
                // Only errors that invalidate the ad reach onAdFailed. For any other error the
                // caller hears neither onAdLoaded nor onAdFailed.
                if (ad.isAdInvalidated()) {
                    // Ad is invalidated. Please destroy the Ad object
                    LogUtils.e("ad Invalidated");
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
                // Ignores a callback whose Ad is not the instance created in this call.
                if (nativeAd != ad) {
                    return;
                }

                // activity and nativeAd are non-null at this point, since the method returned
                // early for a null activity, so in effect this checks isAdLoaded.
                if(activity != null && nativeAd != null && nativeAd.isAdLoaded()){
                    // Clearing the container first makes a later load replace the old view instead
                    // of stacking a second one.
                    adViewGroup.removeAllViews();
                    NativeAdViewAttributes attributes = new NativeAdViewAttributes()
                            .setBackgroundColor(Color.WHITE)
                            .setTitleTextColor(COLOR_DARK_GRAY)
                            .setDescriptionTextColor(COLOR_LIGHT_GRAY)
                            .setButtonBorderColor(Color.parseColor("#29CAFE"))
                            .setButtonTextColor(Color.WHITE)
                            .setButtonColor(Color.parseColor("#29CAFE"));

                    // render builds the SDK's template view from the ad and the colour attributes
                    // above.
                    View nView = NativeAdView.render(activity, nativeAd, attributes);
                    // The template fills the container in both width and height.
                    adViewGroup.addView(nView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    // The container is made visible only here, so a caller can keep it hidden
                    // until an ad arrives.
                    adViewGroup.setVisibility(View.VISIBLE);
                }

                // The listener is notified even when rendering was skipped because the ad was not
                // reported as loaded.
                if (listener != null) {
                    listener.onAdLoaded(nativeAd);
                }
            }

            // Click, impression and media callbacks are empty, so no state or view changes on
            // them.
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
        nativeAd.loadAd();
        // Returned while the load is still pending. A null activity is the only path that gives
        // null.
        return nativeAd;
    }

    /*===================================================
        Ads Layouts
    ===================================================*/
    public static NativeAd addLargeNativeAd(Activity activity, ViewGroup adViewGroup,
                                            String placementId, AdsListener adsListener) {
        // Same flow as addSmallNativeAd; only the inflated layout differs.
        return addNativeAd(activity, adViewGroup,
                R.layout.layout_large_native_ads_fb, placementId, adsListener);
    }

    public static NativeAd addSmallNativeAd(Activity activity, ViewGroup adViewGroup,
                                            String placementId, AdsListener adsListener) {
        return addNativeAd(activity, adViewGroup,
                R.layout.layout_small_native_ads_fb, placementId, adsListener);
    }

    /*===================================================
        Inflate Native Ads
    ===================================================*/
    private static NativeAd addNativeAd(Activity activity, ViewGroup adViewGroup,
                                        int layoutId, String placementId,
                                        AdsListener adsListener){
        // A null activity returns null before any ad object is created.
        if(activity == null){
            return null;
        }

        NativeAd nativeAd = new NativeAd(activity, placementId);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                LogUtils.e(adError.getErrorMessage());
                if (ad.isAdInvalidated()) {
                    // Ad is invalidated. Please destroy the Ad object
                    LogUtils.e("ad Invalidated");
                    if(adsListener != null){
                        adsListener.onAdFailed();
                    }
                } else {
                    // Ad can be reloaded.
                    LogUtils.e("ad Validated");
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The early return ignores callbacks for other ads. unregisterView then drops any
                // earlier binding before the fresh layout is registered.
                if (nativeAd != ad) {
                    return;
                }

                // Unregister last ad
                nativeAd.unregisterView();

                // Add the Ad view into the ad container.
                if (adViewGroup != null && layoutId != -1) {
                    // Inflate Ad into Ad container
                    LayoutInflater inflater = activity.getLayoutInflater();

                    // Add the Ad view into the ad container.
                    NativeAdLayout nativeAdLayout = (NativeAdLayout) inflater.inflate(layoutId, null);
                    // The inflated root must be a NativeAdLayout or the cast throws
                    // ClassCastException. The layout must also hold an ad_choices_container
                    // FrameLayout.
                    FrameLayout adChoicesContainer = nativeAdLayout.findViewById(R.id.ad_choices_container);

                    if(adViewGroup != null){
                        // The container is shown and emptied before the new layout goes in, so
                        // only the latest ad is visible.
                        adViewGroup.setVisibility(View.VISIBLE);
                        adViewGroup.removeAllViews();
                        adViewGroup.addView(nativeAdLayout);
                    }

                    // The AdChoices view is tied to both this ad and the inflated layout.
                    AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd,
                            nativeAdLayout);
                    adChoicesContainer.removeAllViews();
                    // Index 0 puts the AdChoices view first in the cleared frame.
                    adChoicesContainer.addView(adOptionsView, 0);

                    // add view components
                    inflateAd(nativeAd, nativeAdLayout);
                }

                // Fires even when there is no container or layoutId is -1, so a caller can do its
                // own rendering.
                if (adsListener != null) {
                    adsListener.onAdLoaded(nativeAd);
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
        nativeAd.loadAd();
        return nativeAd;
    }

    /**
     * Every id looked up here must exist in adView. findViewById returns null for a missing id,
     * and the later setText or tagView call then throws NullPointerException.
     */
    public static void inflateAd(NativeAd nativeAd, View adView) {
        // Create native UI using the ad metadata.
        MediaView nativeAdIcon = adView.findViewById(R.id.ad_app_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.ad_headline);
        TextView nativeAdBody = adView.findViewById(R.id.ad_body);
        TextView nativeAdSocialContext = adView.findViewById(R.id.ad_advertiser);
        TextView nativeAdCallToAction = adView.findViewById(R.id.ad_call_to_action);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdMedia = adView.findViewById(R.id.ad_media);

        // Set the Text.
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE, unlike GONE, keeps the button's space, so the layout does not shift when an
        // ad has no call to action.
        nativeAdCallToAction.setVisibility(
                nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        // The headline view shows the advertiser name, not a separate title field.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());

        // The sponsored label text comes from the ad, so it follows the SDK's translation.
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Register the icon, media and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        // Only icon, media and the call-to-action button are clickable; title, body and advertiser
        // text are not.
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdCallToAction);

        // adView is registered as the whole ad. The media and icon views receive the ad's media,
        // and only the listed views trigger clicks.
        nativeAd.registerViewForInteraction(adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);

        // Optional: tag views
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        // Tags mark each view's role for the SDK; the media view is bound by registration above
        // and is not tagged.
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }

    /*===================================================
        Variables Color
    ===================================================*/
    private static final int COLOR_DARK_GRAY = 0xFF4E5665;
    /**
     * Opaque ARGB ints (0xFF alpha) used only by the template attributes in
     * addLargeNativeTemplate.
     */
    private static final int COLOR_LIGHT_GRAY = 0xFF90949C;
}
