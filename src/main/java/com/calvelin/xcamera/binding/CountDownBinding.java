/*
 * Binds a layout whose root RelativeLayout holds a ViewPager and a TextView, with no bindable
 * variables or observed fields. The public constructor maps the views into a three-slot array
 * (root at 0, pager and text at the slots from the id table), passes them to the base class and
 * schedules a first rebind, which only clears the dirty flag.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.calvelin.xcamera.R;

public class CountDownBinding extends CountDownBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // These numbers are array slots, not ids: the private constructor reads slot 1 as the
        // pager and slot 2 as the text.
        sViewsWithIds.put(R.id.vp_imgs, 1);
        sViewsWithIds.put(R.id.countDownText, 2);
    }

    /**
     * Starts with every bit set, so the binding reports pending work even before invalidateAll
     * narrows it to 0x1.
     */
    private long mDirtyFlags = -1L;

    public CountDownBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, INCLUDES, sViewsWithIds));
    }

    private CountDownBinding(DataBindingComponent bindingComponent, View root, @NonNull Object[] bindings) {
        super(bindingComponent, root, 0, (android.widget.TextView) bindings[2],
            (android.widget.RelativeLayout) bindings[0],
            (ViewPager) bindings[1]
        );
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Every variable id is accepted and reported as set, though nothing is stored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
