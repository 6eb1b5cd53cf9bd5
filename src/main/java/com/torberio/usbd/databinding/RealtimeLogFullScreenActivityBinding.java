/*
 * Holds the five views of realtime_log_full_screen_activity: the auto-scroll check box, the pause,
 * clear and close buttons, and the log list. It also provides static inflate and bind entry
 * points. The short forms add DataBindingUtil's default component and pass through to the forms
 * that take one, which inflate or bind the layout through ViewDataBinding. A subclass locates the
 * views and hands them in through the constructor. No variables are declared, so the view fields
 * are the whole interface.
 */
package com.torberio.usbd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torberio.usbd.R;

/**
 * 全屏实时日志的布局绑定：自动滚动、暂停、清空、退出全屏和日志列表
 */
public abstract class RealtimeLogFullScreenActivityBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView btnClear;

  @NonNull
  public final AppCompatTextView btnClose;

  @NonNull
  public final AppCompatTextView btnPause;

  @NonNull
  public final AppCompatCheckBox cbAutoScroll;

  @NonNull
  public final ListView lv;

  /**
   * _localFieldCount is how many observables the subclass tracks. It is passed to ViewDataBinding
   * unchanged.
   */
  protected RealtimeLogFullScreenActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView btnClear, AppCompatTextView btnClose, AppCompatTextView btnPause,
      AppCompatCheckBox cbAutoScroll, ListView lv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClear = btnClear;
    this.btnClose = btnClose;
    this.btnPause = btnPause;
    this.cbAutoScroll = cbAutoScroll;
    this.lv = lv;
  }

  @NonNull
  public static RealtimeLogFullScreenActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is null unless the app has set one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RealtimeLogFullScreenActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated without a parent, so the caller attaches the root itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static RealtimeLogFullScreenActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RealtimeLogFullScreenActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RealtimeLogFullScreenActivityBinding>inflateInternal(inflater, R.layout.realtime_log_full_screen_activity, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static RealtimeLogFullScreenActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RealtimeLogFullScreenActivityBinding>inflateInternal(inflater, R.layout.realtime_log_full_screen_activity, null, false, component);
  }

  @Deprecated
  public static RealtimeLogFullScreenActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from realtime_log_full_screen_activity, because that id picks the binding
    // before the cast.
    return (RealtimeLogFullScreenActivityBinding)bind(component, view, R.layout.realtime_log_full_screen_activity);
  }
}
