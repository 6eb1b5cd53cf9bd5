/*
 * Keeps the devices screen in step with a UsbDevicesViewModel by observing three LiveData fields,
 * each in its own slot. A LiveData change or a new view model sets dirty bits. executeBindings
 * takes and clears those bits under the lock, then reruns only the blocks whose masks hit them,
 * registering each block's LiveData before reading its value. Every mask includes the view-model
 * bit and the full-refresh bit, so a new view model or invalidateAll redoes all three blocks.
 */
package com.torberio.usbd.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import cn.wandersnail.widget.RoundImageView;

import com.torberio.usbd.R;
import com.torberio.usbd.entity.UsbDeviceInfo;
import com.torberio.usbd.ui.devices.UsbDevicesFragment;
import com.torberio.usbd.ui.devices.UsbDevicesViewModel;

import java.util.List;

/**
 * Binds viewModel.devices to the list (through UsbDevicesFragment.updateAdapter) and to the empty
 * state, and viewModel.showLoginPrompt / loginPromptText to titleText.
 */
public class DevicesFragmentBindingImpl extends DevicesFragmentBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Slot 0 is the root layout; these ten ids fill slots 1 to 10 in the order the constructor
    // passes them to the base class.
    sViewsWithIds.put(R.id.adContainer, 1);
    sViewsWithIds.put(R.id.avatarImage, 2);
    sViewsWithIds.put(R.id.firstIcon, 3);
    sViewsWithIds.put(R.id.secondIcon, 4);
    sViewsWithIds.put(R.id.contentFrame, 5);
    sViewsWithIds.put(R.id.dividerView, 6);
    sViewsWithIds.put(R.id.devicesRecycler, 7);
    sViewsWithIds.put(R.id.emptyContainer, 8);
    sViewsWithIds.put(R.id.titleText, 9);
    sViewsWithIds.put(R.id.subtitleText, 10);
  }

  // views
  @NonNull
  private final LinearLayout rootLayout;

  /**
   * Bits: 0x1 devices changed, 0x2 showLoginPrompt changed, 0x4 loginPromptText changed, 0x8 the
   * view model was replaced, 0x10 a full refresh.
   */
  private long dirtyFlags = -1L;

  public DevicesFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 11 slots: the root plus ten views found by id.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }

  private DevicesFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Three observed local fields: 0 devices, 1 showLoginPrompt, 2 loginPromptText.
    super(bindingComponent, root, 3
        , (FrameLayout) bindings[1]
        , (RoundImageView) bindings[2]
        , (AppCompatImageView) bindings[3]
        , (AppCompatImageView) bindings[4]
        , (FrameLayout) bindings[5]
        , (View) bindings[6]
        , (RecyclerView) bindings[7]
        , (ConstraintLayout) bindings[8]
        , (AppCompatTextView) bindings[9]
        , (AppCompatTextView) bindings[10]
        );
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x10 is part of every mask in executeBindings, so a full refresh redoes all three blocks.
      dirtyFlags = 0x10L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return dirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // 13 is the viewModel variable id.
    if (13 == variableId) {
      setViewModel((UsbDevicesViewModel) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setViewModel(@Nullable UsbDevicesViewModel viewModel) {
    this.viewModel = viewModel;
    synchronized(this) {
      // 0x8 is in every mask, so the next pass moves all three registrations to the new view
      // model's LiveData, or drops them when it is null.
      dirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(13);
    // Schedules executeBindings instead of running it now.
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Only fieldId 0, a change of a LiveData value, marks the binding dirty.
    if (fieldId != 0 || localFieldId < 0 || localFieldId > 2) {
      return false;
    }
    synchronized(this) {
      // One bit per slot: a change in loginPromptText, slot 2, sets 1 << 2 = 0x4.
      dirtyFlags |= 1L << localFieldId;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      // Reading and zeroing the flags under the lock means a change made during the pass sets
      // fresh bits for the next pass instead of being lost.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    UsbDevicesViewModel viewModel = this.viewModel;
    LiveData<List<UsbDeviceInfo>> devices = null;
    LiveData<Boolean> showLoginPrompt = null;
    LiveData<String> loginPromptText = null;
    if (viewModel != null) {
      devices = viewModel.getDevices();
      showLoginPrompt = viewModel.getShowLoginPrompt();
      loginPromptText = viewModel.getLoginPromptText();
    }
    // 0x19 is devices 0x1, plus the view model 0x8, plus full refresh 0x10.
    if ((dirtyFlags & 0x19L) != 0) {
      // Registration comes before getValue so that later changes to this LiveData mark slot 0
      // dirty; passing null unregisters.
      updateLiveDataRegistration(0, devices);
      List<UsbDeviceInfo> list = devices == null ? null : devices.getValue();
      // A list with no value yet counts as empty, so the empty state shows until devices are read.
      this.emptyContainer.setVisibility(list == null || list.isEmpty() ? View.VISIBLE : View.GONE);
      UsbDevicesFragment.updateAdapter(this.devicesRecycler, list);
    }
    // 0x1a covers showLoginPrompt (0x2), a new view model and a full refresh.
    if ((dirtyFlags & 0x1aL) != 0) {
      updateLiveDataRegistration(1, showLoginPrompt);
      Boolean show = showLoginPrompt == null ? null : showLoginPrompt.getValue();
      // safeUnbox turns a null value into false, so titleText stays hidden until showLoginPrompt
      // holds true.
      this.titleText.setVisibility(ViewDataBinding.safeUnbox(show) ? View.VISIBLE : View.GONE);
    }
    // 0x1c is loginPromptText (0x4), the view model and full refresh; titleText's text and its
    // visibility come from two separate LiveData.
    if ((dirtyFlags & 0x1cL) != 0) {
      updateLiveDataRegistration(2, loginPromptText);
      TextViewBindingAdapter.setText(this.titleText, loginPromptText == null ? null : loginPromptText.getValue());
    }
  }
}
