/*
 * Ties the quick-send screen's views to three MutableLiveData fields of the view model, and routes
 * two clicks back to it. A LiveData change or a new view model sets bits in mDirtyFlags and
 * requests a rebind. executeBindings snapshots and clears the bits, re-reads and re-registers each
 * LiveData whose mask is hit, and only then writes the tip visibility, the checkbox state and the
 * list. The click listeners are ViewClickCallback objects made once in the constructor and
 * installed on the first full pass; their clicks arrive in _internalCallbackOnClick, keyed by
 * source id.
 */
package com.torberio.usbd.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import cn.wandersnail.commons.base.entity.CheckableItem;

import com.torberio.usbd.R;
import com.torberio.usbd.db.entity.UsbFastSendEntity;
import com.torberio.usbd.generated.callback.ViewClickCallback;
import com.torberio.usbd.ui.fast.UsbFastSendAdapter;
import com.torberio.usbd.ui.fast.UsbFastSendViewModel;

import java.util.List;

/**
 * Binds the quick-send screen to a UsbFastSendViewModel: the commands go to the list through
 * UsbFastSendAdapter.updateAdapter, the tip shows until viewModel.tipShown is true and its close icon
 * calls viewModel.hideTip(), and the select-all box follows viewModel.selectAll and flips it through
 * viewModel.selectAllOrNot when clicked.
 */
