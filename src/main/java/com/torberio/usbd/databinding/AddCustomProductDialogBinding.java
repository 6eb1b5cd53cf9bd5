/*
 * Holds typed references to the views of the add_custom_product_dialog layout: vendor and product
 * id inputs with their labels, a driver label and spinner, save and cancel texts, an error text
 * and a title. Callers never name the concrete subclass. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with this layout id, and the bind overloads go through
 * ViewDataBinding.bind with the same id. Overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.torberio.usbd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torberio.usbd.R;

@SuppressWarnings({"unchecked", "deprecation"})
public abstract class AddCustomProductDialogBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatEditText productIdInput;

  @NonNull
  public final AppCompatEditText vendorIdInput;

  @NonNull
  public final AppCompatTextView labelDriver;

  @NonNull
  public final AppCompatTextView labelProductId;

  @NonNull
  public final AppCompatTextView labelVendorId;

  @NonNull
  public final Spinner driverSpinner;

  @NonNull
  public final AppCompatTextView cancelButton;

  @NonNull
  public final AppCompatTextView errorText;

  @NonNull
  public final AppCompatTextView saveButton;

  @NonNull
  public final AppCompatTextView tvTitle;

  // Sets each final field exactly once from the arguments. Several parameters carry the layout ids
  // and the fields rename them: etProductId becomes productIdInput, spinner becomes driverSpinner,
  // and tvCancel, tvError and tvSave become cancelButton, errorText and saveButton.
  protected AddCustomProductDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatEditText etProductId, AppCompatEditText etVendorId, AppCompatTextView labelDriver,
      AppCompatTextView labelProductId, AppCompatTextView labelVendorId, Spinner spinner,
      AppCompatTextView tvCancel, AppCompatTextView tvError, AppCompatTextView tvSave,
      AppCompatTextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.productIdInput = etProductId;
    this.vendorIdInput = etVendorId;
    this.labelDriver = labelDriver;
    this.labelProductId = labelProductId;
    this.labelVendorId = labelVendorId;
    this.driverSpinner = spinner;
    this.cancelButton = tvCancel;
    this.errorText = tvError;
    this.saveButton = tvSave;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static AddCustomProductDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AddCustomProductDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the view with no parent and no attachment by delegating to the two-argument overload
    // with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AddCustomProductDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The root may be null. attachToRoot only has an effect when a parent is given.
    return ViewDataBinding.<AddCustomProductDialogBinding>inflateInternal(inflater, R.layout.add_custom_product_dialog, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static AddCustomProductDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with root null and attachToRoot false, so the returned view
    // has no parent.
    return ViewDataBinding.<AddCustomProductDialogBinding>inflateInternal(inflater, R.layout.add_custom_product_dialog, null, false, component);
  }

  public static AddCustomProductDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AddCustomProductDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding that the library maps to this layout id for the given view, cast to this
    // type.
    return (AddCustomProductDialogBinding)bind(component, view, R.layout.add_custom_product_dialog);
  }
}
