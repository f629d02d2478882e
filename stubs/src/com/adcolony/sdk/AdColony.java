// Stand-in for the AdColony SDK, which is not rebuilt here: no interstitial ever fills.
package com.adcolony.sdk;

import android.content.Context;

public class AdColony {
    public static boolean configure(Context context, String appId, String... zoneIds) {
        return true;
    }

    /**
     * Calls back before the request returns; the AdColony SDK answers later.
     */
    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        listener.onRequestNotFilled(new AdColonyZone());
        return true;
    }
}
