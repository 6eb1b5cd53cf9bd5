/*
 * Holds the three views of the pay_activity layout and the PayViewModel bound to it, and provides
 * the static ways to get an instance. The inflate overloads inflate the layout through
 * ViewDataBinding.inflateInternal, and bind attaches to a view already inflated from that layout.
 * The short forms fill in DataBindingUtil's default component and pass through to the forms that
 * take one. A subclass supplies the views through the constructor and stores the model in
 * mViewModel from setViewModel, which getViewModel reads back.
 */
package com.torberio.usbd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.torberio.usbd.R;
import com.torberio.usbd.ui.vip.PayViewModel;

/**
 * 开通VIP页面的布局绑定：标题栏、商品列表和支付按钮
 */
public abstract class PayActivityBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView btnPay;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Its goodsList refreshes the list (BindingAdapter "goodsList"). Set it through setViewModel.
   */
  @Bindable
  protected PayViewModel mViewModel;

  /**
   * _localFieldCount is how many observables the subclass tracks. It is passed to ViewDataBinding
   * unchanged.
   */
  protected PayActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView btnPay, RecyclerView recyclerView, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnPay = btnPay;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  public abstract void setViewModel(@Nullable PayViewModel viewModel);

  @Nullable
  public PayViewModel getViewModel() {
    // Null until a view model has been set.
    return mViewModel;
  }

  @NonNull
  public static PayActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form with DataBindingUtil's default component, which is null
    // unless the app has set one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PayActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static PayActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PayActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PayActivityBinding>inflateInternal(inflater, R.layout.pay_activity, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static PayActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attaches nothing, so the caller adds the returned root view
    // where it belongs.
    return ViewDataBinding.<PayActivityBinding>inflateInternal(inflater, R.layout.pay_activity, null, false, component);
  }

  @Deprecated
  public static PayActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells bind which binding to build, and the cast assumes the view was inflated
    // from pay_activity.
    return (PayActivityBinding)bind(component, view, R.layout.pay_activity);
  }
}
