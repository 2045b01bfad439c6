/*
 * Binds a click listener to a row's root layout and gives that root a stroked background built
 * from colour and dimension resources. The setter marks bit 0x1 and requests a rebind.
 * executeBindings applies the listener again when it or a full rebind is pending, and rebuilds the
 * background only on a full rebind because it depends on no variable. The icon and title views are
 * exposed through the base class, but nothing here binds them.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;

public class IconItemBinding extends IconItemBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The icon and title are found by id at slots 1 and 2; the title id comes from a different
        // R class than the rest.
        sViewsWithIds.put(R.id.iv_add, 1);
        sViewsWithIds.put(xhey.com.share.R.id.tv_title, 2);
    }

    public IconItemBinding(DataBindingComponent bindingComponent, View root) {
        // Three slots: 0 is the root layout found by tag, and 1 and 2 are the id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private IconItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[1]
                , (android.widget.TextView) bindings[2]
        );
        // Only the root carries a binding tag to clear; the other two views were matched by id.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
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
        // 96 is the id that setOnItemListener announces; any other id returns false.
        if (96 == variableId) {
            setOnItemListener((android.view.View.OnClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setOnItemListener(android.view.View.OnClickListener OnItemListener) {
        this.clickListener = OnItemListener;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(96);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener clickListener = this.clickListener;

        // 0x3 means the listener changed or a full rebind is pending; a null listener is passed
        // straight to setOnClickListener.
        if ((dirtyFlags & 0x3L) != 0) {

            this.rootLayout.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x2L) != 0) {

            // Resource colours and dimensions are looked up again on each full rebind and handed
            // to the app's setStrokeBackground adapter; a listener-only change (0x1) never reaches
            // this block.
            com.calvelin.xcamera.base.binding.ViewBindings.setStrokeBackground(this.rootLayout, getColorFromResource(rootLayout, R.color.transparent), this.rootLayout.getResources().getDimension(R.dimen.dp_1), getColorFromResource(rootLayout, R.color.color_D5D9DF), this.rootLayout.getResources().getDimension(R.dimen.dp_9), this.rootLayout.getResources().getDimension(R.dimen.dp_6), this.rootLayout.getResources().getDimension(R.dimen.dp_3));
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so field changes are never handled.
        return false;
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): onItemListener
        flag 1 (0x2L): null
    flag mapping end*/
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
}
