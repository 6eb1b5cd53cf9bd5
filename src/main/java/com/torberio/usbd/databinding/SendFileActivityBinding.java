/*
 * Holds typed references to the views of the send_file_activity layout, plus an optional
 * UsbSendFileViewModel that the screen binds to. Every inflate and bind overload ends in a data
 * binding library call with R.layout.send_file_activity. The shorter forms supply the default
 * binding component. The class is abstract, so callers always receive a concrete subclass with
 * every view field already filled. setViewModel is left abstract so the subclass can mark its
 * bindings dirty whenever the model is replaced.
 */
package com.torberio.usbd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.wandersnail.widget.textview.RoundButton;

import com.torberio.usbd.R;
import com.torberio.usbd.ui.file.UsbSendFileViewModel;

public abstract class SendFileActivityBinding extends ViewDataBinding {
  @NonNull
  public final RoundButton selectButton;

  @NonNull
  public final RoundButton sendButton;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final EditText delayInput;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView pathText;

  @NonNull
  public final TextView percentText;

  @NonNull
  public final TextView progressLabelText;

  @NonNull
  public final TextView stateText;

  /**
   * Written only through the subclass's setViewModel and read by getViewModel and the subclass's
   * binding pass; it may stay null, and the views then show defaults.
   */
  @Bindable
  protected UsbSendFileViewModel viewModel;

  /**
   * The views arrive already located in the inflated tree; _localFieldCount is the number of
   * observable values the subclass tracks and is passed unchanged to the base class.
   */
  protected SendFileActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RoundButton selectButton, RoundButton sendButton, FrameLayout container, EditText delayInput,
      ProgressBar progressBar, Toolbar toolbar, TextView pathText, TextView percentText,
      TextView progressLabelText, TextView stateText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.selectButton = selectButton;
    this.sendButton = sendButton;
    this.container = container;
    this.delayInput = delayInput;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
    this.pathText = pathText;
    this.percentText = percentText;
    this.progressLabelText = progressLabelText;
    this.stateText = stateText;
  }

  public abstract void setViewModel(@Nullable UsbSendFileViewModel viewModel);

  @Nullable
  public UsbSendFileViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static SendFileActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SendFileActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SendFileActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id is fixed here, so this class can only wrap send_file_activity; root and
    // attachToRoot keep their usual LayoutInflater meaning.
    return ViewDataBinding.<SendFileActivityBinding>inflateInternal(inflater, R.layout.send_file_activity, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static SendFileActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must place the returned root
    // view in a container itself.
    return ViewDataBinding.<SendFileActivityBinding>inflateInternal(inflater, R.layout.send_file_activity, null, false, component);
  }

  /**
   * Wraps an already inflated view tree instead of inflating one; since the layout id is passed
   * on, the view should be the root of send_file_activity.
   */
  public static SendFileActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SendFileActivityBinding bind(@NonNull View view, @Nullable Object component) {
    return (SendFileActivityBinding)bind(component, view, R.layout.send_file_activity);
  }
}
