/*
 * Holds the icon view of one mine_item row and the two variables the row shows: the UsbMineItem
 * and whether its divider is visible. The overloads without a component pass DataBindingUtil's
 * default component on to inflateInternal or bind for the mine_item layout. MineItemBindingImpl
 * fills ivIcon through the constructor and writes both variables in its setters, each of which
 * schedules a rebind.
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
import com.torberio.usbd.entity.UsbMineItem;

/**
 * “我的”功能条目的布局绑定：图标、标题、说明和分隔线
 */
public abstract class MineItemBinding extends ViewDataBinding {
  /**
   * ivIcon is the only view exposed; the title, value and divider are driven by the variables
   * instead.
   */
  @NonNull
  public final AppCompatImageView ivIcon;

  /**
   * The entry this row shows; the click handler reads it back.
   */
  @Bindable
  protected UsbMineItem mItem;

  /**
   * Whether the divider under the row shows; false for the last row.
   */
  @Bindable
  protected boolean mShowDivider;

  /**
   * _localFieldCount is how many observables the subclass tracks. It is passed to ViewDataBinding
   * unchanged.
   */
  protected MineItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView ivIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivIcon = ivIcon;
  }

  /**
   * The subclass stores the item and marks only the text bit dirty.
   */
  public abstract void setItem(@Nullable UsbMineItem item);

  @Nullable
  public UsbMineItem getItem() {
    return mItem;
  }

  /**
   * The field is a primitive boolean, so a row whose flag was never set reads false.
   */
  public abstract void setShowDivider(boolean showDivider);

  public boolean getShowDivider() {
    return mShowDivider;
  }

  @NonNull
  public static MineItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the inflated row is added to root, as with LayoutInflater.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MineItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static MineItemBinding bind(@NonNull View view) {
    // Wraps a row view already inflated from this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MineItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout resource and returns its binding cast to this type.
    return ViewDataBinding.<MineItemBinding>inflateInternal(inflater, R.layout.mine_item, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static MineItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MineItemBinding>inflateInternal(inflater, R.layout.mine_item, null, false, component);
  }

  @Deprecated
  public static MineItemBinding bind(@NonNull View view, @Nullable Object component) {
    // In ViewDataBinding.bind the component comes first.
    return (MineItemBinding)bind(component, view, R.layout.mine_item);
  }
}
