/*
 * Binds the camera action layout by locating the root plus thirteen child views through a fixed
 * id-to-slot table and handing them to ActionTitleBinding. The static table is built once per
 * class. The public constructor feeds it to mapBindings, which returns a 14-slot array, and the
 * private constructor casts each slot to its field. No variables or observable fields are bound,
 * so invalidateAll, hasPendingBindings and executeBindings only set, test and clear a single dirty
 * bit.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ui.camera.picNew.widget.CameraActionLayoutViewGroup;
import com.calvelin.xcamera.ui.camera.picNew.widget.GroupSyncButton;
import com.calvelin.xcamera.ui.camera.picNew.widget.PreviewImageAnimView;
import com.calvelin.xcamera.ui.widget.CompoundTextView;
import com.calvelin.xcamera.ui.widget.RedDotView;

public class CameraActionLayoutBinding extends ActionTitleBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Each put maps a view id to an array slot. Slot 0 is the root, so the table uses slots 1 to
     * 13, and the 14 passed to mapBindings must be at least one more than the highest slot.
     */
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;
    private final CameraActionLayoutViewGroup mboundView0;

    static {
        sIncludes = null;
        (sViewsWithIds = new SparseIntArray()).put(2131363765, 1);
        CameraActionLayoutBinding.sViewsWithIds.put(2131365448, 2);
        CameraActionLayoutBinding.sViewsWithIds.put(2131365447, 3);
        CameraActionLayoutBinding.sViewsWithIds.put(2131364923, 4);
        CameraActionLayoutBinding.sViewsWithIds.put(2131365315, 5);
        // Traced through the constructor, R.id.cancelThirdLaunchTv goes to slot 6, which becomes
        // rightButton, and R.id.waterMarkRedPoint goes to slot 11, which becomes albumIcon.
        CameraActionLayoutBinding.sViewsWithIds.put(R.id.cancelThirdLaunchTv, 6);
        CameraActionLayoutBinding.sViewsWithIds.put(R.id.iv_album, 7);
        CameraActionLayoutBinding.sViewsWithIds.put(R.id.water_mark_space_dep, 8);
        CameraActionLayoutBinding.sViewsWithIds.put(R.id.tv_album, 9);
        CameraActionLayoutBinding.sViewsWithIds.put(2131366198, 10);
        CameraActionLayoutBinding.sViewsWithIds.put(R.id.waterMarkRedPoint, 11);
        CameraActionLayoutBinding.sViewsWithIds.put(2131362061, 12);
        CameraActionLayoutBinding.sViewsWithIds.put(2131362995, 13);
    }

    public CameraActionLayoutBinding(final DataBindingComponent bindingComponent, final View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, CameraActionLayoutBinding.sViewsWithIds));
    }

    private CameraActionLayoutBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[12], (CompoundTextView) bindings[13], (CompoundTextView) bindings[6], (ConstraintLayout) bindings[1], (PreviewImageAnimView) bindings[7], (RedDotView) bindings[4], (ImageView) bindings[5], (GroupSyncButton) bindings[3], (AppCompatTextView) bindings[2], (TextView) bindings[9], (ImageView) bindings[11], (View) bindings[8], (CompoundTextView) bindings[10]);
        // -1 marks every bit dirty, but invalidateAll two steps later replaces it with 1.
        mDirtyFlags = -1L;
        (mboundView0 = (CameraActionLayoutViewGroup) bindings[0]).setTag(null);
        // The root in slot 0 must be a CameraActionLayoutViewGroup or the cast just above throws.
        // setRootTag then stores this binding on the root view.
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
        // Stores nothing for any id and reports true.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }
}
