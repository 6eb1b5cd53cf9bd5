/*
 * Holds the icon view of a recommend_app_item row and the RecommendApp bound to it, and provides
 * static inflate and bind entry points. A subclass locates the views, passes the icon in through
 * the constructor and stores the app from setApp, which getApp reads back. The short inflate and
 * bind forms add DataBindingUtil's default component and pass through to the forms that take one.
 * Those forms go through ViewDataBinding with the recommend_app_item layout id.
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

import cn.wandersnail.internal.api.entity.resp.RecommendApp;

import com.torberio.usbd.R;

/**
 * 推荐应用条目的布局绑定：图标、名称和描述
 */
public abstract class RecommendAppItemBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView ivIcon;

  /**
   * The app this row shows; the click handler reads it back.
   */
  @Bindable
  protected RecommendApp mApp;

  /**
   * _localFieldCount is how many observables the subclass tracks. It is passed to ViewDataBinding
   * unchanged.
   */
  protected RecommendAppItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView ivIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivIcon = ivIcon;
  }

  public abstract void setApp(@Nullable RecommendApp app);

  @Nullable
  public RecommendApp getApp() {
    // Null until setApp has been called with an app.
    return mApp;
  }

  @NonNull
  public static RecommendAppItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is null unless the app has set one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RecommendAppItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static RecommendAppItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RecommendAppItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RecommendAppItemBinding>inflateInternal(inflater, R.layout.recommend_app_item, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static RecommendAppItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the row's root gets no layout params from one.
    return ViewDataBinding.<RecommendAppItemBinding>inflateInternal(inflater, R.layout.recommend_app_item, null, false, component);
  }

  @Deprecated
  public static RecommendAppItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from recommend_app_item, since that id decides the binding before the
    // cast.
    return (RecommendAppItemBinding)bind(component, view, R.layout.recommend_app_item);
  }
}
