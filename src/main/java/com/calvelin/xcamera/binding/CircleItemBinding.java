/*
 * Binds a circle item layout that has no variables. The constructor maps eight views from the
 * inflated tree, hands them to the base class and marks the binding dirty. The first
 * executeBindings pass then gives contentFrame a white rounded background. setVariable accepts
 * every id without storing anything and onFieldChange returns false, so only invalidateAll sets
 * the single dirty bit again.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings;

public class CircleItemBinding extends CircleItemBaseBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Each entry maps a view id to its slot in the bindings array. Slots 0 and 1 are not in
        // this table; they are the two views whose tags the constructor clears.
        sViewsWithIds.put(com.calvelin.xcamera.R.id.view_bg, 2);
        sViewsWithIds.put(com.calvelin.xcamera.R.id.tv_video, 3);
        sViewsWithIds.put(com.calvelin.xcamera.R.id.view_over, 4);
        sViewsWithIds.put(com.calvelin.xcamera.R.id.iv_arrow, 5);
        sViewsWithIds.put(com.calvelin.xcamera.R.id.br_ry, 6);
        sViewsWithIds.put(com.calvelin.xcamera.R.id.view_cicle, 7);
    }

    // dirty flag 0x1: initial bind
    private long mDirtyFlags = -1L;

    public CircleItemBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 8 passed to mapBindings is the array size, covering slots 0 through 7 used below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private CircleItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observable local fields, which is why onFieldChange has nothing to
        // handle.
        super(bindingComponent, root, 0
                , (androidx.constraintlayout.widget.Barrier) bindings[6]
                , (android.widget.FrameLayout) bindings[1]
                , (android.widget.ImageView) bindings[5]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (android.view.TextureView) bindings[3]
                , (android.view.View) bindings[2]
                , (android.view.View) bindings[7]
                , (android.view.View) bindings[4]
        );
        // mapBindings has already read the tags on these bound views, so they are reset to null.
        this.contentFrame.setTag(null);
        this.rootLayout.setTag(null);
        // setRootTag stores this binding on the root view so it can later be looked up from that
        // view.
        setRootTag(root);
        // Sets the initial-bind bit so the rounded background is applied on the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, since 0x1 is the only bit this class uses.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any non-zero value counts as pending, including the -1 the field holds before
            // invalidateAll runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts every id and discards the value, so callers always get true even though nothing
        // is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Reading and clearing the flags under the lock keeps a change flagged during the view
            // updates for the next pass instead of losing it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        if ((dirtyFlags & 0x1L) != 0) {
            // Runs only after invalidateAll; getDimension returns dp_8 in pixels, so the corner
            // radius follows screen density.
            ViewBindings.setRoundedBackground(this.contentFrame, getColorFromResource(this.contentFrame, R.color.white), this.contentFrame.getResources().getDimension(R.dimen.dp_8));
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
