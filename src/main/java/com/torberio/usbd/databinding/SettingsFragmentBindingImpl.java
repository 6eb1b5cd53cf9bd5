/*
 * Locates the views of the settings_fragment layout without watching any data or holding any
 * variable. The constructor maps 23 slots: slot 0 is the root LinearLayoutCompat and slots 1 to 22
 * are the views listed by id in sViewsWithIds. It hands them to the parent's fields and requests a
 * first binding pass. That pass, like every later one, only clears the dirty flags, so the views
 * keep whatever the layout and the calling code give them.
 */
package com.torberio.usbd.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.torberio.usbd.R;

public class SettingsFragmentBindingImpl extends SettingsFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These slot numbers decide which parent field receives which view in the constructor; for
        // example R.id.tvIcp maps to slot 20, which is passed as tvIcp.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvTitle, 1);
        sViewsWithIds.put(R.id.itemBaudRate, 2);
        sViewsWithIds.put(R.id.tvBaudRate, 3);
        sViewsWithIds.put(R.id.itemDataBits, 4);
        sViewsWithIds.put(R.id.tvDataBits, 5);
        sViewsWithIds.put(R.id.itemStopBits, 6);
        sViewsWithIds.put(R.id.tvStopBits, 7);
        sViewsWithIds.put(R.id.itemParity, 8);
        sViewsWithIds.put(R.id.tvParity, 9);
        sViewsWithIds.put(R.id.itemLineBreak, 10);
        sViewsWithIds.put(R.id.tvLineBreak, 11);
        sViewsWithIds.put(R.id.itemLogCacheSize, 12);
        sViewsWithIds.put(R.id.tvLogCacheSize, 13);
        sViewsWithIds.put(R.id.itemWriteHistory, 14);
        sViewsWithIds.put(R.id.tvWriteHistory, 15);
        sViewsWithIds.put(R.id.itemViewLog, 16);
        sViewsWithIds.put(R.id.itemScore, 17);
        sViewsWithIds.put(R.id.itemPolicy, 18);
        sViewsWithIds.put(R.id.itemIcp, 19);
        sViewsWithIds.put(R.id.tvIcp, 20);
        sViewsWithIds.put(R.id.itemVersion, 21);
        sViewsWithIds.put(R.id.tvVersion, 22);
    }
    @NonNull
    private final androidx.appcompat.widget.LinearLayoutCompat rootLayout;

    public SettingsFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 23 covers the root in slot 0 plus the 22 id entries in slots 1 to 22.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private SettingsFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because no LiveData or observable is registered.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[19]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[18]
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[21]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.RelativeLayout) bindings[14]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[20]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[22]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[15]
            );
        this.rootLayout = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        // Only the root's tag is cleared here; the views located by id are left as they are.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets a single bit so that hasPendingBindings reports true until executeBindings
                // has run.
                mDirtyFlags = 0x1L;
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
            // Accepts every id and stores nothing, since this layout declares no variables.
            return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change ever marks the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole binding pass; no view is changed.
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with all bits set, then the constructor's invalidateAll resets it to 0x1; it is read
     * and written under the instance lock.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
