/*
 * Declares the binding for the connection_activity layout. It holds thirty-nine final public view
 * references: send and display options, text inputs, icons, panels, a device list, six toggle
 * buttons, a toolbar and status texts. It also holds one bindable UsbConnectionViewModel. A
 * concrete subclass passes the views in through the constructor and implements setViewModel.
 * Callers get that subclass through the static inflate and bind overloads, which all resolve by
 * R.layout.connection_activity. getViewModel returns the stored model, which stays null until a
 * subclass sets it.
 */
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

@SuppressWarnings({"unchecked", "deprecation"})
public abstract class ConnectionActivityBinding extends ViewDataBinding {
  // The send control is a RoundButton from the cn.wandersnail widget library, while most other
  // controls use AppCompat types. The view declared in the layout for each id must be of the
  // field's type or a subclass of it, or the cast when binding fails.
  @NonNull
  public final RoundButton sendButton;

  @NonNull
  public final AppCompatCheckBox autoScrollCheck;

  // hexModeToggle is a plain android ToggleButton, unlike the six AppCompatToggleButton fields
  // below. Code that assumes one type for all toggles will not fit this field.
  @NonNull
  public final ToggleButton hexModeToggle;

  // echoCheck and timestampCheck are AppCompatCheckBox like autoScrollCheck, so one CompoundButton
  // listener type serves all three.
  @NonNull
  public final AppCompatCheckBox echoCheck;

  @NonNull
  public final AppCompatCheckBox timestampCheck;

  // sendInput, filterInput and searchInput are ClearEditText, while sendEdit and dataEdit are
  // AppCompatEditText. Methods that exist only on ClearEditText cannot be called on the latter two
  // without a cast.
  @NonNull
  public final ClearEditText sendInput;

  @NonNull
  public final AppCompatEditText sendEdit;

  @NonNull
  public final ClearEditText filterInput;

  @NonNull
  public final ClearEditText searchInput;

  @NonNull
  public final AppCompatEditText dataEdit;

  @NonNull
  public final AppCompatImageView leftIcon;

  @NonNull
  public final AppCompatImageView rightIcon;

  // ivReceiveColor and ivSendColor are typed as plain View, so only View methods such as
  // setBackgroundColor can be used on them without a cast.
  @NonNull
  public final View ivReceiveColor;

  @NonNull
  public final View ivSendColor;

  @NonNull
  public final AppCompatImageView clearIcon;

  @NonNull
  public final AppCompatImageView sendIcon;

  // clearButton is a FrameLayout, not a button class, so clicks for it are set on the container
  // that holds clearIcon.
  @NonNull
  public final FrameLayout clearButton;

  // The panel and layout fields are containers. Showing or hiding one changes the visibility of
  // all the views inside it together.
  @NonNull
  public final ConstraintLayout topPanel;

  @NonNull
  public final ConstraintLayout bottomPanel;

  @NonNull
  public final AppBarLayout layoutTitleBar;

  @NonNull
  public final LinearLayout layoutLogSelectionTip;

  @NonNull
  public final FrameLayout layoutValue;

  @NonNull
  public final RelativeLayout layoutWrite;

  @NonNull
  public final ConstraintLayout layoutWriteSettings;

  // deviceList is a classic ListView, so it takes a ListAdapter rather than a RecyclerView
  // adapter.
  @NonNull
  public final ListView deviceList;

  // The six toggles only have ordinal names. Nothing in this class ties any of them to a
  // particular setting.
  @NonNull
  public final AppCompatToggleButton toggleOne;

  @NonNull
  public final AppCompatToggleButton toggleTwo;

  @NonNull
  public final AppCompatToggleButton toggleThree;

  @NonNull
  public final AppCompatToggleButton toggleFour;

  @NonNull
  public final AppCompatToggleButton toggleFive;

  @NonNull
  public final AppCompatToggleButton toggleSix;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView tvDelay;

  @NonNull
  public final AppCompatTextView tvReceive;

  @NonNull
  public final AppCompatTextView tvSendIndicator;

  // tvShowEncoding and tvWriteEncoding are RoundTextView while the other status texts are
  // AppCompatTextView, so the same type rule applies to their layout views.
  @NonNull
  public final RoundTextView tvShowEncoding;

  @NonNull
  public final AppCompatTextView tvSplitDelay;

