// Stand-in for the Baidu mobile ads SDK (com.baidu.mobads.sdk.api), which no registry serves. It fills nothing:
// every request answers "no ad" later on the main looper, so the program goes on along its no-ad path.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.widget.RelativeLayout;

/**
 * 横幅广告视图，创建即请求。
 */
public class AdView extends RelativeLayout {
    private final Handler handler = NoAd.mainHandler();
    private AdViewListener listener;
    private final Runnable noAd = () -> {
        if (listener != null) {
            listener.onAdFailed(NoAd.MESSAGE);
        }
    };

    public AdView(Context context, String adPlaceId) {
        super(context);
        handler.post(noAd);
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        handler.removeCallbacks(noAd);
        listener = null;
    }
}
