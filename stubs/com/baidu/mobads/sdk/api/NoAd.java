// Stand-in for the Baidu mobile ads SDK (com.baidu.mobads.sdk.api), which no registry serves. It fills nothing:
// every request answers "no ad" later on the main looper, so the program goes on along its no-ad path.
package com.baidu.mobads.sdk.api;

import android.os.Handler;
import android.os.Looper;

/**
 * 没有广告时回调的内容，以及把回调放到主线程稍后执行的 Handler。
 */
final class NoAd {
    static final int CODE = -1;
    static final String MESSAGE = "没有广告";

    private NoAd() {
    }

    static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
