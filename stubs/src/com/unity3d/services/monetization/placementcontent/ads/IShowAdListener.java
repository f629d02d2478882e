// Stand-in for the Unity Ads SDK, which is not rebuilt here: a shown ad's callbacks.
package com.unity3d.services.monetization.placementcontent.ads;

import com.unity3d.ads.UnityAds;

public interface IShowAdListener {
    void onAdStarted(String placementId);

    void onAdFinished(String placementId, UnityAds.FinishState result);
}
