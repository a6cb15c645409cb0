/* Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): it serves no
 * ads and only lets the app's ad code run. */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class AdView extends TextView implements Ad {
    private final AdLoader loader = new AdLoader() {
    };

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setText("Ad");
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdListener(AdListener listener) {
        loader.setListener(listener);
    }

    public void loadAd() {
        loader.loadAd();
    }

    public void destroy() {
        loader.destroy();
    }

    @Override
    public boolean isAdInvalidated() {
        return false;
    }
}
