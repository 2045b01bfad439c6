/*
 * Binds a sync-picture frame whose six child views are located by id and passed to ActionBinding,
 * while the FrameLayout root is kept only privately. With no variables, the dirty mask is just bit
 * 1: invalidateAll sets it, hasPendingBindings reports it and executeBindings clears it without
 * touching any view.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;

public class PicSyncFrameBinding extends ActionBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Slot order differs from field order. R.id.cl_syncPicTv at slot 1 becomes contentLayout and
     * slot 3 becomes rootLayout. Slots 5 and 6 become leftText and rightText, and slots 4 and 2
     * become leftHint and rightHint.
     */
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;
    private final FrameLayout mboundView0;

    static {
        sIncludes = null;
        (sViewsWithIds = new SparseIntArray()).put(R.id.cl_syncPicTv, 1);
        PicSyncFrameBinding.sViewsWithIds.put(2131365444, 2);
        PicSyncFrameBinding.sViewsWithIds.put(2131363233, 3);
        PicSyncFrameBinding.sViewsWithIds.put(2131365314, 4);
        PicSyncFrameBinding.sViewsWithIds.put(2131364836, 5);
        PicSyncFrameBinding.sViewsWithIds.put(2131364837, 6);
    }

    public PicSyncFrameBinding(final DataBindingComponent bindingComponent, final View root) {
        // 7 covers slot 0 for the root plus slots 1 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, PicSyncFrameBinding.sViewsWithIds));
    }

    private PicSyncFrameBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        super(bindingComponent, root, 0, (ConstraintLayout) bindings[3], (ConstraintLayout) bindings[1], (TextView) bindings[5], (TextView) bindings[6], (AppCompatTextView) bindings[4], (AppCompatTextView) bindings[2]);
        mDirtyFlags = -1L;
        (mboundView0 = (FrameLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        // Accepts any id by returning true and stores nothing.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }
}
