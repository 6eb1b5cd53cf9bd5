/*
 * Keeps the connection screen's views and a ConnectionViewModel in step in both directions. A
 * single long of dirty bits records what changed: bits 0 to 18 stand for the observed LiveData
 * slots, bit 19 (0x80000) for the view model and bit 20 (0x100000) for a full refresh.
 * onFieldChange, setViewModel and invalidateAll set bits and ask for a rebind. executeBindings
 * later takes and clears the bits, re-reads only the affected LiveData and pushes the values into
 * views. User edits in check boxes and text fields flow back through the InverseBindingListener
 * fields into the matching MutableLiveData. Four click callbacks send taps to view model actions
 * by source id.
 */
package cn.wandersnail.usbserialdebugger.databinding;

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

import cn.wandersnail.usbserialdebugger.R;
import cn.wandersnail.usbserialdebugger.generated.callback.ClickCallback;
import cn.wandersnail.usbserialdebugger.ui.connection.ConnectionViewModel;
import cn.wandersnail.widget.textview.ClearEditText;
import cn.wandersnail.widget.textview.RoundButton;
import cn.wandersnail.widget.textview.RoundTextView;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Implements ClickCallback.ClickListener so that the four ClickCallback objects built in the
 * constructor can hand every tap back to _internalCallbackOnClick. Each tap arrives tagged with
 * the source id its callback was created with. The view model, the dirty bits and the listener
 * fields all live on this one instance. The click handlers, the inverse listeners and
 * executeBindings share them.
 */
