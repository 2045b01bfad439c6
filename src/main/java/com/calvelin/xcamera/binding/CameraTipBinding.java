/*
 * Binds two LiveData strings from a WatermarkViewModel, streetName and shareTitle, onto the
 * inherited titleText and subtitleView. setCameraViewModel marks both values dirty, and LiveData
 * observers set one bit each through onFieldChange. executeBindings then re-reads and applies only
 * what changed. The inherited imageView is located by id but has no binding expression.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings2;
import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public class CameraTipBinding extends CameraInfoBaseBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * imageView2 has an id but no binding tag, so this table tells mapBindings to place it at index
   * 3, where the constructor passes it as imageView.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.imageView2, 3);
  }
  // views
  @NonNull
  private final RelativeLayout mboundView0;
  // bit set of bindings that still have to be evaluated
  private long mDirtyFlags = -1L;

  public CameraTipBinding(DataBindingComponent bindingComponent, @NonNull View root) {
    // Four views are mapped: the RelativeLayout root at index 0, the two text views at 1 and 2,
    // and the id-only image at 3.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private CameraTipBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The 2 is the number of LiveData slots: slot 0 holds streetName and slot 1 holds shareTitle.
    super(bindingComponent, root, 2
        , (AppCompatImageView) bindings[3]
        , (AppCompatTextView) bindings[1]
        , (AppCompatTextView) bindings[2]
        );
    this.mboundView0 = (RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.titleText.setTag(null);
    this.subtitleView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x10 is part of every mask in executeBindings, so it alone forces both texts to be
        // re-read.
        mDirtyFlags = 0x10L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (66 == variableId) {
      setCameraViewModel((WatermarkViewModel) variable);
    }
    else if (65 == variableId) {
      setPictureState((PictureCallback) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setCameraViewModel(@Nullable WatermarkViewModel CameraViewModel) {
    // Bit 0x4 is included in both value masks, so both LiveData are re-fetched from the new model.
    this.cameraViewModel = CameraViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(66);
    super.requestRebind();
  }
  public void setPictureState(@Nullable PictureCallback PictureState) {
    // Stores the callback without setting a dirty bit or requesting a rebind, and executeBindings
    // never reads it.
    this.pictureState = PictureState;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onTitleChanged((MutableLiveData<String>) object, fieldId);
      case 1 :
        return onSubtitleChanged((MutableLiveData<String>) object, fieldId);
    }
    return false;
  }
  private boolean onTitleChanged(MutableLiveData<String> ChangedData, int fieldId) {
    // A LiveData observer reports a value change as fieldId 0. The bit set here, 0x1 for slot 0 or
    // 0x2 for slot 1, selects which text is re-read.
    if (fieldId == 0) {
        synchronized (this) {
                mDirtyFlags |= 0x1L;
        }
        return true;
    }
    return false;
  }
  private boolean onSubtitleChanged(MutableLiveData<String> ChangedData, int fieldId) {
    if (fieldId == 0) {
        synchronized (this) {
                mDirtyFlags |= 0x2L;
        }
        return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Snapshotting and clearing under the lock keeps any change that arrives mid-pass for
            // the next pass.
            mDirtyFlags = 0;
        }
        java.lang.String subtitle = null;
        com.calvelin.xcamera.ui.camera.WatermarkViewModel cameraViewModel = this.cameraViewModel;
        java.lang.String title = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> titleText1 = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> subtitleView1 = null;

        if ((dirtyFlags & 0x17L) != 0) {
            // For example, if only shareTitle changed, dirtyFlags is 0x2: masks 0x17 and 0x16
            // match but 0x15 does not, so only subtitle is re-read and only subtitleView is set.
            if ((dirtyFlags & 0x15L) != 0) {

                if (cameraViewModel != null) {
                    // read viewModel.streetName
                    titleText1 = cameraViewModel.getStreetName();
                }
                // A null view model yields a null LiveData, which unregisters slot 0, and
                // titleText then receives null.
                updateLiveDataRegistration(0, titleText1);

                if (titleText1 != null) {
                    // read viewModel.streetName.getValue()
                    title = titleText1.getValue();
                }
            }
            if ((dirtyFlags & 0x16L) != 0) {

                if (cameraViewModel != null) {
                    // read viewModel.shareTitle
                    subtitleView1 = cameraViewModel.getShareTitle();
                }
                updateLiveDataRegistration(1, subtitleView1);

                if (subtitleView1 != null) {
                    // read viewModel.shareTitle.getValue()
                    subtitle = subtitleView1.getValue();
                }
            }
        }
        if ((dirtyFlags & 0x15L) != 0) {
            ViewBindings2.setTextWithDinAlternateFont(this.titleText, title);
        }
        if ((dirtyFlags & 0x16L) != 0) {
            // subtitleView goes through an alpha-span setter, while titleText uses a font setter.
            ViewBindings2.setTextWithAlphaSpan(this.subtitleView, subtitle);
        }
  }
}
