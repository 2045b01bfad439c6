/*
 * Binds one click listener to two views, a more view and a close view, inside a RelativeLayout
 * root, and passes an ImageView found by id to the MoreButtonBinding constructor. Setting the
 * listener stores it, marks bit 0x1 and requests a rebind. invalidateAll marks 0x2, and
 * executeBindings applies the listener when either bit is set.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;

public class GuideBinding extends MoreButtonBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // Only the image at slot 3 is listed by id; the constructor reads slots 0 to 2 as the
        // root, the more view and the close view.
        sViewsWithIds.put(R.id.iv_guide, 3);
    }

    private long mDirtyFlags = -1L;

    // views
    @NonNull
    private final android.widget.RelativeLayout guideContainer;
    @NonNull
    private final android.view.View moreView;
    @NonNull
    private final android.view.View closeView;

    public GuideBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, INCLUDES, sViewsWithIds));
    }

    private GuideBinding(DataBindingComponent bindingComponent, View root, @NonNull Object[] bindings) {
        super(bindingComponent, root, 0, (android.widget.ImageView) bindings[3]);
        this.guideContainer = (android.widget.RelativeLayout) bindings[0];
        this.guideContainer.setTag(null);
        this.moreView = (android.view.View) bindings[1];
        this.moreView.setTag(null);
        this.closeView = (android.view.View) bindings[2];
        this.closeView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 falls inside the 0x3 mask, so the first pass sets the listener on both views
            // even if none was given, in which case null is passed.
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 97 matches the id that setOnMoreListener notifies; any other id returns false.
        if (97 == variableId) {
            setOnMoreListener((android.view.View.OnClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setOnMoreListener(@Nullable android.view.View.OnClickListener OnMoreListener) {
        this.onMoreListener = OnMoreListener;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(97);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener onMoreListener = this.onMoreListener;
        // Both views get the same listener, so a click on either one runs the same code, and
        // setting a new listener later replaces it on both.
        if ((dirtyFlags & 0x3L) != 0) {
            this.moreView.setOnClickListener(onMoreListener);
            this.closeView.setOnClickListener(onMoreListener);
        }
    }
}
