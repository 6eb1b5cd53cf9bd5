// Stand-in for the Baidu mobile ads SDK (com.baidu.mobads.sdk.api), which no registry serves. It fills nothing:
// every request answers "no ad" later on the main looper, so the program goes on along its no-ad path.
package com.baidu.mobads.sdk.api;

/**
 * 可放进 FeedNativeView 的信息流广告
 */
public interface XAdNativeResponse extends NativeResponse {
    void setAdDislikeListener(AdDislikeListener listener);
}
