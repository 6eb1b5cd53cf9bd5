/*
 * Gives the goods_item row a typed handle. It exposes one public view, the original-price text,
 * and the bindable AppGoods item whose setter GoodsItemBindingImpl supplies. The static inflate
 * and bind overloads all pass R.layout.goods_item to ViewDataBinding, falling back to the default
 * binding component.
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

import cn.wandersnail.internal.api.entity.resp.AppGoods;

import com.torberio.usbd.R;

/**
 * VIP商品条目的布局绑定：名称、现价、原价和选中标记
 */
public abstract class GoodsItemBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView tvOriginPrice;

  /**
   * The goods this row shows; the click handler reads it back. Set it through setItem.
   */
  @Bindable
  protected AppGoods mItem;

  /**
   * _localFieldCount is how many observables the subclass tracks. It is passed to ViewDataBinding
   * unchanged.
   */
  protected GoodsItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView tvOriginPrice) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvOriginPrice = tvOriginPrice;
  }

  /**
   * Implementations mark the item dirty and schedule a rebind. A null item clears all three texts
   * and hides the check mark while keeping its space.
   */
  public abstract void setItem(@Nullable AppGoods item);

  @Nullable
  public AppGoods getItem() {
    return mItem;
  }

  /**
   * With attachToRoot false, root only supplies layout parameters and the row comes back
   * unattached.
   */
  @NonNull
  public static GoodsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static GoodsItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no container layout parameters apply.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of a goods_item layout for the cast in the two-argument bind to
   * hold.
   */
  public static GoodsItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GoodsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GoodsItemBinding>inflateInternal(inflater, R.layout.goods_item, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static GoodsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GoodsItemBinding>inflateInternal(inflater, R.layout.goods_item, null, false, component);
  }

  @Deprecated
  public static GoodsItemBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding's bind returns a general binding, which is cast to this layout's type.
    return (GoodsItemBinding)bind(component, view, R.layout.goods_item);
  }
}
