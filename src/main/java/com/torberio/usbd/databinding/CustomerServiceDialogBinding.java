/*
 * Declares the binding for the feedback dialog layout: non-null references to the title, the tip,
 * the email label and value, and two RoundTextView buttons for copy and feedback. It has no
 * bindable variables, so callers use it only to reach these views. The inflate and bind overloads
 * end in the deprecated variants. Those pass R.layout.customer_service_dialog to ViewDataBinding,
 * which creates the concrete subclass.
 */
package com.torberio.usbd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.wandersnail.widget.textview.RoundTextView;

import com.torberio.usbd.R;

/**
 * 意见反馈对话框
 */
public abstract class CustomerServiceDialogBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView labelEmail;

  @NonNull
  public final AppCompatTextView tip;

  @NonNull
  public final RoundTextView tvCopy;

  @NonNull
  public final AppCompatTextView tvEmail;

  @NonNull
  public final RoundTextView tvFeedback;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * Receives views the subclass has already located; the final fields never change afterwards.
   */
  protected CustomerServiceDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatTextView labelEmail, AppCompatTextView tip,
      RoundTextView tvCopy, AppCompatTextView tvEmail, RoundTextView tvFeedback,
      AppCompatTextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.labelEmail = labelEmail;
    this.tip = tip;
    this.tvCopy = tvCopy;
    this.tvEmail = tvEmail;
    this.tvFeedback = tvFeedback;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static CustomerServiceDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component; the view is attached to root only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CustomerServiceDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static CustomerServiceDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CustomerServiceDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CustomerServiceDialogBinding>inflateInternal(inflater, R.layout.customer_service_dialog, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static CustomerServiceDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the caller is responsible for placing the returned root view.
    return ViewDataBinding.<CustomerServiceDialogBinding>inflateInternal(inflater, R.layout.customer_service_dialog, null, false, component);
  }

  @Deprecated
  public static CustomerServiceDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from customer_service_dialog.
    return (CustomerServiceDialogBinding)bind(component, view, R.layout.customer_service_dialog);
  }
}
