/*
 * Keeps the connection screen's views in step with a UsbConnectionViewModel in both directions. A
 * change to one of the view model's LiveData fields, or a new view model, sets a bit in
 * mDirtyFlags under a lock and asks for a rebind. executeBindings then takes and clears those
 * bits, reads only the fields whose bits are set, and writes the results into the matching views.
 * User input flows back two ways: the InverseBindingListener fields copy checkbox states and text
 * into the matching MutableLiveData, and clicks on four views pass through ViewClickCallback into
 * _internalCallbackOnClick, which calls view model methods. Those listeners are installed only by
 * a pass carrying bit 0x400000, which invalidateAll in the constructor sets, so input has no
 * effect on the view model until that first pass has run.
 */
package com.torberio.usbd.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.AppCompatToggleButton;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cn.wandersnail.widget.textview.ClearEditText;
import cn.wandersnail.widget.textview.RoundButton;
import cn.wandersnail.widget.textview.RoundTextView;

import com.google.android.material.appbar.AppBarLayout;
import com.torberio.usbd.R;
import com.torberio.usbd.generated.callback.ViewClickCallback;
import com.torberio.usbd.ui.connection.UsbConnectionViewModel;

/**
 * Implements ClickHandler so that each ViewClickCallback built in the constructor can report its
 * numeric id back to this binding; only ids 1 to 4 are handled.
 */
public class ConnectionActivityBindingImpl extends ConnectionActivityBinding implements ViewClickCallback.ClickHandler {

