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

/**
 * Binds a drawable and a color onto each of two texts. No view has an id here, so all are found by
 * their binding tags.
 */
public class DrawableTextLayoutBinding extends DrawableTextBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;
    private final ConstraintLayout mboundView0;

    static {
        sIncludes = null;
        // With no id map, mapBindings finds the root and both texts only through tags.
        sViewsWithIds = null;
    }

    public DrawableTextLayoutBinding(final DataBindingComponent bindingComponent, final View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, DrawableTextLayoutBinding.sViewsWithIds));
    }

    private DrawableTextLayoutBinding(final DataBindingComponent bindingComponent, final View root, final Object[] array) {
        super(bindingComponent, root, 0, (TextView) array[1], (TextView) array[2]);
        mDirtyFlags = -1L;
        (mboundView0 = (ConstraintLayout) array[0]).setTag(null);
        leftText.setTag(null);
        rightText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bits are 1 leftDrawable, 2 leftColor, 4 rightColor, 8 rightDrawable and 16 full
            // rebind. Each mask in executeBindings is one variable bit plus 16; for example, 0x12
            // means leftColor or full.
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
    protected boolean onFieldChange(final int n, final Object o, final int n2) {
        return false;
    }

    @Override
    public boolean setVariable(int id, final Object o) {
        boolean b = true;
        // These are the ids the setters notify: 158 and 159 for left, 60 for the right color and
        // 59 for the right drawable. Unknown ids return false.
        if (158 == id) {
            setLeftDrawable((Drawable) o);
        } else if (159 == id) {
            setLeftColor((Integer) o);
        } else if (60 == id) {
            setRightColor((Integer) o);
        } else {
            if (59 != id) {
                b = false;
            } else {
                setRightDrawable((Drawable) o);
            }
        }
        return b;
    }

    @Override
    public void setLeftDrawable(final Drawable leftDrawable) {
        this.leftDrawable = leftDrawable;
        synchronized (this) {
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
        final long mDirtyFlags;
        synchronized (this) {
            mDirtyFlags = this.mDirtyFlags;
            // Reading and clearing under the lock means a setter that runs during the bind sets a
            // fresh bit and triggers another pass.
            this.mDirtyFlags = 0L;
        }
        final Drawable leftDrawable = this.leftDrawable;
        final Integer leftColor = this.leftColor;
        final Integer rightColor = this.rightColor;
        final Drawable rightDrawable = this.rightDrawable;
        final long n = 0x11L & mDirtyFlags;
        final long n2 = 0x12L & mDirtyFlags;
        final int n3 = 0;
        int value;
        if (n2 != 0L) {
            // safeUnbox turns a null color into 0, which is what reaches setTextColorById.
            value = ViewDataBinding.safeUnbox(leftColor);
        } else {
            value = 0;
        }
        final long n4 = 0x14L & mDirtyFlags;
        int value2 = n3;
        if (n4 != 0L) {
            value2 = ViewDataBinding.safeUnbox(rightColor);
        }
        final long n5 = 0x18L & mDirtyFlags;
        if (n2 != 0L) {
            ViewBindings.setTextColorById(leftText, value);
        }
        if (n != 0L) {
            // Each drawable goes on the left side of its own TextView, including rightDrawable on
            // rightText.
            TextViewBindingAdapter.setDrawableLeft(leftText, leftDrawable);
        }
        if (n4 != 0L) {
            ViewBindings.setTextColorById(rightText, value2);
        }
        if (n5 != 0L) {
            TextViewBindingAdapter.setDrawableLeft(rightText, rightDrawable);
        }
    }
}
