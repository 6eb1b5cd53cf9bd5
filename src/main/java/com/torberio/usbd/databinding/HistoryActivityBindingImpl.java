/*
 * Concrete binding for history_activity that keeps the list and the tip banner in step with a
 * UsbHistoryViewModel. Changes arrive four ways: setViewModel sets flag 0x4, LiveData observers
 * set 0x1 for histories and 0x2 for tipShown through onFieldChange, and invalidateAll sets 0x8.
 * Each path requests a rebind. executeBindings then takes and clears the flags under the lock,
 * reads only the values whose masks match, re-registers the observers and writes the affected
 * views. Clicks on the tip's close icon come back through _internalCallbackOnClick.
 */
package com.torberio.usbd.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.torberio.usbd.R;
import com.torberio.usbd.db.entity.UsbWriteHistoryEntity;
import com.torberio.usbd.generated.callback.ViewClickCallback;
import com.torberio.usbd.ui.his.UsbHistoryAdapter;
import com.torberio.usbd.ui.his.UsbHistoryViewModel;

import java.util.List;

/**
 * Binds the history screen to a UsbHistoryViewModel: the records go to the list through
 * UsbHistoryAdapter.updateHistory, the tip shows until viewModel.tipShown is true, and its close
 * icon calls viewModel.hideTip().
 */
public class HistoryActivityBindingImpl extends HistoryActivityBinding implements ViewClickCallback.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 0 to 3 are the root and the tagged views; the toolbar follows.
        sViewsWithIds = new SparseIntArray();
        // The toolbar gets slot 4 by id. The public constructor sizes the array at 5 so that it
        // fits.
        sViewsWithIds.put(R.id.toolbar, 4);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * Container of the tip. Its visibility is the only thing bound on it.
     */
    @NonNull
    private final LinearLayout mboundView1;
    /**
     * Close icon of the tip. It carries mCallback1, which is installed only on a full rebind.
     */
    @NonNull
    private final AppCompatImageView mboundView2;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback1;
    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to 0x8.
     */
    private long mDirtyFlags = -1L;

    public HistoryActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private HistoryActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observed fields: 0 is viewModel.histories and 1 is viewModel.tipShown.
        super(bindingComponent, root, 2
            , (RecyclerView) bindings[3]
            , (Toolbar) bindings[4]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (AppCompatImageView) bindings[2];
        this.mboundView2.setTag(null);
        // The recycler view is a bound view too, so its tag is cleared like the others before the
        // root gets the binding.
        this.recyclerView.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new ViewClickCallback(this, 1);
        // Must come after mCallback1 is created, because the first executeBindings installs that
        // listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-rebind flag. Both masks 0xd and 0xe include it, so the next pass
                // writes every view and also sets the click listener.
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
            // A value of the wrong type throws ClassCastException here, before any state changes.
            setViewModel((UsbHistoryViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable UsbHistoryViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            // 0x4 lies in both 0xd and 0xe. A new view model therefore rereads both LiveData
            // fields and moves both observers, but does not reinstall the click listener.
            mDirtyFlags |= 0x4L;
        }
        // 13 is the same property id that setVariable uses for viewModel.
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration in executeBindings. The
        // handlers accept only fieldId 0 and ignore any other.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelHistories((LiveData<List<UsbWriteHistoryEntity>>) object, fieldId);
            case 1 :
                return onChangeViewModelTipShown((MutableLiveData<Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelHistories(LiveData<List<UsbWriteHistoryEntity>> ViewModelHistories, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            // Returning true tells the base class that a rebind is needed.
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing the flags together means a change that arrives during this pass
            // sets new bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        UsbHistoryViewModel viewModel = mViewModel;
        LiveData<List<UsbWriteHistoryEntity>> viewModelHistories = null;
        List<UsbWriteHistoryEntity> viewModelHistoriesGetValue = null;
        MutableLiveData<Boolean> viewModelTipShown = null;
        boolean viewModelTipShownGetValue = false;
        int tipVisibility = 0;

        // 0xf covers every flag this layout uses. With none set, nothing is read.
        if ((dirtyFlags & 0xfL) != 0) {

            // 0xd is histories, viewModel or full. Example: a histories update alone sets 0x1, so
            // only this branch and the list write run, and tipShown is not read.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.histories
                        viewModelHistories = viewModel.getHistories();
                    }
                    // Called even with null, so swapping or removing the view model drops the
                    // observer on the old histories LiveData.
                    updateLiveDataRegistration(0, viewModelHistories);

                    if (viewModelHistories != null) {
                        // read viewModel.histories.getValue()
                        viewModelHistoriesGetValue = viewModelHistories.getValue();
                    }
            }
            // 0xe is tipShown, viewModel or full. Example: hideTip changing tipShown sets 0x2, so
            // only the visibility is recomputed.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.tipShown
                        viewModelTipShown = viewModel.getTipShown();
                    }
                    updateLiveDataRegistration(1, viewModelTipShown);

                    // With no view model or a null value, safeUnbox gives false, so the tip stays
                    // VISIBLE.
                    if (viewModelTipShown != null) {
                        // read viewModel.tipShown.getValue()
                        viewModelTipShownGetValue = ViewDataBinding.safeUnbox(viewModelTipShown.getValue());
                    }
                    // viewModel.tipShown ? View.GONE : View.VISIBLE
                    tipVisibility = viewModelTipShownGetValue ? View.GONE : View.VISIBLE;
            }
        }
        // batch finished
        if ((dirtyFlags & 0x8L) != 0) {
            // Only on full invalidation, so the listener is installed once.
            this.mboundView2.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // tipVisibility was computed in the 0xe branch above, which ran under the same mask,
            // so it is never the stale default here.
            this.mboundView1.setVisibility(tipVisibility);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // A null list keeps the rows already shown.
            UsbHistoryAdapter.updateHistory(this.recyclerView, viewModelHistoriesGetValue);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // Reads the field at click time, so a later setViewModel sends clicks to the new model.
        // sourceId is not checked because only callback 1 exists.
        UsbHistoryViewModel viewModel = mViewModel;
        boolean viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
            viewModel.hideTip();
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): viewModel.histories
        flag 1 (0x2L): viewModel.tipShown
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
