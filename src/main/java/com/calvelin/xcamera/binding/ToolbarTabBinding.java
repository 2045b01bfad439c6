/*
 * Binds a layout with a toolbar and tabs, with no bound values, on top of the MainContentBinding
 * base. It finds the coordinator root, the toolbar, the title, the tab layout and the container
 * frame through mapBindings and passes them to the base constructor. After that, its only work is
 * dirty-flag bookkeeping: invalidateAll sets the flag and executeBindings clears it without
 * touching any view.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import com.calvelin.xcamera.R;

public class ToolbarTabBinding extends com.calvelin.xcamera.binding.MainContentBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts = null;

    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        // The title id comes from the androidx core R class rather than the app's, so the layout
        // must use that id for slot 2 to be found.
        sViewsWithIds.put(androidx.core.R.id.title, 2);
        sViewsWithIds.put(R.id.tab, 3);
        sViewsWithIds.put(xhey.com.share.R.id.container, 4);
    }

    private long dirtyFlags = -1;

    public ToolbarTabBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includedLayouts, sViewsWithIds));
    }

    private ToolbarTabBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.FrameLayout) bindings[4]
                , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
                , (com.google.android.material.tabs.TabLayout) bindings[3]
                , (android.widget.TextView) bindings[2]
                , (androidx.appcompat.widget.Toolbar) bindings[1]
        );

        this.coordinator.setTag(null);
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
        // The flags are cleared so that hasPendingBindings turns false, and no view depends on
        // them.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
