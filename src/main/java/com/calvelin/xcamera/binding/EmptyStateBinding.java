/*
 * Binds an empty-state layout with an image and two texts that have no bound values. The
 * constructor finds the views through mapBindings, clears the root's tag and calls invalidateAll.
 * After that, executeBindings only clears the dirty flag, and setVariable stores nothing.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import com.calvelin.xcamera.R;

public class EmptyStateBinding extends com.calvelin.xcamera.binding.EmptyStateBindingBase {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts = null;

    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.noDataImage, 1);
        sViewsWithIds.put(R.id.noNetText, 2);
        sViewsWithIds.put(R.id.noDataText, 3);
    }

    /**
     * All bits are set until invalidateAll in the constructor replaces them with 0x1.
     */
    private long dirtyFlags = -1;

    public EmptyStateBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // There are four slots: the root at 0, and the image and two texts at 1 to 3 from
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includedLayouts, sViewsWithIds));
    }

    private EmptyStateBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[1]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[2]
        );

        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // No view depends on the flags, so they are only reset, and hasPendingBindings is false
        // afterwards.
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/

    private final android.widget.LinearLayout rootLayout;
}
