/*
 * Declares the binding for one write history row. It holds the UsbWriteHistoryEntity to show and
 * leaves the view fields and text updates to a subclass. The inflate and bind overloads route to
 * data binding's inflateInternal or bind with R.layout.write_history_item. They use the default
 * component unless one is given. Callers inflate a row and then hand it a record through
 * setHistory.
 */
package com.torberio.usbd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torberio.usbd.R;
import com.torberio.usbd.db.entity.UsbWriteHistoryEntity;

/**
 * 发送历史记录条目的布局绑定：编码和发送的内容
 */
public abstract class WriteHistoryItemBinding extends ViewDataBinding {
  /**
   * The record this row shows. Set it through setHistory.
   */
  @Bindable
  protected UsbWriteHistoryEntity mHistory;

  /**
   * _localFieldCount is how many observables the subclass tracks. It is passed to ViewDataBinding
   * unchanged.
   */
  protected WriteHistoryItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    // No view fields are stored here; the row's text views are held privately by the subclass.
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Abstract so the subclass can flag the row dirty and request a rebind whenever a record is set.
   */
  public abstract void setHistory(@Nullable UsbWriteHistoryEntity history);

  @Nullable
  public UsbWriteHistoryEntity getHistory() {
    // Returns the last record passed to setHistory, or null before any call.
    return mHistory;
  }

  @NonNull
  public static WriteHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static WriteHistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static WriteHistoryItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WriteHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WriteHistoryItemBinding>inflateInternal(inflater, R.layout.write_history_item, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static WriteHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<WriteHistoryItemBinding>inflateInternal(inflater, R.layout.write_history_item, null, false, component);
  }

  @Deprecated
  public static WriteHistoryItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if data binding maps this layout id to a subclass of this type.
    return (WriteHistoryItemBinding)bind(component, view, R.layout.write_history_item);
  }
}
