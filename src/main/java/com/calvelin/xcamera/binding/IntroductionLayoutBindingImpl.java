/*
 * Concrete binding for the introduction layout: it resolves the layout's views once, hands them to
 * IntroductionLayoutBinding, and on a rebind gives the inner LinearLayout a rounded white
 * background. Views with ids are found through a static id-to-slot table, while slots 0 and 1 hold
 * the root FrameLayout and the LinearLayout, which are found by layout tags. A single dirty bit
 * drives rebinding: invalidateAll sets it and schedules a rebind, and executeBindings clears it
 * and applies the background. The layout has no variables or observable fields to react to.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings;

public class IntroductionLayoutBindingImpl extends IntroductionLayoutBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps each view id to its slot in the array that mapBindings fills. Slot 7 holds
     * R.id.introduction_1, which the private constructor passes as introduction1Icon, and slot 2
     * holds R.id.root_frame, which is passed as closeIcon.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    private long mDirtyFlags = -1;

    private final FrameLayout mboundView0;

    private final LinearLayout mboundView1;

    static {
        sViewsWithIds.put(R.id.root_frame, 2);
        sViewsWithIds.put(R.id.tvGroupNameTip, 3);
        sViewsWithIds.put(R.id.tvGroupName, 4);
        sViewsWithIds.put(R.id.introduction_2, 5);
        sViewsWithIds.put(R.id.introduction_2_title, 6);
        sViewsWithIds.put(R.id.introduction_1, 7);
        sViewsWithIds.put(R.id.introduction_1_title, 8);
        sViewsWithIds.put(R.id.introduction_3, 9);
        sViewsWithIds.put(R.id.introduction_3_title, 10);
        sViewsWithIds.put(R.id.tvIntroductionOk, 11);
    }

    public IntroductionLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 12 is the slot count: the two tagged views in slots 0 and 1 plus the ten ids in slots 2
        // to 11.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private IntroductionLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (AppCompatImageView) bindings[7], (AppCompatTextView) bindings[8], (AppCompatImageView) bindings[5], (AppCompatTextView) bindings[6], (AppCompatImageView) bindings[9], (AppCompatTextView) bindings[10], (ImageView) bindings[2], (AppCompatTextView) bindings[4], (AppCompatTextView) bindings[3], (AppCompatTextView) bindings[11]);
        this.mDirtyFlags = -1;
        this.mboundView0 = (FrameLayout) bindings[0];
        // Clears the layout tag that mapBindings used to find this view.
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts any variable id and stores nothing.
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Bit 1 is set only by invalidateAll and is cleared above, so the background is reapplied
        // only after the next invalidateAll.
        if ((dirtyFlags & 1) != 0) {
            LinearLayout linearLayout = this.mboundView1;
            ViewBindings.setRoundedBackground(linearLayout, getColorFromResource(linearLayout, R.color.white), this.mboundView1.getResources().getDimension(R.dimen.dp_8));
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
