/*
 * Binds a layout with no variables. Construction maps seven views by id and hands them to
 * LocationLoadingBindingBase. It then marks the binding dirty once, so the framework runs a single
 * executeBindings pass, which only clears the flag.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.calvelin.xcamera.R;

public class LocationLoadingBinding extends LocationLoadingBindingBase {

    private static final IncludedLayouts sIncludes = null;

    private final ConstraintLayout mboundView0;

    /**
     * Each id maps to a slot from 1 to 7 in the bindings array. Slot 0 is the root, so mapBindings
     * is sized 8.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.rlLocContainer, 1);
        sViewsWithIds.put(2131363988, 2);
        sViewsWithIds.put(2131363117, 3);
        sViewsWithIds.put(R.id.aivLocationLoading, 4);
        sViewsWithIds.put(2131363118, 5);
        sViewsWithIds.put(R.id.aivLoadingFail, 6);
        sViewsWithIds.put(R.id.aivLoadingRefresh, 7);
    }

    private long mDirtyFlags = -1;

    public LocationLoadingBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private LocationLoadingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The views go up in slot order 6, 7, 4, 3, 5, 2, 1, not 1 to 7. Each cast must match the
        // type of the view found at that slot, or construction throws ClassCastException.
        super(bindingComponent, root, 0, (androidx.appcompat.widget.AppCompatImageView) bindings[6], (androidx.appcompat.widget.AppCompatTextView) bindings[7], (android.widget.ProgressBar) bindings[4], (androidx.constraintlayout.widget.ConstraintLayout) bindings[3], (androidx.constraintlayout.widget.ConstraintLayout) bindings[5], (android.widget.ImageView) bindings[2], (android.widget.FrameLayout) bindings[1]);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's tag, which mapBindings used to find it. setRootTag then records this
        // binding on the root view so it can be looked up from the view later.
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

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
