/*
 * Builds the concrete binding for the simple edit layout. A static id-to-slot table and
 * mapBindings fill a seven-slot array from the root view, and the private constructor casts each
 * slot into the parent's fields. The layout declares no variables and no observed fields, so the
 * dirty-flag cycle carries a single bit. invalidateAll sets it, hasPendingBindings reports it, and
 * executeBindings takes and clears it under the object lock.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;

public class SimpleEditBindingImpl extends SimpleEditBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Each entry pairs a view id with its slot in the bindings array. Slot 0 is kept for the
        // root view, so the table starts at 1 and the array needs 7 slots (0 to 6).
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(2131363804, 1);
        sViewsWithIds.put(2131363001, 2);
        sViewsWithIds.put(2131363388, 3);
        sViewsWithIds.put(2131365587, 4);
        sViewsWithIds.put(2131363306, 5);
        sViewsWithIds.put(2131363284, 6);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout clRoot;

    public SimpleEditBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the root view once and returns the array that the private constructor
        // unpacks. Its size, 7, must be one more than the highest slot in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private SimpleEditBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are tracked, which matches
        // onFieldChange always returning false.
        super(bindingComponent, root, 0
                , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
                , (androidx.appcompat.widget.AppCompatButton) bindings[6]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
                , (android.widget.EditText) bindings[4]
        );
        this.clRoot = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.clRoot.setTag(null);
        // setRootTag records this binding on the root view, so the binding can later be found from
        // that view.
        setRootTag(root);
        // This runs last so that every field is assigned before the first rebind is requested.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning rather than OR-ing replaces any earlier bits with the single bit 0x1.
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
        boolean variableSet = true;
        // Returns true for every variableId and stores nothing.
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
            // The copy and the reset happen together under the lock. A bit that another thread
            // sets during the pass therefore survives for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
