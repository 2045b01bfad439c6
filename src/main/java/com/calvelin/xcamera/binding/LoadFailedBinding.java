package com.calvelin.xcamera.binding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings;

/**
 * Binds two variables onto the failure layout: the title goes to primaryText and the retry
 * listener to secondaryText. The ImageView is only located by id and never bound.
 */
public class LoadFailedBinding extends TryButtonBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;
    private final ConstraintLayout mboundView0;

    static {
        sIncludes = null;
        (sViewsWithIds = new SparseIntArray()).put(2131364087, 3);
    }

    public LoadFailedBinding(final DataBindingComponent bindingComponent, final View root) {
        // mapBindings fills four slots. Slot 0 is the root, slots 1 and 2 are the tagged text
        // views, and slot 3 is the view found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private LoadFailedBinding(final DataBindingComponent bindingComponent, final View root, final Object[] array) {
        super(bindingComponent, root, 0, (ImageView) array[3], (TextView) array[1], (TextView) array[2]);
        mDirtyFlags = -1L;
        (mboundView0 = (ConstraintLayout) array[0]).setTag(null);
        primaryText.setTag(null);
        secondaryText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Dirty bits are 1 for the listener, 2 for the title and 4 for a full rebind. Every
            // mask in executeBindings includes 4, so this one bit reapplies everything, including
            // the static background.
            mDirtyFlags = 4L;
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
        // 109 and 68 are the same ids the setters notify. Any other id returns false and changes
        // nothing.
        if (109 == id) {
            setOnTryListener((View.OnClickListener) o);
        } else {
            if (68 != id) {
                b = false;
            } else {
                setTitle((String) o);
            }
        }
        return b;
    }

    @Override
    public void setOnTryListener(final View.OnClickListener tryClickListener) {
        mTryClickListener = tryClickListener;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(109);
        super.requestRebind();
    }

    @Override
    public void setTitle(final String title) {
        mTitle = title;
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(68);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        final long mDirtyFlags;
        synchronized (this) {
            // Reading and clearing under the lock means a setter that runs during the bind sets a
            // fresh bit and triggers another pass.
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final View.OnClickListener mTryClickListener = this.mTryClickListener;
        final String mTitle = this.mTitle;
        final long n = 6L & mDirtyFlags;
        long mDirtyFlags2 = mDirtyFlags;
        boolean isEmpty = false;
        if (n != 0L) {
            // TextUtils.isEmpty is true for null as well as "", so a null title also gets the
            // fallback text.
            isEmpty = TextUtils.isEmpty(mTitle);
            if (n != 0L) {
                if (isEmpty) {
                    // Bits 0x10 and 0x8 only record which branch ran; no later check reads them.
                    mDirtyFlags2 = (mDirtyFlags | 0x10L);
                } else {
                    mDirtyFlags2 = (mDirtyFlags | 0x8L);
                }
            }
        }
        String s3 = null;
        if ((mDirtyFlags2 & 0x6L) != 0x0L) {
            // an empty title falls back to the default failure text
            if (isEmpty) {
                s3 = "\u52a0\u8f7d\u5931\u8d25";
            } else {
                s3 = mTitle;
            }
        }
        if ((mDirtyFlags2 & 0x6L) != 0x0L) {
            TextViewBindingAdapter.setText(primaryText, s3);
        }
        if ((mDirtyFlags2 & 0x5L) != 0x0L) {
            // This runs when only the listener changed or on a full rebind. A null listener
            // removes the click handler.
            secondaryText.setOnClickListener(mTryClickListener);
        }
        if ((mDirtyFlags2 & 0x4L) != 0x0L) {
            final TextView secondaryText = this.secondaryText;
            // The rounded background depends only on resources, so it is drawn only on a full
            // rebind.
            final int colorFromResource = getColorFromResource(secondaryText, R.color.picture_color_0093ff);
            final float dimension = secondaryText.getResources().getDimension(R.dimen.dp_5);
            ViewBindings.setRoundedBackground(secondaryText, colorFromResource, dimension);
        }
    }
}
