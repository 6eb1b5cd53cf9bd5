/*
 * Holds the typed views of the mine_fragment layout (the close and logout buttons, the avatar, the
 * item list and the VIP text) and its UsbMineViewModel variable. It also provides the static ways
 * to get a binding. The overloads without a component pass DataBindingUtil's default component on
 * to the deprecated ones, which call inflateInternal or bind with the mine_fragment layout.
 * MineFragmentBindingImpl fills the final fields through the constructor and writes mViewModel in
 * setViewModel, which schedules a refresh of the nickname and VIP texts.
 */
package com.torberio.usbd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.torberio.usbd.R;
import com.torberio.usbd.ui.mine.UsbMineViewModel;

/**
 * “我的”侧滑栏的布局绑定：头像、昵称、VIP状态、功能列表和退出登录
 */
public abstract class MineFragmentBinding extends ViewDataBinding {
  /**
   * Only these views are exposed as fields; the nickname text is kept private in the subclass,
   * where the view model drives it.
   */
  @NonNull
  public final AppCompatImageView btnClose;

  @NonNull
  public final AppCompatTextView btnLogout;

  @NonNull
  public final AppCompatImageView ivAvatar;

  @NonNull
  public final RecyclerView rvItems;

  @NonNull
  public final AppCompatTextView tvVipState;

  /**
   * Change this only through setViewModel, which marks the binding dirty and asks for a rebind.
   */
  @Bindable
  protected UsbMineViewModel mViewModel;

  /**
   * _localFieldCount is how many observables the subclass tracks. It is passed to ViewDataBinding
   * unchanged.
   */
  protected MineFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView btnClose, AppCompatTextView btnLogout, AppCompatImageView ivAvatar,
      RecyclerView rvItems, AppCompatTextView tvVipState) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.btnLogout = btnLogout;
    this.ivAvatar = ivAvatar;
    this.rvItems = rvItems;
    this.tvVipState = tvVipState;
  }

  /**
   * The subclass sets its own dirty bit here. With null, both bound texts receive null on the next
   * rebind.
   */
  public abstract void setViewModel(@Nullable UsbMineViewModel viewModel);

  @Nullable
  public UsbMineViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static MineFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the inflated tree is added to root, as with LayoutInflater.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MineFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static MineFragmentBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout rather than inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MineFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout resource and returns its binding cast to this type.
    return ViewDataBinding.<MineFragmentBinding>inflateInternal(inflater, R.layout.mine_fragment, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static MineFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MineFragmentBinding>inflateInternal(inflater, R.layout.mine_fragment, null, false, component);
  }

  @Deprecated
  public static MineFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // In ViewDataBinding.bind the component comes first.
    return (MineFragmentBinding)bind(component, view, R.layout.mine_fragment);
  }
}
