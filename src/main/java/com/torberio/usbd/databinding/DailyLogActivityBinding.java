/*
 * Declares the binding for the USB data log screen: a non-null ListView for log entries, a
 * Toolbar, and a bindable UsbDailyLogViewModel held in mViewModel. The inflate and bind overloads
 * end in the deprecated variants. Those hand R.layout.daily_log_activity to ViewDataBinding, which
 * creates the concrete subclass. After inflating, the caller assigns the view model through the
 * abstract setViewModel.
 */
package com.torberio.usbd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torberio.usbd.R;
import com.torberio.usbd.ui.log.UsbDailyLogViewModel;

/**
 * usb数据日志
 */
public abstract class DailyLogActivityBinding extends ViewDataBinding {
  @NonNull
  public final ListView logList;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Written by the subclass's setViewModel and returned by getViewModel; it stays null until a
   * view model is assigned.
   */
  @Bindable
  protected UsbDailyLogViewModel mViewModel;

  /**
   * The subclass passes in the list and toolbar it has already located; both stay fixed
   * afterwards.
   */
  protected DailyLogActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ListView logList, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.logList = logList;
    this.toolbar = toolbar;
  }

  public abstract void setViewModel(@Nullable UsbDailyLogViewModel viewModel);

  @Nullable
  public UsbDailyLogViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static DailyLogActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component and delegates; the view joins root only when attachToRoot is
    // true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DailyLogActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static DailyLogActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DailyLogActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DailyLogActivityBinding>inflateInternal(inflater, R.layout.daily_log_activity, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static DailyLogActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the returned root view is detached.
    return ViewDataBinding.<DailyLogActivityBinding>inflateInternal(inflater, R.layout.daily_log_activity, null, false, component);
  }

  @Deprecated
  public static DailyLogActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is valid only for a view inflated from daily_log_activity.
    return (DailyLogActivityBinding)bind(component, view, R.layout.daily_log_activity);
  }
}
