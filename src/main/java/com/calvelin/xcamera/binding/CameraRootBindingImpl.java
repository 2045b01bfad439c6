package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

/**
 * No view here has a binding expression. There are no observed fields (count 0), and bit 4 only
 * marks a full refresh.
 */
public class CameraRootBindingImpl extends CameraRootBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewIdMap = null;
    private long dirtyFlags;

    public CameraRootBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewIdMap));
    }

    private CameraRootBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (LinearLayout) bindings[0]);
        this.dirtyFlags = -1L;
        this.rootLayout.setTag(null);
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
        // This only stores the model. It marks nothing dirty and requests no rebind, since nothing
        // is bound to it.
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
        // This only clears the flags, so hasPendingBindings returns false after a pass.
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }
}
