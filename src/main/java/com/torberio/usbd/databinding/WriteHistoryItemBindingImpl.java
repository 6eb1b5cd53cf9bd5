/*
 * Finds the row's two text views by their binding tags and fills them from the current
 * UsbWriteHistoryEntity's encoding and value. setHistory stores the record, sets dirty bit 0x1 and
 * asks for a rebind, while invalidateAll sets 0x2. executeBindings takes and clears the mask under
 * a lock and reads both strings once. It writes them to the views, or writes null to both when no
 * record is set.
 */
package com.torberio.usbd.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.torberio.usbd.db.entity.UsbWriteHistoryEntity;

/**
 * Binds one write history record: its encoding and the value that was sent.
 */
public class WriteHistoryItemBindingImpl extends WriteHistoryItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Every view is found by its binding tag.
        sViewsWithIds = null;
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

    public WriteHistoryItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots filled from binding tags: the root at 0, then the encoding and value text
        // views at 1 and 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private WriteHistoryItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observed fields: the record is a plain object.
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (AppCompatTextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (AppCompatTextView) bindings[2];
        this.mboundView2.setTag(null);
        // Stores this binding on the root so it can be looked up from the view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // 8 is the history variable id.
        if (8 == variableId) {
            setHistory((UsbWriteHistoryEntity) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setHistory(@Nullable UsbWriteHistoryEntity history) {
        // There is no equality check, so passing the same record again still marks the row dirty
        // and rewrites both texts.
        this.mHistory = history;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false means nothing is watched. Changing the entity's encoding or value in
        // place does not update the row until setHistory or invalidateAll is called again.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing inside the lock means a setHistory racing with this pass leaves its bit for
            // the next pass rather than being dropped.
            mDirtyFlags = 0;
        }
        UsbWriteHistoryEntity history = mHistory;
        String historyEncoding = null;
        String historyValue = null;

        // Either bit triggers a full read: 0x2 after construction or invalidateAll, 0x1 after
        // setHistory.
        if ((dirtyFlags & 0x3L) != 0) {

                // With history null both strings stay null, so the views are cleared rather than
                // left showing the previous record.
                if (history != null) {
                    // read history.encoding
                    historyEncoding = history.getEncoding();
                    // read history.value
                    historyValue = history.getValue();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, historyEncoding);
            TextViewBindingAdapter.setText(this.mboundView2, historyValue);
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): history
        flag 1 (0x2L): null
    flag mapping end*/
}
