/*
 * Routes requests for banner, interstitial, native, splash and reward-video ads to the app-wide ad
 * provider held by MyApp. When that provider is still null, each entry point starts creating one
 * and then falls back: the interstitial reports a load failure to its listener, the splash calls
 * onFinish, the reward flow runs onDone at once, and banner and native requests go no further.
 * watchVideoForPermission first asks the user in a dialog and loads a reward video only after the
 * positive button is pressed.
 */
package com.torberio.usbd.model;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.wandersnail.ad.core.AdBean;
import cn.wandersnail.ad.core.AdPlatform;
import cn.wandersnail.ad.core.AdProvider;
import cn.wandersnail.ad.core.AdStateListener;
import cn.wandersnail.ad.core.BannerAd;
import cn.wandersnail.ad.core.InstlAd;
import cn.wandersnail.ad.core.NativeAd;
import cn.wandersnail.ad.core.RewardVideoAd;
import cn.wandersnail.ad.core.SplashAd;
import cn.wandersnail.commons.util.ToastUtils;
import cn.wandersnail.widget.dialog.DefaultAlertDialog;

import com.torberio.usbd.MyApp;
import com.torberio.usbd.R;
import com.torberio.usbd.ui.dialog.UsbLoadingDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class AdHelper {
    /**
     * onDone runs when the video finishes, fails to load or hits the upper limit, so the user is
     * never left blocked; an abort only shows a toast and destroys the ad, and onDone does not
     * run.
     */
    private static void loadRewardVideo(AdProvider adProvider, Activity activity, boolean delayExcitationDisplay, boolean autoDismiss, Runnable onDone, AdPlatform adPlatform, View view) {
        UsbLoadingDialog dialog = new UsbLoadingDialog(activity);
        // The load timeout passed here is fixed at 10 * 1000 = 10000, regardless of the caller.
        adProvider.loadAndShowRewardVideoAd(activity, dialog, delayExcitationDisplay, autoDismiss, 10 * 1000, new RewardVideoAd.Callback() {
            @Override
            public void onAbort(@NonNull RewardVideoAd ad) {
                ToastUtils.showShort(R.string.didnt_finish_watching_video);
                ad.destroy();
            }

            @Override
            public void onFinish(@NonNull RewardVideoAd ad) {
                onDone.run();
            }

            @Override
            public void onLoadFail(@Nullable RewardVideoAd ad) {
                // The failed ad may be null, so it is destroyed only when present.
                onDone.run();
                if (ad != null) {
                    ad.destroy();
                }
            }

            @Override
            public void onUpperLimit() {
                onDone.run();
            }
        }, adPlatform);
    }
    
    public static void loadBanner(
            @NonNull Activity activity,
            @NonNull ViewGroup container,
            boolean autoRefresh,
            int timeout,
            @NonNull Function1<? super AdBean<BannerAd>, Unit> onLoaded,
            @Nullable AdStateListener listener,
            @Nullable AdPlatform adPlatform
    ) {
        // The request goes to the provider only when one exists; otherwise creation is started and
        // this call passes nothing on.
        AdProvider provider = MyApp.Companion.getInstance().getAdProvider();
        if (provider != null) {
            provider.loadAndShowBannerAd(activity, container, autoRefresh, timeout, onLoaded, adPlatform, listener);
        } else {
            AppConfigHelper.INSTANCE.createAdProvider();
        }
    }
    
    public static void loadInterstitial(
            @NonNull Activity activity,
            boolean preload,
            boolean delayExcitationDisplay,
            boolean autoDismiss,
            int timeout,
            @NonNull Function1<? super AdBean<InstlAd>, Unit> onLoaded,
            @Nullable AdStateListener listener,
            @Nullable AdPlatform adPlatform
    ) {
        AdProvider provider = MyApp.Companion.getInstance().getAdProvider();
        if (provider != null) {
            provider.loadAndShowInstlAd(activity, preload, delayExcitationDisplay, autoDismiss, timeout, onLoaded, adPlatform, listener);
        } else {
            AppConfigHelper.INSTANCE.createAdProvider();
            // Tells the caller the load failed so it is not left waiting for a callback that
            // cannot come.
            if (listener != null) {
                listener.onLoadFail();
            }
        }
    }
    
    public static void loadNative(
            @NonNull Activity activity,
            int adType,
            boolean autoDismiss,
            int adWidthInDp,
            int adHeightInDp,
            @NonNull Function1<? super AdBean<NativeAd>, Unit> onReceivedAd,
            @NonNull NativeAd.Listener listener,
            @Nullable AdPlatform adPlatform
    ) {
        AdProvider provider = MyApp.Companion.getInstance().getAdProvider();
        if (provider != null) {
            provider.loadAndShowNativeAd(activity, adType, autoDismiss, adWidthInDp, adHeightInDp, onReceivedAd, adPlatform, listener);
        } else {
            AppConfigHelper.INSTANCE.createAdProvider();
        }
    }
    
    public static void loadSplash(
            @NonNull Activity activity,
            @NonNull ViewGroup container,
            int loadTimeout,
            boolean needShowSkipButton,
            int skipButtonSize,
            @NonNull Function1<? super AdBean<SplashAd>, Unit> onLoaded,
            @NonNull Function0<Unit> onFinish
    ) {
        AdProvider provider = MyApp.Companion.getInstance().getAdProvider();
        if (provider != null) {
            // onFinish is handed to the provider, which is left to call it when the splash is
            // over.
            provider.loadAndShowSplashAd(activity, container, loadTimeout, true, needShowSkipButton, skipButtonSize, onLoaded, onFinish, null);
        } else {
            AppConfigHelper.INSTANCE.createAdProvider();
            // Called directly so the caller moves past the splash when no provider exists.
            onFinish.invoke();
        }
    }
    
    public static void watchVideoForPermission(@NonNull Activity activity, boolean delayExcitationDisplay, boolean autoDismiss, @NonNull Runnable onDone, @Nullable AdPlatform adPlatform) {
        AdProvider adProvider = MyApp.Companion.getInstance().getAdProvider();
        if (adProvider != null) {
            // The negative button has no action attached; the positive one loads the reward video
            // with the clicked view passed along.
            DefaultAlertDialog dialog = new DefaultAlertDialog(activity);
            dialog.setMessage(R.string.watch_video_to_get_this_function_permission)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.watch, (it) -> loadRewardVideo(adProvider, activity, delayExcitationDisplay, autoDismiss, onDone, adPlatform, it))
                    .show();
        } else {
            // No ad provider yet: start creating one and grant the function right away
            AppConfigHelper.INSTANCE.createAdProvider();
            onDone.run();
        }
    }
}
