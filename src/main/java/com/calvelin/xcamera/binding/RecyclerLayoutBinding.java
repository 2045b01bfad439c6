/*
 * Binds a layout of a ConstraintLayout root and a RecyclerView that has no data variables. It only
 * locates the two views and keeps the dirty-flag bookkeeping ViewDataBinding expects, so
 * executeBindings never writes to a view.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.R;

public class RecyclerLayoutBinding extends RecyclerBindingBase {

    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    // maps view ids to their index in the bindings array
    private static final SparseIntArray VIEW_ID_MAP = new SparseIntArray();

    static {
        // Only the RecyclerView is found by id, at index 1. Index 0 is the root, found by its
        // binding tag.
        VIEW_ID_MAP.put(R.id.recycler_view, 1);
    }
    private final ConstraintLayout mRootLayout;

    private long mDirtyFlags = -1L;
    public RecyclerLayoutBinding(DataBindingComponent bindingComponent, View view) {
        // Two slots, one for the root and one for the recycler view.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 2, INCLUDES, VIEW_ID_MAP));
    }

    private RecyclerLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (RecyclerView) bindings[1]);
        this.mRootLayout = (ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single bit marks a pending pass. executeBindings clears it without touching any
            // view.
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
        // Returns true for any id and stores nothing.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // nothing is bound; only the pending flags are cleared
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

}
