/*
 * Declares the typed binding for the device_info_activity layout. The constructor stores the
 * toolbar and text view that a generated subclass finds. The static inflate and bind factories all
 * end in ViewDataBinding.inflateInternal or bind with R.layout.device_info_activity, filling in
 * the default component from DataBindingUtil when none is given.
 */
package com.torberio.usbd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torberio.usbd.R;

/**
 * Binding for the device_info_activity layout. It exposes the toolbar and the infoText text view and
 * holds no variables.
 */
public abstract class DeviceInfoActivityBinding extends ViewDataBinding {
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView infoText;

  /**
   * The tv argument is stored as infoText; _localFieldCount goes on to ViewDataBinding unchanged.
   */
  protected DeviceInfoActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Toolbar toolbar, AppCompatTextView tv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
    this.infoText = tv;
  }

  @NonNull
  public static DeviceInfoActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DeviceInfoActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller places the returned root view
    // itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DeviceInfoActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DeviceInfoActivityBinding>inflateInternal(inflater, R.layout.device_info_activity, null, false, component);
  }

  @NonNull
  @Deprecated
  public static DeviceInfoActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DeviceInfoActivityBinding>inflateInternal(inflater, R.layout.device_info_activity, root, attachToRoot, component);
  }

  /**
   * Uses the default component, then resolves through the layout id below.
   */
  public static DeviceInfoActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DeviceInfoActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The library bind result is cast to this type, so the view is expected to be the root of a
    // device_info_activity layout.
    return (DeviceInfoActivityBinding)bind(component, view, R.layout.device_info_activity);
  }
}
