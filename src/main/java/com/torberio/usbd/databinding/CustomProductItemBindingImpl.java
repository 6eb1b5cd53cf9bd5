/*
 * Implements the row binding. The constructor takes the located views from mapBindings, clears
 * their tags and requests an initial bind. executeBindings then writes the product's driver string
 * into tvDriver. Bit 0x1 is set by setData and 0x2 by invalidateAll, and any bit in the 0x3 mask
 * triggers that single update. Only tvDriver receives a value here; the vendor id, product id and
 * label views are not touched.
 */
package com.torberio.usbd.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.torberio.usbd.R;
import com.torberio.usbd.db.entity.CustomProduct;

public class CustomProductItemBindingImpl extends CustomProductItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // The root and tvDriver are not in this map; they take slots 0 and 1 of the bindings array.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.labelVid, 2);
    sViewsWithIds.put(R.id.tvVid, 3);
    sViewsWithIds.put(R.id.labelPid, 4);
    sViewsWithIds.put(R.id.tvPid, 5);
    sViewsWithIds.put(R.id.labelDriver, 6);
  }

  // views
  @NonNull
  private final ConstraintLayout rootLayout;

  private long dirtyFlags = -1L;
  public CustomProductItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Seven slots, indices 0 to 6, cover the root, tvDriver and the five mapped ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private CustomProductItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Local field count 0 means the row observes nothing, which is why onFieldChange always
    // returns false.
    super(bindingComponent, root, 0
        , (AppCompatTextView) bindings[6]
        , (AppCompatTextView) bindings[4]
        , (AppCompatTextView) bindings[2]
        , (AppCompatTextView) bindings[1]
        , (AppCompatTextView) bindings[5]
        , (AppCompatTextView) bindings[3]
        );
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.tvDriver.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 0x2L;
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
    // Only id 4 is accepted and routed to setData; any other id returns false.
    if (4 == variableId) {
      setData((CustomProduct) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setData(@Nullable CustomProduct data) {
    this.data = data;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    // Reports the same id 4 that setVariable handles, then schedules the rebind.
    notifyPropertyChanged(4);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    java.lang.String dataDriver = null;
    CustomProduct data = this.data;

    if ((dirtyFlags & 0x3L) != 0) {



        // With data null, dataDriver stays null and the text is cleared; otherwise tvDriver shows
        // whatever getDriver() returns.
        if (data != null) {
          // read data.driver
          dataDriver = data.getDriver();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {

      // Runs when either bit is set, so an invalidateAll rewrites the text even if the product
      // itself did not change.
      TextViewBindingAdapter.setText(this.tvDriver, dataDriver);
    }
  }
}
