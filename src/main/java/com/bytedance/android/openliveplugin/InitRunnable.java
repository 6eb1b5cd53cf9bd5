/*
 * Runs a deferred live-plugin start-up: the constructor captures the caller's callback, context
 * builder, application, app id and process flag, and run() registers that callback with
 * LivePluginHelper, optionally adds a background app-log extra to the builder, then passes
 * everything to LiveReflectFacade.
 */
package com.bytedance.android.openliveplugin;

import a1.MapUtils;

import android.app.Application;

import com.bytedance.android.live.base.api.ILiveHostContextParam;
import com.bytedance.android.live.base.api.ILiveInitCallback;

import java.util.HashMap;

class InitRunnable implements Runnable {

    final ILiveInitCallback liveInitCallback;
    final ILiveHostContextParam.Builder builder;
    final Application context;
    final String appId;
    final boolean runInLiveProcess;

    public InitRunnable(
            final ILiveInitCallback liveInitCallback,
            final ILiveHostContextParam.Builder builder,
            final Application context,
            final String appId,
            final boolean runInLiveProcess) {
        this.liveInitCallback = liveInitCallback;
        this.builder = builder;
        this.context = context;
        this.appId = appId;
        this.runInLiveProcess = runInLiveProcess;
    }

    @Override
    public void run() {
        // add listener
        LivePluginHelper.addInitListener(liveInitCallback);

        // The extra must be added before the builder goes to initLiveInPlugin below. When the flag
        // is off, the builder is passed on unchanged.
        if (LivePluginHelper.getStopAppLogOnEnterBackground()) {
            final HashMap<String, String> hostInitExtra = MapUtils.newMap(
                    "stop_applog_on_background", "1");
            builder.addHostInitExtra(hostInitExtra);
        }
        // The facade receives the helper's shared INSTANCE rather than the caller's callback,
        // which was registered as a listener above.
        LiveReflectFacade.initLiveInPlugin(
                context,
                appId,
                builder,
                runInLiveProcess,
                LivePluginHelper.LiveInitCallback.INSTANCE);
    }
}
