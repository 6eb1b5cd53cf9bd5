// Stand-in for the Baidu mobile ads SDK (com.baidu.mobads.sdk.api), which no registry serves. It fills nothing:
// every request answers "no ad" later on the main looper, so the program goes on along its no-ad path.
package com.baidu.mobads.sdk.api;

import android.util.Log;

/**
 * SDK 的权限开关
 */
public class MobadsPermissionSettings {
    private MobadsPermissionSettings() {
    }

    /**
     * These setters ignore their argument, which the SDK keeps as a permission switch.
     */
    public static void setPermissionAppList(boolean allowed) {
    }

    public static void setPermissionLocation(boolean allowed) {
    }

    public static void setPermissionReadDeviceID(boolean allowed) {
    }

    public static void setPermissionStorage(boolean allowed) {
    }

    /**
     * The stand-in only logs what it is told.
     */
    public static void setLimitPersonalAds(boolean limit) {
        Log.d("BaiduMobAds", "setLimitPersonalAds(" + limit + ")");
    }
}
