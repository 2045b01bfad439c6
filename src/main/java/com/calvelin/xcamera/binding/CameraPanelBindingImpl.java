/*
 * Concrete binding for the panel layout, whose only mapped view is the root panel at bindings slot
 * 0. It accepts the picture callback and the camera view model through setVariable under ids 41
 * and 42. Neither setter marks anything dirty or asks for a rebind. executeBindings writes nothing
 * to the view; it only clears the pending flags that invalidateAll set.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public class CameraPanelBindingImpl extends CameraPanelBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Starts at -1 so every bit reads as pending until the constructor's invalidateAll sets it to
     * 4.
     */
    private long dirtyFlags = -1L;

    public CameraPanelBindingImpl(DataBindingComponent dataBindingComponent, View rootView) {
        this(dataBindingComponent, rootView, mapBindings(dataBindingComponent, rootView, 1, sIncludes, sViewsWithIds));
    }

    private CameraPanelBindingImpl(DataBindingComponent dataBindingComponent, View rootView, Object[] bindings) {
        super(dataBindingComponent, rootView, 0, (RelativeLayout) bindings[0]);
        this.panel.setTag(null);
        setRootTag(rootView);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        boolean isVariablePresent = true;
        // Any other id returns false, so the caller knows the variable does not belong to this
        // layout.
        if (41 == variableId) {
            setPictureState((PictureCallback) value);
        } else if (42 == variableId) {
            setCameraViewModel((WatermarkViewModel) value);
        } else {
            isVariablePresent = false;
        }
        return isVariablePresent;
    }

    public void setPictureState(@Nullable PictureCallback value) {
        this.pictureState = value;
    }

    @Override
    public void setCameraViewModel(@Nullable WatermarkViewModel value) {
        this.cameraViewModel = value;
    }

    /**
     * The field count is 0, so no LiveData or observable is registered and no field change can
     * make this binding dirty.
     */
    @Override
    protected boolean onFieldChange(int index, Object changedField, int changeType) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }
}
