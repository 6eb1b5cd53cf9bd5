/*
 * Fills one row from a plain UsbMineItem and a boolean: the title and value texts follow the item,
 * and the divider's visibility follows showDivider. Neither variable is observable, so the row
 * changes only when setItem or setShowDivider is called again. Each setter sets its own dirty bit
 * and requests a rebind. executeBindings reads and clears the bits under the lock and updates only
 * the views whose bits are set.
 */
package com.torberio.usbd.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.torberio.usbd.R;
import com.torberio.usbd.entity.UsbMineItem;

/**
 * Binds one mine entry: its title and value, and the divider under it while showDivider is true.
 * The fragment sets the icon itself.
 */
public class MineItemBindingImpl extends MineItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 0 to 3 are the root and the tagged views; the icon follows.
        sViewsWithIds = new SparseIntArray();
        // Slot 4 matches the cast of bindings[4] in the constructor.
        sViewsWithIds.put(R.id.ivIcon, 4);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final AppCompatTextView mboundView1;
    @NonNull
    private final AppCompatTextView mboundView2;
    @NonNull
    private final View mboundView3;
    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to 0x4.
     */
    private long mDirtyFlags = -1L;

    public MineItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the bindings array size, slots 0 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private MineItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observed fields: the entry is a plain object.
        super(bindingComponent, root, 0
            , (AppCompatImageView) bindings[4]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (AppCompatTextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (AppCompatTextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (View) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 passes both the 0x5 and 0x6 masks, so the first pass sets the texts and the
                // divider together.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 9 is the item variable id and 10 the showDivider one.
        if (9 == variableId) {
            setItem((UsbMineItem) variable);
        }
        else if (10 == variableId) {
            // safeUnbox turns a null Boolean into false, which hides the divider.
            setShowDivider(ViewDataBinding.safeUnbox((Boolean) variable));
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable UsbMineItem item) {
        this.mItem = item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    public void setShowDivider(boolean showDivider) {
        this.mShowDivider = showDivider;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because with zero observed slots there is nothing to report.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        UsbMineItem item = mItem;
        String itemTitle = null;
        String itemValue = null;
        // The flag is read once at the start, so a setter that runs during this pass leaves its
        // bit set for the next pass.
        boolean showDivider = mShowDivider;
        int dividerVisibility = 0;

        // Example: calling setShowDivider(false) alone gives 0x2, which hits only 0x6, so the
        // texts stay as they are and the divider becomes GONE.
        if ((dirtyFlags & 0x5L) != 0) {

                // A null item leaves title and value null, and they are passed on as null text.
                if (item != null) {
                    // read item.title
                    itemTitle = item.getTitle();
                    // read item.value
                    itemValue = item.getValue();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {
                // showDivider ? View.VISIBLE : View.GONE
                dividerVisibility = showDivider ? View.VISIBLE : View.GONE;
        }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, itemTitle);
            TextViewBindingAdapter.setText(this.mboundView2, itemValue);
        }
        // GONE also removes the divider's space from the row, unlike INVISIBLE.
        if ((dirtyFlags & 0x6L) != 0) {
            this.mboundView3.setVisibility(dividerVisibility);
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): showDivider
        flag 2 (0x4L): null
    flag mapping end*/
}
