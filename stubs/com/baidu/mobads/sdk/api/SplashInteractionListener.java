// Stand-in for the Baidu mobile ads SDK (com.baidu.mobads.sdk.api), which no registry serves. It fills nothing:
// every request answers "no ad" later on the main looper, so the program goes on along its no-ad path.
package com.baidu.mobads.sdk.api;

public interface SplashInteractionListener {
    void onADLoaded();

    void onAdFailed(String reason);

    void onAdPresent();

    void onAdDismissed();

    void onAdClick();

    void onAdCacheSuccess();

    void onAdCacheFailed();

    void onLpClosed();
}