public class ConnectionActivityBindingImpl extends ConnectionActivityBinding implements ClickCallback.ClickListener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts, so mapBindings builds no nested bindings for this root.
        sIncludes = null;
        // Maps each listed view id to its slot in the 39-entry array that mapBindings fills. For
        // example, R.id.toolbar goes to slot 25, and the constructor reads slot 25 back and casts
        // it to Toolbar. Only slots 24 to 38 are assigned here. Slots 0 to 23 hold the views that
        // the binding code touches, which is why the constructor clears the tags of exactly those.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layoutTitleBar, 24);
        sViewsWithIds.put(R.id.toolbar, 25);
        sViewsWithIds.put(R.id.layoutReceiveSetting, 26);
        sViewsWithIds.put(R.id.ivFullScreen, 27);
        sViewsWithIds.put(R.id.ivReceiveColor, 28);
        sViewsWithIds.put(R.id.tvReceive, 29);
        sViewsWithIds.put(R.id.ivSendColor, 30);
        sViewsWithIds.put(R.id.layoutState, 31);
        sViewsWithIds.put(R.id.layoutWrite, 32);
        sViewsWithIds.put(R.id.writeDivider, 33);
        sViewsWithIds.put(R.id.layoutValue, 34);
        sViewsWithIds.put(R.id.layoutWriteSettings, 35);
        sViewsWithIds.put(R.id.layoutEncoding, 36);
        sViewsWithIds.put(R.id.tvDelay, 37);
        sViewsWithIds.put(R.id.lv, 38);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    /**
     * mboundView23 is the tap target that mCallback7 routes to dismissLogSelectionTip. The views
     * in slots 0, 4, 5, 6 and 23 are held in fields here because the base-class constructor call
     * does not receive them.
     */
    @NonNull
    private final RoundTextView mboundView23;
    /**
     * Slot 4 check box: the rebind sets it from getShowWrite, and user changes go back to the same
     * LiveData through showWriteSettingandroidCheckedAttrChanged.
     */
    @NonNull
    private final AppCompatCheckBox showWriteCheckBox;
    /**
     * Turned to 180 degrees while getShowReceiveSetting is true and to 0 degrees otherwise, when
     * the device SDK is at least 11.
     */
    @NonNull
    private final AppCompatTextView mboundView5;
    /**
     * Tapping it fires mCallback4 (source id 1), which calls toggleReceiveSetting on the view
     * model.
     */
    @NonNull
    private final View mboundView6;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback6;
    /**
     * Each callback field holds a ClickCallback built with a source id: mCallback4 uses 1,
     * mCallback5 uses 2, mCallback6 uses 3 and mCallback7 uses 4. The fields are final and set
     * once in the constructor. executeBindings attaches them to views only on a full refresh.
     */
    @Nullable
    private final View.OnClickListener mCallback5;
    @Nullable
    private final View.OnClickListener mCallback4;
    @Nullable
    private final View.OnClickListener mCallback7;
    /**
     * Two-way path from cbAutoScroll back to getAutoScroll. executeBindings installs it through
     * CompoundButtonBindingAdapter.setListeners on a full refresh, and it runs on each
     * checked-state change. It writes nothing when the view model or its LiveData is null. If the
     * user unchecks the box, for example, false is stored, the observer in slot 15 sets bit
     * 0x8000, and the following rebind calls setChecked with the same value.
     */
    private InverseBindingListener autoScrollandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // The checked state is read from the view first, so the value stored is exactly what
            // the user now sees.
            boolean checked = cbAutoScroll.isChecked();
            // localize variables for thread safety
            ConnectionViewModel viewModel = mViewModel;
            MutableLiveData<Boolean> viewModelAutoScroll = null;
            boolean viewModelJavaLangObjectNull = false;
            boolean viewModelAutoScrollJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModelAutoScroll = viewModel.getAutoScroll();

                viewModelAutoScrollJavaLangObjectNull = (viewModelAutoScroll) != (null);
                if (viewModelAutoScrollJavaLangObjectNull) {
                    // setValue is the main-thread LiveData write, which fits here because
                    // check-change callbacks come from the view on the UI thread.
                    viewModelAutoScroll.setValue(((boolean) checked));
                }
            }
        }
    };
    /**
     * Same pattern as the auto-scroll listener, for tbLoopWrite and getLoopWrite. A change stored
     * here comes back through slot 14 and bit 0x4000, and the rebind then re-applies the value
     * with setChecked.
     */
    private InverseBindingListener loopWriteandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = tbLoopWrite.isChecked();
            // localize variables for thread safety
            ConnectionViewModel viewModel = mViewModel;
            MutableLiveData<Boolean> viewModelLoopWrite = null;
            boolean viewModelLoopWriteJavaLangObjectNull = false;
            boolean viewModelJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModelLoopWrite = viewModel.getLoopWrite();

                viewModelLoopWriteJavaLangObjectNull = (viewModelLoopWrite) != (null);
                if (viewModelLoopWriteJavaLangObjectNull) {
                    viewModelLoopWrite.setValue(((boolean) checked));
                }
            }
        }
    };
    /**
     * Copies every text change in etAscii into getAsciiContent. The store is observed in slot 18,
     * so it sets bit 0x40000 and triggers a setText on etAscii with the same string. It writes
     * nothing while the view model or its LiveData is null.
     */
    private InverseBindingListener asciiContentandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String text = TextViewBindingAdapter.getTextString(etAscii);
            // localize variables for thread safety
            MutableLiveData<String> viewModelAsciiContent = null;
            boolean viewModelJavaLangObjectNull = false;
            boolean viewModelAsciiContentJavaLangObjectNull = false;
            ConnectionViewModel viewModel = mViewModel;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModelAsciiContent = viewModel.getAsciiContent();

                viewModelAsciiContentJavaLangObjectNull = (viewModelAsciiContent) != (null);
                if (viewModelAsciiContentJavaLangObjectNull) {
                    viewModelAsciiContent.setValue(((String) text));
                }
            }
        }
    };
    /**
     * Turns the text in etWriteDelay into a Long for getWriteDelay. The round trip runs through
     * slot 8 and bit 0x100, and the rebind then shows the stored number as text again.
     */
    private InverseBindingListener writeDelayandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String text = TextViewBindingAdapter.getTextString(etWriteDelay);
            // localize variables for thread safety
            boolean viewModelJavaLangObjectNull = false;
            MutableLiveData<Long> viewModelWriteDelay = null;
            boolean viewModelWriteDelayJavaLangObjectNull = false;
            ConnectionViewModel viewModel = mViewModel;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModelWriteDelay = viewModel.getWriteDelay();

                viewModelWriteDelayJavaLangObjectNull = (viewModelWriteDelay) != (null);
                // With a stored value of 100, typing "250" stores 250 and typing "25x" stores 100.
                // The fallback is read with longValue(), so this path expects getWriteDelay to
                // already hold a value.
                if (viewModelWriteDelayJavaLangObjectNull) {
                    // falls back to the current delay when the text is not a number
                    viewModelWriteDelay.setValue(ViewDataBinding.parse(text, viewModelWriteDelay.getValue().longValue()));
                }
            }
        }
    };
    /**
     * Copies each edit of etFilterKeyword into getFilterKeyword, which is observed in slot 7 with
     * bit 0x80. Nothing is written while the view model or the LiveData is null.
     */
    private InverseBindingListener filterKeywordandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String text = TextViewBindingAdapter.getTextString(etFilterKeyword);
            // localize variables for thread safety
            ConnectionViewModel viewModel = mViewModel;
            boolean viewModelFilterKeywordJavaLangObjectNull = false;
            boolean viewModelJavaLangObjectNull = false;
            MutableLiveData<String> viewModelFilterKeyword = null;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModelFilterKeyword = viewModel.getFilterKeyword();

                viewModelFilterKeywordJavaLangObjectNull = (viewModelFilterKeyword) != (null);
                if (viewModelFilterKeywordJavaLangObjectNull) {
                    viewModelFilterKeyword.setValue(((String) text));
                }
            }
        }
    };
    /**
     * Copies each edit of etHex into getHexContent, which is observed in slot 1 with bit 0x2.
     * etHex is only visible while the write encoding is "hex", but the watcher stays attached
     * either way.
     */
    private InverseBindingListener hexContentandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String text = TextViewBindingAdapter.getTextString(etHex);
            // localize variables for thread safety
            boolean viewModelJavaLangObjectNull = false;
            ConnectionViewModel viewModel = mViewModel;
            MutableLiveData<String> viewModelHexContent = null;
            boolean viewModelHexContentJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModelHexContent = viewModel.getHexContent();

                viewModelHexContentJavaLangObjectNull = (viewModelHexContent) != (null);
                if (viewModelHexContentJavaLangObjectNull) {
                    viewModelHexContent.setValue(((String) text));
                }
            }
        }
    };
    /**
     * Although named for the write setting, this listener reads showWriteCheckBox and writes into
     * getShowWrite, the LiveData behind slot 13 and bit 0x2000, and not into getShowWriteSetting.
     */
    private InverseBindingListener showWriteSettingandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checked = showWriteCheckBox.isChecked();
            // localize variables for thread safety
            MutableLiveData<Boolean> viewModelShowWrite = null;
            boolean viewModelJavaLangObjectNull = false;
            boolean viewModelShowWriteJavaLangObjectNull = false;
            ConnectionViewModel viewModel = mViewModel;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModelShowWrite = viewModel.getShowWrite();

                viewModelShowWriteJavaLangObjectNull = (viewModelShowWrite) != (null);
                if (viewModelShowWriteJavaLangObjectNull) {
                    viewModelShowWrite.setValue(((boolean) checked));
                }
            }
        }
    };

    /**
     * mapBindings walks the view tree under root once and fills a 39-entry array: tagged views by
     * their tag index, and the views listed in sViewsWithIds by their slot. The private
     * constructor then unpacks that array.
     */
    public ConnectionActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 39, sIncludes, sViewsWithIds));
    }
    private ConnectionActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 19 is the number of observable slots, 0 to 18, that onFieldChange and
        // updateLiveDataRegistration use. The casts pick each view the base class keeps from its
        // array slot. For example, slot 14 becomes btnWrite and slot 3 becomes cbAutoScroll.
        super(bindingComponent, root, 19
            , (RoundButton) bindings[14]
            , (AppCompatCheckBox) bindings[3]
            , (ToggleButton) bindings[20]
            , (ClearEditText) bindings[16]
            , (AppCompatEditText) bindings[21]
            , (ClearEditText) bindings[1]
            , (ClearEditText) bindings[15]
            , (AppCompatImageView) bindings[19]
            , (AppCompatImageView) bindings[27]
            , (View) bindings[28]
            , (View) bindings[30]
            , (AppCompatImageView) bindings[18]
            , (AppCompatImageView) bindings[13]
            , (FrameLayout) bindings[36]
            , (ConstraintLayout) bindings[26]
            , (ConstraintLayout) bindings[31]
            , (AppBarLayout) bindings[24]
            , (LinearLayout) bindings[22]
            , (FrameLayout) bindings[34]
            , (RelativeLayout) bindings[32]
            , (ConstraintLayout) bindings[35]
            , (ListView) bindings[38]
            , (AppCompatToggleButton) bindings[11]
            , (AppCompatToggleButton) bindings[9]
            , (AppCompatToggleButton) bindings[10]
            , (AppCompatToggleButton) bindings[8]
            , (AppCompatToggleButton) bindings[12]
            , (AppCompatToggleButton) bindings[7]
            , (Toolbar) bindings[25]
            , (AppCompatTextView) bindings[37]
            , (AppCompatTextView) bindings[29]
            , (RoundTextView) bindings[2]
            , (RoundTextView) bindings[17]
            , (AppCompatTextView) bindings[33]
            );
        // Clears the tag that mapBindings used to find each bound view in slots 0 to 23, so these
        // tags no longer hold binding markers.
        this.btnWrite.setTag(null);
        this.cbAutoScroll.setTag(null);
        this.tbLoopWrite.setTag(null);
        this.etAscii.setTag(null);
        this.etWriteDelay.setTag(null);
        this.etFilterKeyword.setTag(null);
        this.etHex.setTag(null);
        this.ivWriteIndicator.setTag(null);
        this.ivWriteIcon.setTag(null);
        this.ivWriteSettingArrow.setTag(null);
        this.layoutLogSelectionTip.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView23 = (RoundTextView) bindings[23];
        this.mboundView23.setTag(null);
        this.showWriteCheckBox = (AppCompatCheckBox) bindings[4];
        this.showWriteCheckBox.setTag(null);
        this.mboundView5 = (AppCompatTextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (View) bindings[6];
        this.mboundView6.setTag(null);
        this.tbCd.setTag(null);
        this.tbCts.setTag(null);
        this.tbDsr.setTag(null);
        this.tbDtr.setTag(null);
        this.tbRi.setTag(null);
        this.tbRts.setTag(null);
        this.tvEncoding.setTag(null);
        this.tvWriteEncoding.setTag(null);
        // Attaches this binding to the root view, so the binding can later be looked up from that
        // view.
        setRootTag(root);
        // listeners
        mCallback6 = new ClickCallback(this, 3);
        mCallback5 = new ClickCallback(this, 2);
        mCallback4 = new ClickCallback(this, 1);
        mCallback7 = new ClickCallback(this, 4);
        // Runs last, after every view field and callback exists, so the first executeBindings can
        // attach listeners and values to all of them. It also replaces the all-ones starting value
        // of mDirtyFlags with the single full-refresh bit.
        invalidateAll();
    }

    /**
     * Sets the dirty bits to bit 20 (0x100000) alone. Every mask in executeBindings includes that
     * bit, so the next pass re-reads all 19 LiveData, renews each observer slot and reinstalls the
     * listeners, which only this bit triggers. Assigning rather than OR-ing loses nothing, since
     * this bit already covers every other case. The field is written under the instance lock
     * before requestRebind schedules the pass.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x100000L;
        }
        requestRebind();
    }

    /**
     * Reports true while any dirty bit waits for executeBindings. There are no included bindings,
     * so no child binding has to be asked.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts only variable id 11, which it passes to setViewModel with a cast. A value of another
     * type makes that cast throw, and any other id returns false so that the caller knows nothing
     * was set.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (11 == variableId) {
            setViewModel((ConnectionViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the new view model before marking bit 19 (0x80000). This order lets the scheduled
     * pass read the new object. Every mask in executeBindings includes 0x80000, so swapping view
     * models re-reads every LiveData and moves each observer slot to the new object's LiveData.
     * With a null view model every read is null and the observers are dropped. The line toggles
     * then become invisible and unchecked, and the boolean views fall back to false.
     * notifyPropertyChanged(11) tells anyone observing this binding that the variable changed.
     */
    @Override
    public void setViewModel(@Nullable ConnectionViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x80000L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    /**
     * Called by the base class when an observed LiveData in a slot changes. The slot numbers match
     * the first argument of each updateLiveDataRegistration call in executeBindings, and slot n
     * sets bit 1 << n. For example, slot 8 reaches writeDelayChanged and sets 0x100. The casts
     * rely on each slot holding the LiveData type registered for it. An unknown slot returns
     * false, so no rebind follows. A true result makes the base class request one.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return ctsChanged((MutableLiveData<Boolean>) object, fieldId);
            case 1 :
                return hexContentChanged((MutableLiveData<String>) object, fieldId);
            case 2 :
                return showWriteSettingChanged((MutableLiveData<Boolean>) object, fieldId);
            case 3 :
                return dtrChanged((MutableLiveData<Boolean>) object, fieldId);
            case 4 :
                return showReceiveSettingChanged((MutableLiveData<Boolean>) object, fieldId);
            case 5 :
                return cdChanged((MutableLiveData<Boolean>) object, fieldId);
            case 6 :
                return canWriteChanged((MutableLiveData<Boolean>) object, fieldId);
            case 7 :
                return filterKeywordChanged((MutableLiveData<String>) object, fieldId);
            case 8 :
                return writeDelayChanged((MutableLiveData<Long>) object, fieldId);
            case 9 :
                return rtsChanged((MutableLiveData<Boolean>) object, fieldId);
            case 10 :
                return dsrChanged((MutableLiveData<Boolean>) object, fieldId);
            case 11 :
                return showLogSelectionTipChanged((MutableLiveData<Boolean>) object, fieldId);
            case 12 :
                return showEncodingChanged((MutableLiveData<String>) object, fieldId);
            case 13 :
                return showWriteChanged((MutableLiveData<Boolean>) object, fieldId);
            case 14 :
                return loopWriteChanged((MutableLiveData<Boolean>) object, fieldId);
            case 15 :
                return autoScrollChanged((MutableLiveData<Boolean>) object, fieldId);
            case 16 :
                return writeEncodingChanged((MutableLiveData<String>) object, fieldId);
            case 17 :
                return riChanged((MutableLiveData<Boolean>) object, fieldId);
            case 18 :
                return asciiContentChanged((MutableLiveData<String>) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0, the whole-value change a LiveData reports, marks the bit. Any other id
     * returns false. Bit 0x1 is then picked up by mask 0x180001, which refreshes the visibility
     * and checked state of tbCts.
     */
    private boolean ctsChanged(MutableLiveData<Boolean> ViewModelCts, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 feeds mask 0x180002, which re-reads getHexContent and sets the text of etHex.
     */
    private boolean hexContentChanged(MutableLiveData<String> ViewModelHexContent, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 feeds mask 0x180004, which recomputes the rotation of ivWriteSettingArrow from
     * getShowWriteSetting.
     */
    private boolean showWriteSettingChanged(MutableLiveData<Boolean> ViewModelShowWriteSetting, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 feeds mask 0x180008, which refreshes the visibility and checked state of tbDtr.
     */
    private boolean dtrChanged(MutableLiveData<Boolean> ViewModelDtr, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 feeds mask 0x180010, which recomputes the rotation of mboundView5 from
     * getShowReceiveSetting.
     */
    private boolean showReceiveSettingChanged(MutableLiveData<Boolean> ViewModelShowReceiveSetting, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20 feeds mask 0x180020, which refreshes the visibility and checked state of tbCd.
     */
    private boolean cdChanged(MutableLiveData<Boolean> ViewModelCd, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40 feeds mask 0x180040, which sets whether btnWrite is enabled and how the two write
     * images are tinted.
     */
    private boolean canWriteChanged(MutableLiveData<Boolean> ViewModelCanWrite, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x80 feeds mask 0x180080, which sets the text of etFilterKeyword.
     */
    private boolean filterKeywordChanged(MutableLiveData<String> ViewModelFilterKeyword, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x100 feeds mask 0x180100, which writes the delay back into etWriteDelay as text.
     */
    private boolean writeDelayChanged(MutableLiveData<Long> ViewModelWriteDelay, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x200 feeds mask 0x180200, which refreshes the visibility and checked state of tbRts.
     */
    private boolean rtsChanged(MutableLiveData<Boolean> ViewModelRts, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x400 feeds mask 0x180400, which refreshes the visibility and checked state of tbDsr.
     */
    private boolean dsrChanged(MutableLiveData<Boolean> ViewModelDsr, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x800 feeds mask 0x180800, which shows or hides layoutLogSelectionTip.
     */
    private boolean showLogSelectionTipChanged(MutableLiveData<Boolean> ViewModelShowLogSelectionTip, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x1000 feeds mask 0x181000, which sets the text of tvEncoding.
     */
    private boolean showEncodingChanged(MutableLiveData<String> ViewModelShowEncoding, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2000 feeds mask 0x182000, which sets the checked state of showWriteCheckBox.
     */
    private boolean showWriteChanged(MutableLiveData<Boolean> ViewModelShowWrite, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4000 feeds mask 0x184000, which sets the checked state of tbLoopWrite.
     */
    private boolean loopWriteChanged(MutableLiveData<Boolean> ViewModelLoopWrite, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8000 feeds mask 0x188000, which sets the checked state of cbAutoScroll.
     */
    private boolean autoScrollChanged(MutableLiveData<Boolean> ViewModelAutoScroll, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10000 feeds mask 0x190000. That pass chooses which of etAscii and etHex is visible and
     * sets the text of tvWriteEncoding.
     */
    private boolean writeEncodingChanged(MutableLiveData<String> ViewModelWriteEncoding, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20000 feeds mask 0x1a0000, which refreshes the visibility and checked state of tbRi.
     */
    private boolean riChanged(MutableLiveData<Boolean> ViewModelRi, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40000 feeds mask 0x1c0000, which sets the text of etAscii.
     */
    private boolean asciiContentChanged(MutableLiveData<String> ViewModelAsciiContent, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs a pass that first takes the pending bits. For each group whose mask matches, it reads
     * the LiveData from the view model, re-registers the observer slot and derives the display
     * values. It then applies those values to the views under the same masks. Views whose bits are
     * clear are left as they are. Because the derived locals default to false, 0 or null, a value
     * is applied only inside the block whose mask also computed it.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the bits under the lock means a LiveData change that arrives during
        // this pass sets fresh bits and schedules another pass, instead of being wiped out when
        // the pass ends.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ConnectionViewModel viewModel = mViewModel;
        LiveData<Boolean> viewModelCts = null;
        Boolean ctsViewModelCtsGet = null;
        boolean ctsViewModelCtsGetNotNull = false;
        boolean ctsViewModelCtsGetNull = false;
        int ctsViewModelCtsJavaLangBooleanViewVISIBLEViewINVISIBLE = 0;
        LiveData<Boolean> viewModelDsr = null;
        Boolean dsrViewModelDsrGet = null;
        boolean dsrViewModelDsrGetNotNull = false;
        boolean dsrViewModelDsrGetNull = false;
        int dsrViewModelDsrJavaLangBooleanViewVISIBLEViewINVISIBLE = 0;
        LiveData<String> viewModelHexContent = null;
        String hexContentViewModelHexContentGet = null;
        LiveData<Boolean> viewModelShowWriteSetting = null;
        boolean showWriteSettingViewModelShowWriteSettingGetBoolean = false;
        LiveData<Boolean> viewModelDtr = null;
        Boolean dtrViewModelDtrGet = null;
        boolean dtrViewModelDtrGetNotNull = false;
        boolean dtrViewModelDtrGetNull = false;
        int dtrViewModelDtrViewVISIBLEViewINVISIBLE = 0;
        LiveData<Boolean> viewModelShowReceiveSetting = null;
        boolean showReceiveSettingViewModelShowReceiveSettingGetBoolean = false;
        LiveData<Boolean> viewModelCd = null;
        Boolean cdViewModelCdGet = null;
        boolean cdViewModelCdGetNotNull = false;
        boolean cdViewModelCdGetNull = false;
        int cdViewModelCdJavaLangBooleanViewVISIBLEViewINVISIBLE = 0;
        LiveData<Boolean> viewModelCanWrite = null;
        boolean canWriteViewModelCanWriteGetBoolean = false;
        int canWriteColorForWriteIndicator = 0;
        int canWriteColorForWriteIcon = 0;
        LiveData<String> viewModelfilterKeyword = null;
        String filterKeywordViewModelFilterKeyword = null;
        LiveData<Long> viewModelwriteDelay = null;
        String writeDelayViewModelWriteDelayGetJavaLangStringEmpty = null;
        LiveData<Boolean> viewModelRi = null;
        Boolean riViewModelRiGet = null;
        boolean riViewModelRiGetNotNull = false;
        boolean riViewModelRiGetNull = false;
        int riViewModelRiJavaLangBooleanViewVISIBLEViewINVISIBLE = 0;
        LiveData<Boolean> viewModelRts = null;
        Boolean rtsViewModelRtsGet = null;
        boolean rtsViewModelRtsGetNotNull = false;
        boolean rtsViewModelRtsGetNull = false;
        int rtsViewModelRtsJavaLangBooleanViewVISIBLEViewINVISIBLE = 0;
        LiveData<Boolean> viewModelShowLogSelectionTip = null;
        boolean showLogSelectionTipViewModelShowLogSelectionTipGet = false;
        int showLogSelectionTipViewModelShowLogSelectionTipGetViewVISIBLEViewGONE = 0;
        LiveData<String> viewModelShowEncoding = null;
        String showEncodingViewModelShowEncoding = null;
        LiveData<Boolean> viewModelShowWrite = null;
        boolean showWriteViewModelShowWriteGetBoolean = false;
        LiveData<Boolean> viewModelLoopWrite = null;
        boolean loopWriteViewModelLoopWriteGetBoolean = false;
        LiveData<Boolean> viewModelAutoScroll = null;
        boolean autoScrollViewModelAutoScrollGetBoolean = false;
        LiveData<String> viewModelWriteEncoding = null;
        String writeEncodingViewModelWriteEncoding = null;
        boolean writeEncodingJavaLangObjectsEqualsViewModelWriteEncodingGetHex = false;
        int writeEncodingJavaLangObjectsEqualsViewModelWriteEncodingGetHexViewGONEViewVISIBLE = 0;
        int writeEncodingJavaLangObjectsEqualsViewModelWriteEncodingGetHexViewGONEViewVISIBLE2 = 0;
        LiveData<String> viewModelAsciiContent = null;
        String asciiContentViewModelAsciiContent = null;

        // 0x1fffff covers bits 0 to 20. When none is set, every read is skipped and the locals
        // keep their defaults.
        if ((dirtyFlags & 0x1fffffL) != 0) {
            // Each mask joins a group's own bit with the view-model bit and the full-refresh bit.
            // For example, 0x180001 is 0x1 + 0x80000 + 0x100000, so CTS is re-read when its
            // LiveData changes, when the view model is replaced or when invalidateAll runs.
            if ((dirtyFlags & 0x180001L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getCts()
                    viewModelCts = viewModel.getCts();
                }
                // Points observer slot 0 at this LiveData, so that its next change reaches
                // onFieldChange case 0. If viewModelCts is null, which happens when the view model
                // is null, the slot's observer is dropped.
                updateLiveDataRegistration(0, viewModelCts);

                if (viewModelCts != null) {
                    ctsViewModelCtsGet = viewModelCts.getValue();
                }
                // A null value means the line state is unknown. Both flags are kept because
                // visibility depends on the null test and the checked state depends on the
                // not-null test.
                ctsViewModelCtsGetNotNull = (ctsViewModelCtsGet) != (null);
                ctsViewModelCtsGetNull = (ctsViewModelCtsGet) == (null);
            if((dirtyFlags & 0x180001L) != 0) {
                if(ctsViewModelCtsGetNotNull) {
                        dirtyFlags |= 0x400000L;
                }
                else {
                        dirtyFlags |= 0x200000L;
                }
            }
            if((dirtyFlags & 0x180001L) != 0) {
                if(ctsViewModelCtsGetNull) {
                        dirtyFlags |= 0x4000000000000L;
                }
                else {
                        dirtyFlags |= 0x2000000000000L;
                }
            }
                // For example, a null CTS value gives INVISIBLE and a FALSE value gives VISIBLE
                // and unchecked.
                ctsViewModelCtsJavaLangBooleanViewVISIBLEViewINVISIBLE = ((ctsViewModelCtsGetNull) ? (View.INVISIBLE) : (View.VISIBLE));
            }
            if ((dirtyFlags & 0x180002L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getHexContent()
                    viewModelHexContent = viewModel.getHexContent();
                }
                // Slot 1 follows getHexContent. The raw string, including null, goes to etHex
                // unchanged.
                updateLiveDataRegistration(1, viewModelHexContent);

                if (viewModelHexContent != null) {
                    hexContentViewModelHexContentGet = viewModelHexContent.getValue();
                }
            }
            if ((dirtyFlags & 0x180004L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getShowWriteSetting()
                    viewModelShowWriteSetting = viewModel.getShowWriteSetting();
                }
                updateLiveDataRegistration(2, viewModelShowWriteSetting);

                // safeUnbox turns a null LiveData or null value into false, so a missing value
                // means the write settings count as hidden.
                showWriteSettingViewModelShowWriteSettingGetBoolean = ViewDataBinding.safeUnbox(viewModelShowWriteSetting != null ? viewModelShowWriteSetting.getValue() : null);
            if((dirtyFlags & 0x180004L) != 0) {
                if(showWriteSettingViewModelShowWriteSettingGetBoolean) {
                        dirtyFlags |= 0x40000000L;
                }
                else {
                        dirtyFlags |= 0x20000000L;
                }
            }
            }
            if ((dirtyFlags & 0x180008L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getDtr()
                    viewModelDtr = viewModel.getDtr();
                }
                // Slot 3 follows getDtr. The same null rule as for CTS decides the visibility and
                // checked state of tbDtr.
                updateLiveDataRegistration(3, viewModelDtr);

                if (viewModelDtr != null) {
                    dtrViewModelDtrGet = viewModelDtr.getValue();
                }
                dtrViewModelDtrGetNull = (dtrViewModelDtrGet) == (null);
                dtrViewModelDtrGetNotNull = (dtrViewModelDtrGet) != (null);
            if((dirtyFlags & 0x180008L) != 0) {
                if(dtrViewModelDtrGetNull) {
                        dirtyFlags |= 0x1000000000L;
                }
                else {
                        dirtyFlags |= 0x800000000L;
                }
            }
            if((dirtyFlags & 0x180008L) != 0) {
                if(dtrViewModelDtrGetNotNull) {
                        dirtyFlags |= 0x100000000000000L;
                }
                else {
                        dirtyFlags |= 0x80000000000000L;
                }
            }
                // For example, DTR TRUE gives VISIBLE and checked, while a null value gives
                // INVISIBLE.
                dtrViewModelDtrViewVISIBLEViewINVISIBLE = ((dtrViewModelDtrGetNull) ? (View.INVISIBLE) : (View.VISIBLE));
            }
            if ((dirtyFlags & 0x180010L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getShowReceiveSetting()
                    viewModelShowReceiveSetting = viewModel.getShowReceiveSetting();
                }
                updateLiveDataRegistration(4, viewModelShowReceiveSetting);

                // A null value here counts as false, which leaves mboundView5 at 0 degrees.
                showReceiveSettingViewModelShowReceiveSettingGetBoolean = ViewDataBinding.safeUnbox(viewModelShowReceiveSetting != null ? viewModelShowReceiveSetting.getValue() : null);
            if((dirtyFlags & 0x180010L) != 0) {
                if(showReceiveSettingViewModelShowReceiveSettingGetBoolean) {
                        dirtyFlags |= 0x1000000L;
                }
                else {
                        dirtyFlags |= 0x800000L;
                }
            }
            }
            if ((dirtyFlags & 0x180020L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getCd()
                    viewModelCd = viewModel.getCd();
                }
                // Slot 5 follows getCd. A null value hides tbCd.
                updateLiveDataRegistration(5, viewModelCd);

                if (viewModelCd != null) {
                    cdViewModelCdGet = viewModelCd.getValue();
                }
                cdViewModelCdGetNull = (cdViewModelCdGet) == (null);
                cdViewModelCdGetNotNull = (cdViewModelCdGet) != (null);
            if((dirtyFlags & 0x180020L) != 0) {
                if(cdViewModelCdGetNull) {
                        dirtyFlags |= 0x4000000L;
                }
                else {
                        dirtyFlags |= 0x2000000L;
                }
            }
            if((dirtyFlags & 0x180020L) != 0) {
                if(cdViewModelCdGetNotNull) {
                        dirtyFlags |= 0x4000000000L;
                }
                else {
                        dirtyFlags |= 0x2000000000L;
                }
            }
                cdViewModelCdJavaLangBooleanViewVISIBLEViewINVISIBLE = ((cdViewModelCdGetNull) ? (View.INVISIBLE) : (View.VISIBLE));
            }
            if ((dirtyFlags & 0x180040L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getCanWrite()
                    viewModelCanWrite = viewModel.getCanWrite();
                }
                // Slot 6 follows getCanWrite. A null value counts as false, which disables
                // btnWrite and tints both images gray.
                updateLiveDataRegistration(6, viewModelCanWrite);

                canWriteViewModelCanWriteGetBoolean = ViewDataBinding.safeUnbox(viewModelCanWrite != null ? viewModelCanWrite.getValue() : null);
            if((dirtyFlags & 0x180040L) != 0) {
                if(canWriteViewModelCanWriteGetBoolean) {
                        dirtyFlags |= 0x10000000000L;
                        dirtyFlags |= 0x400000000000000L;
                }
                else {
                        dirtyFlags |= 0x8000000000L;
                        dirtyFlags |= 0x200000000000000L;
                }
            }

            // read canWrite ? @color/primaryColor : @color/gray
                canWriteColorForWriteIcon = getColorFromResource(ivWriteIcon, canWriteViewModelCanWriteGetBoolean ? R.color.primaryColor : R.color.gray);
                // Both tints resolve the same pair of color resources: primaryColor when writing
                // is possible and gray otherwise. The indicator and the icon are each resolved
                // against their own view.
                canWriteColorForWriteIndicator = ((canWriteViewModelCanWriteGetBoolean) ? (getColorFromResource(ivWriteIndicator, R.color.primaryColor)) : (getColorFromResource(ivWriteIndicator, R.color.gray)));
            }
            if ((dirtyFlags & 0x180080L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getFilterKeyword()
                    viewModelfilterKeyword = viewModel.getFilterKeyword();
                }
                updateLiveDataRegistration(7, viewModelfilterKeyword);

                if (viewModelfilterKeyword != null) {
                    filterKeywordViewModelFilterKeyword = viewModelfilterKeyword.getValue();
                }
            }
            if ((dirtyFlags & 0x180100L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getWriteDelay()
                    viewModelwriteDelay = viewModel.getWriteDelay();
                }
                // Slot 8 follows getWriteDelay. The number is shown as text through
                // String.valueOf, so a delay of 500 appears as "500", which
                // writeDelayandroidTextAttrChanged can parse back.
                updateLiveDataRegistration(8, viewModelwriteDelay);

                // read ("") + (viewModel.getWriteDelay().getValue())
                writeDelayViewModelWriteDelayGetJavaLangStringEmpty = ("") + String.valueOf(viewModelwriteDelay != null ? viewModelwriteDelay.getValue() : null);
            }
            if ((dirtyFlags & 0x180200L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getRts()
                    viewModelRts = viewModel.getRts();
                }
                // Slot 9 follows getRts. A null value hides tbRts.
                updateLiveDataRegistration(9, viewModelRts);

                if (viewModelRts != null) {
                    rtsViewModelRtsGet = viewModelRts.getValue();
                }
                rtsViewModelRtsGetNull = (rtsViewModelRtsGet) == (null);
                rtsViewModelRtsGetNotNull = (rtsViewModelRtsGet) != (null);
            if((dirtyFlags & 0x180200L) != 0) {
                if(rtsViewModelRtsGetNull) {
                        dirtyFlags |= 0x100000000L;
                }
                else {
                        dirtyFlags |= 0x80000000L;
                }
            }
            if((dirtyFlags & 0x180200L) != 0) {
                if(rtsViewModelRtsGetNotNull) {
                        dirtyFlags |= 0x40000000000L;
                }
                else {
                        dirtyFlags |= 0x20000000000L;
                }
            }
                rtsViewModelRtsJavaLangBooleanViewVISIBLEViewINVISIBLE = ((rtsViewModelRtsGetNull) ? (View.INVISIBLE) : (View.VISIBLE));
            }
            if ((dirtyFlags & 0x180400L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getDsr()
                    viewModelDsr = viewModel.getDsr();
                }
                // Slot 10 follows getDsr. A null value hides tbDsr.
                updateLiveDataRegistration(10, viewModelDsr);

                if (viewModelDsr != null) {
                    dsrViewModelDsrGet = viewModelDsr.getValue();
                }
                dsrViewModelDsrGetNull = (dsrViewModelDsrGet) == (null);
                dsrViewModelDsrGetNotNull = (dsrViewModelDsrGet) != (null);
            if((dirtyFlags & 0x180400L) != 0) {
                if(dsrViewModelDsrGetNull) {
                        dirtyFlags |= 0x10000000L;
                }
                else {
                        dirtyFlags |= 0x8000000L;
                }
            }
            if((dirtyFlags & 0x180400L) != 0) {
                if(dsrViewModelDsrGetNotNull) {
                        dirtyFlags |= 0x100000000000L;
                }
                else {
                        dirtyFlags |= 0x80000000000L;
                }
            }
                dsrViewModelDsrJavaLangBooleanViewVISIBLEViewINVISIBLE = ((dsrViewModelDsrGetNull) ? (View.INVISIBLE) : (View.VISIBLE));
            }
            if ((dirtyFlags & 0x180800L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getShowLogSelectionTip()
                    viewModelShowLogSelectionTip = viewModel.getShowLogSelectionTip();
                }
                updateLiveDataRegistration(11, viewModelShowLogSelectionTip);

                // A null value counts as false, so the tip is GONE unless the LiveData holds TRUE.
                showLogSelectionTipViewModelShowLogSelectionTipGet = ViewDataBinding.safeUnbox(viewModelShowLogSelectionTip != null ? viewModelShowLogSelectionTip.getValue() : null);
            if((dirtyFlags & 0x180800L) != 0) {
                if(showLogSelectionTipViewModelShowLogSelectionTipGet) {
                        dirtyFlags |= 0x40000000000000L;
                }
                else {
                        dirtyFlags |= 0x20000000000000L;
                }
            }

            // read viewModel.getShowLogSelectionTip() ? View.VISIBLE : View.GONE
                showLogSelectionTipViewModelShowLogSelectionTipGetViewVISIBLEViewGONE = ((showLogSelectionTipViewModelShowLogSelectionTipGet) ? (View.VISIBLE) : (View.GONE));
            }
            if ((dirtyFlags & 0x181000L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getShowEncoding()
                    viewModelShowEncoding = viewModel.getShowEncoding();
                }
                // Slot 12 follows getShowEncoding. Its string goes into tvEncoding as it is.
                updateLiveDataRegistration(12, viewModelShowEncoding);

                if (viewModelShowEncoding != null) {
                    showEncodingViewModelShowEncoding = viewModelShowEncoding.getValue();
                }
            }
            if ((dirtyFlags & 0x182000L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getShowWrite()
                    viewModelShowWrite = viewModel.getShowWrite();
                }
                updateLiveDataRegistration(13, viewModelShowWrite);

                // Slot 13 follows getShowWrite. A null value leaves showWriteCheckBox unchecked.
                showWriteViewModelShowWriteGetBoolean = ViewDataBinding.safeUnbox(viewModelShowWrite != null ? viewModelShowWrite.getValue() : null);
            }
            if ((dirtyFlags & 0x184000L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getLoopWrite()
                    viewModelLoopWrite = viewModel.getLoopWrite();
                }
                updateLiveDataRegistration(14, viewModelLoopWrite);

                // Slot 14 follows getLoopWrite. A null value leaves tbLoopWrite unchecked.
                loopWriteViewModelLoopWriteGetBoolean = ViewDataBinding.safeUnbox(viewModelLoopWrite != null ? viewModelLoopWrite.getValue() : null);
            }
            if ((dirtyFlags & 0x188000L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getAutoScroll()
                    viewModelAutoScroll = viewModel.getAutoScroll();
                }
                updateLiveDataRegistration(15, viewModelAutoScroll);

                // Slot 15 follows getAutoScroll. A null value leaves cbAutoScroll unchecked.
                autoScrollViewModelAutoScrollGetBoolean = ViewDataBinding.safeUnbox(viewModelAutoScroll != null ? viewModelAutoScroll.getValue() : null);
            }
            if ((dirtyFlags & 0x190000L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getWriteEncoding()
                    viewModelWriteEncoding = viewModel.getWriteEncoding();
                }
                updateLiveDataRegistration(16, viewModelWriteEncoding);

                // Slot 16 follows getWriteEncoding. The "hex" test below is called on the literal,
                // so a null encoding simply counts as not hex.
                if (viewModelWriteEncoding != null) {
                    writeEncodingViewModelWriteEncoding = viewModelWriteEncoding.getValue();
                }

                // read "hex".equals(viewModel.getWriteEncoding().getValue())
                writeEncodingJavaLangObjectsEqualsViewModelWriteEncodingGetHex = ("hex".equals(writeEncodingViewModelWriteEncoding));
            if((dirtyFlags & 0x190000L) != 0) {
                if(writeEncodingJavaLangObjectsEqualsViewModelWriteEncodingGetHex) {
                        dirtyFlags |= 0x400000000L;
                }
                else {
                        dirtyFlags |= 0x200000000L;
                }
            }
            if((dirtyFlags & 0x190000L) != 0) {
                if(!writeEncodingJavaLangObjectsEqualsViewModelWriteEncodingGetHex) {
                        dirtyFlags |= 0x400000000000L;
                }
                else {
                        dirtyFlags |= 0x200000000000L;
                }
            }
                // Both visibilities derive from one test and are always opposite, so exactly one
                // of etAscii and etHex is shown: GONE for ASCII with VISIBLE for hex, or the
                // reverse.
                writeEncodingJavaLangObjectsEqualsViewModelWriteEncodingGetHexViewGONEViewVISIBLE = ((writeEncodingJavaLangObjectsEqualsViewModelWriteEncodingGetHex) ? (View.GONE) : (View.VISIBLE));
                writeEncodingJavaLangObjectsEqualsViewModelWriteEncodingGetHexViewGONEViewVISIBLE2 = ((writeEncodingJavaLangObjectsEqualsViewModelWriteEncodingGetHex) ? (View.VISIBLE) : (View.GONE));
            }
            if ((dirtyFlags & 0x1a0000L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getRi()
                    viewModelRi = viewModel.getRi();
                }
                // Slot 17 follows getRi. A null value hides tbRi.
                updateLiveDataRegistration(17, viewModelRi);

                if (viewModelRi != null) {
                    riViewModelRiGet = viewModelRi.getValue();
                }
                riViewModelRiGetNull = (riViewModelRiGet) == (null);
                riViewModelRiGetNotNull = (riViewModelRiGet) != (null);
            if((dirtyFlags & 0x1a0000L) != 0) {
                if(riViewModelRiGetNull) {
                        dirtyFlags |= 0x10000000000000L;
                }
                else {
                        dirtyFlags |= 0x8000000000000L;
                }
            }
            if((dirtyFlags & 0x1a0000L) != 0) {
                if(riViewModelRiGetNotNull) {
                        dirtyFlags |= 0x1000000000000L;
                }
                else {
                        dirtyFlags |= 0x800000000000L;
                }
            }
                riViewModelRiJavaLangBooleanViewVISIBLEViewINVISIBLE = ((riViewModelRiGetNull) ? (View.INVISIBLE) : (View.VISIBLE));
            }
            if ((dirtyFlags & 0x1c0000L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getAsciiContent()
                    viewModelAsciiContent = viewModel.getAsciiContent();
                }
                // Slot 18 follows getAsciiContent. Its string goes to etAscii as it is.
                updateLiveDataRegistration(18, viewModelAsciiContent);

                if (viewModelAsciiContent != null) {
                    asciiContentViewModelAsciiContent = viewModelAsciiContent.getValue();
                }
            }
        }
        // a missing line state is shown unchecked
        boolean ctsViewModelCtsGetBoolean = ((dirtyFlags & 0x180001L) != 0 && ctsViewModelCtsGetNotNull) ? ctsViewModelCtsGet.booleanValue() : false;
        boolean cdViewModelCdGetBoolean = ((dirtyFlags & 0x180020L) != 0 && cdViewModelCdGetNotNull) ? cdViewModelCdGet.booleanValue() : false;
        boolean rtsViewModelRtsGetBoolean = ((dirtyFlags & 0x180200L) != 0 && rtsViewModelRtsGetNotNull) ? rtsViewModelRtsGet.booleanValue() : false;
        boolean dsrViewModelDsrGetBoolean = ((dirtyFlags & 0x180400L) != 0 && dsrViewModelDsrGetNotNull) ? dsrViewModelDsrGet.booleanValue() : false;
        boolean riViewModelRiGetBoolean = ((dirtyFlags & 0x1a0000L) != 0 && riViewModelRiGetNotNull) ? riViewModelRiGet.booleanValue() : false;
        boolean dtrViewModelDtrGetBoolean = ((dirtyFlags & 0x180008L) != 0 && dtrViewModelDtrGetNotNull) ? dtrViewModelDtrGet.booleanValue() : false;
        // Listeners are installed only on a full refresh. In practice this is the first pass after
        // the constructor's invalidateAll, so replacing the view model alone keeps the same
        // listeners. Those listeners read mViewModel when they fire, so they follow the swap
        // anyway.
        if ((dirtyFlags & 0x100000L) != 0) {

            // btnWrite uses mCallback6, source id 3, which calls write on the view model.
            this.btnWrite.setOnClickListener(mCallback6);
            // No plain OnCheckedChangeListener is given, only the inverse listener, so a checked
            // change only feeds getAutoScroll.
            CompoundButtonBindingAdapter.setListeners(this.cbAutoScroll, null, autoScrollandroidCheckedAttrChanged);
            CompoundButtonBindingAdapter.setListeners(this.tbLoopWrite, null, loopWriteandroidCheckedAttrChanged);
            // The before, on and after text callbacks are null. Only the inverse listener runs on
            // an edit, so each text change of etAscii is copied into getAsciiContent.
            TextViewBindingAdapter.setTextWatcher(this.etAscii, null, null, null, asciiContentandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.etWriteDelay, null, null, null, writeDelayandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.etFilterKeyword, null, null, null, filterKeywordandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.etHex, null, null, null, hexContentandroidTextAttrChanged);
            // The arrow uses mCallback5, source id 2, which calls toggleWriteSetting.
            this.ivWriteSettingArrow.setOnClickListener(mCallback5);
            // mboundView23 uses mCallback7, source id 4, which calls dismissLogSelectionTip.
            this.mboundView23.setOnClickListener(mCallback7);
            CompoundButtonBindingAdapter.setListeners(this.showWriteCheckBox, null, showWriteSettingandroidCheckedAttrChanged);
            // mboundView6 uses mCallback4, source id 1, which calls toggleReceiveSetting.
            this.mboundView6.setOnClickListener(mCallback4);
        }
        // The enabled state is set on every SDK level. The tints are set only when
        // setImageTintList exists, that is from SDK 21 up. Below that level the images keep their
        // layout tint.
        if ((dirtyFlags & 0x180040L) != 0) {

            this.btnWrite.setEnabled(canWriteViewModelCanWriteGetBoolean);
            if(getBuildSdkInt() >= 21) {

                    this.ivWriteIndicator.setImageTintList(Converters.convertColorToColorStateList(canWriteColorForWriteIndicator));
                    this.ivWriteIcon.setImageTintList(Converters.convertColorToColorStateList(canWriteColorForWriteIcon));
            }
        }
        if ((dirtyFlags & 0x188000L) != 0) {

            // cbAutoScroll's listener was installed earlier in the pass, so a change made here
            // runs the inverse listener, which writes the same value back.
            CompoundButtonBindingAdapter.setChecked(this.cbAutoScroll, autoScrollViewModelAutoScrollGetBoolean);
        }
        if ((dirtyFlags & 0x184000L) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.tbLoopWrite, loopWriteViewModelLoopWriteGetBoolean);
        }
        if ((dirtyFlags & 0x1c0000L) != 0) {

            // etAscii also carries a text watcher, so a changed string set here is copied straight
            // back into getAsciiContent as the same value.
            TextViewBindingAdapter.setText(this.etAscii, asciiContentViewModelAsciiContent);
        }
        // For example, an encoding of "hex" hides etAscii and shows etHex. "ascii", any other
        // string or null does the reverse. tvWriteEncoding shows the raw encoding string.
        if ((dirtyFlags & 0x190000L) != 0) {

            this.etAscii.setVisibility(writeEncodingJavaLangObjectsEqualsViewModelWriteEncodingGetHexViewGONEViewVISIBLE);
            this.etHex.setVisibility(writeEncodingJavaLangObjectsEqualsViewModelWriteEncodingGetHexViewGONEViewVISIBLE2);
            TextViewBindingAdapter.setText(this.tvWriteEncoding, writeEncodingViewModelWriteEncoding);
        }
        if ((dirtyFlags & 0x180100L) != 0) {

            // Shows the delay text built earlier. Setting it runs
            // writeDelayandroidTextAttrChanged, which parses the same number back.
            TextViewBindingAdapter.setText(this.etWriteDelay, writeDelayViewModelWriteDelayGetJavaLangStringEmpty);
        }
        if ((dirtyFlags & 0x180080L) != 0) {

            TextViewBindingAdapter.setText(this.etFilterKeyword, filterKeywordViewModelFilterKeyword);
        }
        if ((dirtyFlags & 0x180002L) != 0) {

            TextViewBindingAdapter.setText(this.etHex, hexContentViewModelHexContentGet);
        }
        // Rotation needs SDK 11. With the write settings shown the arrow sits at 0 degrees, and
        // with them hidden it turns to 180.
        if ((dirtyFlags & 0x180004L) != 0) {

            if(getBuildSdkInt() >= 11) {

                    this.ivWriteSettingArrow.setRotation(showWriteSettingViewModelShowWriteSettingGetBoolean ? 0f : 180f);
            }
        }
        if ((dirtyFlags & 0x180800L) != 0) {

            // VISIBLE only while getShowLogSelectionTip holds TRUE. GONE also frees the layout
            // space of layoutLogSelectionTip.
            this.layoutLogSelectionTip.setVisibility(showLogSelectionTipViewModelShowLogSelectionTipGetViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x182000L) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.showWriteCheckBox, showWriteViewModelShowWriteGetBoolean);
        }
        // The rotation here is the reverse of the write arrow: 180 degrees when the receive
        // settings are shown and 0 when they are hidden.
        if ((dirtyFlags & 0x180010L) != 0) {

            if(getBuildSdkInt() >= 11) {

                    this.mboundView5.setRotation(showReceiveSettingViewModelShowReceiveSettingGetBoolean ? 180f : 0f);
            }
        }
        if ((dirtyFlags & 0x180020L) != 0) {

            // Visibility and checked state come from the same read. For example, a null CD value
            // gives INVISIBLE and unchecked, and TRUE gives VISIBLE and checked.
            this.tbCd.setVisibility(cdViewModelCdJavaLangBooleanViewVISIBLEViewINVISIBLE);
            CompoundButtonBindingAdapter.setChecked(this.tbCd, cdViewModelCdGetBoolean);
        }
        if ((dirtyFlags & 0x180001L) != 0) {

            // The same rule applies to tbCts, whose values come from the slot 0 read earlier in
            // this pass.
            this.tbCts.setVisibility(ctsViewModelCtsJavaLangBooleanViewVISIBLEViewINVISIBLE);
            CompoundButtonBindingAdapter.setChecked(this.tbCts, ctsViewModelCtsGetBoolean);
        }
        if ((dirtyFlags & 0x180400L) != 0) {

            this.tbDsr.setVisibility(dsrViewModelDsrJavaLangBooleanViewVISIBLEViewINVISIBLE);
            CompoundButtonBindingAdapter.setChecked(this.tbDsr, dsrViewModelDsrGetBoolean);
        }
        if ((dirtyFlags & 0x180008L) != 0) {

            // tbDtr follows the same null rule, fed by slot 3.
            this.tbDtr.setVisibility(dtrViewModelDtrViewVISIBLEViewINVISIBLE);
            CompoundButtonBindingAdapter.setChecked(this.tbDtr, dtrViewModelDtrGetBoolean);
        }
        if ((dirtyFlags & 0x1a0000L) != 0) {

            // tbRi follows the same null rule, fed by slot 17 under mask 0x1a0000.
            this.tbRi.setVisibility(riViewModelRiJavaLangBooleanViewVISIBLEViewINVISIBLE);
            CompoundButtonBindingAdapter.setChecked(this.tbRi, riViewModelRiGetBoolean);
        }
        if ((dirtyFlags & 0x180200L) != 0) {

            this.tbRts.setVisibility(rtsViewModelRtsJavaLangBooleanViewVISIBLEViewINVISIBLE);
            CompoundButtonBindingAdapter.setChecked(this.tbRts, rtsViewModelRtsGetBoolean);
        }
        if ((dirtyFlags & 0x181000L) != 0) {

            // tvEncoding gets the getShowEncoding string. null is passed on unchanged.
            TextViewBindingAdapter.setText(this.tvEncoding, showEncodingViewModelShowEncoding);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , View view) {
        // Every branch reads mViewModel once and calls its method only when it is not null, so a
        // tap before setViewModel or after it is set to null does nothing. Ids come from the
        // constructor: 1 is mboundView6, 2 is ivWriteSettingArrow, 3 is btnWrite and 4 is
        // mboundView23. Any other id falls through silently.
        switch(sourceId) {
            // Source id 3 comes from btnWrite. While getCanWrite is false btnWrite is disabled,
            // which keeps taps from reaching this branch.
            case 3: {
                // localize variables for thread safety
                ConnectionViewModel viewModel = mViewModel;
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.write();
                }
                break;
            }
            // Source id 2 comes from ivWriteSettingArrow. Any change this makes to
            // getShowWriteSetting comes back through slot 2 and turns the arrow.
            case 2: {
                // localize variables for thread safety
                ConnectionViewModel viewModel = mViewModel;
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.toggleWriteSetting();
                }
                break;
            }
            // Source id 1 comes from mboundView6. Any change this makes to getShowReceiveSetting
            // comes back through slot 4 and turns mboundView5.
            case 1: {
                // localize variables for thread safety
                boolean viewModelJavaLangObjectNull = false;
                ConnectionViewModel viewModel = mViewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.toggleReceiveSetting();
                }
                break;
            }
            // Source id 4 comes from mboundView23. Once getShowLogSelectionTip no longer holds
            // TRUE, slot 11 sets layoutLogSelectionTip to GONE.
            case 4: {
                // localize variables for thread safety
                ConnectionViewModel viewModel = mViewModel;
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.dismissLogSelectionTip();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): ctsChanged((MutableLiveData<Boolean>) object, fieldId)
        flag 1 (0x2L): hexContentChanged((MutableLiveData<String>) object, fieldId)
        flag 2 (0x4L): showWriteSettingChanged((MutableLiveData<Boolean>) object, fieldId)
        flag 3 (0x8L): dtrChanged((MutableLiveData<Boolean>) object, fieldId)
        flag 4 (0x10L): showReceiveSettingChanged((MutableLiveData<Boolean>) object, fieldId)
        flag 5 (0x20L): cdChanged((MutableLiveData<Boolean>) object, fieldId)
        flag 6 (0x40L): canWriteChanged((MutableLiveData<Boolean>) object, fieldId)
        flag 7 (0x80L): filterKeywordChanged((MutableLiveData<String>) object, fieldId)
        flag 8 (0x100L): writeDelayChanged((MutableLiveData<Long>) object, fieldId)
        flag 9 (0x200L): rtsChanged((MutableLiveData<Boolean>) object, fieldId)
        flag 10 (0x400L): dsrChanged((MutableLiveData<Boolean>) object, fieldId)
        flag 11 (0x800L): showLogSelectionTipChanged((MutableLiveData<Boolean>) object, fieldId)
        flag 12 (0x1000L): showEncodingChanged((MutableLiveData<String>) object, fieldId)
        flag 13 (0x2000L): showWriteChanged((MutableLiveData<Boolean>) object, fieldId)
        flag 14 (0x4000L): loopWriteChanged((MutableLiveData<Boolean>) object, fieldId)
        flag 15 (0x8000L): autoScrollChanged((MutableLiveData<Boolean>) object, fieldId)
        flag 16 (0x10000L): writeEncodingChanged((MutableLiveData<String>) object, fieldId)
        flag 17 (0x20000L): riChanged((MutableLiveData<Boolean>) object, fieldId)
        flag 18 (0x40000L): asciiContentChanged((MutableLiveData<String>) object, fieldId)
        flag 19 (0x80000L): viewModel
    flag mapping end*/
}
