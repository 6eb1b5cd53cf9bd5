// Stand-in for the Baidu mobile ads SDK (com.baidu.mobads.sdk.api), which no registry serves. It fills nothing:
// every request answers "no ad" later on the main looper, so the program goes on along its no-ad path.
package com.baidu.mobads.sdk.api;

public interface InterstitialAdListener {
    void onAdReady();

    void onAdPresent();

    void onAdClick(InterstitialAd ad);

    void onAdDismissed();

    void onAdFailed(String reason);
}
