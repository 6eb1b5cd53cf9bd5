/*
 * Declares the binding for the custom product fragment layout: non-null references to the app bar,
 * add icon, list and title, plus a bindable view model slot. Every static inflate and bind
 * overload ends in one of the deprecated variants. Those variants hand
 * R.layout.custom_product_fragment to ViewDataBinding, which builds the concrete subclass. The
 * non-deprecated overloads only add DataBindingUtil's default component. A caller inflates or
 * binds first, then passes a view model through setViewModel, which the subclass implements.
 */
package com.torberio.usbd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.torberio.usbd.R;
import com.torberio.usbd.ui.custom.CustomProductViewModel;

/**
 * 自定义usb设备管理Fragment的布局绑定
 */
public abstract class CustomProductFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout appBar;

  @NonNull
  public final AppCompatImageView ivAdd;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * Written only by the subclass's setViewModel and returned unchanged by getViewModel; it stays
   * null until a view model is set.
   */
  @Bindable
  protected CustomProductViewModel viewModel;

  /**
   * The subclass passes views it has already located, so each final view field is fixed once at
   * construction and never reassigned.
   */
  protected CustomProductFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout appBar, AppCompatImageView ivAdd, RecyclerView recyclerView,
      AppCompatTextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.ivAdd = ivAdd;
    this.recyclerView = recyclerView;
    this.tvTitle = tvTitle;
  }

  public abstract void setViewModel(@Nullable CustomProductViewModel viewModel);

  @Nullable
  public CustomProductViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static CustomProductFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and delegates; the inflated view is added to root only when
    // attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CustomProductFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static CustomProductFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CustomProductFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CustomProductFragmentBinding>inflateInternal(inflater, R.layout.custom_product_fragment, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static CustomProductFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the returned root view stays detached
    // until the caller adds it somewhere.
    return ViewDataBinding.<CustomProductFragmentBinding>inflateInternal(inflater, R.layout.custom_product_fragment, null, false, component);
  }

  @Deprecated
  public static CustomProductFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the view came from custom_product_fragment, since bind looks the
    // binding up by that layout id.
    return (CustomProductFragmentBinding)bind(component, view, R.layout.custom_product_fragment);
  }
}
