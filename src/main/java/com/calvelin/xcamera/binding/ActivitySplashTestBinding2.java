/*
 * Concrete binding for a layout whose root ConstraintLayout holds an included work-info section, a
 * button and a texture view. The constructor maps the view tree into a four-slot array. It hands
 * the button and texture view to the base class and keeps the root and the included binding
 * itself. One dirty bit drives binding: invalidateAll sets it and requests a rebind, and
 * executeBindings clears it, shows the section and then runs the included binding's own pending
 * work.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;

public class ActivitySplashTestBinding2 extends ActivitySplashTestBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    private final MoreListBaseBinding workInfoSection;

    private long mDirtyFlags = -1L;

    static {
        // Slot 0, the root, holds one include, view_work_info_section, whose binding lands in slot
        // 1; slots 2 and 3 are the two ids added below.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, new String[] {"view_work_info_section"}, new int[] {1}, new int[] {com.calvelin.xcamera.R.layout.view_work_info_section});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bt_test, 2);
        sViewsWithIds.put(R.id.tv_video, 3);
    }

    public ActivitySplashTestBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ActivitySplashTestBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (Button) bindings[2]
                , (TextureView) bindings[3]
        );
        this.workInfoSection = (MoreListBaseBinding) bindings[1];
        setContainedBinding(this.workInfoSection);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root was found by its binding tag, so that tag is cleared once mapping is done.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // The include is invalidated too, so hasPendingBindings stays true until both this binding
        // and the section have nothing left to run.
        workInfoSection.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (workInfoSection.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are stored, and every id is reported as set.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        workInfoSection.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if((dirtyFlags & 0x1L) != 0) {
                // Bit 0x1 comes only from invalidateAll, so the section is made visible on a full
                // invalidation rather than on every pass.
                this.workInfoSection.setVisible(true);
        }
        executeBindingsOn(workInfoSection);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
