/*
 * Concrete binding for the list layout that applies two variables: mVisible shows or hides the
 * title and subtitle, and mMoreListener becomes the title's click listener. Each setter sets a
 * dirty bit and requests a rebind, and executeBindings applies only the parts whose own bit or the
 * full-invalidation bit is set. Bit 1 is visibility, bit 2 the listener and bit 4 a full
 * invalidation. Nothing is observed, so onFieldChange always reports no change.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;

public class MoreListBinding extends MoreListBaseBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags = -1;
    private final ConstraintLayout mboundView0;

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    static {
        // The list layout and the barrier are found by id and placed in slots 3 and 4 of the
        // five-slot bindings array.
        sViewsWithIds.put(R.id.ll_list, 3);
        sViewsWithIds.put(R.id.br_list, 4);
    }

    public MoreListBinding(DataBindingComponent dataBindingComponent, View view) {
        this(dataBindingComponent, view, mapBindings(dataBindingComponent, view, 5, sIncludes, sViewsWithIds));
    }

    private MoreListBinding(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        // Slot 2 becomes titleText and slot 1 subtitleText; zero observed fields are requested.
        super(dataBindingComponent, view, 0, (Barrier) bindings[4], (LinearLayout) bindings[3], (TextView) bindings[2], (TextView) bindings[1]);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 alone stands for everything, and the masks 5 and 6 in executeBindings include
            // it.
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        // Id 27 sets visibility and id 97 the listener; other ids return false.
        if (27 == variableId) {
            setVisible((Boolean) variable);
        } else if (97 != variableId) {
            return false;
        } else {
            setOnMoreListener((View.OnClickListener) variable);
        }
        return true;
    }

    @Override // com.calvelin.xcamera.binding.MoreListBaseBinding
    public void setVisible(Boolean visible) {
        this.mVisible = visible;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Override // com.calvelin.xcamera.binding.MoreListBaseBinding
    public void setOnMoreListener(View.OnClickListener moreListener) {
        this.mMoreListener = moreListener;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(97);
        super.requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        long dirtyFlags;
        int textVisibility;
        View.OnClickListener onClickListener;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        Boolean visible = this.mVisible;
        View.OnClickListener moreListener = this.mMoreListener;
        // Mask 5 is the visibility bit plus the full-invalidation bit.
        long visibleDirtyFlags = dirtyFlags & 5;
        if (visibleDirtyFlags != 0) {
            // A null Boolean unboxes to false, so an unset visibility hides both texts.
            boolean isVisible = ViewDataBinding.safeUnbox(visible);
            if (visibleDirtyFlags != 0) {
                dirtyFlags = isVisible ? dirtyFlags | 16 : dirtyFlags | 8;
            }
            // Example: setVisible(false) leaves the bits at 1, so 1 & 5 applies GONE to both
            // texts, while 1 & 6 is 0 and the listener stays as it was.
            textVisibility = isVisible ? View.VISIBLE : View.GONE;
        } else {
            textVisibility = View.VISIBLE;
        }
        // Mask 6 is the listener bit plus the full-invalidation bit.
        long listenerDirtyFlags = 6 & dirtyFlags;
        if ((dirtyFlags & 5) != 0) {
            this.titleText.setVisibility(textVisibility);
            this.subtitleText.setVisibility(textVisibility);
        }
        if (listenerDirtyFlags != 0) {
            onClickListener = moreListener;
        } else {
            onClickListener = null;
        }
        if (listenerDirtyFlags != 0) {
            // Only the title receives the listener; on the first pass a null mMoreListener clears
            // any listener on it.
            this.titleText.setOnClickListener(onClickListener);
        }
    }
}
