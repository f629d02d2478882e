// Stand-in for the Facebook Audience Network SDK, which is not rebuilt here: an interstitial that
// never fills, so every load ends in the listener's onError.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // Fails inside loadAd and throws with no listener set; the Audience Network SDK reports
        // later.
        listener.onError(this, new AdError("No fill"));
    }

    public boolean show() {
        return false;
    }

    public void destroy() {
    }
}
