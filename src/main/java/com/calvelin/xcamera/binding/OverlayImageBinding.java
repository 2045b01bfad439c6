/*
 * Binds a constraint-layout item. Each of four setters stores a value, sets one dirty bit and
 * requests a rebind; executeBindings then pushes only the values whose bits are set onto the
 * bottom image, the root's click listener and the text. Bit 0x10 stands for a full rebind and is
 * in every mask, so invalidateAll, which the constructor calls, applies all four. The dirty bits
 * are read and cleared under this object's lock, so a setter on another thread cannot lose a
 * change between read and reset.
 */
package com.calvelin.xcamera.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings2;

public class OverlayImageBinding extends ItemCompareBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the over image is located by id, into slot 3; mapBindings fills slot 0 (the root)
        // and slots 1 and 2 itself.
        sViewsWithIds.put(R.id.iv_over, 3);
    }

    private final ConstraintLayout rootLayout;
    private final TextView contentText;
    /**
     * Starts with every bit set, so hasPendingBindings is true until the constructor's
     * invalidateAll narrows it to 0x10.
     */
    private long dirtyFlags = -1;

    public OverlayImageBinding(DataBindingComponent _bindingComponent, View _root) {
        this(_bindingComponent, _root, ViewDataBinding.mapBindings(_bindingComponent, _root, 4, sIncludes, sViewsWithIds));
    }

    private OverlayImageBinding(DataBindingComponent _bindingComponent, View _root, Object[] _bindings) {
        super(_bindingComponent, _root, 0, (ImageView) _bindings[1], (ImageView) _bindings[3]);
        // Clears the tag mapBindings used to find this view; the over image, found by id, is left
        // alone.
        this.bottomImage.setTag(null);
        this.rootLayout = (ConstraintLayout) _bindings[0];
        this.rootLayout.setTag(null);
        this.contentText = (TextView) _bindings[2];
        this.contentText.setTag(null);
        this.setRootTag(_root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x10L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Each id matches the one its setter passes to notifyPropertyChanged. An unknown id
        // returns false, and a value of the wrong type throws ClassCastException.
        if (130 == variableId) {
            this.setEnabled((Boolean) variable);
        } else if (38 == variableId) {
            this.setBackgroundDrawable((Drawable) variable);
        } else if (145 == variableId) {
            this.setText((String) variable);
        } else if (83 == variableId) {
            this.setOnClick((View.OnClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setEnabled(Boolean enabled) {
        this.mEnabled = enabled;
        synchronized (this) {
            // ORed under the lock so it merges with bits another setter may be adding or
            // executeBindings may be clearing.
            this.dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(130);
        super.requestRebind();
    }

    @Override
    public void setBackgroundDrawable(Drawable backgroundDrawable) {
        this.mBackgroundDrawable = backgroundDrawable;
        synchronized (this) {
            this.dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(38);
        super.requestRebind();
    }

    @Override
    public void setText(String text) {
        this.mText = text;
        synchronized (this) {
            this.dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(145);
        super.requestRebind();
    }

    @Override
    public void setOnClick(View.OnClickListener click) {
        this.mClickListener = click;
        synchronized (this) {
            this.dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(83);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and reset happen in one locked step; a setter arriving afterwards marks a
            // fresh bit and schedules another pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        Boolean enabled = mEnabled;
        Drawable backgroundDrawable = mBackgroundDrawable;
        String text = mText;
        View.OnClickListener clickListener = mClickListener;
        long dirtyFlagsActivated;
        long dirtyFlagsClick;
        long dirtyFlagsContent;
        // Example: after only setBackgroundDrawable the flags are 0x2. The 0x12 mask is nonzero,
        // so the background is set, while 0x11, 0x14 and 0x18 are zero and the other views are
        // untouched.
        dirtyFlagsActivated = dirtyFlags & 0x12L;
        dirtyFlagsContent = dirtyFlags & 0x14L;
        dirtyFlagsClick = dirtyFlags & 0x18L;
        if ((dirtyFlags & 0x11L) != 0) {
            ViewBindings2.setViewEnabled(this.bottomImage, enabled);
        }
        if (dirtyFlagsActivated != 0) {
            ViewBindingAdapter.setBackground(this.bottomImage, backgroundDrawable);
        }
        if (dirtyFlagsClick != 0) {
            this.rootLayout.setOnClickListener(clickListener);
        }
        if (dirtyFlagsContent != 0) {
            TextViewBindingAdapter.setText(this.contentText, text);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
