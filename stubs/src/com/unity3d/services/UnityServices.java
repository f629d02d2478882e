// Stand-in for the Unity Ads SDK, which is not rebuilt here: its error kinds.
package com.unity3d.services;

public class UnityServices {
    public enum UnityServicesError {
    }
}
