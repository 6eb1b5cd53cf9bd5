// Stand-in for cn.wandersnail.widget.dialog.DefaultAlertDialog (the maker's widget library, served by no
// registry): an alert with title, message, sub-message, an optional custom content view and two buttons,
// its views built in code.
package cn.wandersnail.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DefaultAlertDialog extends BaseDialog<DefaultAlertDialog> {
    private final TextView tvTitle;
    private final TextView tvMessage;
    private final TextView tvSubMessage;
    private final FrameLayout contentContainer;
    private final View buttonDivider;
    private final LinearLayout buttonBar;
    private final TextView btnNegative;
    private final View buttonsDivider;
    private final TextView btnPositive;
    private boolean clickDismiss = true;

    public DefaultAlertDialog(Activity activity) {
        super(activity, new LinearLayout(activity));
        Context context = activity;
        LinearLayout root = (LinearLayout) getView();
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(context, 8));
        root.setBackground(bg);

        int padH = dp(context, 20);
        tvTitle = new TextView(context);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setTextColor(0xFF333333);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setPadding(padH, dp(context, 18), padH, 0);
        tvTitle.setVisibility(View.GONE);
        root.addView(tvTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        tvMessage = new TextView(context);
        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvMessage.setTextColor(0xFF555555);
        tvMessage.setGravity(Gravity.CENTER);
        tvMessage.setLineSpacing(dp(context, 3), 1f);
        tvMessage.setPadding(padH, dp(context, 18), padH, 0);
        tvMessage.setVisibility(View.GONE);
        root.addView(tvMessage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        tvSubMessage = new TextView(context);
        tvSubMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvSubMessage.setTextColor(0xFF888888);
        tvSubMessage.setGravity(Gravity.CENTER);
        tvSubMessage.setPadding(padH, dp(context, 8), padH, 0);
        tvSubMessage.setVisibility(View.GONE);
        root.addView(tvSubMessage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        contentContainer = new FrameLayout(context);
        contentContainer.setVisibility(View.GONE);
        root.addView(contentContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        buttonDivider = new View(context);
        buttonDivider.setBackgroundColor(0xFFE5E5E5);
        buttonDivider.setVisibility(View.GONE);
        LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        dividerLp.topMargin = dp(context, 18);
        root.addView(buttonDivider, dividerLp);

        buttonBar = new LinearLayout(context);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        buttonBar.setVisibility(View.GONE);
        root.addView(buttonBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 48)));

        btnNegative = newButton(context, 0xFF888888);
        buttonBar.addView(btnNegative, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        buttonsDivider = new View(context);
        buttonsDivider.setBackgroundColor(0xFFE5E5E5);
        buttonsDivider.setVisibility(View.GONE);
        buttonBar.addView(buttonsDivider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        btnPositive = newButton(context, primaryColor(context));
        buttonBar.addView(btnPositive, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));

        setSize((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static int primaryColor(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorPrimary});
        int color = a.getColor(0, 0xFF2196F3);
        a.recycle();
        return color;
    }

    private static TextView newButton(Context context, int textColor) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(textColor);
        tv.setVisibility(View.GONE);
        TypedValue tv2 = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, tv2, true) && tv2.resourceId != 0) {
            tv.setBackgroundResource(tv2.resourceId);
        }
        return tv;
    }

    public DefaultAlertDialog setTitle(CharSequence title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public DefaultAlertDialog setTitle(int resId) {
        return setTitle(getActivity().getText(resId));
    }

    public DefaultAlertDialog setMessage(CharSequence message) {
        tvMessage.setText(message);
        tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        return this;
    }

    public DefaultAlertDialog setMessage(int resId) {
        return setMessage(getActivity().getText(resId));
    }

    /**
     * Smaller grey text under the message.
     */
    public DefaultAlertDialog setSubMessage(CharSequence subMessage) {
        tvSubMessage.setText(subMessage);
        tvSubMessage.setVisibility(TextUtils.isEmpty(subMessage) ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * Gravity of the message and sub-message text (centred by default).
     */
    public DefaultAlertDialog setTextGravity(int gravity) {
        tvMessage.setGravity(gravity);
        tvSubMessage.setGravity(gravity);
        return this;
    }

    /**
     * A custom view shown under the messages; it replaces any earlier one.
     */
    public DefaultAlertDialog setContentView(View view) {
        return setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public DefaultAlertDialog setContentView(View view, ViewGroup.LayoutParams params) {
        contentContainer.removeAllViews();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        contentContainer.addView(view, new FrameLayout.LayoutParams(params));
        contentContainer.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Padding in px around the custom content view.
     */
    public DefaultAlertDialog setContentViewPadding(int left, int top, int right, int bottom) {
        contentContainer.setPadding(left, top, right, bottom);
        return this;
    }

    public DefaultAlertDialog setNegativeButton(CharSequence text, View.OnClickListener listener) {
        setButton(btnNegative, text, listener);
        return this;
    }

    public DefaultAlertDialog setNegativeButton(int resId, View.OnClickListener listener) {
        return setNegativeButton(getActivity().getText(resId), listener);
    }

    public DefaultAlertDialog setPositiveButton(CharSequence text, View.OnClickListener listener) {
        setButton(btnPositive, text, listener);
        return this;
    }

    public DefaultAlertDialog setPositiveButton(int resId, View.OnClickListener listener) {
        return setPositiveButton(getActivity().getText(resId), listener);
    }

    /**
     * true (the default): a button click closes the dialog before its listener runs; false: the
     * dialog stays until dismiss() is called.
     */
    public DefaultAlertDialog setClickDismiss(boolean clickDismiss) {
        this.clickDismiss = clickDismiss;
        return this;
    }

    private void setButton(TextView button, CharSequence text, View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(v -> {
            if (clickDismiss) {
                dismiss();
            }
            if (listener != null) {
                listener.onClick(v);
            }
        });
        buttonBar.setVisibility(View.VISIBLE);
        buttonDivider.setVisibility(View.VISIBLE);
        buttonsDivider.setVisibility(btnNegative.getVisibility() == View.VISIBLE && btnPositive.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }
}
