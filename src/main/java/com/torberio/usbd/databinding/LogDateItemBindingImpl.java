/*
 * Concrete binding for log_date_item. It writes the date into a text view and shows the check icon
 * while viewModel.managerMode is true. setDate sets flag 0x2, setViewModel sets 0x4, a managerMode
 * LiveData change sets 0x1 through onFieldChange, and invalidateAll sets 0x8, and each of these
 * asks for a rebind. executeBindings takes and clears the flags, recomputes only the values whose
 * masks match, re-registers the managerMode observer as slot 0, and then writes the icon
 * visibility and the text.
 */
package com.torberio.usbd.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.torberio.usbd.ui.log.UsbLogMgrViewModel;

/**
 * Binds one log date: the date text, and the check icon that shows only while
 * viewModel.managerMode is true.
 */
public class LogDateItemBindingImpl extends LogDateItemBinding {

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
    /**
     * Text view for the date, found at slot 2 by its binding tag.
     */
    @NonNull
    private final AppCompatTextView mboundView2;
    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to 0x8.
     */
    private long mDirtyFlags = -1L;

    public LogDateItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 slots: the root, the check icon and the date text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private LogDateItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed field: 0 is viewModel.managerMode.
        super(bindingComponent, root, 1
            , (AppCompatImageView) bindings[1]
            );
        // Each bound view has its tag cleared, and then setRootTag ties this binding to the root
        // view.
        this.checkIcon.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (AppCompatTextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Schedules the first pass, which writes both the icon and the text.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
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
        // 5 is the date variable id and 13 the viewModel one.
        if (5 == variableId) {
            // A value of the wrong type throws ClassCastException before anything changes.
            setDate((String) variable);
        }
        else if (13 == variableId) {
            setViewModel((UsbLogMgrViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setDate(@Nullable String date) {
        this.mDate = date;
        synchronized(this) {
            // 0x2 is only in the text mask 0xa, so a new date leaves the icon alone.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable UsbLogMgrViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            // 0x4 is in 0xd but not in 0xa, so a new view model rereads managerMode but does not
            // rewrite the date.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelManagerMode((MutableLiveData<Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelManagerMode(MutableLiveData<Boolean> ViewModelManagerMode, int fieldId) {
        // Only fieldId 0 marks the binding dirty, and any other value is ignored.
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
            // Reading and zeroing together lets a change during this pass set bits for the next
            // one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String date = mDate;
        UsbLogMgrViewModel viewModel = mViewModel;
        MutableLiveData<Boolean> viewModelManagerMode = null;
        boolean viewModelManagerModeGetValue = false;
        int checkIconVisibility = 0;

        // 0xd is managerMode, viewModel or full. Example: managerMode flips to true, flag 0x1 is
        // set, this branch reads true and the icon becomes VISIBLE, while the text is not
        // rewritten.
        if ((dirtyFlags & 0xdL) != 0) {

                if (viewModel != null) {
                    // read viewModel.managerMode
                    viewModelManagerMode = viewModel.getManagerMode();
                }
                // Registered on every pass, even with null, so a new view model moves the observer
                // to its managerMode.
                updateLiveDataRegistration(0, viewModelManagerMode);

                // A missing view model or value gives false through safeUnbox, so the icon starts
                // GONE.
                if (viewModelManagerMode != null) {
                    // read viewModel.managerMode.getValue()
                    viewModelManagerModeGetValue = ViewDataBinding.safeUnbox(viewModelManagerMode.getValue());
                }
                // viewModel.managerMode ? View.VISIBLE : View.GONE
                checkIconVisibility = viewModelManagerModeGetValue ? View.VISIBLE : View.GONE;
        }
        // batch finished
        if ((dirtyFlags & 0xdL) != 0) {
            this.checkIcon.setVisibility(checkIconVisibility);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            // 0xa is date or full. TextViewBindingAdapter.setText skips the write when the text
            // already matches.
            TextViewBindingAdapter.setText(this.mboundView2, date);
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): viewModel.managerMode
        flag 1 (0x2L): date
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
