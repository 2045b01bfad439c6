/*
 * Binds a layout with two texts and viewA on a ConstraintLayout root, with no bound variables.
 * mapBindings fills four slots, with the root at 0 and the three id-found views at 1 to 3. The
 * first pass after invalidateAll gives the root a rounded white background, using the white color
 * and the dp_5 dimension. Later passes find bit 0x1 clear and change nothing.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import com.calvelin.xcamera.R;

public class TextPairBinding extends com.calvelin.xcamera.binding.TextPairBindingBase {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts = null;

    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.view_a, 1);
        sViewsWithIds.put(2131365778, 2);
        sViewsWithIds.put(R.id.tv_move, 3);
    }

    /**
     * All bits are set until invalidateAll replaces them with 0x1.
     */
    private long dirtyFlags = -1;

    public TextPairBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includedLayouts, sViewsWithIds));
    }

    private TextPairBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[3]
                , (android.view.View) bindings[1]
        );

        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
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
    public boolean setVariable(int variableId, Object variable) {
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
            // The bits are read and cleared under the lock, so an invalidateAll between the two
            // steps is not lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Only invalidateAll sets 0x1, so this runs once per full rebind.
        if ((dirtyFlags & 0x1L) != 0) {
            com.calvelin.xcamera.base.binding.ViewBindings.setRoundedBackground(this.rootLayout, getColorFromResource(this.rootLayout, R.color.white), this.rootLayout.getResources().getDimension(R.dimen.dp_5));
        }
    }

    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/

    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
}
