/*
 * Binds a layout whose only mapped view is a FrameLayout root. It stores both models when they are
 * set, but no view reads them, so executeBindings only clears the dirty mask. Construction maps
 * one view, clears its tag and calls invalidateAll, which schedules the first pass through
 * requestRebind.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public class CameraFrameBindingImpl extends CameraFrameBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewIdMap = null;
    /**
     * Mask of pending work, read and written only while holding this object's monitor. Bit 4 is
     * the full-rebind flag that invalidateAll sets.
     */
    private long dirtyFlags;
    private final FrameLayout rootLayout;

    public CameraFrameBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings is asked for one view slot, so bindings[0] is the root FrameLayout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewIdMap));
    }

    private CameraFrameBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Starts with every bit set, but invalidateAll at the end of the constructor narrows it to
        // the full-rebind bit.
        this.dirtyFlags = -1L;
        FrameLayout frameLayout = (FrameLayout) bindings[0];
        this.rootLayout = frameLayout;
        frameLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        // Id 66 stores the camera model and id 65 stores the picture callback. Any other id
        // returns false and changes nothing.
        if (66 == variableId) {
            setCameraModel((WatermarkViewModel) variable);
        } else if (65 != variableId) {
            return false;
        } else {
            setPictureModel((PictureCallback) variable);
        }
        return true;
    }

    public void setCameraModel(WatermarkViewModel CameraModel) {
        this.cameraModel = CameraModel;
    }

    public void setPictureModel(PictureCallback PictureModel) {
        this.pictureModel = PictureModel;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }
}
