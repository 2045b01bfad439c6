/*
 * Binds one Boolean expanded flag to the visibility of three views of a list item. setExpanded, or
 * setVariable with id 23, stores the flag and marks dirty bit 0x1; invalidateAll marks bit 0x2.
 * executeBindings later copies and clears those bits under the object's lock. If either bit is
 * set, it shows the icon and title and hides the nested list when expanded is true, and does the
 * reverse otherwise. No observable fields are tracked, so only these calls cause updates.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemBinding extends RecyclerItemBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    /**
     * The item's root layout, held only so its tag can be cleared; no value is ever bound to it.
     */
    private final ConstraintLayout mboundView0;

    /**
     * Starts with every bit set, so the binding counts as pending until the constructor's
     * invalidateAll narrows it to the full-refresh bit 0x2.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public RecyclerItemBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills four slots: 0 is the root layout, 1 the nested list, 2 the icon and 3
        // the title.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private RecyclerItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[2], (RecyclerView) bindings[1], (TextView) bindings[3]);
        // Each tag is cleared once mapBindings has used it to find the view. setRootTag then
        // attaches this binding to the root so it can be looked up from that view.
        this.listIcon.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.recyclerList.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // Schedules the first full bind; until that runs, hasPendingBindings reports true.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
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
        // 23 is the id setExpanded also passes to notifyPropertyChanged. Any other id returns
        // false and changes nothing, and a non-Boolean value throws ClassCastException at the
        // cast.
        if (23 == variableId) {
            setExpanded((Boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setExpanded(Boolean expanded) {
        this.expanded = expanded;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copies and clears the flags in one locked step, so a setExpanded made while views
            // are updating leaves its bit for the next pass instead of losing it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean expandedBoolean0 = false;
        Boolean expanded = this.expanded;
        int viewVisibilityAndroidGoneAndroidVisible = View.VISIBLE;
        int viewVisibilityAndroidGoneAndroidVisible1 = View.VISIBLE;

        // Mask 0x3 covers bit 0x1 (expanded was set) and bit 0x2 (full refresh); with neither set,
        // no view is touched.
        if ((dirtyFlags & 0x3L) != 0) {

            // safeUnbox turns a null Boolean into false, so an unset flag gives the same views as
            // false.
            expandedBoolean0 = ViewDataBinding.safeUnbox(expanded);
            if ((dirtyFlags & 0x3L) != 0) {
                if (expandedBoolean0) {
                    dirtyFlags |= 0x8L;
                    dirtyFlags |=  0x20L;
                }
                else {
                    dirtyFlags |= 0x4L;
                    dirtyFlags |= 0x10L;
                }
            }

            // Example: expanded true gives GONE here for the list and VISIBLE below for the icon
            // and title; false or null gives the opposite.
            viewVisibilityAndroidGoneAndroidVisible = expandedBoolean0 ? View.GONE : View.VISIBLE;

            viewVisibilityAndroidGoneAndroidVisible1 = expandedBoolean0 ? View.VISIBLE : View.GONE;
        }

        if ((dirtyFlags & 0x3L) != 0) {
            this.listIcon.setVisibility(viewVisibilityAndroidGoneAndroidVisible1);
            this.recyclerList.setVisibility(viewVisibilityAndroidGoneAndroidVisible);
            this.titleText.setVisibility(viewVisibilityAndroidGoneAndroidVisible1);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because no observable field is registered, so there is nothing to mark
        // dirty.
        return false;
    }
}
