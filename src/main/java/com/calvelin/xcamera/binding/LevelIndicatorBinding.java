/*
 * Binds a level indicator: an icon and two texts come from three LiveData of the
 * WatermarkViewModel. The view model setter and each LiveData change set a bit in mDirtyFlags and
 * request a rebind. executeBindings then takes and clears the bits, re-registers only the affected
 * LiveData and updates only the matching views. Bits 0x1, 0x2 and 0x4 track icon, label and value,
 * 0x8 the view model, and 0x20 a full refresh.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.calvelin.xcamera.base.binding.ViewBindings;
import com.calvelin.xcamera.base.binding.ViewBindings2;
import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public class LevelIndicatorBinding extends CameraInfoBindingBase {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = null;

  
  private final LinearLayout rootLayout;

  
  private final AppCompatImageView levelImage;

  
  private final AppCompatTextView labelText;

  
  private final AppCompatTextView valueText;

  
  private long mDirtyFlags = -1L;
  
  public LevelIndicatorBinding(DataBindingComponent dataBindingComponent, View view) {
    // Maps the layout's four views (root, image, label, value) into an array indexed 0 to 3; there
    // are no included layouts and no id-only views.
    this(dataBindingComponent, view, mapBindings(dataBindingComponent, view, 4, sIncludes, sViewsWithIds));
  }
  
  private LevelIndicatorBinding(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
    // Three local field slots, one per LiveData registered in executeBindings.
    super(dataBindingComponent, view, 3);
    this.rootLayout = (LinearLayout)bindings[0];
    this.rootLayout.setTag(null);
    this.levelImage = (AppCompatImageView)bindings[1];
    this.levelImage.setTag(null);
    this.labelText = (AppCompatTextView)bindings[2];
    this.labelText.setTag(null);
    this.valueText = (AppCompatTextView)bindings[3];
    this.valueText.setTag(null);
    setRootTag(view);
    invalidateAll();
  }
  
  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x20 lies in every mask used by executeBindings, so all three views refresh.
      this.mDirtyFlags = 32L;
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
    // 66 routes to the view model and 65 to the picture callback; any other id returns false to
    // report that the variable is not held here.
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
    this.cameraViewModel = cameraViewModel;
    synchronized (this) {
      // 0x8 is in all three view masks, so a new view model re-reads and re-registers every
      // LiveData.
      this.mDirtyFlags |= 0x8L;
    } 
    notifyPropertyChanged(66);
    super.requestRebind();
  }
  
  public void setPictureViewModel(PictureCallback pictureViewModel) {
    // Only stores the reference; no dirty bit or rebind follows, and executeBindings does not read
    // it.
    this.pictureViewModel = pictureViewModel;
  }
  
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId matches the slot passed to updateLiveDataRegistration: 0 is the icon, 1 the
    // label and 2 the value.
    if (localFieldId != 0) {
      if (localFieldId != 1) {
        if (localFieldId != 2)
          return false; 
        return onValueChanged((MutableLiveData<String>)object, fieldId);
      } 
      return onLabelChanged((MutableLiveData<String>)object, fieldId);
    } 
    return onLevelChanged((MutableLiveData<Integer>)object, fieldId);
  }
  
  private boolean onLevelChanged(MutableLiveData<Integer> liveData, int fieldId) {
    // LiveData changes arrive with fieldId 0; any other id is ignored and reported as unhandled.
    if (fieldId != 0)
      return false; 
    synchronized (this) {
      this.mDirtyFlags |= 0x1L;
      return true;
    } 
  }
  
  private boolean onLabelChanged(MutableLiveData<String> liveData, int fieldId) {
    if (fieldId != 0)
      return false; 
    synchronized (this) {
      this.mDirtyFlags |= 0x2L;
      return true;
    } 
  }
  
  private boolean onValueChanged(MutableLiveData<String> liveData, int fieldId) {
    if (fieldId != 0)
      return false; 
    synchronized (this) {
      this.mDirtyFlags |= 0x4L;
      return true;
    } 
  }
  
  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      // Reading and zeroing under one lock means bits set during binding wait for the next pass.
      dirtyFlags = this.mDirtyFlags;
      this.mDirtyFlags = 0L;
    } 
    WatermarkViewModel viewModel = this.cameraViewModel;
    int levelIcon = 0;
    String label = null;
    String value;
    // For example, a change to the label LiveData alone gives flags 0x2: 0x2f and 0x2a match while
    // 0x29 and 0x2c do not, so only labelText is rebound.
    if ((0x2fL & dirtyFlags) != 0L) {
      if ((dirtyFlags & 0x29L) != 0L) {
        MutableLiveData<Integer> liveData;
        if (viewModel != null) {
          liveData = viewModel.getLevelIcon();
        } else {
          liveData = null;
        } 
        // Re-registering slot 0 moves the observer to the current view model's LiveData; with a
        // null view model the slot is given null.
        updateLiveDataRegistration(0, liveData);
        // safeUnbox turns a null value into 0.
        levelIcon = ViewDataBinding.safeUnbox(liveData != null ? liveData.getValue() : null);
      } 
      String labelValue;
      if ((dirtyFlags & 0x2aL) != 0L) {
        MutableLiveData<String> liveData;
        if (viewModel != null) {
          liveData = viewModel.getLevelLabel();
        } else {
          liveData = null;
        } 
        updateLiveDataRegistration(1, liveData);
        if (liveData != null) {
          labelValue = liveData.getValue();
        } else {
          labelValue = null;
        } 
      } else {
        labelValue = null;
      } 
      if ((dirtyFlags & 0x2cL) != 0L) {
        MutableLiveData<String> liveData;
        if (viewModel != null) {
          liveData = viewModel.getLevelValue();
        } else {
          liveData = null;
        } 
        updateLiveDataRegistration(2, liveData);
        if (liveData != null) {
          label = liveData.getValue();
        } 
      } 
      // "label" held the value text until here; swap it into place
      value = label;
      label = labelValue;
    } else {
      value = null;
    } 
    // A view is written only when its own bit, the view model bit or the full-refresh bit is set,
    // so the other views keep their content.
    if ((dirtyFlags & 0x29L) != 0L) {
      ViewBindings.setImageResourceOrGone(this.levelImage, levelIcon);
    } 
    if ((dirtyFlags & 0x2aL) != 0L) {
      ViewBindings2.setTextWithPtSansFont(this.labelText, label);
    } 
    if ((dirtyFlags & 0x2cL) != 0L) {
      ViewBindings2.setTextWithPtSansFont(this.valueText, value);
    } 
  }
}
