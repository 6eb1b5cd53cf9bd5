/*
 * Base data binding for history_activity. It exposes the recycler view and the toolbar, holds the
 * bindable UsbHistoryViewModel, and leaves setViewModel to a subclass, which decides what that
 * variable drives. The static inflate and bind methods resolve R.layout.history_activity through
 * ViewDataBinding, and the short forms add the default component from DataBindingUtil.
 */
package com.torberio.usbd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.torberio.usbd.R;
import com.torberio.usbd.ui.his.UsbHistoryViewModel;

/**
 * 发送历史记录页的布局绑定
 */
public abstract class HistoryActivityBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Change this only through setViewModel, which marks the binding dirty and asks for a rebind.
   */
  @Bindable
  protected UsbHistoryViewModel mViewModel;

  /**
   * _localFieldCount is how many observables the subclass tracks. It is passed to ViewDataBinding
   * unchanged.
   */
  protected HistoryActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView, Toolbar toolbar) {
    // The base constructor runs before the fields are set. _localFieldCount tells it how many
    // LiveData slots the subclass will register.
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  /**
   * Implementations store the value in mViewModel, mark the binding dirty and request a rebind.
   * The views change on the next executeBindings, not during this call.
   */
  public abstract void setViewModel(@Nullable UsbHistoryViewModel viewModel);

  @Nullable
  public UsbHistoryViewModel getViewModel() {
    // Returns whatever was last set, and null before the first setViewModel.
    return mViewModel;
  }

  @NonNull
  public static HistoryActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Like the other factories, this lands in inflateInternal with R.layout.history_activity and
    // the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HistoryActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must have been inflated from history_activity for the binding lookup to match.
   */
  public static HistoryActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HistoryActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<HistoryActivityBinding>inflateInternal(inflater, R.layout.history_activity, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static HistoryActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the layout params declared on the layout's root are not applied until the
    // caller adds the view somewhere.
    return ViewDataBinding.<HistoryActivityBinding>inflateInternal(inflater, R.layout.history_activity, null, false, component);
  }

  @Deprecated
  public static HistoryActivityBinding bind(@NonNull View view, @Nullable Object component) {
    return (HistoryActivityBinding)bind(component, view, R.layout.history_activity);
  }
}
