/* Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): it serves no
 * ads and only lets the app's ad code run. */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
