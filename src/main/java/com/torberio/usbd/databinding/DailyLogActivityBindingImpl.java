/*
 * Binds the daily log screen to a UsbDailyLogViewModel. The view model's keyword LiveData feeds
 * the keywordEdit text and is written back from it. Its logs LiveData feeds logList through
 * UsbDailyLogListAdapter.updateAdapter, and a click on filterButton calls filter() on the view
 * model. Setters and LiveData callbacks only set bits in mDirtyFlags and request a rebind;
 * executeBindings later takes and clears those bits and refreshes just the views whose inputs
 * changed. The keyword and logs LiveData are tracked as local fields 0 and 1, matching the cases
 * in onFieldChange.
 */
package com.torberio.usbd.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;

import com.torberio.usbd.R;

public class DailyLogActivityBindingImpl extends DailyLogActivityBinding implements com.torberio.usbd.generated.callback.ViewClickCallback.ClickHandler {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the toolbar is found by id, at bindings index 4; indices 0 to 3 are the root,
        // keywordEdit, filterButton and logList, taken as the constructor casts them.
        sViewsWithIds.put(R.id.toolbar, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final cn.wandersnail.widget.textview.ClearEditText keywordEdit;
    @NonNull
    private final cn.wandersnail.widget.textview.RoundButton filterButton;
    @Nullable
    private final android.view.View.OnClickListener filterClickListener;
    // listeners
    private InverseBindingListener keywordWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.keyword.getValue()
            String viewModelKeywordGetValue = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(keywordEdit);
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            com.torberio.usbd.ui.log.UsbDailyLogViewModel viewModel = mViewModel;
            // viewModel.keyword
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelKeyword = null;
            // viewModel.keyword != null
            boolean viewModelKeywordJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelKeyword = viewModel.getKeyword();

                viewModelKeywordJavaLangObjectNull = (viewModelKeyword) != (null);
                if (viewModelKeywordJavaLangObjectNull) {




                    viewModelKeyword.setValue(((java.lang.String) (viewModelKeywordGetValue)));
                }
            }
        }
    };

    public DailyLogActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree into an array of 5 views, laid out as sViewsWithIds
        // and the layout's tags place them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private DailyLogActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the count of observed local fields: keyword as 0 and logs as 1.
        super(bindingComponent, root, 2
            , (android.widget.ListView) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[4]
            );
        this.logList.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.keywordEdit = (cn.wandersnail.widget.textview.ClearEditText) bindings[1];
        this.keywordEdit.setTag(null);
        this.filterButton = (cn.wandersnail.widget.textview.RoundButton) bindings[2];
        this.filterButton.setTag(null);
        setRootTag(root);
        // listeners
        filterClickListener = new com.torberio.usbd.generated.callback.ViewClickCallback(this, 1);
        // Sets flag 0x8 so the first executeBindings pass covers every view and attaches the
        // listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces rather than ORs: 0x8 falls inside both the 0xd and 0xe masks, so every
                // binding reruns whatever the earlier bits were.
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
        // 13 is the same id setViewModel passes to notifyPropertyChanged; any other id is not
        // handled and false is returned.
        if (13 == variableId) {
            setViewModel((com.torberio.usbd.ui.log.UsbDailyLogViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.torberio.usbd.ui.log.UsbDailyLogViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Flag 0x4 is in both the 0xd and 0xe masks, so a new view model refreshes keyword and
            // logs together, and it is outside 0x8, so the listeners are not attached again.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id given to updateLiveDataRegistration in executeBindings; returning
        // true reports that the change needs a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelKeyword((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelLogs((androidx.lifecycle.MutableLiveData<java.util.List<com.torberio.usbd.db.entity.UsbGeneralLogEntity>>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelKeyword(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelKeyword, int fieldId) {
        // Only fieldId 0 marks the keyword dirty; the logs handler below follows the same rule
        // with flag 0x2.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLogs(androidx.lifecycle.MutableLiveData<java.util.List<com.torberio.usbd.db.entity.UsbGeneralLogEntity>> ViewModelLogs, int fieldId) {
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
        // Bits are copied and cleared under the lock, so a change arriving during this pass sets
        // fresh bits for a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelKeywordGetValue = null;
        java.util.List<com.torberio.usbd.db.entity.UsbGeneralLogEntity> viewModelLogsGetValue = null;
        com.torberio.usbd.ui.log.UsbDailyLogViewModel viewModel = mViewModel;
        androidx.lifecycle.MutableLiveData<java.util.List<com.torberio.usbd.db.entity.UsbGeneralLogEntity>> viewModelLogs = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelKeyword = null;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd is keyword 0x1, view model 0x4 and full refresh 0x8; a keyword change alone
            // gives 0x1, which passes here but fails the 0xe logs test below.
            if ((dirtyFlags & 0xdL) != 0) {

                if (viewModel != null) {
                    // read viewModel.keyword
                    viewModelKeyword = viewModel.getKeyword();
                }
                // Runs even when the view model or keyword is null, so id 0 is re-pointed at the
                // current view model's keyword LiveData, or given null when there is none.
                updateLiveDataRegistration(0, viewModelKeyword);


                if (viewModelKeyword != null) {
                    // read viewModel.keyword.getValue()
                    viewModelKeywordGetValue = viewModelKeyword.getValue();
                }
            }
            if ((dirtyFlags & 0xeL) != 0) {

                if (viewModel != null) {
                    // read viewModel.logs
                    viewModelLogs = viewModel.getLogs();
                }
                updateLiveDataRegistration(1, viewModelLogs);


                if (viewModelLogs != null) {
                    // read viewModel.logs.getValue()
                    viewModelLogsGetValue = viewModelLogs.getValue();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0xeL) != 0) {

            // Receives null when there is no view model, no logs LiveData or no value yet.
            com.torberio.usbd.ui.log.UsbDailyLogListAdapter.updateAdapter(this.logList, viewModelLogsGetValue);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.keywordEdit, viewModelKeywordGetValue);
        }
        // Flag 0x8 is set only by invalidateAll, so the text watcher and click listener are
        // attached on full refreshes and not on each data change.
        if ((dirtyFlags & 0x8L) != 0) {

            // Only the after-change hook is supplied, as keywordWatcher, which carries edits back
            // into the view model.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.keywordEdit, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, keywordWatcher);
            this.filterButton.setOnClickListener(this.filterClickListener);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        com.torberio.usbd.ui.log.UsbDailyLogViewModel viewModel = mViewModel;



        // sourceId is not checked because filterClickListener is the only callback this binding
        // creates; with no view model set a click does nothing.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModel.filter();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.keyword
        flag 1 (0x2L): viewModel.logs
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
