/*
 * Keeps the pay screen's list in step with PayViewModel.goodsList. Setting the view model, or a
 * change in the observed LiveData, sets a bit in mDirtyFlags and asks for a rebind.
 * executeBindings then takes and clears the bits under the lock, re-reads the list and passes it
 * to OpenVipActivity.updateAdapter. The LiveData is watched through slot 0 of the base class's
 * observer table, which executeBindings re-registers on every pass so that it always follows the
 * current view model's list.
 */
package com.torberio.usbd.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cn.wandersnail.internal.api.entity.resp.AppGoods;

import com.torberio.usbd.R;
import com.torberio.usbd.ui.vip.OpenVipActivity;
import com.torberio.usbd.ui.vip.PayViewModel;

/**
 * Binds the open-VIP screen to a PayViewModel: viewModel.goodsList goes to the list through the
 * BindingAdapter "goodsList" (OpenVipActivity.updateAdapter).
 */
public class PayActivityBindingImpl extends PayActivityBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 0 and 1 are the root and the tagged list; these follow.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.btnPay, 3);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to 0x4.
     */
    private long mDirtyFlags = -1L;

    public PayActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root, the recycler view found by its binding tag, and the toolbar and
        // pay button found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private PayActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed field: 0 is viewModel.goodsList.
        super(bindingComponent, root, 1
            , (AppCompatTextView) bindings[3]
            , (RecyclerView) bindings[1]
            , (Toolbar) bindings[2]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the tags that mapBindings used to find these views, leaving the tag free for
        // other code.
        this.mboundView0.setTag(null);
        this.recyclerView.setTag(null);
        // Stores this binding on the root so it can be looked up again from that view.
        setRootTag(root);
        // Queues the first executeBindings, so the adapter is called once even before a view model
        // is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // mDirtyFlags is written by the setter and by change callbacks, and read and cleared by
        // executeBindings, so every access holds the same lock.
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
            setViewModel((PayViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable PayViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            // Example: when this runs before the first pass, the flags go from 0x4 to 0x6;
            // executeBindings then sees 0x6 & 0x7 != 0 and rebinds.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelGoodsList((MutableLiveData<List<AppGoods>>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelGoodsList(MutableLiveData<List<AppGoods>> ViewModelGoodsList, int fieldId) {
        // Only fieldId 0 marks the list dirty and returns true; any other id is ignored and
        // reports no change.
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
            // Snapshot, then clear: a change that arrives while this pass runs sets a fresh bit
            // and brings another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PayViewModel viewModel = mViewModel;
        MutableLiveData<List<AppGoods>> viewModelGoodsList = null;
        List<AppGoods> viewModelGoodsListGetValue = null;

        if ((dirtyFlags & 0x7L) != 0) {

                if (viewModel != null) {
                    // read viewModel.goodsList
                    viewModelGoodsList = viewModel.getGoodsList();
                }
                // Re-registers slot 0 on every pass: a new view model moves the observer to its
                // list, and a null one drops the old observer.
                updateLiveDataRegistration(0, viewModelGoodsList);

                if (viewModelGoodsList != null) {
                    // read viewModel.goodsList.getValue()
                    viewModelGoodsListGetValue = viewModelGoodsList.getValue();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x7L) != 0) {
            // Called on every pass, with null when the view model, its LiveData or the list is
            // null, so updateAdapter has to accept null.
            OpenVipActivity.updateAdapter(this.recyclerView, viewModelGoodsListGetValue);
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): viewModel.goodsList
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
