// Stand-in for cn.wandersnail.commons.util.UiUtils (the maker's commons library, served by no registry):
// screen sizes and dp conversion over the application's display metrics.
package cn.wandersnail.commons.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.wandersnail.commons.base.AppHolder;

public class UiUtils {
    private static DisplayMetrics metrics() {
        return AppHolder.getInstance().getContext().getResources().getDisplayMetrics();
    }

    /** Width of the app's display area in px. */
    public static int getDisplayScreenWidth() {
        return metrics().widthPixels;
    }

    /** Height of the app's display area in px (without system bars). */
    public static int getDisplayScreenHeight() {
        return metrics().heightPixels;
    }

    /**
     * The whole screen in px, system bars included: {width, height}.
     */
    public static int[] getRealScreenResolution(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        if (wm != null) {
            wm.getDefaultDisplay().getRealSize(size);
        } else {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            size.set(dm.widthPixels, dm.heightPixels);
        }
        return new int[]{size.x, size.y};
    }

    public static int dp2px(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static float dp2pxF(float dp) {
        return dp * metrics().density;
    }

    /**
     * The activity a context belongs to, unwrapping ContextWrappers; null when there is none.
     */
    public static Activity getActivityByContext(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
