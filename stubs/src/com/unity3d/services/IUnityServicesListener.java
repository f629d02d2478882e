// Stand-in for the Unity Ads SDK, which is not rebuilt here: its error callback.
package com.unity3d.services;

public interface IUnityServicesListener {
    void onUnityServicesError(UnityServices.UnityServicesError error, String message);
}
