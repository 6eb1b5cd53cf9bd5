// Stand-in for the Baidu mobile ads SDK (com.baidu.mobads.sdk.api), which no registry serves. It fills nothing:
// every request answers "no ad" later on the main looper, so the program goes on along its no-ad path.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

/**
 * 开屏广告
 */
public class SplashAd {
    private final Handler handler = NoAd.mainHandler();
    private SplashInteractionListener listener;
    private final Runnable noAd = () -> {
        if (listener != null) {
            listener.onAdFailed(NoAd.MESSAGE);
        }
    };

    public SplashAd(Context context, String adPlaceId, RequestParameters parameters, SplashInteractionListener listener) {
        this.listener = listener;
    }

    public void loadAndShow(ViewGroup container) {
        handler.post(noAd);
    }

    public void destroy() {
        handler.removeCallbacks(noAd);
        listener = null;
    }
}
