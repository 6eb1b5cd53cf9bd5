package com.torberio.usbd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.AppCompatToggleButton;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.wandersnail.widget.textview.ClearEditText;
import cn.wandersnail.widget.textview.RoundButton;
import cn.wandersnail.widget.textview.RoundTextView;

import com.google.android.material.appbar.AppBarLayout;
import com.torberio.usbd.R;
import com.torberio.usbd.ui.connection.UsbConnectionViewModel;

/**
 * Base binding for connection_activity; it holds the UsbConnectionViewModel variable and every
 * view with an id, each set once in the constructor and never null.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public abstract class ConnectionActivityBinding extends ViewDataBinding {
  @NonNull
  public final RoundButton btnConnect;

  @NonNull
  public final AppCompatCheckBox cbAutoScroll;

  @NonNull
  public final ToggleButton cbHex;

  @NonNull
  public final AppCompatCheckBox cbLocalEcho;

  @NonNull
  public final AppCompatCheckBox cbTimestamp;

  @NonNull
  public final ClearEditText dataInput;

  @NonNull
  public final AppCompatEditText etData;

  @NonNull
  public final ClearEditText filterInput;

  @NonNull
  public final ClearEditText keywordInput;

  @NonNull
  public final AppCompatEditText multiEt;

  @NonNull
  public final AppCompatImageView multiSendIcon;

  @NonNull
  public final AppCompatImageView privacyPolicyBannerIcon;

  @NonNull
  public final View privacyPolicyBannerTopDivider;

  @NonNull
  public final View privacyPolicyRowBottomDivider;

  @NonNull
  public final AppCompatImageView privacyPolicyRowIcon;

  @NonNull
  public final AppCompatImageView privacyPolicyRowIconBottom;

  @NonNull
  public final FrameLayout recyclerViewNative;

  @NonNull
  public final ConstraintLayout rowBottomSettings;

  @NonNull
  public final ConstraintLayout rowTopSettings;

  @NonNull
  public final AppBarLayout settingsAppBar;

  @NonNull
  public final LinearLayout settingsPanel;

  @NonNull
  public final FrameLayout slidingTabLayout;

  @NonNull
  public final RelativeLayout swipeRefreshLayout;

  @NonNull
  public final ConstraintLayout toCambridgeAd;

  @NonNull
  public final ListView toCambridgeAdList;

  @NonNull
  public final AppCompatToggleButton toggle1;

  @NonNull
  public final AppCompatToggleButton toggle2;

  @NonNull
  public final AppCompatToggleButton toggle3;

  @NonNull
  public final AppCompatToggleButton toggle4;

  @NonNull
  public final AppCompatToggleButton toggle5;

  @NonNull
  public final AppCompatToggleButton toggle6;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView tvClear;

  @NonNull
  public final AppCompatTextView tvHint;

  @NonNull
  public final AppCompatTextView tvNoDevice;

  @NonNull
  public final RoundTextView tvSendData;

  @NonNull
  public final AppCompatTextView tvSendPlaceholder;

  @NonNull
  public final RoundTextView tvSendRefresh;

  @NonNull
  public final AppCompatTextView txtPrivacyPolicyBannerTitle;

  // Bindable, so the generated expressions read it. It stays null until setViewModel is called.
  @Bindable
  protected UsbConnectionViewModel viewModel;

  // The subclass must pass views in exactly this order. Neighbours often share a type (six
  // AppCompatToggleButton, three ClearEditText, several AppCompatTextView), so a swapped argument
  // still compiles but binds the wrong view.
  protected ConnectionActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RoundButton btnConnect, AppCompatCheckBox cbAutoScroll, ToggleButton cbHex,
      AppCompatCheckBox cbLocalEcho, AppCompatCheckBox cbTimestamp, ClearEditText dataInput,
      AppCompatEditText etData, ClearEditText filterInput, ClearEditText keywordInput,
      AppCompatEditText multiEt, AppCompatImageView multiSendIcon,
      AppCompatImageView privacyPolicyBannerIcon, View privacyPolicyBannerTopDivider,
      View privacyPolicyRowBottomDivider, AppCompatImageView privacyPolicyRowIcon,
      AppCompatImageView privacyPolicyRowIconBottom, FrameLayout recyclerViewNative,
      ConstraintLayout rowBottomSettings, ConstraintLayout rowTopSettings,
      AppBarLayout settingsAppBar, LinearLayout settingsPanel, FrameLayout slidingTabLayout,
      RelativeLayout swipeRefreshLayout, ConstraintLayout toCambridgeAd,
      ListView toCambridgeAdList, AppCompatToggleButton toggle1, AppCompatToggleButton toggle2,
      AppCompatToggleButton toggle3, AppCompatToggleButton toggle4, AppCompatToggleButton toggle5,
      AppCompatToggleButton toggle6, Toolbar toolbar, AppCompatTextView tvClear,
      AppCompatTextView tvHint, AppCompatTextView tvNoDevice, RoundTextView tvSendData,
      AppCompatTextView tvSendPlaceholder, RoundTextView tvSendRefresh,
      AppCompatTextView txtPrivacyPolicyBannerTitle) {
    // _localFieldCount tells the base how many observable fields it may track; the subclass
    // supplies the count.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnConnect = btnConnect;
    this.cbAutoScroll = cbAutoScroll;
    this.cbHex = cbHex;
    this.cbLocalEcho = cbLocalEcho;
    this.cbTimestamp = cbTimestamp;
    this.dataInput = dataInput;
    this.etData = etData;
    this.filterInput = filterInput;
    this.keywordInput = keywordInput;
    this.multiEt = multiEt;
    this.multiSendIcon = multiSendIcon;
    this.privacyPolicyBannerIcon = privacyPolicyBannerIcon;
    this.privacyPolicyBannerTopDivider = privacyPolicyBannerTopDivider;
    this.privacyPolicyRowBottomDivider = privacyPolicyRowBottomDivider;
    this.privacyPolicyRowIcon = privacyPolicyRowIcon;
    this.privacyPolicyRowIconBottom = privacyPolicyRowIconBottom;
    this.recyclerViewNative = recyclerViewNative;
    this.rowBottomSettings = rowBottomSettings;
    this.rowTopSettings = rowTopSettings;
    this.settingsAppBar = settingsAppBar;
    this.settingsPanel = settingsPanel;
    this.slidingTabLayout = slidingTabLayout;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.toCambridgeAd = toCambridgeAd;
    this.toCambridgeAdList = toCambridgeAdList;
    this.toggle1 = toggle1;
    this.toggle2 = toggle2;
    this.toggle3 = toggle3;
    this.toggle4 = toggle4;
    this.toggle5 = toggle5;
    this.toggle6 = toggle6;
    this.toolbar = toolbar;
    this.tvClear = tvClear;
    this.tvHint = tvHint;
    this.tvNoDevice = tvNoDevice;
    this.tvSendData = tvSendData;
    this.tvSendPlaceholder = tvSendPlaceholder;
    this.tvSendRefresh = tvSendRefresh;
    this.txtPrivacyPolicyBannerTitle = txtPrivacyPolicyBannerTitle;
  }

  // Returns null until a view model has been set; callers must check before use.
  @Nullable
  public UsbConnectionViewModel getViewModel() {
    return viewModel;
  }

  // Implemented by the generated subclass; the annotation allows null.
  public abstract void setViewModel(@Nullable UsbConnectionViewModel viewModel);

  @NonNull
  public static ConnectionActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, which is null unless one was installed through
    // DataBindingUtil.setDefaultComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ConnectionActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is inflated unattached and without layout params from a
    // parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ConnectionActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The result is cast to this type, so the layout id must stay connection_activity.
    return ViewDataBinding.<ConnectionActivityBinding>inflateInternal(inflater, R.layout.connection_activity, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ConnectionActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ConnectionActivityBinding>inflateInternal(inflater, R.layout.connection_activity, null, false, component);
  }

  public static ConnectionActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ConnectionActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from connection_activity.
    return (ConnectionActivityBinding)bind(component, view, R.layout.connection_activity);
  }
}
