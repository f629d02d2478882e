// Stand-in for the Unity Ads SDK, which is not rebuilt here: a placement's content.
package com.unity3d.services.monetization.placementcontent.core;

public class PlacementContent {
    public String getType() {
        return "";
    }
}
