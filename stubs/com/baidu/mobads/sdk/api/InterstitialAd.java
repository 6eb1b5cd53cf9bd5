// Stand-in for the Baidu mobile ads SDK (com.baidu.mobads.sdk.api), which no registry serves. It fills nothing:
// every request answers "no ad" later on the main looper, so the program goes on along its no-ad path.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;

/**
 * 插屏广告
 */
public class InterstitialAd {
    private final Handler handler = NoAd.mainHandler();
    private InterstitialAdListener listener;
    private final Runnable noAd = () -> {
        if (listener != null) {
            listener.onAdFailed(NoAd.MESSAGE);
        }
    };

    public InterstitialAd(Context context, String adPlaceId) {
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(noAd);
    }

    /**
     * 没有加载到广告，没有可展示的
     */
    public void showAd() {
    }

    public void destroy() {
        handler.removeCallbacks(noAd);
        listener = null;
    }
}