  @NonNull
  public final RoundTextView tvWriteEncoding;

  @NonNull
  public final AppCompatTextView writeDivider;

  // Only subclasses write this field. Being Bindable, it is the model the layout's binding
  // expressions read.
  @Bindable
  protected UsbConnectionViewModel mViewModel;

  // Assigns every view field once, in parameter order, and passes the local field count through to
  // ViewDataBinding unchanged. A subclass that swaps two arguments of the same type gets no
  // compile error, only wrong fields.
  protected ConnectionActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RoundButton sendButton, AppCompatCheckBox autoScrollCheck, ToggleButton hexModeToggle,
      AppCompatCheckBox echoCheck, AppCompatCheckBox timestampCheck, ClearEditText sendInput,
      AppCompatEditText sendEdit, ClearEditText filterInput, ClearEditText searchInput,
      AppCompatEditText dataEdit, AppCompatImageView leftIcon,
      AppCompatImageView rightIcon, View ivReceiveColor,
      View ivSendColor, AppCompatImageView clearIcon,
      AppCompatImageView sendIcon, FrameLayout clearButton,
      ConstraintLayout topPanel, ConstraintLayout bottomPanel,
      AppBarLayout layoutTitleBar, LinearLayout layoutLogSelectionTip, FrameLayout layoutValue,
      RelativeLayout layoutWrite, ConstraintLayout layoutWriteSettings,
      ListView deviceList, AppCompatToggleButton toggleOne, AppCompatToggleButton toggleTwo,
      AppCompatToggleButton toggleThree, AppCompatToggleButton toggleFour, AppCompatToggleButton toggleFive,
      AppCompatToggleButton toggleSix, Toolbar toolbar, AppCompatTextView tvDelay,
      AppCompatTextView tvReceive, AppCompatTextView tvSendIndicator, RoundTextView tvShowEncoding,
      AppCompatTextView tvSplitDelay, RoundTextView tvWriteEncoding,
      AppCompatTextView writeDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sendButton = sendButton;
    this.autoScrollCheck = autoScrollCheck;
    this.hexModeToggle = hexModeToggle;
    this.echoCheck = echoCheck;
    this.timestampCheck = timestampCheck;
    this.sendInput = sendInput;
    this.sendEdit = sendEdit;
    this.filterInput = filterInput;
    this.searchInput = searchInput;
    this.dataEdit = dataEdit;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.ivReceiveColor = ivReceiveColor;
    this.ivSendColor = ivSendColor;
    this.clearIcon = clearIcon;
    this.sendIcon = sendIcon;
    this.clearButton = clearButton;
    this.topPanel = topPanel;
    this.bottomPanel = bottomPanel;
    this.layoutTitleBar = layoutTitleBar;
    this.layoutLogSelectionTip = layoutLogSelectionTip;
    this.layoutValue = layoutValue;
    this.layoutWrite = layoutWrite;
    this.layoutWriteSettings = layoutWriteSettings;
    this.deviceList = deviceList;
    this.toggleOne = toggleOne;
    this.toggleTwo = toggleTwo;
    this.toggleThree = toggleThree;
    this.toggleFour = toggleFour;
    this.toggleFive = toggleFive;
    this.toggleSix = toggleSix;
    this.toolbar = toolbar;
    this.tvDelay = tvDelay;
    this.tvReceive = tvReceive;
    this.tvSendIndicator = tvSendIndicator;
    this.tvShowEncoding = tvShowEncoding;
    this.tvSplitDelay = tvSplitDelay;
    this.tvWriteEncoding = tvWriteEncoding;
    this.writeDivider = writeDivider;
  }

  @Nullable
  public UsbConnectionViewModel getViewModel() {
    // Returns the field as is, so the result is null until setViewModel has run on the concrete
    // subclass.
    return mViewModel;
  }

  // Only declared here; this class holds no logic for storing the model or triggering a rebind.
  public abstract void setViewModel(@Nullable UsbConnectionViewModel viewModel);

  @NonNull
  public static ConnectionActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil.getDefaultComponent() as the component when the caller gives none.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ConnectionActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ConnectionActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The root may be null, in which case attachToRoot has no effect and the view comes back
    // without a parent.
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
    // Returns the binding that the library maps to this layout id for the view, cast to this type.
    return (ConnectionActivityBinding)bind(component, view, R.layout.connection_activity);
  }
}
