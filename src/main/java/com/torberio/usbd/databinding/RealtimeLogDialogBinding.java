/*
 * Gives typed access to the ScrollView root and the log text view of realtime_log_dialog without
 * data binding. Both inflate forms inflate the layout unattached, add it to the parent if asked,
 * and then go through bind. bind looks up the text view and, if it is absent, fails with the
 * missing id's resource name.
 */
package com.torberio.usbd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torberio.usbd.R;

/**
 * View binding for realtime_log_dialog: a scrolling text view that the log lines are appended to.
 */
public final class RealtimeLogDialogBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatTextView tvLog;

  private RealtimeLogDialogBinding(@NonNull ScrollView rootView, @NonNull AppCompatTextView tvLog) {
    this.rootView = rootView;
    this.tvLog = tvLog;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static RealtimeLogDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given layout params from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RealtimeLogDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.realtime_log_dialog, parent, false);
    // Inflating with attach set to false and adding the root here still lets the inflater build
    // the root's layout params from parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RealtimeLogDialogBinding bind(@NonNull View rootView) {
    // id holds the lookup in progress, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.tvLog;
      AppCompatTextView tvLog = ViewBindings.findChildViewById(rootView, id);
      if (tvLog == null) {
        break missingId;
      }

      // The cast fails if rootView is not a ScrollView.
      return new RealtimeLogDialogBinding((ScrollView) rootView, tvLog);
    }
    // getResourceName gives the full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
