// Stand-in for androidx.databinding.DataBinderMapper (androidx.databinding:databinding-runtime,
// not served here). The app's own mapper, androidx.databinding.DataBinderMapperImpl, lives in
// src/main/java as the data binding compiler would have generated it.
package androidx.databinding;

import android.view.View;

/**
 * Maps a layout to the binding class generated for it.
 */
public abstract class DataBinderMapper {
    /**
     * Returns a new binding of view, the root of the given layout, or null when the layout has
     * no binding class.
     */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    /**
     * Returns the layout id for a root tag such as "layout/main_activity_0", or 0 when the tag
     * names no layout with a binding class.
     */
    public abstract int getLayoutId(String tag);
}
