/*
 * Holds the three views of the h5_pay_activity layout (a close label, a progress bar and a web
 * view) as public final fields that a subclass fills once in its constructor. Every static inflate
 * and bind method ends in ViewDataBinding.inflateInternal or bind with R.layout.h5_pay_activity.
 * The shorter forms only add the default binding component from DataBindingUtil. The object
 * returned is the concrete binding for that layout, so these methods only fit views built from it.
 */
package com.torberio.usbd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torberio.usbd.R;

/**
 * H5支付页面的布局绑定：取消支付、加载进度条和网页
 */
public abstract class H5PayActivityBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView closeView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final WebView webView;

  /**
   * _localFieldCount is how many observables the subclass tracks. It is passed to ViewDataBinding
   * unchanged.
   */
  protected H5PayActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView closeView, ProgressBar progressBar, WebView webView) {
    // The base constructor has to run first. The view fields are then assigned from the arguments
    // the subclass passes in, each already cast from its slot in the bindings array.
    super(_bindingComponent, _root, _localFieldCount);
    this.closeView = closeView;
    this.progressBar = progressBar;
    this.webView = webView;
  }

  @NonNull
  public static H5PayActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the deprecated four-argument form with the default component, as all the other
    // factories do in the end.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static H5PayActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and never attaches, so the caller adds the root view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Wraps a view that was inflated from h5_pay_activity and returns the binding tied to it.
   */
  public static H5PayActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static H5PayActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Each call inflates a new view tree and creates a new binding for it.
    return ViewDataBinding.<H5PayActivityBinding>inflateInternal(inflater, R.layout.h5_pay_activity, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static H5PayActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<H5PayActivityBinding>inflateInternal(inflater, R.layout.h5_pay_activity, null, false, component);
  }

  @Deprecated
  public static H5PayActivityBinding bind(@NonNull View view, @Nullable Object component) {
    return (H5PayActivityBinding)bind(component, view, R.layout.h5_pay_activity);
  }
}
