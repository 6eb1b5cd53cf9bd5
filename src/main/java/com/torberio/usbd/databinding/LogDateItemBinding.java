/*
 * Base data binding for log_date_item, one row of the log date list. It exposes the check icon and
 * two bindable variables: the row's date string and the shared UsbLogMgrViewModel. A subclass
 * implements their setters so that each marks the binding dirty and schedules a rebind. The static
 * factories inflate or attach R.layout.log_date_item through ViewDataBinding, and the short forms
 * add the default component.
 */
package com.torberio.usbd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torberio.usbd.R;
import com.torberio.usbd.ui.log.UsbLogMgrViewModel;

/**
 * 日志日期条目的布局绑定：选择图标和日期
 */
public abstract class LogDateItemBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView checkIcon;

  /**
   * The date this row shows, as stored in the log table.
   */
  @Bindable
  protected String mDate;

  /**
   * Its managerMode decides whether the check icon shows.
   */
  @Bindable
  protected UsbLogMgrViewModel mViewModel;

  /**
   * _localFieldCount is how many observables the subclass tracks. It is passed to ViewDataBinding
   * unchanged.
   */
  protected LogDateItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView checkIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    // Only the icon is public. The date text view stays private to the subclass.
    this.checkIcon = checkIcon;
  }

  /**
   * May be called before or after setViewModel. Both only schedule a rebind, so their order does
   * not matter.
   */
  public abstract void setDate(@Nullable String date);

  @Nullable
  public String getDate() {
    // Null until setDate is first called.
    return mDate;
  }

  public abstract void setViewModel(@Nullable UsbLogMgrViewModel viewModel);

  @Nullable
  public UsbLogMgrViewModel getViewModel() {
    // Null until setViewModel is first called, and the icon stays hidden while it is null.
    return mViewModel;
  }

  @NonNull
  public static LogDateItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LogDateItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Wraps a view already inflated from log_date_item and returns the binding attached to it.
   */
  public static LogDateItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LogDateItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Each call inflates a new row view and creates a new binding for it.
    return ViewDataBinding.<LogDateItemBinding>inflateInternal(inflater, R.layout.log_date_item, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static LogDateItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LogDateItemBinding>inflateInternal(inflater, R.layout.log_date_item, null, false, component);
  }

  @Deprecated
  public static LogDateItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (LogDateItemBinding)bind(component, view, R.layout.log_date_item);
  }
}
