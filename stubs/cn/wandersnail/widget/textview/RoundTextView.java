// Stand-in for cn.wandersnail.widget.textview.RoundTextView (the maker's widget library, served by no
// registry): a text view with a solid rounded background (see RoundBackground).
package cn.wandersnail.widget.textview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class RoundTextView extends AppCompatTextView {
    public RoundTextView(Context context) {
        super(context);
        RoundBackground.apply(this, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        RoundBackground.apply(this, attrs);
    }

    public RoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        RoundBackground.apply(this, attrs);
    }
}
