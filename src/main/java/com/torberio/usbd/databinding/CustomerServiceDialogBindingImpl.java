/*
 * Implements the dialog binding, which has no expressions to evaluate. The constructor maps the
 * root and six id views, passes the views to the base class and requests one bind. After that,
 * executeBindings only clears the dirty flag. hasPendingBindings therefore reports true from
 * construction until that first pass, and again after each invalidateAll.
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

import cn.wandersnail.widget.textview.RoundTextView;

import com.torberio.usbd.R;

public class CustomerServiceDialogBindingImpl extends CustomerServiceDialogBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slots 1 to 6 come from these ids and slot 0 is the root, which gives the seven slots
    // requested from mapBindings.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tvTitle, 1);
    sViewsWithIds.put(R.id.tip, 2);
    sViewsWithIds.put(R.id.labelEmail, 3);
    sViewsWithIds.put(R.id.tvEmail, 4);
    sViewsWithIds.put(R.id.tvFeedback, 5);
    sViewsWithIds.put(R.id.tvCopy, 6);
  }

  // views
  @NonNull
  private final ConstraintLayout rootLayout;

  /**
   * Guarded by synchronized(this); after construction the only value ever set is 0x1, from
   * invalidateAll.
   */
  private long dirtyFlags = -1L;
  public CustomerServiceDialogBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private CustomerServiceDialogBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Local field count 0, because nothing in this layout is observed.
    super(bindingComponent, root, 0
        , (AppCompatTextView) bindings[3]
        , (AppCompatTextView) bindings[2]
        , (RoundTextView) bindings[6]
        , (AppCompatTextView) bindings[4]
        , (RoundTextView) bindings[5]
        , (AppCompatTextView) bindings[1]
        );
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 0x1L;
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
    // Returns true for any id without storing anything, since the layout declares no variables.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // No view depends on data, so a bind pass only marks the binding clean.
        dirtyFlags = 0;
    }
  }
}
