/*
 * Declares the typed binding for the device_item layout, holding eight text views and two bindable
 * inputs, a driver name string and a UsbDeviceInfo. Getters are concrete here while the setters
 * are abstract, so a generated subclass stores the value, marks it dirty and schedules the views'
 * update. The static inflate and bind factories all resolve to R.layout.device_item and fall back
 * to the DataBindingUtil default component.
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
import com.torberio.usbd.entity.UsbDeviceInfo;

public abstract class DeviceItemBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView labelManufacturer;

  @NonNull
  public final AppCompatTextView labelName;

  @NonNull
  public final AppCompatTextView labelPath;

  @NonNull
  public final AppCompatTextView labelProductId;

  @NonNull
  public final AppCompatTextView labelVendorId;

  @NonNull
  public final AppCompatTextView tvDetail;

  @NonNull
  public final AppCompatTextView driverNameView;

  @NonNull
  public final AppCompatTextView deviceNameView;

  /**
   * Set through setDriverName; read back by getDriverName and by the subclass when it binds.
   */
  @Bindable
  protected String driverName;

  /**
   * Set through setDevInfo; the subclass reads its device to fill the name and id views.
   */
  @Bindable
  protected UsbDeviceInfo devInfo;

  /**
   * Parameter order is fixed: the subclass passes its mapped views in exactly this order, so a
   * change here must be matched there.
   */
  protected DeviceItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView labelManufacturer, AppCompatTextView labelName,
      AppCompatTextView labelPath, AppCompatTextView labelProductId,
      AppCompatTextView labelVendorId, AppCompatTextView tvDetail,
      AppCompatTextView driverNameView, AppCompatTextView deviceNameView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.labelManufacturer = labelManufacturer;
    this.labelName = labelName;
    this.labelPath = labelPath;
    this.labelProductId = labelProductId;
    this.labelVendorId = labelVendorId;
    this.tvDetail = tvDetail;
    this.driverNameView = driverNameView;
    this.deviceNameView = deviceNameView;
  }

  /**
   * Implementations store the value and mark it dirty; getDriverName then returns what was last
   * set, null before any call.
   */
  public abstract void setDriverName(@Nullable String driverName);

  @Nullable
  public String getDriverName() {
    return driverName;
  }

  /**
   * Implementations store the device and schedule a rebind so the item's views pick up the new
   * device.
   */
  public abstract void setDevInfo(@Nullable UsbDeviceInfo devInfo);

  @Nullable
  public UsbDeviceInfo getDevInfo() {
    return devInfo;
  }

  @NonNull
  public static DeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DeviceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and unattached; the caller adds the returned root view.
    return ViewDataBinding.<DeviceItemBinding>inflateInternal(inflater, R.layout.device_item, null, false, component);
  }

  @NonNull
  @Deprecated
  public static DeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DeviceItemBinding>inflateInternal(inflater, R.layout.device_item, root, attachToRoot, component);
  }

  public static DeviceItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DeviceItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the library's bind result, so the view is expected to be the root of a device_item
    // layout.
    return (DeviceItemBinding)bind(component, view, R.layout.device_item);
  }
}
