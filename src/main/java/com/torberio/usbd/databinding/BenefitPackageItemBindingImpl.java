/*
 * Maps benefit_package_item's root and four text views into binding slots, and keeps the
 * BenefitPackage set through setItem without binding it. The dirty flags only record that a pass
 * is due. executeBindings clears them and touches no view, so setting an item changes nothing on
 * screen by itself.
 */
package com.torberio.usbd.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.wandersnail.internal.api.entity.resp.BenefitPackage;

import com.torberio.usbd.R;

/**
 * Wires benefit_package_item's views; the activity fills the two times itself.
 */
public class BenefitPackageItemBindingImpl extends BenefitPackageItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root; the views below are found by id.
        sViewsWithIds = new SparseIntArray();
        // The constructor casts bindings[4] to btnGive, down to bindings[1] for tvSendTime, so
        // these numbers and those casts must change together.
        sViewsWithIds.put(R.id.tvSendTime, 1);
        sViewsWithIds.put(R.id.tvExpireTime, 2);
        sViewsWithIds.put(R.id.btnUse, 3);
        sViewsWithIds.put(R.id.btnGive, 4);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to 0x2L.
     */
    private long mDirtyFlags = -1L;

    public BenefitPackageItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots: the root plus the four mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private BenefitPackageItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The layout has no binding expressions, so no field is observed.
        super(bindingComponent, root, 0
            , (AppCompatTextView) bindings[4]
            , (AppCompatTextView) bindings[3]
            , (AppCompatTextView) bindings[2]
            , (AppCompatTextView) bindings[1]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // The root's layout tag is cleared, and setRootTag stores this binding on the root for
        // later lookup.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 marks a full refresh; any nonzero value keeps hasPendingBindings true until
                // the next pass.
                mDirtyFlags = 0x2L;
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
        // Only id 9 is accepted; anything else returns false and leaves the item as it was.
        if (9 == variableId) {
            setItem((BenefitPackage) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable BenefitPackage item) {
        // Nothing in the layout reads it; it is kept for getItem and the callers.
        this.mItem = item;
        // Tells property callbacks on this binding that the item changed; no dirty bit is set.
        notifyPropertyChanged(9);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so every field change is declined.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // A pass only resets the flags.
            mDirtyFlags = 0;
        }
        // Nothing to bind.
    }
}
