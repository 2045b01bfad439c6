/*
 * Builds the concrete watermark edit binding. A static id-to-slot table and mapBindings fill a
 * twelve-slot array from the root view, and the private constructor casts the slots into the
 * parent's twelve fields. Slot 0, the root, becomes clSecond rather than clRoot. The layout has no
 * variables or observed fields, so invalidateAll, hasPendingBindings and executeBindings only set,
 * test and clear one dirty bit under the object lock.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;

public class WatermarkEditBindingImpl extends WatermarkEditBinding2 {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Slots 1 to 6 use the same ids and slot numbers as the table in SimpleEditBindingImpl.
        // Five more entries follow, some written as R.id references and some as raw ids. Slot 0
        // stays free for the root view.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(2131363804, 1);
        sViewsWithIds.put(2131363001, 2);
        sViewsWithIds.put(2131363388, 3);
        sViewsWithIds.put(2131365587, 4);
        sViewsWithIds.put(2131363306, 5);
        sViewsWithIds.put(2131363284, 6);
        sViewsWithIds.put(com.calvelin.xcamera.R.id.view, 7);
        sViewsWithIds.put(com.calvelin.xcamera.R.id.atv_title, 8);
        sViewsWithIds.put(2131363073, 9);
        sViewsWithIds.put(com.calvelin.xcamera.R.id.aiv_wm_direction_arrow, 10);
        sViewsWithIds.put(2131362692, 11);
    }

    public WatermarkEditBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The size, 12, must be one more than the highest slot in sViewsWithIds, which is 11.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private WatermarkEditBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots do not follow parameter order. For example, ivDirection takes slot 10
        // (aiv_wm_direction_arrow), tvTitle takes slot 8 (atv_title), clRoot takes slot 9, and
        // clSecond takes slot 0, the root. A change to the table must update these indices with
        // it.
        super(bindingComponent, root, 0
                , (androidx.appcompat.widget.AppCompatImageView) bindings[10]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
                , (androidx.appcompat.widget.AppCompatButton) bindings[6]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
                , (android.widget.EditText) bindings[4]
                , (android.view.View) bindings[7]
        );
        // clSecond holds slot 0, the root view passed to mapBindings, and it is the only view
        // whose tag is cleared here.
        this.clSecond.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites the flags with the one bit 0x1.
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
        // Returns true for any variableId and keeps nothing.
        boolean variableSet = true;
        return variableSet;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Because the flags are taken and zeroed in one locked step, hasPendingBindings turns
            // false as soon as a pass begins.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
