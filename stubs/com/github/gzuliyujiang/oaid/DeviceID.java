// Stand-in for com.github.gzuliyujiang.oaid.DeviceID (Android_CN_OAID, not served by Maven Central).
// The library asks the phone maker's OAID service; this device has none, so every request ends in
// onOAIDGetError.
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public class DeviceID {
    public static void getOAID(Context context, IGetter getter) {
        getter.onOAIDGetError(new UnsupportedOperationException("设备不支持OAID"));
    }
}
