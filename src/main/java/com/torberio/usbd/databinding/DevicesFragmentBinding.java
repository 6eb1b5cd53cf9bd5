/*
 * Declares the typed binding for the devices_fragment layout. The constructor stores ten views
 * that a generated subclass looks up, and one bindable input, a UsbDevicesViewModel, is read here
 * while its setter is left to the subclass. The static inflate and bind factories all end in
 * ViewDataBinding.inflateInternal or bind with R.layout.devices_fragment, using the
 * DataBindingUtil default component when none is passed.
 */
package com.torberio.usbd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cn.wandersnail.widget.RoundImageView;

import com.torberio.usbd.R;
import com.torberio.usbd.ui.devices.UsbDevicesViewModel;

public abstract class DevicesFragmentBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final RoundImageView avatarImage;

  @NonNull
  public final AppCompatImageView firstIcon;

  @NonNull
  public final AppCompatImageView secondIcon;

  @NonNull
  public final FrameLayout contentFrame;

  /**
   * Held as a plain View, so callers get no widget-specific methods on it.
   */
  @NonNull
  public final View dividerView;

  @NonNull
  public final RecyclerView devicesRecycler;

  @NonNull
  public final ConstraintLayout emptyContainer;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView subtitleText;

  /**
   * Set only through the subclass's setViewModel; getViewModel returns whatever was last set, null
   * before that.
   */
  @Bindable
  protected UsbDevicesViewModel viewModel;

  /**
   * Parameter order is fixed and must match the order in which the subclass passes its mapped
   * views; _localFieldCount goes to ViewDataBinding unchanged.
   */
  protected DevicesFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout adContainer, RoundImageView avatarImage, AppCompatImageView firstIcon,
      AppCompatImageView secondIcon, FrameLayout contentFrame, View dividerView,
      RecyclerView devicesRecycler, ConstraintLayout emptyContainer, AppCompatTextView titleText,
      AppCompatTextView subtitleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adContainer = adContainer;
    this.avatarImage = avatarImage;
    this.firstIcon = firstIcon;
    this.secondIcon = secondIcon;
    this.contentFrame = contentFrame;
    this.dividerView = dividerView;
    this.devicesRecycler = devicesRecycler;
    this.emptyContainer = emptyContainer;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  /**
   * Implementations store the view model and schedule a rebind so the layout's expressions read
   * the new value.
   */
  public abstract void setViewModel(@Nullable UsbDevicesViewModel viewModel);

  @Nullable
  public UsbDevicesViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static DevicesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the caller's parent and attach flag through with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DevicesFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and not attached; the caller places the returned root view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DevicesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DevicesFragmentBinding>inflateInternal(inflater, R.layout.devices_fragment, null, false, component);
  }

  @NonNull
  @Deprecated
  public static DevicesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DevicesFragmentBinding>inflateInternal(inflater, R.layout.devices_fragment, root, attachToRoot, component);
  }

  /**
   * Uses the default component, then resolves through the layout id below.
   */
  public static DevicesFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DevicesFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the library's bind result, so the view is expected to be the root of a
    // devices_fragment layout.
    return (DevicesFragmentBinding)bind(component, view, R.layout.devices_fragment);
  }
}
