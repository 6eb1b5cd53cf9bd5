/*
 * Keeps the three bottom tab views in step with the view model's checkedIndex LiveData and sends
 * tab clicks back to the view model. setViewModel and LiveData changes (through onFieldChange) set
 * bits in mDirtyFlags and request a rebind. executeBindings then takes and clears those bits under
 * the lock, reads the current index and selects the tab that matches it. The click listeners are
 * installed only on the full invalidation that the constructor triggers, and each one forwards a
 * fixed source id to _internalCallbackOnClick. Every access to mDirtyFlags holds the instance
 * lock, because the code that marks changes and the code that runs executeBindings can be on
 * different threads.
 */
package com.torberio.usbd.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.MutableLiveData;

import com.torberio.usbd.R;
import com.torberio.usbd.generated.callback.ViewClickCallback;
import com.torberio.usbd.ui.main.UsbMainViewModel;

/**
 * Binds the bottom tabs to a UsbMainViewModel: the tab at viewModel.checkedIndex is selected, and a
 * click on tab i calls viewModel.check(i) (0 devices, 1 custom products, 2 settings).
 */
public class MainActivityBindingImpl extends MainActivityBinding implements ViewClickCallback.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the drawer (the root) and slots 1 to 3 the tagged tabs; these follow.
        sViewsWithIds = new SparseIntArray();
        // Each value is a slot in the bindings array that mapBindings fills, and the constructor
        // casts slots by these same numbers, so the two sides must change together.
        sViewsWithIds.put(R.id.rootView, 4);
        sViewsWithIds.put(R.id.container, 5);
        sViewsWithIds.put(R.id.debugButton, 6);
        sViewsWithIds.put(R.id.slideLayout, 7);
        sViewsWithIds.put(R.id.leftSlideLayout, 8);
    }
    // views
    @NonNull
    private final AppCompatTextView mboundView1;
    @NonNull
    private final AppCompatTextView mboundView2;
    @NonNull
    private final AppCompatTextView mboundView3;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback1;
    @Nullable
    private final View.OnClickListener mCallback2;
    @Nullable
    private final View.OnClickListener mCallback3;
    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to 0x4.
     */
    private long mDirtyFlags = -1L;

    public MainActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the size of the bindings array, slots 0 to 8 as laid out in the static block.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private MainActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed field: 0 is viewModel.checkedIndex.
        super(bindingComponent, root, 1
            , (FrameLayout) bindings[5]
            , (AppCompatTextView) bindings[6]
            , (DrawerLayout) bindings[0]
            , (FrameLayout) bindings[8]
            , (LinearLayout) bindings[4]
            , (FrameLayout) bindings[7]
            );
        // Clearing the tags on the bound views removes their binding markers; setRootTag then
        // stores this binding on the root view so it can be found from the view later.
        this.drawerLayout.setTag(null);
        this.mboundView1 = (AppCompatTextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (AppCompatTextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (AppCompatTextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new ViewClickCallback(this, 1);
        mCallback2 = new ViewClickCallback(this, 2);
        mCallback3 = new ViewClickCallback(this, 3);
        // Runs last, after the views and callbacks exist, so the first executeBindings both
        // installs the listeners and sets the selection.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x4 instead of OR-ing it in drops any pending bits. This is enough
                // because 0x4 passes both checks in executeBindings: the 0x7 mask and the listener
                // check.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true while any change is waiting for executeBindings to clear the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 13 is the viewModel variable id.
        if (13 == variableId) {
            setViewModel((UsbMainViewModel) variable);
        }
        else {
            // Returning false for an unknown id tells the caller that the variable does not belong
            // to this layout.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable UsbMainViewModel viewModel) {
        // The field is written before the bit is set, so a rebind that sees 0x2 already reads the
        // new view model.
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // notifyPropertyChanged(13) tells listeners on this binding's viewModel property;
        // requestRebind then schedules executeBindings.
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration. Only slot 0 is used here,
        // so any other id is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelCheckedIndex((MutableLiveData<Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelCheckedIndex(MutableLiveData<Integer> ViewModelCheckedIndex, int fieldId) {
        // Only fieldId 0, a new LiveData value, marks the tabs dirty.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying the flags and then zeroing them under the lock means a change that arrives
            // while the views are being updated sets new bits and triggers another pass instead of
            // being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        UsbMainViewModel viewModel = mViewModel;
        MutableLiveData<Integer> viewModelCheckedIndex = null;
        Integer viewModelCheckedIndexGetValue = null;
        int checkedIndex = 0;
        boolean tab0Selected = false;
        boolean tab1Selected = false;
        boolean tab2Selected = false;

        // 0x7 covers the LiveData, view model and full-invalidation bits, so any of them causes
        // the index to be read again. Example: a new checkedIndex value of 2 sets 0x1, which makes
        // tab2Selected true and the other two false.
        if ((dirtyFlags & 0x7L) != 0) {

                if (viewModel != null) {
                    // read viewModel.checkedIndex
                    viewModelCheckedIndex = viewModel.getCheckedIndex();
                }
                // Called with null too, so a replaced view model stops driving the tabs.
                updateLiveDataRegistration(0, viewModelCheckedIndex);

                // With no view model or no LiveData, the value stays null.
                if (viewModelCheckedIndex != null) {
                    // read viewModel.checkedIndex.getValue()
                    viewModelCheckedIndexGetValue = viewModelCheckedIndex.getValue();
                }
                // A missing value counts as 0, the devices tab.
                checkedIndex = ViewDataBinding.safeUnbox(viewModelCheckedIndexGetValue);
                // An index outside 0 to 2, such as 3, leaves all three tabs unselected.
                tab0Selected = checkedIndex == 0;
                tab1Selected = checkedIndex == 1;
                tab2Selected = checkedIndex == 2;
        }
        // batch finished
        if ((dirtyFlags & 0x4L) != 0) {
            // Only on full invalidation, so the listeners are installed once.
            this.mboundView1.setOnClickListener(mCallback1);
            this.mboundView2.setOnClickListener(mCallback2);
            this.mboundView3.setOnClickListener(mCallback3);
        }
        // Uses the same mask as the read above, so the selection flags are only applied after they
        // have been computed in the same pass.
        if ((dirtyFlags & 0x7L) != 0) {
            this.mboundView1.setSelected(tab0Selected);
            this.mboundView2.setSelected(tab1Selected);
            this.mboundView3.setSelected(tab2Selected);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // Source id n is the tab at index n - 1. A click while no view model is set is ignored.
        UsbMainViewModel viewModel = mViewModel;
        boolean viewModelJavaLangObjectNull = (viewModel) != (null);
        if (!viewModelJavaLangObjectNull) {
            return;
        }
        // A source id outside 1 to 3 matches no case and does nothing.
        switch(sourceId) {
            case 1: {
                viewModel.check(0);
                break;
            }
            case 2: {
                viewModel.check(1);
                break;
            }
            case 3: {
                viewModel.check(2);
                break;
            }
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): viewModel.checkedIndex
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
