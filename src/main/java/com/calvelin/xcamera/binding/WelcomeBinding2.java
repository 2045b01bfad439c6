/*
 * Concrete binding for a layout whose root FrameLayout holds a ViewStub, wrapped in a
 * ViewStubProxy and handed to the ViewStubHolderBinding base. No variables exist, so the one dirty
 * bit only records that a pass is due. executeBindings clears it and forwards to the stub's
 * binding once one exists.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.calvelin.xcamera.R;

public class WelcomeBinding2 extends ViewStubHolderBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    private long mDirtyFlags = -1L;
    @NonNull
    private final FrameLayout frameLayout;

    static {
        // No includes; the root takes slot 0 and the stub, found by its vs_layout id, takes slot
        // 1.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.vs_layout, 1);
    }

    public WelcomeBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private WelcomeBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root,
                            @NonNull Object[] bindings) {
        super(bindingComponent, root, 0,
                new ViewStubProxy((ViewStub) bindings[1]));
        frameLayout = (FrameLayout) bindings[0];
        frameLayout.setTag(null);
        // Setting this binding as the proxy's container lets the layout inflated from the stub
        // bind as a child of this one.
        this.viewStub.setContainingBinding(this);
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

    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
        // getBinding stays null until the stub has been inflated, so before that a pass only
        // clears the flag.
        if (this.viewStub.getBinding() != null) {
            executeBindingsOn(this.viewStub.getBinding());
        }
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
