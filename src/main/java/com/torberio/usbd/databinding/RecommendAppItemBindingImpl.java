/*
 * Shows a RecommendApp's name and description in the row's two text views. setApp stores the app,
 * sets bit 0x1 of mDirtyFlags and asks for a rebind. executeBindings takes and clears the bits
 * under the lock and, if any bit is set, reads both strings and writes them through
 * TextViewBindingAdapter. The app is a plain object and is not observed, so changing its fields
 * after setApp shows nothing until setApp or invalidateAll runs again.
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

import cn.wandersnail.internal.api.entity.resp.RecommendApp;

import com.torberio.usbd.R;

/**
 * Binds one recommended app: its name and description. The dialog loads the icon itself.
 */
public class RecommendAppItemBindingImpl extends RecommendAppItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 0 to 2 are the root and the tagged texts; the icon follows.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivIcon, 3);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final AppCompatTextView mboundView1;
    @NonNull
    private final AppCompatTextView mboundView2;
    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to 0x2.
     */
    private long mDirtyFlags = -1L;

    public RecommendAppItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root, the two texts found by binding tag, and the icon found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private RecommendAppItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observed fields: the app is a plain object.
        super(bindingComponent, root, 0
            , (AppCompatImageView) bindings[3]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (AppCompatTextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (AppCompatTextView) bindings[2];
        // Clears the tags that mapBindings used to locate the root and the texts.
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Schedules the first pass; with no app set, it writes null to both texts.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 marks a full rebind, and any set bit within 0x3 makes executeBindings
                // rewrite both texts.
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
        // 1 is the app variable id.
        if (1 == variableId) {
            setApp((RecommendApp) variable);
        }
        else {
            // Unknown ids are refused with false, so the caller can tell the variable was not
            // taken.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setApp(@Nullable RecommendApp app) {
        this.mApp = app;
        synchronized(this) {
            // Example: setApp before the first pass turns 0x2 into 0x3; the pass sees 0x3 & 0x3 !=
            // 0 and writes both texts once.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change can mark the row dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing inside the lock means a setApp during this pass sets a fresh bit and gets
            // its own pass.
            mDirtyFlags = 0;
        }
        RecommendApp app = mApp;
        String appName = null;
        String appDescription = null;

        if ((dirtyFlags & 0x3L) != 0) {

                // A null app leaves both strings null, and they are written as null below.
                if (app != null) {
                    // read app.name
                    appName = app.getName();
                    // read app.description
                    appDescription = app.getDescription();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // Both texts are written together whenever any bit is set, since there is only one
            // variable to track.
            TextViewBindingAdapter.setText(this.mboundView1, appName);
            TextViewBindingAdapter.setText(this.mboundView2, appDescription);
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): app
        flag 1 (0x2L): null
    flag mapping end*/
}
