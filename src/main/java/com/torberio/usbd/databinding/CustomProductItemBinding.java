/*
 * Declares the binding for one custom product list row: six non-null text views, a label and a
 * value each for vendor id, product id and driver, plus a bindable CustomProduct. The inflate and
 * bind overloads end in the deprecated variants. Those pass R.layout.custom_product_item to
 * ViewDataBinding, which builds the concrete subclass. The row's product is assigned through
 * setData, which the subclass implements.
 */
package com.torberio.usbd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torberio.usbd.R;
import com.torberio.usbd.db.entity.CustomProduct;

/**
 * Usb驱动列表Item
 */
public abstract class CustomProductItemBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView labelDriver;

  @NonNull
  public final AppCompatTextView labelPid;

  @NonNull
  public final AppCompatTextView labelVid;

  @NonNull
  public final AppCompatTextView tvDriver;

  @NonNull
  public final AppCompatTextView tvPid;

  @NonNull
  public final AppCompatTextView tvVid;

  /**
   * Set only through the subclass's setData and returned by getData; it stays null until a product
   * is assigned.
   */
  @Bindable
  protected CustomProduct data;

  /**
   * The views arrive already located, so each row binding keeps the same references for its whole
   * lifetime.
   */
  protected CustomProductItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView labelDriver, AppCompatTextView labelPid, AppCompatTextView labelVid,
      AppCompatTextView tvDriver, AppCompatTextView tvPid, AppCompatTextView tvVid) {
    super(_bindingComponent, _root, _localFieldCount);
    this.labelDriver = labelDriver;
    this.labelPid = labelPid;
    this.labelVid = labelVid;
    this.tvDriver = tvDriver;
    this.tvPid = tvPid;
    this.tvVid = tvVid;
  }

  public abstract void setData(@Nullable CustomProduct data);

  @Nullable
  public CustomProduct getData() {
    return data;
  }

  @NonNull
  public static CustomProductItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil's default component and delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CustomProductItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static CustomProductItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CustomProductItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CustomProductItemBinding>inflateInternal(inflater, R.layout.custom_product_item, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static CustomProductItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the row view stays detached until the
    // caller adds it.
    return ViewDataBinding.<CustomProductItemBinding>inflateInternal(inflater, R.layout.custom_product_item, null, false, component);
  }

  @Deprecated
  public static CustomProductItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is valid only for a view inflated from custom_product_item.
    return (CustomProductItemBinding)bind(component, view, R.layout.custom_product_item);
  }
}
