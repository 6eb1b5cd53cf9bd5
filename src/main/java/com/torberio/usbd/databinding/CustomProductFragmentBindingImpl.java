/*
 * Implements the fragment binding: it takes the located views from mapBindings and shows the empty
 * label only while the view model's item list is empty. setViewModel and a change in the observed
 * items LiveData each set a dirty bit and request a rebind. executeBindings later takes and clears
 * the mask under the lock. It then reads viewModel.getItems(), registers that LiveData as local
 * field 0 and sets the label's visibility. Bit 0x1 marks an items change, 0x2 a replaced view
 * model and 0x4 a full invalidation; any bit in the 0x7 mask makes the label be recomputed.
 */
package com.torberio.usbd.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.torberio.usbd.R;
import com.torberio.usbd.db.entity.CustomProduct;
import com.torberio.usbd.ui.custom.CustomProductViewModel;

import java.util.List;

public class CustomProductFragmentBindingImpl extends CustomProductFragmentBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Maps view ids to slots in the array built by mapBindings; slots 0 and 1, the root and the
    // empty label, are not listed here.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.appBar, 2);
    sViewsWithIds.put(R.id.tvTitle, 3);
    sViewsWithIds.put(R.id.ivAdd, 4);
    sViewsWithIds.put(R.id.recyclerView, 5);
  }

  // views
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  private final AppCompatTextView emptyLabel;

  /**
   * Guarded by synchronized(this); it starts as all ones and is set to 0x4 by the invalidateAll
   * call in the constructor.
   */
  private long dirtyFlags = -1L;
  public CustomProductFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Asks mapBindings for 6 slots: index 0 is the root, 1 the empty label, and 2 to 5 the ids
    // mapped above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private CustomProductFragmentBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The 1 is the local field count, reserving the single observer slot that executeBindings
    // fills with the items LiveData.
    super(bindingComponent, root, 1
        , (ConstraintLayout) bindings[2]
        , (AppCompatImageView) bindings[4]
        , (RecyclerView) bindings[5]
        , (AppCompatTextView) bindings[3]
        );
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.emptyLabel = (AppCompatTextView) bindings[1];
    this.emptyLabel.setTag(null);
    setRootTag(root);
    // Forces the first executeBindings to evaluate the label expression even before any view model
    // is set.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns instead of ORing, because any bit inside the 0x7 mask already triggers the full
        // recomputation.
        dirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only variable id 13 is accepted; any other id returns false. An object of the wrong type for
    // id 13 fails the cast with ClassCastException.
    if (13 == variableId) {
      setViewModel((CustomProductViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable CustomProductViewModel viewModel) {
    this.viewModel = viewModel;
    synchronized(this) {
      dirtyFlags |= 0x2L;
    }
    // Reports property 13, the same id that setVariable routes here, then schedules the rebind.
    notifyPropertyChanged(13);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        // Slot 0 is the items LiveData registered in executeBindings; no other slot exists, so any
        // other id returns false.
        return onItemsChanged((androidx.lifecycle.LiveData<java.util.List<com.torberio.usbd.db.entity.CustomProduct>>) object, fieldId);
    }
    return false;
  }
  private boolean onItemsChanged(LiveData<List<CustomProduct>> ViewModelItems, int fieldId) {
    // Only fieldId 0 marks the items dirty; returning true tells the base class the change needs a
    // rebind.
    if (fieldId == 0) {
      synchronized(this) {
          dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copies and clears the mask inside the lock, so changes arriving during this pass set fresh
      // bits for the next one.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    androidx.lifecycle.LiveData<java.util.List<com.torberio.usbd.db.entity.CustomProduct>> viewModelItems = null;
    java.util.List<com.torberio.usbd.db.entity.CustomProduct> viewModelItemsViewGetValueNull = null;
    boolean viewModelItemsViewGetValueNullIsEmpty = false;
    CustomProductViewModel viewModel = this.viewModel;
    int viewModelItemsViewGetValueNullIsEmptyViewVISIBLEViewGONE = 0;

    if ((dirtyFlags & 0x7L) != 0) {



        if (viewModel != null) {
          // read viewModel.items
          viewModelItems = viewModel.getItems();
        }
        // Runs even when the view model is null, so slot 0 always tracks the list currently in use
        // rather than an old one.
        updateLiveDataRegistration(0, viewModelItems);


        if (viewModelItems != null) {
          // read viewModel.items.getValue()
          viewModelItemsViewGetValueNull = viewModelItems.getValue();
        }


        // A null list leaves the flag false. Examples: no view model, or a LiveData whose value is
        // null, gives GONE; an empty list gives VISIBLE; a list of three products gives GONE.
        if (viewModelItemsViewGetValueNull != null) {
          // read viewModel.items.getValue().isEmpty()
          viewModelItemsViewGetValueNullIsEmpty = viewModelItemsViewGetValueNull.isEmpty();
        }
        if((dirtyFlags & 0x7L) != 0) {
          if(viewModelItemsViewGetValueNullIsEmpty) {
                  dirtyFlags |= 0x10L;
          }
          else {
                  dirtyFlags |= 0x8L;
          }
        }


        // read viewModel.items.getValue().isEmpty() ? View.VISIBLE : View.GONE
        viewModelItemsViewGetValueNullIsEmptyViewVISIBLEViewGONE = ((viewModelItemsViewGetValueNullIsEmpty) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
    }
    if ((dirtyFlags & 0x7L) != 0) {

      this.emptyLabel.setVisibility(viewModelItemsViewGetValueNullIsEmptyViewVISIBLEViewGONE);
    }
  }
}
