/*
 * Declares the binding for fast_send_activity, giving direct handles to the delete button, the
 * manage bar, the command list and the toolbar. It also holds the UsbFastSendViewModel, whose
 * setter the concrete binding implements. The static factories end in
 * ViewDataBinding.inflateInternal or bind with R.layout.fast_send_activity; those without a
 * component use DataBindingUtil.getDefaultComponent().
 */
package com.torberio.usbd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.torberio.usbd.R;
import com.torberio.usbd.ui.fast.UsbFastSendViewModel;

/**
 * 快捷发送页的布局绑定：指令列表、使用提示和底部的管理栏
 */
public abstract class FastSendActivityBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView btnDelete;

  @NonNull
  public final LinearLayout layoutManage;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Change this only through setViewModel, which marks the binding dirty and asks for a rebind.
   */
  @Bindable
  protected UsbFastSendViewModel mViewModel;

  /**
   * _localFieldCount is how many observables the subclass tracks. It is passed to ViewDataBinding
   * unchanged.
   */
  protected FastSendActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView btnDelete, LinearLayout layoutManage, RecyclerView recyclerView,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDelete = btnDelete;
    this.layoutManage = layoutManage;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  public abstract void setViewModel(@Nullable UsbFastSendViewModel viewModel);

  @Nullable
  public UsbFastSendViewModel getViewModel() {
    // Null until setViewModel runs.
    return mViewModel;
  }

  @NonNull
  public static FastSendActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated view is added to root; with false, root only lends
    // layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FastSendActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so the root view's XML layout params are not applied.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static FastSendActivityBinding bind(@NonNull View view) {
    // Binds an existing view, which must be the root of a fast_send_activity layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FastSendActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Data binding chooses the implementation for this layout id, and that is what inflate
    // returns.
    return ViewDataBinding.<FastSendActivityBinding>inflateInternal(inflater, R.layout.fast_send_activity, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FastSendActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FastSendActivityBinding>inflateInternal(inflater, R.layout.fast_send_activity, null, false, component);
  }

  @Deprecated
  public static FastSendActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id determines the implementation, so the cast matches.
    return (FastSendActivityBinding)bind(component, view, R.layout.fast_send_activity);
  }
}
