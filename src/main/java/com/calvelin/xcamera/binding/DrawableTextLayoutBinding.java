/*
 * Pushes two colors and two drawables onto a pair of text views through a five-bit dirty mask.
 * Each setter stores its value in the protected field, sets its own bit under the instance lock,
 * notifies its property id and asks for a rebind. setVariable routes ids 158, 159, 60 and 59 to
 * those setters. executeBindings later reads and clears the mask in one locked step and updates
 * only the views whose bit is set, or all of them when the full-refresh bit 0x10 from
 * invalidateAll is set.
 */
package com.calvelin.xcamera.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.calvelin.xcamera.base.binding.ViewBindings;

public class DrawableTextLayoutBinding extends DrawableTextBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;
    private final ConstraintLayout mboundView0;

    static {
        // Both tables are null, so mapBindings finds the three views only by their binding tags:
        // the root at slot 0, leftText at 1 and rightText at 2.
        sIncludes = null;
        sViewsWithIds = null;
    }

    public DrawableTextLayoutBinding(final DataBindingComponent bindingComponent, final View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, DrawableTextLayoutBinding.sViewsWithIds));
    }

    private DrawableTextLayoutBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[1], (TextView) bindings[2]);
        mDirtyFlags = -1L;
        (mboundView0 = (ConstraintLayout) bindings[0]).setTag(null);
        // The tags used to locate the views are cleared once the views are held in fields.
        leftText.setTag(null);
        rightText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 16 is bit 0x10, which lies outside the four setter bits but is included in every
            // mask executeBindings tests, so all four values are applied on the next pass.
            mDirtyFlags = 16L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, final Object variable) {
        boolean variableSet = true;
        if (158 == variableId) {
            setLeftDrawable((Drawable) variable);
        } else if (159 == variableId) {
            setLeftColor((Integer) variable);
        } else if (60 == variableId) {
            setRightColor((Integer) variable);
        } else {
            // Any id other than the four returns false and changes nothing.
            if (59 != variableId) {
                variableSet = false;
            } else {
                setRightDrawable((Drawable) variable);
            }
        }
        return variableSet;
    }

    @Override
    public void setLeftDrawable(final Drawable leftDrawable) {
        this.leftDrawable = leftDrawable;
        synchronized (this) {
            // Bit 0x1 belongs to leftDrawable, and leftColor, rightColor and rightDrawable own
            // 0x2, 0x4 and 0x8. The lock keeps this OR from being lost against executeBindings
            // clearing the mask.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(158);
        super.requestRebind();
    }

    @Override
    public void setLeftColor(final Integer leftColor) {
        this.leftColor = leftColor;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(159);
        super.requestRebind();
    }

    @Override
    public void setRightColor(final Integer rightColor) {
        this.rightColor = rightColor;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(60);
        super.requestRebind();
    }

    @Override
    public void setRightDrawable(final Drawable rightDrawable) {
        this.rightDrawable = rightDrawable;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(59);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        final long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Copying and zeroing inside one lock means a setter that runs during this pass keeps
            // its bit for the next pass rather than having it dropped.
            this.mDirtyFlags = 0L;
        }
        final Drawable leftDrawable = this.leftDrawable;
        final Integer leftColor = this.leftColor;
        final Integer rightColor = this.rightColor;
        final Drawable rightDrawable = this.rightDrawable;
        // Each mask pairs one setter bit with 0x10. For example, after only setLeftColor the mask
        // is 0x2, so 0x12 hits and leftText's color is set, while 0x11, 0x14 and 0x18 miss and the
        // other three calls are skipped.
        final long leftDrawableDirty = 0x11L & dirtyFlags;
        final long leftColorDirty = 0x12L & dirtyFlags;
        int leftColorValue;
        if (leftColorDirty != 0L) {
            // safeUnbox turns a null color into 0, so a cleared color passes 0 instead of throwing
            // on unboxing.
            leftColorValue = ViewDataBinding.safeUnbox(leftColor);
        } else {
            leftColorValue = 0;
        }
        final long rightColorDirty = 0x14L & dirtyFlags;
        int rightColorValue = 0;
        if (rightColorDirty != 0L) {
            rightColorValue = ViewDataBinding.safeUnbox(rightColor);
        }
        final long rightDrawableDirty = 0x18L & dirtyFlags;
        if (leftColorDirty != 0L) {
            ViewBindings.setTextColorById(leftText, leftColorValue);
        }
        if (leftDrawableDirty != 0L) {
            TextViewBindingAdapter.setDrawableLeft(leftText, leftDrawable);
        }
        if (rightColorDirty != 0L) {
            ViewBindings.setTextColorById(rightText, rightColorValue);
        }
        if (rightDrawableDirty != 0L) {
            TextViewBindingAdapter.setDrawableLeft(rightText, rightDrawable);
        }
    }
}
