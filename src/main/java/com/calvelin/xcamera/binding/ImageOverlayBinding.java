/*
 * Binds a layout that has no variables or expressions. Construction locates the root and one image
 * view. The dirty-flag methods only satisfy the binding lifecycle, because executeBindings has
 * nothing to write.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.calvelin.xcamera.R;

public class ImageOverlayBinding extends ImageBindingBase {

    private static final IncludedLayouts sIncludes = null;

    private final ConstraintLayout mboundView0;

    /**
     * Maps a view id to its slot in the bindings array. Slot 1 becomes imageView and slot 0 is the
     * root, which gives the count of 2 passed to mapBindings.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(2131363874, 1);
    }

    private long mDirtyFlags = -1;

    public ImageOverlayBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ImageOverlayBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (androidx.appcompat.widget.AppCompatImageView) bindings[1]);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts any variable id without storing it, since the layout declares nothing to bind.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Only clears the bit set by invalidateAll, so hasPendingBindings turns false after the first
     * pass.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
