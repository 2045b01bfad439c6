/*
 * Binds a record bar by mapping six ids to slots and passing the views to TakeConfirmBinding,
 * keeping the ConstraintLayout root privately. No variables are bound, so the only state is one
 * dirty bit, which invalidateAll sets, hasPendingBindings reports and executeBindings clears
 * without updating views.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;

public class RecordBarLayoutBinding extends TakeConfirmBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Traced through the constructor, R.id.recordIv at slot 1 becomes recordIcon,
     * R.id.tv_change_camera at slot 5 becomes durationText and R.id.recordDurationTv at slot 6
     * becomes titleText. Slots 2, 3 and 4 become pauseIcon, switchText and switchIcon.
     */
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;
    private final ConstraintLayout mboundView0;

    static {
        sIncludes = null;
        (sViewsWithIds = new SparseIntArray()).put(R.id.recordIv, 1);
        RecordBarLayoutBinding.sViewsWithIds.put(2131364906, 2);
        RecordBarLayoutBinding.sViewsWithIds.put(2131366000, 3);
        RecordBarLayoutBinding.sViewsWithIds.put(2131364907, 4);
        RecordBarLayoutBinding.sViewsWithIds.put(R.id.tv_change_camera, 5);
        RecordBarLayoutBinding.sViewsWithIds.put(R.id.recordDurationTv, 6);
    }

    public RecordBarLayoutBinding(final DataBindingComponent bindingComponent, final View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, RecordBarLayoutBinding.sViewsWithIds));
    }

    private RecordBarLayoutBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[6], (ImageView) bindings[1], (ImageView) bindings[2], (ImageView) bindings[4], (TextView) bindings[5], (TextView) bindings[3]);
        mDirtyFlags = -1L;
        (mboundView0 = (ConstraintLayout) bindings[0]).setTag(null);
        // The root must be a ConstraintLayout or the cast above throws. Its tag is cleared, and
        // setRootTag then stores this binding on it.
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
        // Returns true for every id without storing anything.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }
}
