/*
 * Binds the OK dialog. The constructor passes the title and the TextureView to the base class and
 * keeps the root and the clickable videoText itself. setOnOkListener stores the listener, sets bit
 * 0x1 and requests a rebind. On the first pass, the initial bit 0x2 draws a white rounded
 * background on the root and a color_0093ff one on videoText. Any pass with either bit set
 * attaches onOkListener to videoText.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;

import com.calvelin.xcamera.base.binding.ViewBindings;

public class VideoOkDialogBinding extends OkDialogBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * The root and videoText sit at slots 0 and 1, which are not in the id table; they are the
     * views whose tags the constructor clears.
     */
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final TextView videoText;
    // dirty flags: 0x1 onOkListener, 0x2 initial bind
    private long mDirtyFlags = -1L;

    static {
        // Slot 2 becomes the base titleText and slot 3 the base videoView.
        sViewsWithIds.put(xhey.com.share.R.id.tv_title, 2);
        sViewsWithIds.put(com.calvelin.xcamera.R.id.tv_video, 3);
    }

    public VideoOkDialogBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private VideoOkDialogBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (android.widget.TextView) bindings[2], (android.view.TextureView) bindings[3]);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.videoText = (android.widget.TextView) bindings[1];
        this.videoText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting 0x2 makes the next pass draw the backgrounds and, because mask 0x3 includes
            // it, reattach the listener as well.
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
        // 100 is the only id accepted; any other id returns false.
        if (100 == variableId) {
            setOnOkListener((android.view.View.OnClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setOnOkListener(@Nullable android.view.View.OnClickListener OnOkListener) {
        this.onOkListener = OnOkListener;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(100);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener onOkListener = this.onOkListener;

        if ((dirtyFlags & 0x2L) != 0) {
            // The radii come from dp_10 and dp_5 read in pixels. They are redrawn only after
            // invalidateAll, not when the listener changes.
            ViewBindings.setRoundedBackground(this.mboundView0, getColorFromResource(this.mboundView0, R.color.white), this.mboundView0.getResources().getDimension(R.dimen.dp_10));
            ViewBindings.setRoundedBackground(this.videoText, getColorFromResource(this.videoText, R.color.color_0093ff), this.videoText.getResources().getDimension(R.dimen.dp_5));
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Because of mask 0x3, the listener is set on the initial pass even if setOnOkListener
            // was never called; in that case null is passed.
            this.videoText.setOnClickListener(onOkListener);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
