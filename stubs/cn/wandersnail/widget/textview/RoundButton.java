// Stand-in for cn.wandersnail.widget.textview.RoundButton (the maker's widget library, served by no registry):
// a button with a solid rounded background (see RoundBackground).
package cn.wandersnail.widget.textview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class RoundButton extends AppCompatButton {
    public RoundButton(Context context) {
        super(context);
        RoundBackground.apply(this, null);
    }

    public RoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        RoundBackground.apply(this, attrs);
    }

    public RoundButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        RoundBackground.apply(this, attrs);
    }
}
