// Stand-in for cn.wandersnail.widget.dialog.BaseDialog (the maker's widget library, served by no registry):
// a Dialog around a content view, with chainable size, gravity, animation and cancelable settings.
// The window has no frame and a transparent background: the content view draws its own.
package cn.wandersnail.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class BaseDialog<T extends BaseDialog<T>> {
    private final Activity activity;
    private final View view;
    private final Dialog dialog;

    public BaseDialog(Activity activity, int layoutResId) {
        this(activity, LayoutInflater.from(activity).inflate(layoutResId, null, false));
    }

    public BaseDialog(Activity activity, View view) {
        this.activity = activity;
        this.view = view;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public Activity getActivity() {
        return activity;
    }

    /** The content view. */
    public View getView() {
        return view;
    }

    /**
     * Window size in px; MATCH_PARENT / WRAP_CONTENT are allowed.
     */
    public T setSize(int width, int height) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(width, height);
        }
        return self();
    }

    public T setGravity(int gravity) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(gravity);
        }
        return self();
    }

    /**
     * A style resource holding windowEnterAnimation / windowExitAnimation.
     */
    public T setAnimation(int styleResId) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(styleResId);
        }
        return self();
    }

    /**
     * false: back and taps outside do not close the dialog.
     */
    public T setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return self();
    }

    /**
     * Shows the dialog unless its activity is finishing or destroyed.
     */
    public T show() {
        if (!activity.isFinishing() && !activity.isDestroyed() && !dialog.isShowing()) {
            try {
                dialog.show();
            } catch (WindowManager.BadTokenException ignored) {
                // the activity's window is gone
            }
        }
        return self();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // the window was already detached along with its activity
            }
        }
    }
}
