/*
 * Binds one TextView to a text string and a click listener. Setters store their value, set a dirty
 * bit (0x1 for text, 0x2 for the listener) and request a rebind. invalidateAll sets 0x4 so that
 * the first executeBindings pass applies both values. Each later pass applies only what changed
 * since the last one.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ClickTextBindingImpl extends ClickTextBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    // views
    @NonNull
    private final android.widget.TextView textView;

    public ClickTextBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // One slot only: the root TextView is found by its binding tag and placed at index 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ClickTextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.textView = (android.widget.TextView) bindings[0];
        this.textView.setTag(null);
        setRootTag(root);
        // This replaces the all-ones initial flags with 0x4, the bit that every update step in
        // executeBindings tests.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The ids match the ones each setter sends to notifyPropertyChanged. Any other id returns
        // false and changes nothing.
        if (13 == variableId) {
            setText((java.lang.String) variable);
        }
        else if (96 == variableId) {
            setOnItemListener((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setText(@Nullable String Text) {
        this.text = Text;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    @Override
    public void setOnItemListener(@Nullable android.view.View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(96);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are swapped out under the same lock the setters use, so a change made mid-pass
            // is kept for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String textValue = text;
        android.view.View.OnClickListener clickListenerValue = clickListener;

        // Example: setOnItemListener alone leaves 0x2. 0x2 & 0x5 is zero, so the text is not
        // reset; 0x2 & 0x6 is nonzero, so the listener is attached.
        if ((dirtyFlags & 0x5L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView, textValue);
        }
        // A null listener is passed straight to setOnClickListener.
        if ((dirtyFlags & 0x6L) != 0) {
            this.textView.setOnClickListener(clickListenerValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): text
        flag 1 (0x2L): clickListener
        flag 2 (0x4L): null
    flag mapping end*/
}
