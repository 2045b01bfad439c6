/*
 * Binds a title-over-list layout whose only bound effect is a rounded white background on the
 * root. The background is applied on the first pass after the constructor's invalidateAll. The
 * title text, the list, viewA and the second text are found by id and handed to the base class
 * unchanged. setVariable stores nothing.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

public class RecyclerTitleBinding extends com.calvelin.xcamera.binding.RecyclerTitleBindingBase {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts = null;

    /**
     * The ids come from R classes of two packages. Slots 1 to 4 must fit within the five slots
     * passed to mapBindings.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(xhey.com.share.R.id.tv_title, 1);
        sViewsWithIds.put(xhey.com.share.R.id.recycler_view, 2);
        sViewsWithIds.put(com.calvelin.xcamera.R.id.view_a, 3);
        sViewsWithIds.put(com.calvelin.xcamera.R.id.tv_now, 4);
    }

    /**
     * All bits are set until invalidateAll makes it 0x1, the only bit used.
     */
    private long dirtyFlags = -1;

    public RecyclerTitleBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includedLayouts, sViewsWithIds));
    }

    private RecyclerTitleBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (com.calvelin.xcamera.ui.widget.MaxHeightRecyclerView) bindings[2]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[1]
                , (android.view.View) bindings[3]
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
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Only invalidateAll sets 0x1, so this runs on each full rebind. The radius is the dp_5
        // dimension, which getDimension returns in pixels.
        if ((dirtyFlags & 0x1L) != 0) {
            com.calvelin.xcamera.base.binding.ViewBindings.setRoundedBackground(this.rootLayout, getColorFromResource(this.rootLayout, com.calvelin.xcamera.R.color.white), this.rootLayout.getResources().getDimension(com.calvelin.xcamera.R.dimen.dp_5));
        }
    }

    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/

    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
}
