/*
 * Inflates or wraps the recommendation dialog layout and exposes its two text buttons as fields.
 * Both inflate overloads end in bind, which looks up each required child under the root. It either
 * builds the binding or throws, naming the first id it could not find. Callers read ignoreButton
 * and viewDetailButton from the result and place the view from getRoot where it is shown.
 */
package com.torberio.usbd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torberio.usbd.R;

/**
 * View binding for recommend_universal_dialog: the recommendation text with an ignore and a detail
 * button.
 */
public final class RecommendUniversalDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView ignoreButton;

  @NonNull
  public final AppCompatTextView viewDetailButton;

  private RecommendUniversalDialogBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView ignoreButton, @NonNull AppCompatTextView viewDetailButton) {
    this.rootView = rootView;
    this.ignoreButton = ignoreButton;
    this.viewDetailButton = viewDetailButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a parent; the caller attaches
   * getRoot later.
   */
  @NonNull
  public static RecommendUniversalDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecommendUniversalDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.recommend_universal_dialog, parent, false);
    // The parent is still given to inflate above so the root's layout params are built for it.
    // Attaching happens here instead, and only when asked.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecommendUniversalDialogBinding bind(@NonNull View rootView) {
    // id holds the lookup in progress, so a missing view can be reported by name.
    int id;
    // Each failed lookup jumps out of the labeled block to the error below, with id still set,
    // while reaching the constructor returns past it. For example, if viewDetailButton is missing,
    // id is R.id.viewDetailButton at the break, so the message names that resource.
    missingId: {
      id = R.id.ignoreButton;
      AppCompatTextView ignoreButton = ViewBindings.findChildViewById(rootView, id);
      if (ignoreButton == null) {
        break missingId;
      }

      id = R.id.viewDetailButton;
      AppCompatTextView viewDetailButton = ViewBindings.findChildViewById(rootView, id);
      if (viewDetailButton == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new RecommendUniversalDialogBinding((LinearLayout) rootView,
          ignoreButton, viewDetailButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
