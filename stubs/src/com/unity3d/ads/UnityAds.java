// Stand-in for the Unity Ads SDK, which is not rebuilt here: how a shown ad ended.
package com.unity3d.ads;

public class UnityAds {
    public enum FinishState {
        COMPLETED
    }
}
