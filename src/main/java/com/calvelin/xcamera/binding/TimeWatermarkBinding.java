/*
 * Binds a time watermark: four text views inherited from the superclass show four string LiveData
 * of the WatermarkViewModel. The view model setter and each LiveData change set a bit in
 * mDirtyFlags and request a rebind. executeBindings then takes and clears the bits, re-registers
 * the affected LiveData slots and rewrites only those views. Bits 0x1 to 0x8 track the date label,
 * time label, share title and province name, 0x10 the view model, and 0x40 a full refresh.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings2;
import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public class TimeWatermarkBinding extends CameraPictureBinding3 {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Views that carry ids but no bindings, placed at fixed indexes of the mapped array.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  
  private final RelativeLayout rootLayout;

  
  private long mDirtyFlags = -1L;
  
  static {
    // timeLayout lands at index 5 and seperatorImg at index 6, matching the casts in the private
    // constructor.
    sViewsWithIds.put(R.id.timeLayout, 5);
    sViewsWithIds.put(R.id.seperatorImg, 6);
  }
  
  public TimeWatermarkBinding(DataBindingComponent dataBindingComponent, View view) {
    // Seven slots: the root at 0, the four text views at 1 to 4, and the two id-only views at 5
    // and 6.
    this(dataBindingComponent, view, mapBindings(dataBindingComponent, view, 7, sIncludes, sViewsWithIds));
  }
  
  private TimeWatermarkBinding(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
    // Four local field slots, one per observed LiveData; the text views, separator image and time
    // layout are handed to the superclass, which declares titleView, subtitleView, timeView and
    // dateView.
    super(dataBindingComponent, view, 4, (AppCompatTextView)bindings[3], (AppCompatTextView)bindings[1], (AppCompatTextView)bindings[4], (AppCompatTextView)bindings[2], (ImageView)bindings[6], (RelativeLayout)bindings[5]);
    this.titleView.setTag(null);
    this.subtitleView.setTag(null);
    this.timeView.setTag(null);
    this.rootLayout = (RelativeLayout)bindings[0];
    this.rootLayout.setTag(null);
    this.dateView.setTag(null);
    setRootTag(view);
    // Starts dirty so the first pass fills every text view.
    invalidateAll();
  }
  
  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x40 lies in every mask used by executeBindings.
      this.mDirtyFlags = 64L;
    } 
    requestRebind();
  }
  
  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      boolean pending;
      if (this.mDirtyFlags != 0L) {
        pending = true;
      } else {
        pending = false;
      } 
      return pending;
    } 
  }
  
  @Override
  public boolean setVariable(int variableId, Object variable) {
    // 66 selects the view model and 65 the picture callback; any other id returns false.
    if (66 == variableId) {
      setCameraViewModel((WatermarkViewModel)variable);
    } else {
      if (65 != variableId)
        return false; 
      setPictureViewModel((PictureCallback)variable);
    } 
    return true;
  }
  
  public void setCameraViewModel(WatermarkViewModel cameraViewModel) {
    this.cameraModel = cameraViewModel;
    synchronized (this) {
      // 0x10 is in all four view masks, so a new view model refreshes every text.
      this.mDirtyFlags |= 0x10L;
    } 
    notifyPropertyChanged(66);
    super.requestRebind();
  }
  
  public void setPictureViewModel(PictureCallback pictureViewModel) {
    // Stores the reference without a dirty bit or rebind; executeBindings does not read it.
    this.pictureModel = pictureViewModel;
  }
  
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slots 0 to 3 are the date label, time label, share title and province name LiveData, in the
    // order executeBindings registers them.
    if (localFieldId != 0) {
      if (localFieldId != 1) {
        if (localFieldId != 2) {
          if (localFieldId != 3)
            return false; 
          return onFourthValueChanged((MutableLiveData<String>)object, fieldId);
        } 
        return onThirdValueChanged((MutableLiveData<String>)object, fieldId);
      } 
      return onSecondValueChanged((MutableLiveData<String>)object, fieldId);
    } 
    return onFirstValueChanged((MutableLiveData<String>)object, fieldId);
  }
  
  private boolean onFirstValueChanged(MutableLiveData<String> liveData, int fieldId) {
    // LiveData changes arrive with fieldId 0; other ids are ignored.
    if (fieldId != 0)
      return false; 
    synchronized (this) {
      this.mDirtyFlags |= 0x1L;
      return true;
    } 
  }
  
  private boolean onSecondValueChanged(MutableLiveData<String> liveData, int fieldId) {
    if (fieldId != 0)
      return false; 
    synchronized (this) {
      this.mDirtyFlags |= 0x2L;
      return true;
    } 
  }
  
  private boolean onThirdValueChanged(MutableLiveData<String> liveData, int fieldId) {
    if (fieldId != 0)
      return false; 
    synchronized (this) {
      this.mDirtyFlags |= 0x4L;
      return true;
    } 
  }
  
  private boolean onFourthValueChanged(MutableLiveData<String> liveData, int fieldId) {
    if (fieldId != 0)
      return false; 
    synchronized (this) {
      this.mDirtyFlags |= 0x8L;
      return true;
    } 
  }
  
  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      // Reading and zeroing under one lock keeps bits set during binding for the next pass.
      dirtyFlags = this.mDirtyFlags;
      this.mDirtyFlags = 0L;
    } 
    WatermarkViewModel viewModel = this.cameraModel;
    String provinceName = null;
    String dateLabel;
    String timeLabel;
    String shareTitle;
    // Example: a change to the province name alone gives 0x8, which matches 0x5f and only the 0x58
    // block, so titleView is the one view rewritten.
    if ((0x5fL & dirtyFlags) != 0L) {
      if ((dirtyFlags & 0x51L) != 0L) {
        MutableLiveData<String> liveData;
        if (viewModel != null) {
          liveData = viewModel.getDateLabel();
        } else {
          liveData = null;
        } 
        // Replacing the registration moves the observer to the current view model's LiveData; with
        // no view model the slot gets null and the value read is null.
        updateLiveDataRegistration(0, liveData);
        if (liveData != null) {
          dateLabel = liveData.getValue();
        } else {
          dateLabel = null;
        } 
      } else {
        dateLabel = null;
      } 
      if ((dirtyFlags & 0x52L) != 0L) {
        MutableLiveData<String> liveData;
        if (viewModel != null) {
          liveData = viewModel.getTimeLabel();
        } else {
          liveData = null;
        } 
        updateLiveDataRegistration(1, liveData);
        if (liveData != null) {
          timeLabel = liveData.getValue();
        } else {
          timeLabel = null;
        } 
      } else {
        timeLabel = null;
      } 
      if ((dirtyFlags & 0x54L) != 0L) {
        MutableLiveData<String> liveData;
        if (viewModel != null) {
          liveData = viewModel.getShareTitle();
        } else {
          liveData = null;
        } 
        updateLiveDataRegistration(2, liveData);
        if (liveData != null) {
          shareTitle = liveData.getValue();
        } else {
          shareTitle = null;
        } 
      } else {
        shareTitle = null;
      } 
      if ((dirtyFlags & 0x58L) != 0L) {
        MutableLiveData<String> liveData;
        if (viewModel != null) {
          liveData = viewModel.getProvinceName();
        } else {
          liveData = null;
        } 
        updateLiveDataRegistration(3, liveData);
        if (liveData != null) {
          provinceName = liveData.getValue();
        } 
      } 
    } else {
      provinceName = null;
      dateLabel = null;
      timeLabel = null;
      shareTitle = null;
    } 
    if ((0x58L & dirtyFlags) != 0L) {
      // Province name goes to titleView, date label to subtitleView, share title to timeView and
      // time label to dateView; the first and third use the alpha-span setter and the others the
      // number-font setter.
      ViewBindings2.setTextWithAlphaSpan(this.titleView, provinceName);
    } 
    if ((dirtyFlags & 0x51L) != 0L) {
      ViewBindings2.setTextWithNumberFont(this.subtitleView, dateLabel);
    } 
    if ((0x54L & dirtyFlags) != 0L) {
      ViewBindings2.setTextWithAlphaSpan(this.timeView, shareTitle);
    } 
    if ((dirtyFlags & 0x52L) != 0L) {
      ViewBindings2.setTextWithNumberFont(this.dateView, timeLabel);
    } 
  }
}
