/*
 * Gives typed access to the views of the settings_fragment layout: twelve RelativeLayout rows and
 * ten AppCompatTextView fields, with no bound variable. Each inflate or bind overload passes
 * R.layout.settings_fragment to the data binding library, and the shorter forms supply the default
 * binding component. The class is abstract, so callers always receive a concrete subclass with
 * every field already set. Filling the texts and reacting to the rows is left to the code that
 * holds the binding, since nothing here does either.
 */
package com.torberio.usbd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torberio.usbd.R;

public abstract class SettingsFragmentBinding extends ViewDataBinding {
  /**
   * Rows and text views share name stems, such as itemBaudRate and tvBaudRate; itemPolicy,
   * itemScore and itemViewLog have no text view with a matching name, and tvTitle has no matching
   * row.
   */
  @NonNull
  public final RelativeLayout itemBaudRate;

  @NonNull
  public final RelativeLayout itemDataBits;

  @NonNull
  public final RelativeLayout itemIcp;

  @NonNull
  public final RelativeLayout itemLineBreak;

  @NonNull
  public final RelativeLayout itemLogCacheSize;

  @NonNull
  public final RelativeLayout itemParity;

  @NonNull
  public final RelativeLayout itemPolicy;

  @NonNull
  public final RelativeLayout itemScore;

  @NonNull
  public final RelativeLayout itemStopBits;

  @NonNull
  public final RelativeLayout itemVersion;

  @NonNull
  public final RelativeLayout itemViewLog;

  @NonNull
  public final RelativeLayout itemWriteHistory;

  @NonNull
  public final AppCompatTextView tvBaudRate;

  @NonNull
  public final AppCompatTextView tvDataBits;

  @NonNull
  public final AppCompatTextView tvIcp;

  @NonNull
  public final AppCompatTextView tvLineBreak;

  @NonNull
  public final AppCompatTextView tvLogCacheSize;

  @NonNull
  public final AppCompatTextView tvParity;

  @NonNull
  public final AppCompatTextView tvStopBits;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final AppCompatTextView tvVersion;

  @NonNull
  public final AppCompatTextView tvWriteHistory;

  /**
   * All 22 views are passed in already located; the subclass supplies them and passes 0 as the
   * local field count because it observes nothing.
   */
  protected SettingsFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout itemBaudRate, RelativeLayout itemDataBits, RelativeLayout itemIcp,
      RelativeLayout itemLineBreak, RelativeLayout itemLogCacheSize, RelativeLayout itemParity,
      RelativeLayout itemPolicy, RelativeLayout itemScore, RelativeLayout itemStopBits,
      RelativeLayout itemVersion, RelativeLayout itemViewLog, RelativeLayout itemWriteHistory,
      AppCompatTextView tvBaudRate, AppCompatTextView tvDataBits, AppCompatTextView tvIcp,
      AppCompatTextView tvLineBreak, AppCompatTextView tvLogCacheSize, AppCompatTextView tvParity,
      AppCompatTextView tvStopBits, AppCompatTextView tvTitle, AppCompatTextView tvVersion,
      AppCompatTextView tvWriteHistory) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemBaudRate = itemBaudRate;
    this.itemDataBits = itemDataBits;
    this.itemIcp = itemIcp;
    this.itemLineBreak = itemLineBreak;
    this.itemLogCacheSize = itemLogCacheSize;
    this.itemParity = itemParity;
    this.itemPolicy = itemPolicy;
    this.itemScore = itemScore;
    this.itemStopBits = itemStopBits;
    this.itemVersion = itemVersion;
    this.itemViewLog = itemViewLog;
    this.itemWriteHistory = itemWriteHistory;
    this.tvBaudRate = tvBaudRate;
    this.tvDataBits = tvDataBits;
    this.tvIcp = tvIcp;
    this.tvLineBreak = tvLineBreak;
    this.tvLogCacheSize = tvLogCacheSize;
    this.tvParity = tvParity;
    this.tvStopBits = tvStopBits;
    this.tvTitle = tvTitle;
    this.tvVersion = tvVersion;
    this.tvWriteHistory = tvWriteHistory;
  }

  @NonNull
  public static SettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component, as the other non-deprecated forms do.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SettingsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id is fixed, so this class can only wrap settings_fragment; root and attachToRoot
    // keep their usual LayoutInflater meaning.
    return ViewDataBinding.<SettingsFragmentBinding>inflateInternal(inflater, R.layout.settings_fragment, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static SettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attaching, so the caller must place the returned root view itself.
    return ViewDataBinding.<SettingsFragmentBinding>inflateInternal(inflater, R.layout.settings_fragment, null, false, component);
  }

  /**
   * Wraps an existing view tree instead of inflating one; since the layout id is passed on, the
   * view should be the root of settings_fragment.
   */
  public static SettingsFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingsFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (SettingsFragmentBinding)bind(component, view, R.layout.settings_fragment);
  }
}
