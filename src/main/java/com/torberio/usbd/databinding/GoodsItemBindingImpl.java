/*
 * Fills a VIP goods row from one AppGoods value. setItem sets bit 0x1 and invalidateAll sets bit
 * 0x2. Both fall under the single mask 0x3, so every pass rewrites all four views together.
 * AppGoods is read through plain getters and is not observed. A change inside the same object,
 * such as its checked state, shows only after setItem or invalidateAll runs again.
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

import cn.wandersnail.internal.api.entity.resp.AppGoods;

/**
 * Binds one VIP goods: item.name, "￥" + item.nowPriceStr, "￥" + item.originPriceStr, and the check
 * mark that item.checked shows.
 */
public class GoodsItemBindingImpl extends GoodsItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Every view is tagged (slots 0 to 4); none is found by id alone.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final AppCompatTextView mboundView1;
    @NonNull
    private final AppCompatTextView mboundView2;
    @NonNull
    private final AppCompatImageView mboundView4;
    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to 0x2.
     */
    private long mDirtyFlags = -1L;

    public GoodsItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns 5 slots, one per tagged view, with the original-price text in slot
        // 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private GoodsItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // AppGoods is not observable, so no field is observed; the adapter sets item again.
        super(bindingComponent, root, 0
            , (AppCompatTextView) bindings[3]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (AppCompatTextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (AppCompatTextView) bindings[2];
        this.mboundView2.setTag(null);
        // tvOriginPrice was assigned by the super constructor, so its tag is cleared through that
        // field.
        this.tvOriginPrice.setTag(null);
        this.mboundView4 = (AppCompatImageView) bindings[4];
        this.mboundView4.setTag(null);
        // Stores this binding on the root, so binding the same view later returns this object.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 falls under mask 0x3, so the first pass binds every view even before
                // setItem.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Unknown ids return false, so a caller setting variables by id can tell the layout lacks
        // them.
        boolean variableSet = true;
        // 9 is the item variable id.
        if (9 == variableId) {
            setItem((AppGoods) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable AppGoods item) {
        this.mItem = item;
        synchronized(this) {
            // 0x1 also falls under 0x3, and there is no narrower mask, so a new item always
            // refreshes all four views.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags under the lock keeps bits set during this pass for the
        // next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AppGoods item = mItem;
        String itemName = null;
        String nowPriceText = null;
        String originPriceText = null;
        boolean itemChecked = false;
        int checkedVisibility = 0;

        // 0x3 is item (0x1) or full invalidate (0x2).
        if ((dirtyFlags & 0x3L) != 0) {

                // With item null, the three strings stay null and itemChecked stays false, so the
                // texts clear and the mark goes INVISIBLE.
                if (item != null) {
                    // read item.name
                    itemName = item.getName();
                    // "￥" + item.nowPriceStr
                    nowPriceText = "￥" + item.getNowPriceStr();
                    // "￥" + item.originPriceStr
                    originPriceText = "￥" + item.getOriginPriceStr();
                    // read item.checked
                    itemChecked = item.getChecked();
                }
                // item.checked ? View.VISIBLE : View.INVISIBLE
                checkedVisibility = itemChecked ? View.VISIBLE : View.INVISIBLE;
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // TextViewBindingAdapter.setText leaves a view alone when its text is unchanged.
            TextViewBindingAdapter.setText(this.mboundView1, itemName);
            TextViewBindingAdapter.setText(this.mboundView2, nowPriceText);
            TextViewBindingAdapter.setText(this.tvOriginPrice, originPriceText);
            this.mboundView4.setVisibility(checkedVisibility);
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
