/* Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): it serves no
 * ads and only lets the app's ad code run. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/** Renders a stand-in ad as a plain text view in the given colours. */
public class NativeAdView {
    public static View render(Context context, NativeAdBase ad, NativeAdViewAttributes attributes) {
        TextView view = new TextView(context);
        view.setText(ad.getSponsoredTranslation() + ": " + ad.getAdvertiserName());
        view.setTextColor(attributes.titleTextColor);
        view.setBackgroundColor(attributes.backgroundColor);
        return view;
    }
}
