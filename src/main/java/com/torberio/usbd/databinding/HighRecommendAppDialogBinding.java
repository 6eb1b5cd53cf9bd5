/*
 * View binding for high_recommend_app_dialog, with no data and no observers. inflate builds the
 * layout, and bind looks up five child views by id and keeps them as final fields. bind runs the
 * lookups in a fixed order inside a labeled block. The first lookup that returns null breaks out
 * with its id still in the local id, and that id is turned into a resource name for the
 * NullPointerException message. getRoot returns the view that bind was given, so the layout's root
 * must be a LinearLayout.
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

import com.zhpan.bannerview.BannerViewPager;

import com.torberio.usbd.R;

/**
 * View binding for high_recommend_app_dialog: title, picture banner, introduction and the two
 * buttons.
 */
public final class HighRecommendAppDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BannerViewPager banner;

  @NonNull
  public final AppCompatTextView btnIgnore;

  @NonNull
  public final AppCompatTextView btnViewDetail;

  @NonNull
  public final AppCompatTextView tvIntroduction;

  @NonNull
  public final AppCompatTextView tvTitle;

  private HighRecommendAppDialogBinding(@NonNull LinearLayout rootView,
      @NonNull BannerViewPager banner, @NonNull AppCompatTextView btnIgnore,
      @NonNull AppCompatTextView btnViewDetail, @NonNull AppCompatTextView tvIntroduction,
      @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.banner = banner;
    this.btnIgnore = btnIgnore;
    this.btnViewDetail = btnViewDetail;
    this.tvIntroduction = tvIntroduction;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HighRecommendAppDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the caller adds getRoot() to a window or view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HighRecommendAppDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.high_recommend_app_dialog, parent, false);
    // The view is inflated without attaching and added by hand afterwards. That way root is the
    // layout itself rather than the parent, and bind searches below the right view.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HighRecommendAppDialogBinding bind(@NonNull View rootView) {
    // id holds the lookup in progress, so a missing view can be reported by name.
    int id;
    missingId: {
      // Example: if banner is found but btnIgnore is not, id holds R.id.btnIgnore when the block
      // exits, and the message names that id.
      id = R.id.banner;
      BannerViewPager banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.btnIgnore;
      AppCompatTextView btnIgnore = ViewBindings.findChildViewById(rootView, id);
      if (btnIgnore == null) {
        break missingId;
      }

      id = R.id.btnViewDetail;
      AppCompatTextView btnViewDetail = ViewBindings.findChildViewById(rootView, id);
      if (btnViewDetail == null) {
        break missingId;
      }

      id = R.id.tvIntroduction;
      AppCompatTextView tvIntroduction = ViewBindings.findChildViewById(rootView, id);
      if (tvIntroduction == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed. A root that is not a LinearLayout fails with
      // ClassCastException here.
      return new HighRecommendAppDialogBinding((LinearLayout) rootView,
          banner, btnIgnore, btnViewDetail, tvIntroduction, tvTitle);
    }
    // getResourceName turns the int id into its full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
