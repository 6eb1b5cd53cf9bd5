/*
 * Gives the fast_send_item row a typed handle with three public views and two bindable variables.
 * The public views are the send button, the check box and the drag handle, which callers reach
 * directly. The variables are item and viewModel, and FastSendItemBindingImpl supplies their
 * setters. Every static inflate and bind overload ends in ViewDataBinding with
 * R.layout.fast_send_item and falls back to the default binding component. Callers then set item
 * and viewModel so the row can be filled.
 */
package com.torberio.usbd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torberio.usbd.R;
import com.torberio.usbd.db.entity.UsbFastSendEntity;
import com.torberio.usbd.ui.fast.UsbFastSendViewModel;

/**
 * 快捷发送指令条目的布局绑定：选择框、名称、指令、编码、发送按钮和拖动排序的把手
 */
public abstract class FastSendItemBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView btnSend;

  @NonNull
  public final AppCompatCheckBox checkBox;

  @NonNull
  public final AppCompatImageView ivDrag;

  /**
   * The command this row shows. Set it through setItem.
   */
  @Bindable
  protected UsbFastSendEntity mItem;

  /**
   * Its sortMode decides whether the send button or the drag handle shows.
   */
  @Bindable
  protected UsbFastSendViewModel mViewModel;

  /**
   * _localFieldCount is how many observables the subclass tracks. It is passed to ViewDataBinding
   * unchanged.
   */
  protected FastSendItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView btnSend, AppCompatCheckBox checkBox, AppCompatImageView ivDrag) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSend = btnSend;
    this.checkBox = checkBox;
    this.ivDrag = ivDrag;
  }

  /**
   * Implementations store the value, mark it dirty and schedule a rebind. A null item leaves the
   * name, command and encoding texts empty.
   */
  public abstract void setItem(@Nullable UsbFastSendEntity item);

  @Nullable
  public UsbFastSendEntity getItem() {
    return mItem;
  }

  /**
   * A null view model makes sortMode read as false, so the send button shows and the drag handle
   * hides.
   */
  public abstract void setViewModel(@Nullable UsbFastSendViewModel viewModel);

  @Nullable
  public UsbFastSendViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * With attachToRoot false, root only supplies layout parameters and the row comes back
   * unattached, which is what a list adapter hands to its holder.
   */
  @NonNull
  public static FastSendItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent, so the row's root gets no layout parameters from a container.
   */
  @NonNull
  public static FastSendItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of a fast_send_item layout for the cast in the two-argument bind to
   * hold.
   */
  public static FastSendItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FastSendItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FastSendItemBinding>inflateInternal(inflater, R.layout.fast_send_item, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FastSendItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FastSendItemBinding>inflateInternal(inflater, R.layout.fast_send_item, null, false, component);
  }

  @Deprecated
  public static FastSendItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (FastSendItemBinding)bind(component, view, R.layout.fast_send_item);
  }
}
