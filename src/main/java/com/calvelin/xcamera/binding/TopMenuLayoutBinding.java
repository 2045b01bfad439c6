/*
 * Binds the top menu layout by mapping five ids to slots 1 to 5 and handing the views to
 * TopMenuBinding in that same order, keeping the ConstraintLayout root privately. Nothing is bound
 * from variables, so the single dirty bit is set by invalidateAll, reported by hasPendingBindings
 * and cleared by executeBindings with no view changes.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;

public class TopMenuLayoutBinding extends TopMenuBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * R.id.menuIv at slot 1 becomes menuIcon, and so on through R.id.weatherTv at slot 5, which
     * becomes weatherText. The 6 passed to mapBindings adds slot 0 for the root.
     */
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;
    private final ConstraintLayout mboundView0;

    static {
        sIncludes = null;
        (sViewsWithIds = new SparseIntArray()).put(R.id.menuIv, 1);
        TopMenuLayoutBinding.sViewsWithIds.put(R.id.aivUpdateRed, 2);
        TopMenuLayoutBinding.sViewsWithIds.put(R.id.flashIv, 3);
        TopMenuLayoutBinding.sViewsWithIds.put(R.id.linkIv, 4);
        TopMenuLayoutBinding.sViewsWithIds.put(R.id.weatherTv, 5);
    }

    public TopMenuLayoutBinding(final DataBindingComponent bindingComponent, final View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, TopMenuLayoutBinding.sViewsWithIds));
    }

    private TopMenuLayoutBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        super(bindingComponent, root, 0, (AppCompatImageView) bindings[1], (AppCompatImageView) bindings[2], (AppCompatImageView) bindings[3], (AppCompatImageView) bindings[4], (AppCompatTextView) bindings[5]);
        // -1 is overwritten by invalidateAll two steps later, which leaves only bit 1 pending.
        mDirtyFlags = -1L;
        (mboundView0 = (ConstraintLayout) bindings[0]).setTag(null);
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
        // Stores nothing for any id and returns true.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }
}