public class FastSendActivityBindingImpl extends FastSendActivityBinding implements ViewClickCallback.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 0 to 4 are the root and the tagged views; these follow.
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 4 are the tagged views: the tip bar, its close icon, recyclerView and the
        // select-all box. These ids take 5 to 7, and the constructor's casts must use the same
        // numbers.
        sViewsWithIds.put(R.id.toolbar, 5);
        sViewsWithIds.put(R.id.layoutManage, 6);
        sViewsWithIds.put(R.id.btnDelete, 7);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final LinearLayout mboundView1;
    @NonNull
    private final AppCompatImageView mboundView2;
    @NonNull
    private final AppCompatCheckBox mboundView4;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback1;
    @Nullable
    private final View.OnClickListener mCallback2;
    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to 0x10.
     */
    private long mDirtyFlags = -1L;

    public FastSendActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    /**
     * The base class takes btnDelete, layoutManage, recyclerView and toolbar in that order, which
     * means slots 7, 6, 3 and 5.
     */
    private FastSendActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three observed fields: 0 viewModel.checkableCmds, 1 viewModel.tipShown, 2 viewModel.selectAll.
        super(bindingComponent, root, 3
            , (AppCompatTextView) bindings[7]
            , (LinearLayout) bindings[6]
            , (RecyclerView) bindings[3]
            , (Toolbar) bindings[5]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (AppCompatImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (AppCompatCheckBox) bindings[4];
        this.mboundView4.setTag(null);
        // recyclerView carries a binding tag like the other bound views, so its tag is cleared
        // too.
        this.recyclerView.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new ViewClickCallback(this, 1);
        // Source id 1 (mCallback1) is the tip's close icon and 2 is the select-all box;
        // _internalCallbackOnClick switches on these numbers.
        mCallback2 = new ViewClickCallback(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the full-refresh bit that every mask includes, and the only bit that
                // installs the click listeners.
                mDirtyFlags = 0x10L;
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
            setViewModel((UsbFastSendViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable UsbFastSendViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            // 0x8 is in masks 0x19, 0x1a and 0x1c, so all three LiveData are re-read from the new
            // view model.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot index given to updateLiveDataRegistration: 0 for the commands,
        // 1 for the tip, 2 for select-all.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelCheckableCmds((MutableLiveData<List<CheckableItem<UsbFastSendEntity>>>) object, fieldId);
            case 1 :
                return onChangeViewModelTipShown((MutableLiveData<Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelSelectAll((MutableLiveData<Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelCheckableCmds(MutableLiveData<List<CheckableItem<UsbFastSendEntity>>> ViewModelCheckableCmds, int fieldId) {
        // Only fieldId 0, a change of the LiveData's value, sets the bit; the same rule holds in
        // the two handlers below.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTipShown(MutableLiveData<Boolean> ViewModelTipShown, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSelectAll(MutableLiveData<Boolean> ViewModelSelectAll, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshot and clear under the lock, so changes made while the views are being updated set
        // bits for the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        UsbFastSendViewModel viewModel = mViewModel;
        MutableLiveData<List<CheckableItem<UsbFastSendEntity>>> viewModelCheckableCmds = null;
        List<CheckableItem<UsbFastSendEntity>> viewModelCheckableCmdsGetValue = null;
        MutableLiveData<Boolean> viewModelTipShown = null;
        boolean viewModelTipShownGetValue = false;
        int tipVisibility = 0;
        MutableLiveData<Boolean> viewModelSelectAll = null;
        boolean viewModelSelectAllGetValue = false;

        // 0x1f is any of the five bits; with none set, the pass writes nothing.
        if ((dirtyFlags & 0x1fL) != 0) {

            // 0x19 means the commands changed (0x1), a new view model arrived (0x8) or a full
            // refresh is due (0x10).
            if ((dirtyFlags & 0x19L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.checkableCmds
                        viewModelCheckableCmds = viewModel.getCheckableCmds();
                    }
                    // Registered even when null, which drops the observer on a previous view
                    // model's LiveData.
                    updateLiveDataRegistration(0, viewModelCheckableCmds);

                    if (viewModelCheckableCmds != null) {
                        // read viewModel.checkableCmds.getValue()
                        viewModelCheckableCmdsGetValue = viewModelCheckableCmds.getValue();
                    }
            }
            // 0x1a covers the tip flag (0x2), a new view model and a full refresh.
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.tipShown
                        viewModelTipShown = viewModel.getTipShown();
                    }
                    updateLiveDataRegistration(1, viewModelTipShown);

                    // Example: tipShown true gives GONE, while false, an unset value or no view
                    // model gives VISIBLE, since safeUnbox maps null to false.
                    if (viewModelTipShown != null) {
                        // read viewModel.tipShown.getValue()
                        viewModelTipShownGetValue = ViewDataBinding.safeUnbox(viewModelTipShown.getValue());
                    }
                    // viewModel.tipShown ? View.GONE : View.VISIBLE
                    tipVisibility = viewModelTipShownGetValue ? View.GONE : View.VISIBLE;
            }
            // 0x1c covers select-all (0x4), a new view model and a full refresh.
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.selectAll
                        viewModelSelectAll = viewModel.getSelectAll();
                    }
                    updateLiveDataRegistration(2, viewModelSelectAll);

                    if (viewModelSelectAll != null) {
                        // read viewModel.selectAll.getValue()
                        viewModelSelectAllGetValue = ViewDataBinding.safeUnbox(viewModelSelectAll.getValue());
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x1aL) != 0) {
            // The default 0 equals View.VISIBLE, but it is only written under 0x1a, when
            // tipVisibility has been computed.
            this.mboundView1.setVisibility(tipVisibility);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // Only on full invalidation, so the listeners are installed once.
            this.mboundView2.setOnClickListener(mCallback1);
            // Clicks on the box go to selectAllOrNot; the box's checked state is then set from
            // selectAll on a later pass.
            this.mboundView4.setOnClickListener(mCallback2);
        }
        // An unset selectAll shows as unchecked.
        if ((dirtyFlags & 0x1cL) != 0) {
            // Does nothing when the box already shows this state.
            CompoundButtonBindingAdapter.setChecked(this.mboundView4, viewModelSelectAllGetValue);
        }
        // The same 0x19 mask as above, so the list gets the value read there.
        if ((dirtyFlags & 0x19L) != 0) {
            // A null list is ignored by the adapter.
            UsbFastSendAdapter.updateAdapter(this.recyclerView, viewModelCheckableCmdsGetValue);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // A click while no view model is set is ignored.
        UsbFastSendViewModel viewModel = mViewModel;
        boolean viewModelJavaLangObjectNull = (viewModel) != (null);
        if (!viewModelJavaLangObjectNull) {
            return;
        }
        switch(sourceId) {
            case 1: {
                // Whether the tip bar hides depends on tipShown changing, which is what triggers
                // the 0x2 pass.
                viewModel.hideTip();
                break;
            }
            case 2: {
                // viewModel.selectAllOrNot(!viewModel.selectAll)
                MutableLiveData<Boolean> viewModelSelectAll = viewModel.getSelectAll();
                // Example: selectAll true gives selectAllOrNot(false), while false, null or no
                // value gives selectAllOrNot(true).
                boolean viewModelSelectAllGetValue = false;
                if (viewModelSelectAll != null) {
                    viewModelSelectAllGetValue = ViewDataBinding.safeUnbox(viewModelSelectAll.getValue());
                }
                // The box has already toggled itself on the click; the 0x4 pass later sets it to
                // whatever selectAll then holds.
                viewModel.selectAllOrNot(!viewModelSelectAllGetValue);
                break;
            }
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): viewModel.checkableCmds
        flag 1 (0x2L): viewModel.tipShown
        flag 2 (0x4L): viewModel.selectAll
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
    flag mapping end*/
}
