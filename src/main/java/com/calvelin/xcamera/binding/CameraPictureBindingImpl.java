/*
 * Binds a RelativeLayout root to a WatermarkViewModel kept in the inherited cameraViewModel field.
 * Two LiveData string sources are observed in slots 0 and 1: the street name feeds valueText and
 * the footer note feeds titleText, both set with a PT Sans font through ViewBindings2. Source
 * changes and view-model swaps set bits in mDirtyFlags and request a rebind. executeBindings
 * consumes those bits and refreshes only the views whose sources they cover.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvelin.xcamera.R;

public class CameraPictureBindingImpl extends CameraInfoBindingSupport {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // imageView2 has no binding expression, so it is found by id and put in slot 3 of the
        // bindings array.
        sViewsWithIds.put(R.id.imageView2, 3);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public CameraPictureBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 4 slots: 0 is the root, 1 and 2 are the tagged text views, and 3 is
        // imageView2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private CameraPictureBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 sizes the observer slots to match the two LiveData sources; the three views are
        // passed in the order the CameraInfoBindingSupport constructor declares.
        super(bindingComponent, root, 2
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.titleText.setTag(null);
        this.valueText.setTag(null);
        setRootTag(root);
        // Comes last, so the views it will refresh are already assigned and untagged.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
            setViewModel((com.calvelin.xcamera.ui.camera.WatermarkViewModel) variable);
        } else if (65 == variableId) {
            setPictureViewModel((com.calvelin.xcamera.ui.camera.picture.PictureCallback) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * 0x4 is the view-model bit and lies in both 0x15 and 0x16, so both sources are re-read on the
     * next pass.
     */
    public void setViewModel(@Nullable com.calvelin.xcamera.ui.camera.WatermarkViewModel viewModel) {
        this.cameraViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }
    public void setPictureViewModel(@Nullable com.calvelin.xcamera.ui.camera.picture.PictureCallback pictureViewModel) {
        this.pictureState = pictureViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onTitleChanged((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onSubtitleChanged((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onTitleChanged(androidx.lifecycle.LiveData<java.lang.String> LiveData, int fieldId) {
        // Only fieldId 0 counts as a value change. Other ids return false and leave the flags
        // alone.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onSubtitleChanged(androidx.lifecycle.LiveData<java.lang.String> LiveData, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags under the lock lets a change during the pass schedule
        // another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String videoTitle = null;
        androidx.lifecycle.LiveData<java.lang.String> cameraViewModelSubtitleText = null;
        androidx.lifecycle.LiveData<java.lang.String> cameraViewModelTitleText = null;
        java.lang.String videoSubtitle = null;
        com.calvelin.xcamera.ui.camera.WatermarkViewModel cameraViewModel = this.cameraViewModel;
        // 0x17 is 0x10 | 0x4 | 0x2 | 0x1, the union of the two masks below.
        if ((dirtyFlags & 0x17L) != 0) {
            // 0x15 means full refresh, view model or street name. For example, flags of 0x2 fail
            // this test, so the street-name observer stays in place and valueText is not
            // rewritten.
            if ((dirtyFlags & 0x15L) != 0) {
                if (cameraViewModel != null) {
                    cameraViewModelTitleText = cameraViewModel.getStreetName();
                }
                // Slot 0 follows the current street-name LiveData and is cleared when there is
                // none.
                updateLiveDataRegistration(0, cameraViewModelTitleText);
                if (cameraViewModelTitleText != null) {
                    videoTitle = cameraViewModelTitleText.getValue();
                }
            }
            // 0x16 means full refresh, view model or footer note.
            if ((dirtyFlags & 0x16L) != 0) {
                if (cameraViewModel != null) {
                    cameraViewModelSubtitleText = cameraViewModel.getFooterNote();
                }
                updateLiveDataRegistration(1, cameraViewModelSubtitleText);
                if (cameraViewModelSubtitleText != null) {
                    videoSubtitle = cameraViewModelSubtitleText.getValue();
                }
            }
        }
        // A null value, from a missing view model, a missing LiveData or an unset LiveData, is
        // passed to the helper as it is.
        if ((dirtyFlags & 0x16L) != 0) {
            com.calvelin.xcamera.base.binding.ViewBindings2.setTextWithPtSansFont(this.titleText, videoSubtitle);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            com.calvelin.xcamera.base.binding.ViewBindings2.setTextWithPtSansFont(this.valueText, videoTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
