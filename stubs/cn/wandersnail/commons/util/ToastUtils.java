// Stand-in for cn.wandersnail.commons.util.ToastUtils (the maker's commons library, served by no registry):
// toasts over the application context from any thread; a new toast replaces the one showing.
package cn.wandersnail.commons.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.wandersnail.commons.base.AppHolder;

public class ToastUtils {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Toast toast;

    public static void showShort(int resId) {
        Context context = AppHolder.getInstance().getContext();
        show(context.getText(resId), Toast.LENGTH_SHORT);
    }

    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(int resId) {
        Context context = AppHolder.getInstance().getContext();
        show(context.getText(resId), Toast.LENGTH_LONG);
    }

    private static void show(CharSequence text, int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            doShow(text, duration);
        } else {
            handler.post(() -> doShow(text, duration));
        }
    }

    private static void doShow(CharSequence text, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(AppHolder.getInstance().getContext(), text, duration);
        toast.show();
    }
}
