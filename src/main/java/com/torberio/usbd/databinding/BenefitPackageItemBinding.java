/*
 * Declares the binding for benefit_package_item, with four text views for the send time, the
 * expiry time and the use and give buttons. It also holds the BenefitPackage for the row, whose
 * setter the concrete binding supplies. Every static factory ends in
 * ViewDataBinding.inflateInternal or bind with R.layout.benefit_package_item, using
 * DataBindingUtil.getDefaultComponent() when no component is given.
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

import cn.wandersnail.internal.api.entity.resp.BenefitPackage;

import com.torberio.usbd.R;

/**
 * 权益包条目的布局绑定：发送时间、过期时间、使用和赠送按钮
 */
public abstract class BenefitPackageItemBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView btnGive;

  @NonNull
  public final AppCompatTextView btnUse;

  @NonNull
  public final AppCompatTextView tvExpireTime;

  @NonNull
  public final AppCompatTextView tvSendTime;

  /**
   * The package this row shows; the click handlers read it back.
   */
  @Bindable
  protected BenefitPackage mItem;

  /**
   * _localFieldCount is how many observables the subclass tracks. It is passed to ViewDataBinding
   * unchanged.
   */
  protected BenefitPackageItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView btnGive, AppCompatTextView btnUse, AppCompatTextView tvExpireTime,
      AppCompatTextView tvSendTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnGive = btnGive;
    this.btnUse = btnUse;
    this.tvExpireTime = tvExpireTime;
    this.tvSendTime = tvSendTime;
  }

  public abstract void setItem(@Nullable BenefitPackage item);

  @Nullable
  public BenefitPackage getItem() {
    // Returns null until setItem has been called.
    return mItem;
  }

  @NonNull
  public static BenefitPackageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With a non-null root and attachToRoot false, root only supplies layout params; with true,
    // the row is also added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BenefitPackageItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so the root's XML layout params are dropped.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static BenefitPackageItemBinding bind(@NonNull View view) {
    // The view must already be the root of an inflated benefit_package_item.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BenefitPackageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id makes data binding create the matching implementation class.
    return ViewDataBinding.<BenefitPackageItemBinding>inflateInternal(inflater, R.layout.benefit_package_item, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static BenefitPackageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<BenefitPackageItemBinding>inflateInternal(inflater, R.layout.benefit_package_item, null, false, component);
  }

  @Deprecated
  public static BenefitPackageItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast matches because the layout id selects this binding's implementation.
    return (BenefitPackageItemBinding)bind(component, view, R.layout.benefit_package_item);
  }
}
