/*
 * Holds the typed views of the main activity layout and its UsbMainViewModel variable, and
 * provides the static ways to get a binding. The overloads without a component pass
 * DataBindingUtil's default component on to the deprecated ones, which call
 * ViewDataBinding.inflateInternal or bind with the main_activity layout. MainActivityBindingImpl
 * fills the final view fields through the constructor and writes mViewModel in its setViewModel.
 * The view fields are set once and never change after construction.
 */
package com.torberio.usbd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.torberio.usbd.R;
import com.torberio.usbd.ui.main.UsbMainViewModel;

/**
 * 主界面的布局绑定：三个标签页的容器、底部标签栏和左侧的“我的”侧滑栏
 */
public abstract class MainActivityBinding extends ViewDataBinding {
  /**
   * Each view field is assigned once from the views found in the inflated layout and keeps that
   * view for the binding's whole life.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final AppCompatTextView debugButton;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FrameLayout leftSlideLayout;

  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout slideLayout;

  /**
   * Change this only through setViewModel, which marks the binding dirty and asks for a rebind.
   */
  @Bindable
  protected UsbMainViewModel mViewModel;

  /**
   * _localFieldCount is how many observables the subclass tracks. It is passed to ViewDataBinding
   * unchanged.
   */
  protected MainActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout container, AppCompatTextView debugButton, DrawerLayout drawerLayout,
      FrameLayout leftSlideLayout, LinearLayout rootView, FrameLayout slideLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.debugButton = debugButton;
    this.drawerLayout = drawerLayout;
    this.leftSlideLayout = leftSlideLayout;
    this.rootView = rootView;
    this.slideLayout = slideLayout;
  }

  /**
   * The subclass sets its own dirty bit and schedules a rebind; passing null detaches the view
   * model, and the next rebind then treats the index as 0.
   */
  public abstract void setViewModel(@Nullable UsbMainViewModel viewModel);

  @Nullable
  public UsbMainViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the inflated tree is added to root, as with LayoutInflater.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so whoever adds the root view supplies its
    // layout params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static MainActivityBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout rather than inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout resource and returns its binding cast to this type.
    return ViewDataBinding.<MainActivityBinding>inflateInternal(inflater, R.layout.main_activity, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MainActivityBinding>inflateInternal(inflater, R.layout.main_activity, null, false, component);
  }

  @Deprecated
  public static MainActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // In ViewDataBinding.bind the component comes first, unlike in this method's own parameters.
    return (MainActivityBinding)bind(component, view, R.layout.main_activity);
  }
}
