// Stand-in for cn.wandersnail.commons.helper.SolidDrawableBuilder (the maker's commons library, served by no
// registry): builds a solid-colour drawable with rounded corners.
package cn.wandersnail.commons.helper;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class SolidDrawableBuilder {
    private int normalColor;
    private float[] radii = new float[8];

    public SolidDrawableBuilder setNormalColor(int color) {
        normalColor = color;
        return this;
    }

    /**
     * Corner radii in px, clockwise from the top-left corner: one value rounds every corner, two
     * round the top-left and top-right corners, four give all four corners; unlisted corners stay
     * square.
     */
    public SolidDrawableBuilder round(float... corners) {
        radii = new float[8];
        if (corners.length == 1) {
            for (int i = 0; i < 8; i++) {
                radii[i] = corners[0];
            }
        } else {
            for (int i = 0; i < corners.length && i < 4; i++) {
                radii[i * 2] = corners[i];
                radii[i * 2 + 1] = corners[i];
            }
        }
        return this;
    }

    public Drawable build() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(normalColor);
        drawable.setCornerRadii(radii.clone());
        return drawable;
    }
}
