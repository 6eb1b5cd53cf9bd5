/*
 * Keeps the nickname and VIP texts in step with two LiveData fields of the view model.
 * setViewModel sets 0x4, and changes to nickname or vipState arrive through onFieldChange as 0x1
 * or 0x2. executeBindings takes and clears these bits under the lock and refreshes only the texts
 * whose mask they hit. Each LiveData is registered in its own observed slot, 0 for nickname and 1
 * for vipState, and onFieldChange switches on that slot number.
 */
package com.torberio.usbd.databinding;

import android.util.SparseIntArray;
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
import androidx.recyclerview.widget.RecyclerView;

import com.torberio.usbd.R;
import com.torberio.usbd.ui.mine.UsbMineViewModel;

/**
 * Binds the mine drawer to a UsbMineViewModel: viewModel.nickname and viewModel.vipState fill the
 * two texts under the avatar.
 */
public class MineFragmentBindingImpl extends MineFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 0 to 2 are the root and the tagged texts; these follow.
        sViewsWithIds = new SparseIntArray();
        // Each value is a slot in the bindings array; the constructor casts by these numbers, so
        // both sides must change together.
        sViewsWithIds.put(R.id.btnClose, 3);
        sViewsWithIds.put(R.id.ivAvatar, 4);
        sViewsWithIds.put(R.id.rvItems, 5);
        sViewsWithIds.put(R.id.btnLogout, 6);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final AppCompatTextView mboundView1;
    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to 0x8.
     */
    private long mDirtyFlags = -1L;

    public MineFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the bindings array size, slots 0 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private MineFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observed fields: 0 is viewModel.nickname and 1 is viewModel.vipState.
        super(bindingComponent, root, 2
            , (AppCompatImageView) bindings[3]
            , (AppCompatTextView) bindings[6]
            , (AppCompatImageView) bindings[4]
            , (RecyclerView) bindings[5]
            , (AppCompatTextView) bindings[2]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (AppCompatTextView) bindings[1];
        this.mboundView1.setTag(null);
        // tvVipState is both a public field and a bound view, so its tag is cleared through the
        // field.
        this.tvVipState.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 passes both the 0xd and 0xe masks, so the first pass sets both texts.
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
            setViewModel((UsbMineViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable UsbMineViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            // 0x4 is in both masks, so a new view model refreshes the nickname and the VIP state
            // together.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // A change to one LiveData reaches only its own handler, so only its own text is
        // refreshed.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelNickname((MutableLiveData<String>) object, fieldId);
            case 1 :
                return onChangeViewModelVipState((MutableLiveData<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelNickname(MutableLiveData<String> ViewModelNickname, int fieldId) {
        // fieldId 0 means the LiveData's value changed; any other id is ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelVipState(MutableLiveData<String> ViewModelVipState, int fieldId) {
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
            // Bits set after this point are kept for the next pass rather than lost.
            mDirtyFlags = 0;
        }
        UsbMineViewModel viewModel = mViewModel;
        MutableLiveData<String> viewModelNickname = null;
        String viewModelNicknameGetValue = null;
        MutableLiveData<String> viewModelVipState = null;
        String viewModelVipStateGetValue = null;

        if ((dirtyFlags & 0xfL) != 0) {

            // 0xd covers nickname, view model and full invalidation; 0xe swaps the nickname bit
            // for vipState. Example: if only vipState changed, dirtyFlags is 0x2, which hits 0xe
            // but not 0xd, so the nickname text is left as it is.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.nickname
                        viewModelNickname = viewModel.getNickname();
                    }
                    // This is also called with null, so a replaced or cleared view model stops
                    // feeding this text.
                    updateLiveDataRegistration(0, viewModelNickname);

                    if (viewModelNickname != null) {
                        // read viewModel.nickname.getValue()
                        viewModelNicknameGetValue = viewModelNickname.getValue();
                    }
            }
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.vipState
                        viewModelVipState = viewModel.getVipState();
                    }
                    updateLiveDataRegistration(1, viewModelVipState);

                    if (viewModelVipState != null) {
                        // read viewModel.vipState.getValue()
                        viewModelVipStateGetValue = viewModelVipState.getValue();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0xdL) != 0) {
            // If there is no view model, no LiveData or no value yet, null is passed on as the
            // text.
            TextViewBindingAdapter.setText(this.mboundView1, viewModelNicknameGetValue);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            TextViewBindingAdapter.setText(this.tvVipState, viewModelVipStateGetValue);
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): viewModel.nickname
        flag 1 (0x2L): viewModel.vipState
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
