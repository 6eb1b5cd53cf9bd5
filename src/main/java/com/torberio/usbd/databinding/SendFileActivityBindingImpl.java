/*
 * Keeps the send-file screen's views in step with a UsbSendFileViewModel by tracking ten LiveData
 * values through a bit set of dirty flags. Setting the model, a LiveData change reported through
 * onFieldChange, or invalidateAll sets bits and requests a rebind. executeBindings then takes and
 * clears the bits under the instance lock. It re-reads only the values whose own bit, the model
 * bit or the full-invalidate bit is set, re-registers observers for them and pushes the results to
 * the views. Two text fields flow the other way: their text watchers write edits back into the
 * model's delay and packageSize.
 */
package com.torberio.usbd.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.torberio.usbd.R;
import com.torberio.usbd.ui.file.UsbSendFileViewModel;

public class SendFileActivityBindingImpl extends SendFileActivityBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only the toolbar and container are located by id, into slots 10 and 11 of the bindings
        // array; slots 0 to 9 hold the views that mapBindings finds without an entry here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 10);
        sViewsWithIds.put(R.id.container, 11);
    }
    /**
     * Runs when delayInput's text changes; if a model and its delay LiveData both exist the
     * current text is stored there, otherwise the edit stays only in the view.
     */
    private InverseBindingListener delayListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Writes the edited text back into viewModel.getDelay()
            String callbackArg_0 = TextViewBindingAdapter.getTextString(delayInput);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            UsbSendFileViewModel viewModel = SendFileActivityBindingImpl.this.viewModel;
            // viewModel.getDelay()
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelDelay = null;
            // viewModel.getDelay() != null
            boolean viewModelDelayJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                // The model is read when the edit happens, so edits always go to whichever model
                // was set most recently, without reinstalling the watcher.
                viewModelDelay = viewModel.getDelay();

                viewModelDelayJavaLangObjectNull = (viewModelDelay) != (null);
                if (viewModelDelayJavaLangObjectNull) {




                    // LiveData.setValue requires the main thread, which is where text change
                    // callbacks arrive.
                    viewModelDelay.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same as delayListener but for packageSizeInput and the model's packageSize; a null model or
     * null LiveData leaves the edit only in the view.
     */
    private InverseBindingListener packageSizeListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Writes the edited text back into viewModel.getPackageSize()
            String callbackArg_0 = TextViewBindingAdapter.getTextString(packageSizeInput);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.getPackageSize()
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPackageSize = null;
            // viewModel
            UsbSendFileViewModel viewModel = SendFileActivityBindingImpl.this.viewModel;
            // viewModel.getPackageSize() != null
            boolean viewModelPackageSizeJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelPackageSize = viewModel.getPackageSize();

                viewModelPackageSizeJavaLangObjectNull = (viewModelPackageSize) != (null);
                if (viewModelPackageSizeJavaLangObjectNull) {




                    viewModelPackageSize.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Kept privately because the abstract parent has no field for the root layout or the package
     * size input; they come from slots 0 and 2.
     */
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.widget.EditText packageSizeInput;

    public SendFileActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps 12 slots, indices 0 to 11, matching the indices the private constructor reads
        // below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private SendFileActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 10 is the number of watched LiveData values, matching local field ids 0 to 9 in
        // onFieldChange; the slot numbers decide which view lands in which parent field, for
        // example slot 3 becomes delayInput and slot 1 pathText.
        super(bindingComponent, root, 10
            , (cn.wandersnail.widget.textview.RoundButton) bindings[4]
            , (cn.wandersnail.widget.textview.RoundButton) bindings[5]
            , (android.widget.FrameLayout) bindings[11]
            , (android.widget.EditText) bindings[3]
            , (android.widget.ProgressBar) bindings[6]
            , (androidx.appcompat.widget.Toolbar) bindings[10]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            );
        // Each mapped view's tag is reset to null once it has been located.
        this.selectButton.setTag(null);
        this.sendButton.setTag(null);
        this.delayInput.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.packageSizeInput = (android.widget.EditText) bindings[2];
        this.packageSizeInput.setTag(null);
        this.progressBar.setTag(null);
        this.pathText.setTag(null);
        this.percentText.setTag(null);
        this.progressLabelText.setTag(null);
        this.stateText.setTag(null);
        // Stores this binding on the root view.
        setRootTag(root);
        // Replaces the all-ones starting flags with the single full-invalidate bit before the
        // first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x800 alone is enough because every view update mask in
                // executeBindings includes it, so the next pass refreshes every view and installs
                // the text watchers.
                mDirtyFlags = 0x800L;
        }
        // Defers the work to executeBindings instead of updating views immediately.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit counts as pending, including one set by a LiveData change that has
            // not been applied yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 13 is accepted, as the view model; any other id returns false and
        // changes nothing.
        if (13 == variableId) {
            setViewModel((com.torberio.usbd.ui.file.UsbSendFileViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.torberio.usbd.ui.file.UsbSendFileViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // 0x400 is part of every value mask, so a new model re-reads all ten LiveData values
            // and moves each observer to the new model's objects; with a null model the views get
            // 0 progress and max, null texts and the not-sending state.
            mDirtyFlags |= 0x400L;
        }
        // Reports the change under the same id 13 that setVariable accepts.
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // These ids match the first argument of updateLiveDataRegistration in executeBindings; for
        // example state is registered as 3, so a change in state reaches onChangeViewModelState.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelProgress((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeViewModelDelay((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelFileSelected((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeViewModelState((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelMax((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 5 :
                return onChangeViewModelSending((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 6 :
                return onChangeViewModelPackageSize((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeViewModelPath((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeViewModelPercent((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 9 :
                return onChangeViewModelProgressLabel((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        // Ids outside 0 to 9 are ignored and cause no rebind.
        return false;
    }
    private boolean onChangeViewModelProgress(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelProgress, int fieldId) {
        // Only fieldId 0 sets the bit, here 0x1 for progress; returning true reports that the
        // change affects bindings, and any other fieldId leaves the flags unchanged.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDelay(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelDelay, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * 0x20 feeds two updates: the enabled state of selectButton and both inputs, and the send
     * button's enabled state.
     */
    private boolean onChangeViewModelSending(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelSending, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelState(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelMax(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelMax, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * 0x4 is used only by the send button's enabled state, through mask 0xc24.
     */
    private boolean onChangeViewModelFileSelected(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelFileSelected, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPackageSize(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelPackageSize, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPath(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelPath, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPercent(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelPercent, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelProgressLabel(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelProgressLabel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared under the lock, so a change arriving while views are
            // being updated sets fresh bits for a later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelProgressGetValue = 0;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelProgress = null;
        java.lang.String viewModelDelayGetValue = null;
        java.lang.String viewModelStateGetValue = null;
        com.torberio.usbd.ui.file.UsbSendFileViewModel viewModel = this.viewModel;
        java.lang.String viewModelPackageSizeGetValue = null;
        java.lang.String viewModelPathGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelSending = null;
        java.lang.String viewModelPercentGetValue = null;
        int viewModelMaxGetValue = 0;
        java.lang.String viewModelProgressLabelGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelDelay = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelState = null;
        boolean viewModelSendingGetValueBoolean = false;
        java.lang.Boolean viewModelSendingGetValue = null;
        boolean viewModelFileSelectedGetValueBoolean = false;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelMax = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelFileSelected = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPackageSize = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPath = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPercent = null;
        boolean viewModelSendingBoolean = false;
        boolean viewModelFileSelectedGetValueBooleanViewModelSendButtonEnable = false;
        java.lang.Boolean viewModelFileSelectedGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelProgressLabel = null;

        // 0xfff covers flags 0 to 11; the derived sending flags 12 and 13 are added later, and
        // only to the local copy.
        if ((dirtyFlags & 0xfffL) != 0) {

            // 0xc01 combines invalidateAll (0x800), viewModel (0x400) and progress (0x1); each
            // following block uses the same pattern for its own bit.
            if ((dirtyFlags & 0xc01L) != 0) {


                    if (viewModel != null) {
                        // read viewModel.progress
                        viewModelProgress = viewModel.getProgress();
                    }
                    // Registers progress as local field 0, or clears the registration when the
                    // LiveData is null, which is how later changes reach onFieldChange.
                    updateLiveDataRegistration(0, viewModelProgress);


                    // A null LiveData and a null value both leave progress at 0, since safeUnbox
                    // maps null to 0.
                    if (viewModelProgress != null) {
                        // read viewModel.progress.getValue()
                        viewModelProgressGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelProgress.getValue());
                    }
            }
            if ((dirtyFlags & 0xc02L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.delay
                        viewModelDelay = viewModel.getDelay();
                    }
                    updateLiveDataRegistration(1, viewModelDelay);


                    if (viewModelDelay != null) {
                        // read viewModel.delay.getValue()
                        viewModelDelayGetValue = viewModelDelay.getValue();
                    }
            }
            if ((dirtyFlags & 0xc08L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.state
                        viewModelState = viewModel.getState();
                    }
                    updateLiveDataRegistration(3, viewModelState);


                    if (viewModelState != null) {
                        // read viewModel.state.getValue()
                        viewModelStateGetValue = viewModelState.getValue();
                    }
            }
            if ((dirtyFlags & 0xc10L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.max
                        viewModelMax = viewModel.getMax();
                    }
                    updateLiveDataRegistration(4, viewModelMax);


                    if (viewModelMax != null) {
                        // read viewModel.max.getValue()
                        viewModelMaxGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelMax.getValue());
                    }
            }
            // 0xc24 adds fileSelected (0x4) to sending (0x20), because the send button depends on
            // both, so sending is re-read when either changes.
            if ((dirtyFlags & 0xc24L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.sending
                        viewModelSending = viewModel.getSending();
                    }
                    updateLiveDataRegistration(5, viewModelSending);


                    if (viewModelSending != null) {
                        // read viewModel.sending.getValue()
                        viewModelSendingGetValue = viewModelSending.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.sending.getValue())
                    viewModelSendingGetValueBoolean = androidx.databinding.ViewDataBinding.safeUnbox(viewModelSendingGetValue);
                // Records in the local flags whether sending is false (0x2000) or true (0x1000);
                // only the false case leads to reading fileSelected below.
                if((dirtyFlags & 0xc24L) != 0) {
                    if(!viewModelSendingGetValueBoolean) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }


                // Inverted once: true means idle, and it becomes the enabled state of the select
                // button and both inputs; a null sending value counts as idle.
                viewModelSendingBoolean = !viewModelSendingGetValueBoolean;
            }
            if ((dirtyFlags & 0xc40L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.packageSize
                        viewModelPackageSize = viewModel.getPackageSize();
                    }
                    updateLiveDataRegistration(6, viewModelPackageSize);


                    if (viewModelPackageSize != null) {
                        // read viewModel.packageSize.getValue()
                        viewModelPackageSizeGetValue = viewModelPackageSize.getValue();
                    }
            }
            if ((dirtyFlags & 0xc80L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.path
                        viewModelPath = viewModel.getPath();
                    }
                    updateLiveDataRegistration(7, viewModelPath);


                    if (viewModelPath != null) {
                        // read viewModel.path.getValue()
                        viewModelPathGetValue = viewModelPath.getValue();
                    }
            }
            // 0xd00 is 0x800, 0x400 and percent's 0x100; the 0xe00 block below does the same with
            // progressLabel's 0x200.
            if ((dirtyFlags & 0xd00L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.percent
                        viewModelPercent = viewModel.getPercent();
                    }
                    updateLiveDataRegistration(8, viewModelPercent);


                    if (viewModelPercent != null) {
                        // read viewModel.percent.getValue()
                        viewModelPercentGetValue = viewModelPercent.getValue();
                    }
            }
            if ((dirtyFlags & 0xe00L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.progressLabel
                        viewModelProgressLabel = viewModel.getProgressLabel();
                    }
                    updateLiveDataRegistration(9, viewModelProgressLabel);


                    if (viewModelProgressLabel != null) {
                        // read viewModel.progressLabel.getValue()
                        viewModelProgressLabelGetValue = viewModelProgressLabel.getValue();
                    }
            }
        }
        // fileSelected is read and observed only while not sending; for example sending false and
        // fileSelected true set 0x2000 here and end with the send button enabled, while sending
        // true disables it without reading fileSelected.
        if ((dirtyFlags & 0x2000L) != 0) {

                if (viewModel != null) {
                    // read viewModel.fileSelected
                    viewModelFileSelected = viewModel.getFileSelected();
                }
                updateLiveDataRegistration(2, viewModelFileSelected);


                if (viewModelFileSelected != null) {
                    // read viewModel.fileSelected.getValue()
                    viewModelFileSelectedGetValue = viewModelFileSelected.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.fileSelected.getValue())
                viewModelFileSelectedGetValueBoolean = androidx.databinding.ViewDataBinding.safeUnbox(viewModelFileSelectedGetValue);
        }

        if ((dirtyFlags & 0xc24L) != 0) {

                // send button is enabled only while not sending and a file is selected
                viewModelFileSelectedGetValueBooleanViewModelSendButtonEnable = ((viewModelSendingBoolean) ? (viewModelFileSelectedGetValueBoolean) : false);
        }
        // 0xc20 leaves out fileSelected (0x4), so a change in file selection alone does not touch
        // these three views.
        if ((dirtyFlags & 0xc20L) != 0) {

            this.selectButton.setEnabled(viewModelSendingBoolean);
            this.delayInput.setEnabled(viewModelSendingBoolean);
            this.packageSizeInput.setEnabled(viewModelSendingBoolean);
        }
        if ((dirtyFlags & 0xc24L) != 0) {

            this.sendButton.setEnabled(viewModelFileSelectedGetValueBooleanViewModelSendButtonEnable);
        }
        if ((dirtyFlags & 0xc02L) != 0) {

            // TextViewBindingAdapter.setText leaves the field alone when the new text matches what
            // is shown, so a value that delayListener just wrote back does not reset the field.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.delayInput, viewModelDelayGetValue);
        }
        if ((dirtyFlags & 0x800L) != 0) {

            // Watchers are installed only on a full invalidation, which is the first pass after
            // construction or an explicit invalidateAll; since they read the model at edit time, a
            // later setViewModel needs no new watchers.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.delayInput, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, delayListener);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.packageSizeInput, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, packageSizeListener);
        }
        if ((dirtyFlags & 0xc40L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.packageSizeInput, viewModelPackageSizeGetValue);
        }
        if ((dirtyFlags & 0xc10L) != 0) {

            // Max is applied before progress, so a new progress value is clamped against the new
            // maximum rather than the old one.
            this.progressBar.setMax(viewModelMaxGetValue);
        }
        if ((dirtyFlags & 0xc01L) != 0) {

            this.progressBar.setProgress(viewModelProgressGetValue);
        }
        if ((dirtyFlags & 0xc80L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.pathText, viewModelPathGetValue);
        }
        if ((dirtyFlags & 0xd00L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.percentText, viewModelPercentGetValue);
        }
        if ((dirtyFlags & 0xe00L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.progressLabelText, viewModelProgressLabelGetValue);
        }
        if ((dirtyFlags & 0xc08L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.stateText, viewModelStateGetValue);
        }
    }
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces that with 0x800;
     * every later read and write happens under the instance lock.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.progress
        flag 1 (0x2L): viewModel.delay
        flag 2 (0x4L): viewModel.fileSelected
        flag 3 (0x8L): viewModel.state
        flag 4 (0x10L): viewModel.max
        flag 5 (0x20L): viewModel.sending
        flag 6 (0x40L): viewModel.packageSize
        flag 7 (0x80L): viewModel.path
        flag 8 (0x100L): viewModel.percent
        flag 9 (0x200L): viewModel.progressLabel
        flag 10 (0x400L): viewModel
        flag 11 (0x800L): invalidateAll
        flag 12 (0x1000L): viewModel.sending is true
        flag 13 (0x2000L): viewModel.sending is false
    flag mapping end*/
}
