// Stand-in for the AdColony SDK, which is not rebuilt here: a filled interstitial.
package com.adcolony.sdk;

public class AdColonyInterstitial {
    public boolean show() {
        return false;
    }
}
