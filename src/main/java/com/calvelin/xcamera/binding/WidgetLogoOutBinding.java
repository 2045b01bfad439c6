/*
 * Concrete binding that maps a two-view layout and passes the logo image to the
 * LogoImageBaseBinding base; it declares no variables and binds no values. The constructor maps
 * the tree, clears the root's tag, marks the root and calls invalidateAll. The single dirty bit
 * set there keeps hasPendingBindings true until executeBindings runs and clears it.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ui.watermark.logo.LogoImageView;

/**
 * The layout's root is the widget's rotating frame; the LogoImageView is its child iv_logo.
 */
public class WidgetLogoOutBinding extends LogoImageBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The logo is found by id rather than by a binding tag, so only the root's tag needs
        // clearing.
        sViewsWithIds.put(R.id.iv_logo, 1);
    }

    public WidgetLogoOutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Count 2: bindings[0] is the root frame, bindings[1] the logo image.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private WidgetLogoOutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root,
                                 @NonNull Object[] bindings) {
        super(bindingComponent, root, 0,
                (LogoImageView) bindings[1]);
        // Clears the binding tag mapBindings used to find the root.
        ((View) bindings[0]).setTag(null);
        // setRootTag marks the root view so this binding can later be looked up from it.
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every variable id is reported as set, though nothing is stored.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected void executeBindings() {
        // Nothing depends on the flag, so a pass only resets it to zero.
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
