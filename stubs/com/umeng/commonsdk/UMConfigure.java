// Stand-in for com.umeng.commonsdk.UMConfigure (Umeng analytics SDK, served by no registry here):
// analytics is not part of this build, so it reports no OAID.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public interface OnGetOaidListener {
        void onGetOaid(String oaid);
    }

    /**
     * The listener is called at once on the caller's thread with null. The real SDK looks up the
     * device's OAID and reports that.
     */
    public static void getOaid(Context context, OnGetOaidListener listener) {
        listener.onGetOaid(null);
    }
}
