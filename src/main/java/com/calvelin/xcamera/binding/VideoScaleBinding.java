/*
 * Shows a bindable drawable in the image view of a video layout through a two-bit dirty mask: bit
 * 1 for setDrawable and bit 2 for a full refresh. setVariable forwards id 12 to setDrawable, which
 * stores the value, sets bit 1, notifies id 12 and requests a rebind. executeBindings then applies
 * the drawable when either bit is set.
 */
package com.calvelin.xcamera.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.player.core.player.VideoView;

public class VideoScaleBinding extends VideoBackgroundBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Only the container and the video view have id entries, at slots 2 and 3. The image view at
     * slot 1 is found by its binding tag, which the constructor clears.
     */
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;
    private final RelativeLayout mboundView0;

    static {
        sIncludes = null;
        (sViewsWithIds = new SparseIntArray()).put(R.id.fl_scale_container, 2);
        VideoScaleBinding.sViewsWithIds.put(R.id.vvShowVideo, 3);
    }

    public VideoScaleBinding(final DataBindingComponent bindingComponent, final View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, VideoScaleBinding.sViewsWithIds));
    }

    private VideoScaleBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        super(bindingComponent, root, 0, (FrameLayout) bindings[2], (ImageView) bindings[1], (VideoView) bindings[3]);
        mDirtyFlags = -1L;
        imageView.setTag(null);
        (mboundView0 = (RelativeLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 2 is the full-refresh bit, so the first pass after construction sets the image even
            // before any drawable is given, passing null.
            mDirtyFlags = 2L;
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
        // Any variableId other than 12 returns false and leaves the drawable unchanged.
        if (12 == variableId) {
            setDrawable((Drawable) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setDrawable(final Drawable drawable) {
        this.drawable = drawable;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        final long dirtyFlags;
        synchronized (this) {
            // Reading and clearing happen under one lock, so a setDrawable call during the pass
            // keeps its bit for the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final Drawable drawable = this.drawable;
        // Mask 3 matches either bit. For example, after setDrawable the mask is 1, and a null
        // drawable clears the image.
        if ((dirtyFlags & 0x3L) != 0x0L) {
            ImageViewBindingAdapter.setImageDrawable(imageView, drawable);
        }
    }
}
