// Part of the stand-in for the maker's widget library (cn.wandersnail.widget.textview, served by no registry):
// the default look shared by RoundButton and RoundTextView.
package cn.wandersnail.widget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

final class RoundBackground {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private RoundBackground() {
    }

    /**
     * Unless the layout sets them, the view gets a solid rounded background in the theme's
     * colorPrimary (grey while disabled) and white text.
     */
    static void apply(TextView view, AttributeSet attrs) {
        Context context = view.getContext();
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "background") == null) {
            float radius = 6 * context.getResources().getDisplayMetrics().density;
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[]{-android.R.attr.state_enabled}, solid(0xFFCCCCCC, radius));
            states.addState(new int[]{android.R.attr.state_pressed}, solid(darker(primaryColor(context)), radius));
            states.addState(new int[0], solid(primaryColor(context), radius));
            view.setBackground(states);
        }
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "textColor") == null) {
            view.setTextColor(Color.WHITE);
        }
    }

    private static GradientDrawable solid(int color, float radius) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(radius);
        return d;
    }

    private static int darker(int color) {
        return Color.argb(Color.alpha(color), (int) (Color.red(color) * 0.85f), (int) (Color.green(color) * 0.85f),
                (int) (Color.blue(color) * 0.85f));
    }

    private static int primaryColor(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorPrimary});
        int color = a.getColor(0, 0xFF2196F3);
        a.recycle();
        return color;
    }
}