    /**
     * Null because this layout merges no included layouts, so mapBindings receives nothing to
     * expand.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps resource ids to slots 26 to 42 of the bindings array so mapBindings can place views
     * that carry an id but no binding expression; slots 0 to 25 hold the views that take part in
     * binding.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layoutTitleBar, 26);
        sViewsWithIds.put(R.id.toolbar, 27);
        sViewsWithIds.put(R.id.layoutReceiveSetting, 28);
        sViewsWithIds.put(R.id.ivFullScreen, 29);
        sViewsWithIds.put(R.id.ivReceiveColor, 30);
        sViewsWithIds.put(R.id.tvReceive, 31);
        sViewsWithIds.put(R.id.ivSendColor, 32);
        sViewsWithIds.put(R.id.tvSendIndicator, 33);
        sViewsWithIds.put(R.id.tvSplitDelay, 34);
        sViewsWithIds.put(R.id.layoutState, 35);
        sViewsWithIds.put(R.id.layoutWrite, 36);
        sViewsWithIds.put(R.id.writeDivider, 37);
        sViewsWithIds.put(R.id.layoutValue, 38);
        sViewsWithIds.put(R.id.layoutWriteSettings, 39);
        sViewsWithIds.put(R.id.layoutEncoding, 40);
        sViewsWithIds.put(R.id.tvDelay, 41);
        // lv takes the last slot, 42, which is why the public constructor asks mapBindings for 43
        // entries; a new slot would need both this table and that count raised.
        sViewsWithIds.put(R.id.lv, 42);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    /**
     * Has no field in the base class; its only role here is to receive mCallback14, whose click
     * dismisses the log selection tip.
     */
    @NonNull
    private final RoundTextView mboundView25;
    /**
     * Rotated by the showReceiveSetting value during binding: 180 degrees when that value is true,
     * 0 otherwise.
     */
    @NonNull
    private final AppCompatTextView mboundView7;
    /**
     * A plain View whose click, through mCallback10 and id 1, calls toggleReceiveSetting on the
     * view model.
     */
    @NonNull
    private final View mboundView8;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback12;
    /**
     * Each callback field holds a ViewClickCallback whose id selects a case in
     * _internalCallbackOnClick. mCallback10 carries 1 for toggleReceiveSetting, mCallback12
     * carries 2 for toggleWriteSetting, mCallback13 carries 3 for write, and mCallback14 carries 4
     * for dismissLogSelectionTip.
     */
    @Nullable
    private final View.OnClickListener mCallback10;
    @Nullable
    private final View.OnClickListener mCallback14;
    @Nullable
    private final View.OnClickListener mCallback13;
    // variables
    private InverseBindingListener autoScrollCheckandroidCheckedAttrChanged = new InverseBindingListener() {
        // Pushes the checkbox state into getAutoScroll. If no view model is set yet, or it returns
        // a null LiveData, only the widget changes and the value is not kept anywhere.
        @Override
        public void onChange() {
            // Inverse of viewModel.autoScroll
            boolean callbackArg_0 = autoScrollCheck.isChecked();
            // Reads mViewModel once into a local, so a setViewModel call between the null check
            // and the use cannot swap in another instance or null.
            UsbConnectionViewModel viewModel = mViewModel;
            if (viewModel != null) {
                MutableLiveData<Boolean> viewModelAutoScroll = viewModel.getAutoScroll();
                if (viewModelAutoScroll != null) {
                    // LiveData.setValue must run on the main thread. The change then comes back
                    // through onChangeViewModelAutoScroll as bit 0x20000, and the next pass writes
                    // the same value back into the checkbox.
                    viewModelAutoScroll.setValue(callbackArg_0);
                }
            }
        }
    };
    /**
     * Writes the checked state of hexModeToggle into loopWrite, the same LiveData that
     * executeBindings reads back into this toggle.
     */
    private InverseBindingListener hexModeTogglelisAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.loopWrite
            boolean callbackArg_0 = hexModeToggle.isChecked();
            UsbConnectionViewModel viewModel = mViewModel;
            if (viewModel != null) {
                MutableLiveData<Boolean> viewModelLoopWrite = viewModel.getLoopWrite();
                if (viewModelLoopWrite != null) {
                    viewModelLoopWrite.setValue(callbackArg_0);
                }
            }
        }
    };
    /**
     * Writes the state of echoCheck into showWrite. Like the other inverse listeners, it drops the
     * value when the view model or its LiveData is null.
     */
    private InverseBindingListener echoChecklisAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.showWrite
            boolean callbackArg_0 = echoCheck.isChecked();
            UsbConnectionViewModel viewModel = mViewModel;
            if (viewModel != null) {
                MutableLiveData<Boolean> viewModelShowWrite = viewModel.getShowWrite();
                if (viewModelShowWrite != null) {
                    viewModelShowWrite.setValue(callbackArg_0);
                }
            }
        }
    };
    /**
     * Writes the state of timestampCheck into showTimestamp. The value returns as bit 0x2, which
     * updates only this checkbox.
     */
    private InverseBindingListener timestampChecklisAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.showTimestamp
            boolean callbackArg_0 = timestampCheck.isChecked();
            UsbConnectionViewModel viewModel = mViewModel;
            if (viewModel != null) {
                MutableLiveData<Boolean> viewModelShowTimestamp = viewModel.getShowTimestamp();
                if (viewModelShowTimestamp != null) {
                    viewModelShowTimestamp.setValue(callbackArg_0);
                }
            }
        }
    };
    /**
     * Copies the text of sendInput into asciiContent after each edit. sendInput is visible only
     * when the write encoding is not exactly "hex".
     */
    private InverseBindingListener asciiContentTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.asciiContent
            String callbackArg_0 = TextViewBindingAdapter.getTextString(sendInput);
            UsbConnectionViewModel viewModel = mViewModel;
            if (viewModel != null) {
                MutableLiveData<String> viewModelAsciiContent = viewModel.getAsciiContent();
                if (viewModelAsciiContent != null) {
                    viewModelAsciiContent.setValue(callbackArg_0);
                }
            }
        }
    };
    /**
     * Copies the text of sendEdit into writeDelay as a String with no parsing, so non-numeric text
     * reaches the view model unchanged.
     */
    private InverseBindingListener sendEditandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.writeDelay
            String callbackArg_0 = TextViewBindingAdapter.getTextString(sendEdit);
            UsbConnectionViewModel viewModel = mViewModel;
            if (viewModel != null) {
                MutableLiveData<String> viewModelWriteDelay = viewModel.getWriteDelay();
                if (viewModelWriteDelay != null) {
                    viewModelWriteDelay.setValue(callbackArg_0);
                }
            }
        }
    };
    /**
     * Copies the text of filterInput into filterKeyword; the value returns as bit 0x100, which
     * updates only filterInput.
     */
    private InverseBindingListener filterInputandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.filterKeyword
            String callbackArg_0 = TextViewBindingAdapter.getTextString(filterInput);
            UsbConnectionViewModel viewModel = mViewModel;
            if (viewModel != null) {
                MutableLiveData<String> viewModelFilterKeyword = viewModel.getFilterKeyword();
                if (viewModelFilterKeyword != null) {
                    viewModelFilterKeyword.setValue(callbackArg_0);
                }
            }
        }
    };
    /**
     * Copies the text of searchInput into hexContent. searchInput is visible only when
     * writeEncoding equals "hex".
     */
    private InverseBindingListener etHexInputandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.hexContent
            String callbackArg_0 = TextViewBindingAdapter.getTextString(searchInput);
            UsbConnectionViewModel viewModel = mViewModel;
            if (viewModel != null) {
                MutableLiveData<String> viewModelHexContent = viewModel.getHexContent();
                if (viewModelHexContent != null) {
                    viewModelHexContent.setValue(callbackArg_0);
                }
            }
        }
    };
    /**
     * Copies the text of dataEdit into splitDelay; the value returns as bit 0x400, which updates
     * only dataEdit.
     */
    private InverseBindingListener etSplitDelayandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.splitDelay
            String callbackArg_0 = TextViewBindingAdapter.getTextString(dataEdit);
            UsbConnectionViewModel viewModel = mViewModel;
            if (viewModel != null) {
                MutableLiveData<String> viewModelSplitDelay = viewModel.getSplitDelay();
                if (viewModelSplitDelay != null) {
                    viewModelSplitDelay.setValue(callbackArg_0);
                }
            }
        }
    };
    /**
     * Bits 0x1 to 0x100000 mark the 21 observed LiveData slots, bit = 1 << slot; for example rts
     * in slot 11 gives 0x800. Bit 0x200000 marks a new view model and 0x400000 a full rebind.
     * Every access holds the lock on this. The starting value of -1 is replaced by invalidateAll
     * in the constructor.
     */
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the inflated view tree under root and fills a 43-slot array that the
     * private constructor then unpacks.
     */
    public ConnectionActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 43, sIncludes, sViewsWithIds));
    }
    /**
     * The 21 passed to super is the number of observed LiveData slots, matching cases 0 to 20 in
     * onFieldChange. The casts follow a fixed slot order, so a view whose type changes in the
     * layout fails here with a ClassCastException.
     */
    private ConnectionActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 21
            , (RoundButton) bindings[16]
            , (AppCompatCheckBox) bindings[3]
            , (ToggleButton) bindings[22]
            , (AppCompatCheckBox) bindings[4]
            , (AppCompatCheckBox) bindings[5]
            , (ClearEditText) bindings[18]
            , (AppCompatEditText) bindings[23]
            , (ClearEditText) bindings[1]
            , (ClearEditText) bindings[17]
            , (AppCompatEditText) bindings[6]
            , (AppCompatImageView) bindings[21]
            , (AppCompatImageView) bindings[29]
            , (View) bindings[30]
            , (View) bindings[32]
            , (AppCompatImageView) bindings[20]
            , (AppCompatImageView) bindings[15]
            , (FrameLayout) bindings[40]
            , (ConstraintLayout) bindings[28]
            , (ConstraintLayout) bindings[35]
            , (AppBarLayout) bindings[26]
            , (LinearLayout) bindings[24]
            , (FrameLayout) bindings[38]
            , (RelativeLayout) bindings[36]
            , (ConstraintLayout) bindings[39]
            , (ListView) bindings[42]
            , (AppCompatToggleButton) bindings[13]
            , (AppCompatToggleButton) bindings[11]
            , (AppCompatToggleButton) bindings[12]
            , (AppCompatToggleButton) bindings[10]
            , (AppCompatToggleButton) bindings[14]
            , (AppCompatToggleButton) bindings[9]
            , (Toolbar) bindings[27]
            , (AppCompatTextView) bindings[41]
            , (AppCompatTextView) bindings[31]
            , (AppCompatTextView) bindings[33]
            , (RoundTextView) bindings[2]
            , (AppCompatTextView) bindings[34]
            , (RoundTextView) bindings[19]
            , (AppCompatTextView) bindings[37]
            );
        // Clears the tag each bound view carried for lookup, leaving getTag free for other use
        // once the view has been placed in its field.
        this.sendButton.setTag(null);
        this.autoScrollCheck.setTag(null);
        this.hexModeToggle.setTag(null);
        this.echoCheck.setTag(null);
        this.timestampCheck.setTag(null);
        this.sendInput.setTag(null);
        this.sendEdit.setTag(null);
        this.filterInput.setTag(null);
        this.searchInput.setTag(null);
        this.dataEdit.setTag(null);
        this.leftIcon.setTag(null);
        this.rightIcon.setTag(null);
        this.sendIcon.setTag(null);
        this.layoutLogSelectionTip.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView25 = (RoundTextView) bindings[25];
        this.mboundView25.setTag(null);
        this.mboundView7 = (AppCompatTextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (View) bindings[8];
        this.mboundView8.setTag(null);
        this.toggleOne.setTag(null);
        this.toggleTwo.setTag(null);
        this.toggleThree.setTag(null);
        this.toggleFour.setTag(null);
        this.toggleFive.setTag(null);
        this.toggleSix.setTag(null);
        this.tvShowEncoding.setTag(null);
        this.tvWriteEncoding.setTag(null);
        // Stores this binding on the root view so it can later be looked up from that view.
        setRootTag(root);
        // listeners
        mCallback12 = new ViewClickCallback(this, 2);
        // The second argument is the id that _internalCallbackOnClick switches on; these ids are
        // independent of the field names' numbers.
        mCallback10 = new ViewClickCallback(this, 1);
        mCallback14 = new ViewClickCallback(this, 4);
        mCallback13 = new ViewClickCallback(this, 3);
        // Runs last because the pass it triggers installs mCallback10 to mCallback14 as click
        // listeners; if it ran before they were assigned, null listeners would be installed.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs. No pending bit is lost, because 0x400000 is part of every
        // update mask in executeBindings, so every view is rewritten anyway.
        synchronized(this) {
                mDirtyFlags = 0x400000L;
        }
        // Schedules executeBindings instead of running it now, so several invalidations before the
        // next frame collapse into one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports true while any bit remains, including 0x400000 before the first pass has run.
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
        // 13 is the variable id for viewModel, the same value passed to notifyPropertyChanged. Any
        // other id returns false and leaves the binding untouched; a null viewModel is accepted
        // and makes every field read as null.
        if (13 == variableId) {
            setViewModel((UsbConnectionViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable UsbConnectionViewModel viewModel) {
        // Bit 0x200000 is part of every read mask, so the next pass re-reads all 21 fields from
        // the new instance and moves each LiveData observer over to it.
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x200000L;
        }
        // Notifies observers of the binding itself that variable 13 changed; the views are
        // refreshed by the rebind requested on the next line.
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration, so the cases follow the
        // same 0 to 20 order used in executeBindings. A slot outside that range returns false and
        // sets no bit.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelCts((MutableLiveData<Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelShowTimestamp((MutableLiveData<Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelHexContent((MutableLiveData<String>) object, fieldId);
            case 3 :
                return onChangeViewModelShowWriteSetting((MutableLiveData<Boolean>) object, fieldId);
            case 4 :
                return onChangeViewModelDtr((MutableLiveData<Boolean>) object, fieldId);
            case 5 :
                return onChangeViewModelShowReceiveSetting((MutableLiveData<Boolean>) object, fieldId);
            case 6 :
                return onChangeViewModelCd((MutableLiveData<Boolean>) object, fieldId);
            case 7 :
                return onChangeViewModelCanWrite((MutableLiveData<Boolean>) object, fieldId);
            case 8 :
                return onChangeViewModelFilterKeyword((MutableLiveData<String>) object, fieldId);
            case 9 :
                return onChangeViewModelWriteDelay((MutableLiveData<String>) object, fieldId);
            case 10 :
                return onChangeViewModelSplitDelay((MutableLiveData<String>) object, fieldId);
            case 11 :
                return onChangeViewModelRts((MutableLiveData<Boolean>) object, fieldId);
            case 12 :
                return onChangeViewModelDsr((MutableLiveData<Boolean>) object, fieldId);
            case 13 :
                return onChangeViewModelShowLogSelectionTip((MutableLiveData<Boolean>) object, fieldId);
            case 14 :
                return onChangeViewModelShowEncoding((MutableLiveData<String>) object, fieldId);
            case 15 :
                return onChangeViewModelShowWrite((MutableLiveData<Boolean>) object, fieldId);
            case 16 :
                return onChangeViewModelLoopWrite((MutableLiveData<Boolean>) object, fieldId);
            case 17 :
                return onChangeViewModelAutoScroll((MutableLiveData<Boolean>) object, fieldId);
            case 18 :
                return onChangeViewModelWriteEncoding((MutableLiveData<String>) object, fieldId);
            case 19 :
                return onChangeViewModelRi((MutableLiveData<Boolean>) object, fieldId);
            case 20 :
                return onChangeViewModelAsciiContent((MutableLiveData<String>) object, fieldId);
        }
        return false;
    }
    /**
     * Marks slot 0, cts. Only fieldId 0 counts as a value change, and returning true tells the
     * base class to schedule a rebind.
     */
    private boolean onChangeViewModelCts(MutableLiveData<Boolean> ViewModelCts, int fieldId) {
        if (fieldId == 0) {
            // Takes the same lock as executeBindings, so a bit set while a pass is copying the
            // flags lands either in that pass or in the next one, never in neither.
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks slot 1, showTimestamp, as bit 0x2; the next pass updates only timestampCheck.
     */
    private boolean onChangeViewModelShowTimestamp(MutableLiveData<Boolean> ViewModelShowTimestamp, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks slot 2, hexContent, as bit 0x4; only the text of searchInput is rewritten.
     */
    private boolean onChangeViewModelHexContent(MutableLiveData<String> ViewModelHexContent, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks slot 3, showWriteSetting, as bit 0x8, which drives the rotation of sendIcon.
     */
    private boolean onChangeViewModelShowWriteSetting(MutableLiveData<Boolean> ViewModelShowWriteSetting, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks slot 4, dtr, as bit 0x10, which drives the visibility and checked state of toggleFour.
     */
    private boolean onChangeViewModelDtr(MutableLiveData<Boolean> ViewModelDtr, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks slot 5, showReceiveSetting, as bit 0x20, which drives the rotation of mboundView7.
     */
    private boolean onChangeViewModelShowReceiveSetting(MutableLiveData<Boolean> ViewModelShowReceiveSetting, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks slot 6, cd, as bit 0x40, which drives toggleOne.
     */
    private boolean onChangeViewModelCd(MutableLiveData<Boolean> ViewModelCd, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks slot 7, canWrite, as bit 0x80, which drives whether sendButton is enabled and the tint
     * of both icons.
     */
    private boolean onChangeViewModelCanWrite(MutableLiveData<Boolean> ViewModelCanWrite, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks slot 8, filterKeyword, as bit 0x100, so the text of filterInput is rewritten.
     */
    private boolean onChangeViewModelFilterKeyword(MutableLiveData<String> ViewModelFilterKeyword, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks slot 9, writeDelay, as bit 0x200, so the text of sendEdit is rewritten.
     */
    private boolean onChangeViewModelWriteDelay(MutableLiveData<String> ViewModelWriteDelay, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks slot 10, splitDelay, as bit 0x400, so the text of dataEdit is rewritten.
     */
    private boolean onChangeViewModelSplitDelay(MutableLiveData<String> ViewModelSplitDelay, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks slot 11, rts, as bit 0x800, which drives toggleSix.
     */
    private boolean onChangeViewModelRts(MutableLiveData<Boolean> ViewModelRts, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks slot 12, dsr, as bit 0x1000, which drives toggleThree.
     */
    private boolean onChangeViewModelDsr(MutableLiveData<Boolean> ViewModelDsr, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks slot 13, showLogSelectionTip, as bit 0x2000, which shows or removes
     * layoutLogSelectionTip.
     */
    private boolean onChangeViewModelShowLogSelectionTip(MutableLiveData<Boolean> ViewModelShowLogSelectionTip, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks slot 14, showEncoding, as bit 0x4000, so the text of tvShowEncoding is rewritten.
     */
    private boolean onChangeViewModelShowEncoding(MutableLiveData<String> ViewModelShowEncoding, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks slot 15, showWrite, as bit 0x8000, which sets echoCheck.
     */
    private boolean onChangeViewModelShowWrite(MutableLiveData<Boolean> ViewModelShowWrite, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks slot 16, loopWrite, as bit 0x10000, which sets hexModeToggle.
     */
    private boolean onChangeViewModelLoopWrite(MutableLiveData<Boolean> ViewModelLoopWrite, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks slot 17, autoScroll, as bit 0x20000, which sets autoScrollCheck.
     */
    private boolean onChangeViewModelAutoScroll(MutableLiveData<Boolean> ViewModelAutoScroll, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks slot 18, writeEncoding, as bit 0x40000. It changes three views at once: which of
     * sendInput and searchInput is shown, and the text of tvWriteEncoding.
     */
    private boolean onChangeViewModelWriteEncoding(MutableLiveData<String> ViewModelWriteEncoding, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks slot 19, ri, as bit 0x80000, which drives toggleFive.
     */
    private boolean onChangeViewModelRi(MutableLiveData<Boolean> ViewModelRi, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks slot 20, asciiContent, as bit 0x100000, so the text of sendInput is rewritten.
     */
    private boolean onChangeViewModelAsciiContent(MutableLiveData<String> ViewModelAsciiContent, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock. Changes that arrive while the views are
        // being written set fresh bits and lead to another pass, instead of being cleared by this
        // one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Copy of viewModel
        UsbConnectionViewModel viewModel = mViewModel;
        // viewModel.cts.getValue()
        Boolean viewModelCtsGetValue = null;
        // When a field's section is skipped, its locals keep these defaults. Each view write below
        // is gated by the same mask as the read, so a default never reaches a view.
        boolean viewModelCtsGetValueNotNull = false;
        int viewModelCtsVisibility = 0;
        // viewModel.showTimestamp.getValue()
        boolean viewModelShowTimestampGetValue = false;
        // viewModel.hexContent.getValue()
        String viewModelHexContentGetValue = null;
        int viewModelShowWriteSettingRotation = 0;
        // viewModel.dtr.getValue()
        Boolean viewModelDtrGetValue = null;
        boolean viewModelDtrGetValueNotNull = false;
        int viewModelDtrVisibility = 0;
        int viewModelShowReceiveSettingRotation = 0;
        // viewModel.cd.getValue()
        Boolean viewModelCdGetValue = null;
        boolean viewModelCdGetValueNotNull = false;
        int viewModelCdVisibility = 0;
        // viewModel.canWrite.getValue()
        boolean viewModelCanWriteGetValue = false;
        int leftIconTintColor = 0;
        int rightIconTintColor = 0;
        // viewModel.filterKeyword.getValue()
        String viewModelFilterKeywordGetValue = null;
        // viewModel.writeDelay.getValue()
        String viewModelWriteDelayGetValue = null;
        // viewModel.splitDelay.getValue()
        String viewModelSplitDelayGetValue = null;
        // viewModel.rts.getValue()
        Boolean viewModelRtsGetValue = null;
        boolean viewModelRtsGetValueNotNull = false;
        int viewModelRtsVisibility = 0;
        // viewModel.dsr.getValue()
        Boolean viewModelDsrGetValue = null;
        boolean viewModelDsrGetValueNotNull = false;
        int viewModelDsrVisibility = 0;
        int viewModelShowLogSelectionTipVisibility = 0;
        // viewModel.showEncoding.getValue()
        String viewModelShowEncodingGetValue = null;
        // viewModel.showWrite.getValue()
        boolean viewModelShowWriteGetValue = false;
        // viewModel.loopWrite.getValue()
        boolean viewModelLoopWriteGetValue = false;
        // viewModel.autoScroll.getValue()
        boolean viewModelAutoScrollGetValue = false;
        // viewModel.writeEncoding.getValue()
        String viewModelWriteEncodingGetValue = null;
        int searchInputVisibility = 0;
        int sendInputVisibility = 0;
        // viewModel.ri.getValue()
        Boolean viewModelRiGetValue = null;
        boolean viewModelRiGetValueNotNull = false;
        int viewModelRiVisibility = 0;
        // viewModel.asciiContent.getValue()
        String viewModelAsciiContentGetValue = null;

        // 0x7fffff covers all 23 request bits. When none is set, every read is skipped, and every
        // write below is skipped as well.
        if ((dirtyFlags & 0x7fffffL) != 0) {

            // Each read mask is 0x600000 OR the field's own bit, here 0x1. A field is therefore
            // re-read when it changed, when the view model was replaced, or on a full rebind.
            if ((dirtyFlags & 0x600001L) != 0) {
                // read viewModel.cts
                LiveData<Boolean> viewModelCts = (viewModel != null) ? viewModel.getCts() : null;
                // Moves the observer for slot 0 onto the LiveData currently returned, or drops it
                // when that is null. After a view model swap, the old LiveData then no longer
                // marks this binding dirty.
                updateLiveDataRegistration(0, viewModelCts);
                if (viewModelCts != null) {
                    viewModelCtsGetValue = viewModelCts.getValue();
                }
                viewModelCtsGetValueNotNull = viewModelCtsGetValue != null;
                boolean viewModelCtsGetValueNull = viewModelCtsGetValue == null;
                if ((dirtyFlags & 0x600001L) != 0) {
                    // The higher bits only record which branch was taken, and only on the local
                    // copy. No later mask includes a bit above 0x400000, so they never reach
                    // mDirtyFlags and do not change which views are written.
                    dirtyFlags |= viewModelCtsGetValueNotNull ? 0x1000000L : 0x800000L;
                }
                if ((dirtyFlags & 0x600001L) != 0) {
                    dirtyFlags |= viewModelCtsGetValueNull ? 0x10000000000000L : 0x8000000000000L;
                }
                // an unknown line state hides the toggle but keeps its space
                viewModelCtsVisibility = viewModelCtsGetValueNull ? View.INVISIBLE : View.VISIBLE;
            }
            if ((dirtyFlags & 0x600002L) != 0) {
                // read viewModel.showTimestamp
                LiveData<Boolean> viewModelShowTimestamp = (viewModel != null) ? viewModel.getShowTimestamp() : null;
                updateLiveDataRegistration(1, viewModelShowTimestamp);
                // safeUnbox turns a null Boolean into false, so a missing or unset showTimestamp
                // leaves the checkbox unchecked.
                viewModelShowTimestampGetValue = ViewDataBinding.safeUnbox(viewModelShowTimestamp != null ? viewModelShowTimestamp.getValue() : null);
            }
            if ((dirtyFlags & 0x600004L) != 0) {
                // read viewModel.hexContent
                LiveData<String> viewModelHexContent = (viewModel != null) ? viewModel.getHexContent() : null;
                updateLiveDataRegistration(2, viewModelHexContent);
                viewModelHexContentGetValue = (viewModelHexContent != null) ? viewModelHexContent.getValue() : null;
            }
            if ((dirtyFlags & 0x600008L) != 0) {
                // read viewModel.showWriteSetting
                LiveData<Boolean> viewModelShowWriteSetting = (viewModel != null) ? viewModel.getShowWriteSetting() : null;
                updateLiveDataRegistration(3, viewModelShowWriteSetting);
                boolean viewModelShowWriteSettingGetValue = ViewDataBinding.safeUnbox(viewModelShowWriteSetting != null ? viewModelShowWriteSetting.getValue() : null);
                if ((dirtyFlags & 0x600008L) != 0) {
                    dirtyFlags |= viewModelShowWriteSettingGetValue ? 0x100000000L : 0x80000000L;
                }
                // read viewModel.showWriteSetting.getValue() ? 0 : 180
                viewModelShowWriteSettingRotation = viewModelShowWriteSettingGetValue ? 0 : 180;
            }
            if ((dirtyFlags & 0x600010L) != 0) {
                // read viewModel.dtr
                LiveData<Boolean> viewModelDtr = (viewModel != null) ? viewModel.getDtr() : null;
                updateLiveDataRegistration(4, viewModelDtr);
                if (viewModelDtr != null) {
                    viewModelDtrGetValue = viewModelDtr.getValue();
                }
                // The same tri-state scheme as cts: a null line state hides toggleFour while
                // keeping its space, and a non-null value shows it with that value as its checked
                // state.
                boolean viewModelDtrGetValueNull = viewModelDtrGetValue == null;
                viewModelDtrGetValueNotNull = viewModelDtrGetValue != null;
                if ((dirtyFlags & 0x600010L) != 0) {
                    dirtyFlags |= viewModelDtrGetValueNull ? 0x4000000000L : 0x2000000000L;
                }
                if ((dirtyFlags & 0x600010L) != 0) {
                    dirtyFlags |= viewModelDtrGetValueNotNull ? 0x400000000000000L : 0x200000000000000L;
                }
                viewModelDtrVisibility = viewModelDtrGetValueNull ? View.INVISIBLE : View.VISIBLE;
            }
            if ((dirtyFlags & 0x600020L) != 0) {
                // read viewModel.showReceiveSetting
                LiveData<Boolean> viewModelShowReceiveSetting = (viewModel != null) ? viewModel.getShowReceiveSetting() : null;
                updateLiveDataRegistration(5, viewModelShowReceiveSetting);
                boolean viewModelShowReceiveSettingGetValue = ViewDataBinding.safeUnbox(viewModelShowReceiveSetting != null ? viewModelShowReceiveSetting.getValue() : null);
                if ((dirtyFlags & 0x600020L) != 0) {
                    dirtyFlags |= viewModelShowReceiveSettingGetValue ? 0x4000000L : 0x2000000L;
                }
                // read viewModel.showReceiveSetting.getValue() ? 180 : 0
                viewModelShowReceiveSettingRotation = viewModelShowReceiveSettingGetValue ? 180 : 0;
            }
            if ((dirtyFlags & 0x600040L) != 0) {
                // read viewModel.cd
                LiveData<Boolean> viewModelCd = (viewModel != null) ? viewModel.getCd() : null;
                updateLiveDataRegistration(6, viewModelCd);
                if (viewModelCd != null) {
                    viewModelCdGetValue = viewModelCd.getValue();
                }
                boolean viewModelCdGetValueNull = viewModelCdGetValue == null;
                viewModelCdGetValueNotNull = viewModelCdGetValue != null;
                if ((dirtyFlags & 0x600040L) != 0) {
                    dirtyFlags |= viewModelCdGetValueNull ? 0x10000000L : 0x8000000L;
                }
                if ((dirtyFlags & 0x600040L) != 0) {
                    dirtyFlags |= viewModelCdGetValueNotNull ? 0x10000000000L : 0x8000000000L;
                }
                // A null cd value makes toggleOne INVISIBLE instead of GONE, so the row of
                // line-state toggles keeps its layout.
                viewModelCdVisibility = viewModelCdGetValueNull ? View.INVISIBLE : View.VISIBLE;
            }
            if ((dirtyFlags & 0x600080L) != 0) {
                // read viewModel.canWrite
                LiveData<Boolean> viewModelCanWrite = (viewModel != null) ? viewModel.getCanWrite() : null;
                updateLiveDataRegistration(7, viewModelCanWrite);
                // safeUnbox makes a null canWrite count as false, which disables sendButton and
                // tints both icons gray.
                viewModelCanWriteGetValue = ViewDataBinding.safeUnbox(viewModelCanWrite != null ? viewModelCanWrite.getValue() : null);
                if ((dirtyFlags & 0x600080L) != 0) {
                    if (viewModelCanWriteGetValue) {
                            dirtyFlags |= 0x40000000000L | 0x1000000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x20000000000L | 0x800000000000000L;
                    }
                }
                // Looks up the color resource on each pass that touches canWrite: primaryColor
                // when writing is allowed, gray otherwise.
                rightIconTintColor = getColorFromResource(rightIcon, viewModelCanWriteGetValue ? R.color.primaryColor : R.color.gray);
                leftIconTintColor = viewModelCanWriteGetValue ? getColorFromResource(leftIcon, R.color.primaryColor) : getColorFromResource(leftIcon, R.color.gray);
            }
            if ((dirtyFlags & 0x600100L) != 0) {
                // read viewModel.filterKeyword
                LiveData<String> viewModelFilterKeyword = (viewModel != null) ? viewModel.getFilterKeyword() : null;
                updateLiveDataRegistration(8, viewModelFilterKeyword);
                // The keyword may be null; the later setText receives that value unchanged.
                viewModelFilterKeywordGetValue = (viewModelFilterKeyword != null) ? viewModelFilterKeyword.getValue() : null;
            }
            if ((dirtyFlags & 0x600200L) != 0) {
                // read viewModel.writeDelay
                LiveData<String> viewModelWriteDelay = (viewModel != null) ? viewModel.getWriteDelay() : null;
                updateLiveDataRegistration(9, viewModelWriteDelay);
                viewModelWriteDelayGetValue = (viewModelWriteDelay != null) ? viewModelWriteDelay.getValue() : null;
            }
            if ((dirtyFlags & 0x600400L) != 0) {
                // read viewModel.splitDelay
                LiveData<String> viewModelSplitDelay = (viewModel != null) ? viewModel.getSplitDelay() : null;
                updateLiveDataRegistration(10, viewModelSplitDelay);
                viewModelSplitDelayGetValue = (viewModelSplitDelay != null) ? viewModelSplitDelay.getValue() : null;
            }
            if ((dirtyFlags & 0x600800L) != 0) {
                // read viewModel.rts
                LiveData<Boolean> viewModelRts = (viewModel != null) ? viewModel.getRts() : null;
                updateLiveDataRegistration(11, viewModelRts);
                if (viewModelRts != null) {
                    viewModelRtsGetValue = viewModelRts.getValue();
                }
                boolean viewModelRtsGetValueNull = viewModelRtsGetValue == null;
                viewModelRtsGetValueNotNull = viewModelRtsGetValue != null;
                if ((dirtyFlags & 0x600800L) != 0) {
                    dirtyFlags |= viewModelRtsGetValueNull ? 0x400000000L : 0x200000000L;
                }
                if ((dirtyFlags & 0x600800L) != 0) {
                    dirtyFlags |= viewModelRtsGetValueNotNull ? 0x100000000000L : 0x80000000000L;
                }
                // A null rts value hides toggleSix, following the same rule as the other line
                // states.
                viewModelRtsVisibility = viewModelRtsGetValueNull ? View.INVISIBLE : View.VISIBLE;
            }
            if ((dirtyFlags & 0x601000L) != 0) {
                // read viewModel.dsr
                LiveData<Boolean> viewModelDsr = (viewModel != null) ? viewModel.getDsr() : null;
                updateLiveDataRegistration(12, viewModelDsr);
                if (viewModelDsr != null) {
                    viewModelDsrGetValue = viewModelDsr.getValue();
                }
                boolean viewModelDsrGetValueNull = viewModelDsrGetValue == null;
                viewModelDsrGetValueNotNull = viewModelDsrGetValue != null;
                if ((dirtyFlags & 0x601000L) != 0) {
                    dirtyFlags |= viewModelDsrGetValueNull ? 0x40000000L : 0x20000000L;
                }
                if ((dirtyFlags & 0x601000L) != 0) {
                    dirtyFlags |= viewModelDsrGetValueNotNull ? 0x400000000000L : 0x200000000000L;
                }
                // A null dsr value hides toggleThree, following the same rule as the other line
                // states.
                viewModelDsrVisibility = viewModelDsrGetValueNull ? View.INVISIBLE : View.VISIBLE;
            }
            if ((dirtyFlags & 0x602000L) != 0) {
                // read viewModel.showLogSelectionTip
                LiveData<Boolean> viewModelShowLogSelectionTip = (viewModel != null) ? viewModel.getShowLogSelectionTip() : null;
                updateLiveDataRegistration(13, viewModelShowLogSelectionTip);
                boolean viewModelShowLogSelectionTipGetValue = ViewDataBinding.safeUnbox(viewModelShowLogSelectionTip != null ? viewModelShowLogSelectionTip.getValue() : null);
                if ((dirtyFlags & 0x602000L) != 0) {
                    dirtyFlags |= viewModelShowLogSelectionTipGetValue ? 0x100000000000000L : 0x80000000000000L;
                }
                // read viewModel.showLogSelectionTip.getValue() ? View.VISIBLE : View.GONE
                viewModelShowLogSelectionTipVisibility = viewModelShowLogSelectionTipGetValue ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x604000L) != 0) {
                // read viewModel.showEncoding
                LiveData<String> viewModelShowEncoding = (viewModel != null) ? viewModel.getShowEncoding() : null;
                updateLiveDataRegistration(14, viewModelShowEncoding);
                viewModelShowEncodingGetValue = (viewModelShowEncoding != null) ? viewModelShowEncoding.getValue() : null;
            }
            if ((dirtyFlags & 0x608000L) != 0) {
                // read viewModel.showWrite
                LiveData<Boolean> viewModelShowWrite = (viewModel != null) ? viewModel.getShowWrite() : null;
                updateLiveDataRegistration(15, viewModelShowWrite);
                // A null showWrite unboxes to false, which leaves echoCheck unchecked.
                viewModelShowWriteGetValue = ViewDataBinding.safeUnbox(viewModelShowWrite != null ? viewModelShowWrite.getValue() : null);
            }
            if ((dirtyFlags & 0x610000L) != 0) {
                // read viewModel.loopWrite
                LiveData<Boolean> viewModelLoopWrite = (viewModel != null) ? viewModel.getLoopWrite() : null;
                updateLiveDataRegistration(16, viewModelLoopWrite);
                // A null loopWrite unboxes to false, which leaves hexModeToggle unchecked.
                viewModelLoopWriteGetValue = ViewDataBinding.safeUnbox(viewModelLoopWrite != null ? viewModelLoopWrite.getValue() : null);
            }
            if ((dirtyFlags & 0x620000L) != 0) {
                // read viewModel.autoScroll
                LiveData<Boolean> viewModelAutoScroll = (viewModel != null) ? viewModel.getAutoScroll() : null;
                updateLiveDataRegistration(17, viewModelAutoScroll);
                // A null autoScroll unboxes to false, which leaves autoScrollCheck unchecked.
                viewModelAutoScrollGetValue = ViewDataBinding.safeUnbox(viewModelAutoScroll != null ? viewModelAutoScroll.getValue() : null);
            }
            if ((dirtyFlags & 0x640000L) != 0) {
                // read viewModel.writeEncoding
                LiveData<String> viewModelWriteEncoding = (viewModel != null) ? viewModel.getWriteEncoding() : null;
                updateLiveDataRegistration(18, viewModelWriteEncoding);
                if (viewModelWriteEncoding != null) {
                    viewModelWriteEncodingGetValue = viewModelWriteEncoding.getValue();
                }
                // read "hex".equals(viewModel.writeEncoding.getValue())
                boolean viewModelWriteEncodingEqualsHex = "hex".equals(viewModelWriteEncodingGetValue);
                if ((dirtyFlags & 0x640000L) != 0) {
                    dirtyFlags |= viewModelWriteEncodingEqualsHex ? 0x1000000000L : 0x800000000L;
                }
                boolean viewModelWriteEncodingNotHex = !viewModelWriteEncodingEqualsHex;
                // the hex field is shown only for hex encoding, the ascii field otherwise
                searchInputVisibility = viewModelWriteEncodingEqualsHex ? View.VISIBLE : View.GONE;
                if ((dirtyFlags & 0x640000L) != 0) {
                    dirtyFlags |= viewModelWriteEncodingNotHex ? 0x1000000000000L : 0x800000000000L;
                }
                // The two visibilities are always opposite, so exactly one of the two input fields
                // is laid out after a pass that reads writeEncoding.
                sendInputVisibility = viewModelWriteEncodingNotHex ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x680000L) != 0) {
                // read viewModel.ri
                LiveData<Boolean> viewModelRi = (viewModel != null) ? viewModel.getRi() : null;
                updateLiveDataRegistration(19, viewModelRi);
                if (viewModelRi != null) {
                    viewModelRiGetValue = viewModelRi.getValue();
                }
                boolean viewModelRiGetValueNull = viewModelRiGetValue == null;
                viewModelRiGetValueNotNull = viewModelRiGetValue != null;
                if ((dirtyFlags & 0x680000L) != 0) {
                    dirtyFlags |= viewModelRiGetValueNull ? 0x40000000000000L : 0x20000000000000L;
                }
                if ((dirtyFlags & 0x680000L) != 0) {
                    dirtyFlags |= viewModelRiGetValueNotNull ? 0x4000000000000L : 0x2000000000000L;
                }
                // A null ri value hides toggleFive, following the same rule as the other line
                // states.
                viewModelRiVisibility = viewModelRiGetValueNull ? View.INVISIBLE : View.VISIBLE;
            }
            if ((dirtyFlags & 0x700000L) != 0) {
                // read viewModel.asciiContent
                LiveData<String> viewModelAsciiContent = (viewModel != null) ? viewModel.getAsciiContent() : null;
                updateLiveDataRegistration(20, viewModelAsciiContent);
                // The text may be null; it is handed to setText on sendInput as is.
                viewModelAsciiContentGetValue = (viewModelAsciiContent != null) ? viewModelAsciiContent.getValue() : null;
            }
        }

        // A checked state is taken from the value only when its field is dirty and the value is
        // non-null; otherwise it is false. Example: cd null gives toggleOne INVISIBLE and
        // unchecked, and cd TRUE gives VISIBLE and checked. A false computed for a clean field is
        // never applied, because each toggle write is gated by the same mask.
        long ctsDirty = dirtyFlags & 0x600001L;
        boolean viewModelCtsChecked = (ctsDirty != 0 && viewModelCtsGetValueNotNull) ? viewModelCtsGetValue.booleanValue() : false;
        long cdDirty = dirtyFlags & 0x600040L;
        boolean viewModelCdChecked = (cdDirty != 0 && viewModelCdGetValueNotNull) ? viewModelCdGetValue.booleanValue() : false;
        long rtsDirty = dirtyFlags & 0x600800L;
        boolean viewModelRtsChecked = (rtsDirty != 0 && viewModelRtsGetValueNotNull) ? viewModelRtsGetValue.booleanValue() : false;
        long dsrDirty = dirtyFlags & 0x601000L;
        boolean viewModelDsrChecked = (dsrDirty != 0 && viewModelDsrGetValueNotNull) ? viewModelDsrGetValue.booleanValue() : false;
        long riDirty = dirtyFlags & 0x680000L;
        boolean viewModelRiChecked = (riDirty != 0 && viewModelRiGetValueNotNull) ? viewModelRiGetValue.booleanValue() : false;
        long dtrDirty = dirtyFlags & 0x600010L;
        boolean viewModelDtrChecked = (dtrDirty != 0 && viewModelDtrGetValueNotNull) ? viewModelDtrGetValue.booleanValue() : false;

        // batch finished
        if ((dirtyFlags & 0x600080L) != 0) {
            // sendButton follows canWrite directly, so a write click cannot reach the view model
            // while canWrite is false or null.
            this.sendButton.setEnabled(viewModelCanWriteGetValue);
            // setImageTintList exists only from API 21. On older devices, the icons keep whatever
            // tint the layout gave them.
            if (getBuildSdkInt() >= 21) {
                this.leftIcon.setImageTintList(Converters.convertColorToColorStateList(leftIconTintColor));
                this.rightIcon.setImageTintList(Converters.convertColorToColorStateList(rightIconTintColor));
            }
        }
        // Only a full rebind installs the listeners and text watchers; a setViewModel call alone
        // does not reinstall them. None is needed, because each listener reads mViewModel when its
        // event fires.
        if ((dirtyFlags & 0x400000L) != 0) {
            this.sendButton.setOnClickListener(mCallback13);
            CompoundButtonBindingAdapter.setListeners(this.autoScrollCheck, null, autoScrollCheckandroidCheckedAttrChanged);
            CompoundButtonBindingAdapter.setListeners(this.hexModeToggle, null, hexModeTogglelisAttrChanged);
            CompoundButtonBindingAdapter.setListeners(this.echoCheck, null, echoChecklisAttrChanged);
            CompoundButtonBindingAdapter.setListeners(this.timestampCheck, null, timestampChecklisAttrChanged);
            // Only the after-text-changed hook is passed. It fires on every edit, including text
            // written by the setText calls below.
            TextViewBindingAdapter.setTextWatcher(this.sendInput, null, null, null, asciiContentTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.sendEdit, null, null, null, sendEditandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.filterInput, null, null, null, filterInputandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.searchInput, null, null, null, etHexInputandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.dataEdit, null, null, null, etSplitDelayandroidTextAttrChanged);
            this.sendIcon.setOnClickListener(mCallback12);
            this.mboundView25.setOnClickListener(mCallback14);
            this.mboundView8.setOnClickListener(mCallback10);
        }
        // Each checkbox is written from its own LiveData bit, so a change to one boolean leaves
        // the other three checkboxes alone.
        if ((dirtyFlags & 0x620000L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.autoScrollCheck, viewModelAutoScrollGetValue);
        }
        if ((dirtyFlags & 0x610000L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.hexModeToggle, viewModelLoopWriteGetValue);
        }
        if ((dirtyFlags & 0x608000L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.echoCheck, viewModelShowWriteGetValue);
        }
        if ((dirtyFlags & 0x600002L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.timestampCheck, viewModelShowTimestampGetValue);
        }
        // Mask 0x700000 is asciiContent's bit 0x100000 combined with the view model and
        // full-rebind bits.
        if ((dirtyFlags & 0x700000L) != 0) {
            TextViewBindingAdapter.setText(this.sendInput, viewModelAsciiContentGetValue);
        }
        if ((dirtyFlags & 0x640000L) != 0) {
            // Visibility and the encoding label change together because they come from the same
            // writeEncoding read.
            this.sendInput.setVisibility(sendInputVisibility);
            this.searchInput.setVisibility(searchInputVisibility);
            TextViewBindingAdapter.setText(this.tvWriteEncoding, viewModelWriteEncodingGetValue);
        }
        if ((dirtyFlags & 0x600200L) != 0) {
            TextViewBindingAdapter.setText(this.sendEdit, viewModelWriteDelayGetValue);
        }
        if ((dirtyFlags & 0x600100L) != 0) {
            TextViewBindingAdapter.setText(this.filterInput, viewModelFilterKeywordGetValue);
        }
        if ((dirtyFlags & 0x600004L) != 0) {
            // searchInput is filled from hexContent here, even while it is GONE because the
            // encoding is not "hex".
            TextViewBindingAdapter.setText(this.searchInput, viewModelHexContentGetValue);
        }
        if ((dirtyFlags & 0x600400L) != 0) {
            TextViewBindingAdapter.setText(this.dataEdit, viewModelSplitDelayGetValue);
        }
        // setRotation requires API 11; below that, the icon keeps its layout rotation.
        if ((dirtyFlags & 0x600008L) != 0 && getBuildSdkInt() >= 11) {
            this.sendIcon.setRotation(viewModelShowWriteSettingRotation);
        }
        if ((dirtyFlags & 0x602000L) != 0) {
            this.layoutLogSelectionTip.setVisibility(viewModelShowLogSelectionTipVisibility);
        }
        if ((dirtyFlags & 0x600020L) != 0 && getBuildSdkInt() >= 11) {
            this.mboundView7.setRotation(viewModelShowReceiveSettingRotation);
        }
        // Fixed mapping of toggles to line states: toggleOne shows cd, toggleTwo cts, toggleThree
        // dsr, toggleFour dtr, toggleFive ri and toggleSix rts.
        if (cdDirty != 0) {
            this.toggleOne.setVisibility(viewModelCdVisibility);
            CompoundButtonBindingAdapter.setChecked(this.toggleOne, viewModelCdChecked);
        }
        if (ctsDirty != 0) {
            this.toggleTwo.setVisibility(viewModelCtsVisibility);
            CompoundButtonBindingAdapter.setChecked(this.toggleTwo, viewModelCtsChecked);
        }
        if (dsrDirty != 0) {
            this.toggleThree.setVisibility(viewModelDsrVisibility);
            CompoundButtonBindingAdapter.setChecked(this.toggleThree, viewModelDsrChecked);
        }
        if (dtrDirty != 0) {
            this.toggleFour.setVisibility(viewModelDtrVisibility);
            CompoundButtonBindingAdapter.setChecked(this.toggleFour, viewModelDtrChecked);
        }
        if (riDirty != 0) {
            this.toggleFive.setVisibility(viewModelRiVisibility);
            CompoundButtonBindingAdapter.setChecked(this.toggleFive, viewModelRiChecked);
        }
        if (rtsDirty != 0) {
            this.toggleSix.setVisibility(viewModelRtsVisibility);
            CompoundButtonBindingAdapter.setChecked(this.toggleSix, viewModelRtsChecked);
        }
        if ((dirtyFlags & 0x604000L) != 0) {
            // The encoding label has no inverse listener, so it only displays showEncoding and
            // never writes back.
            TextViewBindingAdapter.setText(this.tvShowEncoding, viewModelShowEncodingGetValue);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // Dispatches on the id given to each ViewClickCallback. Every case re-reads mViewModel and
        // does nothing if it is null. An unknown id falls through the switch with no effect.
        switch(sourceId) {
            case 2: {
                UsbConnectionViewModel viewModel = mViewModel;
                boolean viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    // Reached from sendIcon; the resulting showWriteSetting change rotates that
                    // same icon on the next pass.
                    viewModel.toggleWriteSetting();
                }
                break;
            }
            case 1: {
                UsbConnectionViewModel viewModel = mViewModel;
                boolean viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    // Reached from mboundView8; the resulting showReceiveSetting change rotates
                    // mboundView7.
                    viewModel.toggleReceiveSetting();
                }
                break;
            }
            case 4: {
                UsbConnectionViewModel viewModel = mViewModel;
                boolean viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    // Reached from mboundView25; it is the only path in this binding that
                    // dismisses the log selection tip.
                    viewModel.dismissLogSelectionTip();
                }
                break;
            }
            case 3: {
                UsbConnectionViewModel viewModel = mViewModel;
                boolean viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    // Reached from sendButton, which is disabled while canWrite is false, so
                    // normally this runs only when writing is allowed.
                    viewModel.write();
                }
                break;
            }
        }
    }
}
