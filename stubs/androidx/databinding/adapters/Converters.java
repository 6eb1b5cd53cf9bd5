// Stand-in for androidx.databinding.adapters.Converters (androidx.databinding:databinding-adapters,
// not served here).
package androidx.databinding.adapters;

import android.content.res.ColorStateList;

/**
 * Conversions the generated bindings apply between expression values and view attributes.
 */
public class Converters {

    /**
     * A color int as a ColorStateList with that one color for every state.
     */
    public static ColorStateList convertColorToColorStateList(int color) {
        return ColorStateList.valueOf(color);
    }
}
