/*
 * Base data binding for log_mgr_activity. It exposes the toolbar, the date ListView and a bottom
 * bar with delete, export and share buttons, and it holds the bindable UsbLogMgrViewModel.
 * setViewModel is left to a subclass, which uses the model to fill the list and drive the
 * select-all box. The static factories inflate or attach R.layout.log_mgr_activity through
 * ViewDataBinding, and the short forms add the default binding component.
 */
package com.torberio.usbd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torberio.usbd.R;
import com.torberio.usbd.ui.log.UsbLogMgrViewModel;

/**
 * 日志管理页的布局绑定：日期列表和底部的管理栏
 */
public abstract class LogMgrActivityBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView btnDelete;

  @NonNull
  public final AppCompatTextView btnExport;

  @NonNull
  public final AppCompatTextView btnShare;

  /**
   * Nothing in the binding changes this bar or its buttons. They are exposed so the caller can
   * wire and show them.
   */
  @NonNull
  public final LinearLayout layoutBottom;

  @NonNull
  public final ListView listView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Change this only through setViewModel, which marks the binding dirty and asks for a rebind.
   */
  @Bindable
  protected UsbLogMgrViewModel mViewModel;

  /**
   * _localFieldCount is how many observables the subclass tracks. It is passed to ViewDataBinding
   * unchanged.
   */
  protected LogMgrActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView btnDelete, AppCompatTextView btnExport, AppCompatTextView btnShare,
      LinearLayout layoutBottom, ListView listView, Toolbar toolbar) {
    // The base constructor runs first, then the fields are set in the order the subclass passes
    // them.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDelete = btnDelete;
    this.btnExport = btnExport;
    this.btnShare = btnShare;
    this.layoutBottom = layoutBottom;
    this.listView = listView;
    this.toolbar = toolbar;
  }

  /**
   * Implementations must mark the binding dirty and request a rebind rather than touch the views
   * directly.
   */
  public abstract void setViewModel(@Nullable UsbLogMgrViewModel viewModel);

  @Nullable
  public UsbLogMgrViewModel getViewModel() {
    // Null until setViewModel is first called.
    return mViewModel;
  }

  @NonNull
  public static LogMgrActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LogMgrActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static LogMgrActivityBinding bind(@NonNull View view) {
    // Wraps a view inflated from log_mgr_activity and returns the binding attached to it.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LogMgrActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LogMgrActivityBinding>inflateInternal(inflater, R.layout.log_mgr_activity, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static LogMgrActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated with no parent and not attached, so the caller sets it as content or adds it
    // somewhere.
    return ViewDataBinding.<LogMgrActivityBinding>inflateInternal(inflater, R.layout.log_mgr_activity, null, false, component);
  }

  @Deprecated
  public static LogMgrActivityBinding bind(@NonNull View view, @Nullable Object component) {
    return (LogMgrActivityBinding)bind(component, view, R.layout.log_mgr_activity);
  }
}
