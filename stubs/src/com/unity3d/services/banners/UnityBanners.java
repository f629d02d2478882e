// Stand-in for the Unity Ads SDK, which is not rebuilt here: banners, which never load.
package com.unity3d.services.banners;

import android.app.Activity;

public class UnityBanners {
    private static IUnityBannerListener listener;

    public static void setBannerListener(IUnityBannerListener bannerListener) {
        listener = bannerListener;
    }

    public static void loadBanner(Activity activity, String placementId) {
        // Fails inside loadBanner and throws with no listener set; Unity Ads calls back later.
        listener.onUnityBannerError("No fill");
    }
}
