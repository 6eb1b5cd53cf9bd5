// Stand-in for androidx.databinding.adapters.CompoundButtonBindingAdapter
// (androidx.databinding:databinding-adapters, not served here).
package androidx.databinding.adapters;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import androidx.databinding.InverseBindingListener;

/**
 * android:checked for CompoundButton (check boxes, toggle buttons, switches), both ways.
 */
public class CompoundButtonBindingAdapter {

    /**
     * Sets the checked state unless it is already that, so an inverse listener is not called for
     * a value that came from the data.
     */
    public static void setChecked(CompoundButton view, boolean checked) {
        if (view.isChecked() != checked) {
            view.setChecked(checked);
        }
    }

    /**
     * Installs listener and, when attrChange is not null, calls attrChange after it on every
     * checked change, so the checked state is written back to the data. Replaces the view's
     * previous OnCheckedChangeListener.
     */
    public static void setListeners(CompoundButton view, final OnCheckedChangeListener listener,
            final InverseBindingListener attrChange) {
        if (attrChange == null) {
            view.setOnCheckedChangeListener(listener);
        } else {
            view.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (listener != null) {
                    listener.onCheckedChanged(buttonView, isChecked);
                }
                attrChange.onChange();
            });
        }
    }
}
