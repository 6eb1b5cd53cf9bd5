/*
 * Concrete binding for log_mgr_activity that ties the date list and the select-all box to a
 * UsbLogMgrViewModel. setViewModel sets flag 0x4, the logCheckableDates and selectAll LiveData set
 * 0x1 and 0x2 through onFieldChange, and invalidateAll sets 0x8. executeBindings clears the flags,
 * reads the values whose masks match, and re-registers both observers. It then hands a non-null
 * list to the adapter, installs the click listener once and sets the box's checked state. A click
 * comes back through _internalCallbackOnClick and asks the model for the opposite of selectAll.
 */
package com.torberio.usbd.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import cn.wandersnail.commons.base.entity.CheckableItem;

import com.torberio.usbd.R;
import com.torberio.usbd.generated.callback.ViewClickCallback;
import com.torberio.usbd.ui.log.UsbLogDateListAdapter;
import com.torberio.usbd.ui.log.UsbLogMgrViewModel;

import java.util.List;

/**
 * Binds the log manager to a UsbLogMgrViewModel: the dates go to the list through
 * UsbLogDateListAdapter.updateAdapter, and the select-all box follows viewModel.selectAll and flips
 * it through viewModel.selectAllOrNot when clicked.
 */
public class LogMgrActivityBindingImpl extends LogMgrActivityBinding implements ViewClickCallback.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 0 to 2 are the root and the tagged views; these follow.
        sViewsWithIds = new SparseIntArray();
        // These slot numbers must line up with the casts in the private constructor: toolbar 3,
        // bottom bar 4, then delete 5, export 6 and share 7.
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.layoutBottom, 4);
        sViewsWithIds.put(R.id.btnDelete, 5);
        sViewsWithIds.put(R.id.btnExport, 6);
        sViewsWithIds.put(R.id.btnShare, 7);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * The select-all check box at tagged slot 2, which is both bound and clicked.
     */
    @NonNull
    private final AppCompatCheckBox mboundView2;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback1;
    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to 0x8.
     */
    private long mDirtyFlags = -1L;

    public LogMgrActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the array size, covering slots 0 to 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private LogMgrActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observed fields: 0 is viewModel.logCheckableDates and 1 is viewModel.selectAll.
        super(bindingComponent, root, 2
            , (AppCompatTextView) bindings[5]
            , (AppCompatTextView) bindings[6]
            , (AppCompatTextView) bindings[7]
            , (LinearLayout) bindings[4]
            , (ListView) bindings[1]
            , (Toolbar) bindings[3]
            );
        // listView is a bound view, so its tag is cleared. The id-only views need no such step.
        this.listView.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (AppCompatCheckBox) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new ViewClickCallback(this, 1);
        // Must follow the creation of mCallback1, because the first pass installs it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is in every mask below, so a full pass rewrites the list, the box state and
                // the listener.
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
        // 13 is the viewModel variable id.
        if (13 == variableId) {
            // A value of the wrong type throws ClassCastException before any state changes.
            setViewModel((UsbLogMgrViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable UsbLogMgrViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            // 0x4 is in both 0xd and 0xe, so the date list and the select-all state are both
            // reread.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId matches the slot passed to updateLiveDataRegistration in executeBindings.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelLogCheckableDates((MutableLiveData<List<CheckableItem<String>>>) object, fieldId);
            case 1 :
                return onChangeViewModelSelectAll((MutableLiveData<Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelLogCheckableDates(MutableLiveData<List<CheckableItem<String>>> ViewModelLogCheckableDates, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSelectAll(MutableLiveData<Boolean> ViewModelSelectAll, int fieldId) {
        // Only fieldId 0 marks the binding dirty.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Reading and zeroing together lets changes during this pass set bits for the next
            // one.
            mDirtyFlags = 0;
        }
        UsbLogMgrViewModel viewModel = mViewModel;
        MutableLiveData<List<CheckableItem<String>>> viewModelLogCheckableDates = null;
        List<CheckableItem<String>> viewModelLogCheckableDatesGetValue = null;
        MutableLiveData<Boolean> viewModelSelectAll = null;
        boolean viewModelSelectAllGetValue = false;

        if ((dirtyFlags & 0xfL) != 0) {

            // 0xd is dates, viewModel or full. Example: the dates LiveData gets a new list, 0x1 is
            // set, and only this branch and the adapter update run.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.logCheckableDates
                        viewModelLogCheckableDates = viewModel.getLogCheckableDates();
                    }
                    // Called even with null, so a replaced or removed view model stops driving the
                    // list.
                    updateLiveDataRegistration(0, viewModelLogCheckableDates);

                    if (viewModelLogCheckableDates != null) {
                        // read viewModel.logCheckableDates.getValue()
                        viewModelLogCheckableDatesGetValue = viewModelLogCheckableDates.getValue();
                    }
            }
            // 0xe is selectAll, viewModel or full.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.selectAll
                        viewModelSelectAll = viewModel.getSelectAll();
                    }
                    updateLiveDataRegistration(1, viewModelSelectAll);

                    // A null LiveData or value counts as false, so the box stays unchecked until
                    // selectAll is true.
                    if (viewModelSelectAll != null) {
                        // read viewModel.selectAll.getValue()
                        viewModelSelectAllGetValue = ViewDataBinding.safeUnbox(viewModelSelectAll.getValue());
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0xdL) != 0) {
            // The adapter takes a non-null list, so a pass without a view model or value skips it.
            if (viewModelLogCheckableDatesGetValue != null) {
                UsbLogDateListAdapter.updateAdapter(this.listView, viewModelLogCheckableDatesGetValue);
            }
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // Only on full invalidation, so the listener is installed once.
            this.mboundView2.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // Does nothing when the box already shows this state.
            CompoundButtonBindingAdapter.setChecked(this.mboundView2, viewModelSelectAllGetValue);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // viewModel.selectAllOrNot(!viewModel.selectAll); ignored while no view model is set.
        UsbLogMgrViewModel viewModel = mViewModel;
        boolean viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
            // Reads selectAll at click time, not the value cached by the last pass. Example:
            // selectAll holds null, safeUnbox gives false, and the click calls
            // selectAllOrNot(true).
            MutableLiveData<Boolean> viewModelSelectAll = viewModel.getSelectAll();
            boolean viewModelSelectAllGetValue = false;
            if (viewModelSelectAll != null) {
                viewModelSelectAllGetValue = ViewDataBinding.safeUnbox(viewModelSelectAll.getValue());
            }
            // If selectAllOrNot updates selectAll, the observer sets 0x2 and the next pass brings
            // the box in line through setChecked.
            viewModel.selectAllOrNot(!viewModelSelectAllGetValue);
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): viewModel.logCheckableDates
        flag 1 (0x2L): viewModel.selectAll
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
