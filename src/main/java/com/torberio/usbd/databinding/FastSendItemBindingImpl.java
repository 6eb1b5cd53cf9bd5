/*
 * Fills a quick-send row from item and viewModel and tracks what changed with the bits listed at
 * the end of the class. Setters and the LiveData callback only set bits and ask for a rebind.
 * executeBindings later takes and clears those bits under the lock and refreshes only the views
 * they cover. sortMode is registered as observed field 0. While a lifecycle owner is set on the
 * binding, toggling it swaps the send button and drag handle without the adapter setting the row
 * again.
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
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.torberio.usbd.R;
import com.torberio.usbd.db.entity.UsbFastSendEntity;
import com.torberio.usbd.ui.fast.UsbFastSendViewModel;

/**
 * Binds one quick-send command: its name, command text and encoding. While viewModel.sortMode is
 * true the drag handle shows in place of the send button.
 */
public class FastSendItemBindingImpl extends FastSendItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 0 to 5 are the root and the tagged views; the check box follows.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.checkBox, 6);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final AppCompatTextView mboundView1;
    @NonNull
    private final AppCompatTextView mboundView2;
    @NonNull
    private final AppCompatTextView mboundView3;
    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to 0x8.
     */
    private long mDirtyFlags = -1L;

    public FastSendItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns 7 slots. The tagged views fill slots 0 to 5 by tag index, and the
        // check box lands in slot 6 through sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FastSendItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed field: 0 is viewModel.sortMode.
        super(bindingComponent, root, 1
            , (AppCompatTextView) bindings[4]
            , (AppCompatCheckBox) bindings[6]
            , (AppCompatImageView) bindings[5]
            );
        // The layout tags only served to locate these views during mapping. Clearing them leaves
        // each view's tag free.
        this.btnSend.setTag(null);
        this.ivDrag.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (AppCompatTextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (AppCompatTextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (AppCompatTextView) bindings[3];
        this.mboundView3.setTag(null);
        // Stores this binding on the root, so a later bind or getBinding on the same view returns
        // this object.
        setRootTag(root);
        // Schedules a first full pass, so both masks fire even if only one variable is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is never tested alone, but it falls inside both masks, 0xa and 0xd. A full
                // invalidate therefore rewrites the texts and the visibilities.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the 0x8 from invalidateAll, means executeBindings has not yet
            // consumed it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Unknown ids return false, so a caller setting variables by id can tell this layout lacks
        // them.
        boolean variableSet = true;
        // 9 is the item variable id and 13 the viewModel one.
        if (9 == variableId) {
            setItem((UsbFastSendEntity) variable);
        }
        else if (13 == variableId) {
            setViewModel((UsbFastSendViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable UsbFastSendEntity item) {
        this.mItem = item;
        synchronized(this) {
            // 0x2 falls only under mask 0xa, so a new item refreshes the three texts and leaves
            // the visibilities as they are.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable UsbFastSendViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            // 0x4 falls under mask 0xd. A new view model re-reads sortMode, moves the LiveData
            // registration to its sortMode and resets both visibilities.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the sortMode LiveData registered in executeBindings. Other ids are
        // ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelSortMode((MutableLiveData<Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelSortMode(MutableLiveData<Boolean> ViewModelSortMode, int fieldId) {
        // A LiveData change arrives with fieldId 0, the id for the whole object. Returning true
        // makes ViewDataBinding schedule a rebind.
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
        // Copying and zeroing the flags under the lock means a setter that runs during this pass
        // sets bits for the next pass instead of losing them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        UsbFastSendEntity item = mItem;
        String itemName = null;
        String itemCmd = null;
        String itemEncoding = null;
        UsbFastSendViewModel viewModel = mViewModel;
        MutableLiveData<Boolean> viewModelSortMode = null;
        boolean viewModelSortModeGetValue = false;
        int sendVisibility = 0;
        int dragVisibility = 0;

        // 0xa is item (0x2) or full invalidate (0x8). With item null, the three strings stay null
        // and the texts are cleared.
        if ((dirtyFlags & 0xaL) != 0) {

                if (item != null) {
                    // read item.name
                    itemName = item.getName();
                    // read item.cmd
                    itemCmd = item.getCmd();
                    // read item.encoding
                    itemEncoding = item.getEncoding();
                }
        }
        // 0xd is a new sortMode value (0x1), a new viewModel (0x4) or a full invalidate (0x8).
        if ((dirtyFlags & 0xdL) != 0) {

                if (viewModel != null) {
                    // read viewModel.sortMode
                    viewModelSortMode = viewModel.getSortMode();
                }
                // Runs even with a null LiveData, so a previous view model's sortMode stops being
                // observed. The registration always follows the current one.
                updateLiveDataRegistration(0, viewModelSortMode);

                // A null view model, a null LiveData or a null value all yield false through
                // safeUnbox. For example, sortMode holding null shows the send button and hides
                // the handle.
                if (viewModelSortMode != null) {
                    // read viewModel.sortMode.getValue()
                    viewModelSortModeGetValue = ViewDataBinding.safeUnbox(viewModelSortMode.getValue());
                }
                // viewModel.sortMode ? View.GONE : View.VISIBLE
                sendVisibility = viewModelSortModeGetValue ? View.GONE : View.VISIBLE;
                // viewModel.sortMode ? View.VISIBLE : View.GONE
                dragVisibility = viewModelSortModeGetValue ? View.VISIBLE : View.GONE;
        }
        // batch finished
        if ((dirtyFlags & 0xdL) != 0) {
            // Writing only under the same mask that computed the values keeps an item-only pass
            // (0x2) from applying the default 0, which is VISIBLE, to both views.
            this.btnSend.setVisibility(sendVisibility);
            this.ivDrag.setVisibility(dragVisibility);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            // TextViewBindingAdapter.setText skips views whose text is unchanged, so rebinding the
            // same item does not reset them.
            TextViewBindingAdapter.setText(this.mboundView1, itemName);
            TextViewBindingAdapter.setText(this.mboundView2, itemCmd);
            TextViewBindingAdapter.setText(this.mboundView3, itemEncoding);
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): viewModel.sortMode
        flag 1 (0x2L): item
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
