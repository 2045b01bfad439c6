/*
 * Binds one click listener and a rounded background onto a single TextView. Construction maps the
 * layout into a six-slot array, hands four views to the base class and forces a full rebind.
 * setOnAddListener and setVariable store the listener, set a dirty bit and request a rebind.
 * executeBindings later takes the dirty bits under the instance lock and updates only the views
 * those bits call for.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import xhey.com.share.R;

import com.calvelin.xcamera.base.binding.ViewBindings;

public class AddButtonBindingImpl extends AddButtonBinding {

    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array; slots 0 and 1 (root and text view) are found
     * by their binding tags instead.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // tv_title comes from the xhey.com.share R class, while the other ids come from
        // com.calvelin.xcamera.R. All of them must resolve to views in this layout.
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(com.calvelin.xcamera.R.id.view_a, 3);
        sViewsWithIds.put(com.calvelin.xcamera.R.id.tv_way_a, 4);
        sViewsWithIds.put(com.calvelin.xcamera.R.id.view_b, 5);
    }

    // views
    private final ConstraintLayout mRoot;
    private final TextView mTextView;
    // bits of the bindings that still have to be executed
    private long mDirtyFlags = -1L;

    public AddButtonBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private AddButtonBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (TextView) bindings[2],
                (TextView) bindings[4],
                (View) bindings[3],
                (View) bindings[5]);
        this.mRoot = (ConstraintLayout) bindings[0];
        this.mRoot.setTag(null);
        this.mTextView = (TextView) bindings[1];
        this.mTextView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so a pending listener bit is replaced by the full-rebind
            // bit, which covers the listener anyway.
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 75 is the same id sent to notifyPropertyChanged below; any other id returns false so the
        // caller knows it was not handled.
        if (75 == variableId) {
            setOnAddListener((android.view.View.OnClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setOnAddListener(@Nullable android.view.View.OnClickListener onAddListener) {
        this.mOnAddListener = onAddListener;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(75);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        android.view.View.OnClickListener onAddListener = this.mOnAddListener;

        // Mask 3 is either bit, so the listener is set after a listener change or a full rebind; a
        // null listener removes the click handler.
        if ((dirtyFlags & 3L) != 0) {
            this.mTextView.setOnClickListener(onAddListener);
        }
        // Only a full rebind (bit 2) applies the rounded background built from the
        // primary_text_color and dp_3 resources, so a listener change alone leaves it untouched.
        if ((dirtyFlags & 2L) != 0) {
            ViewBindings.setRoundedBackground(this.mTextView, getColorFromResource(this.mTextView, com.calvelin.xcamera.R.color.primary_text_color), this.mTextView.getResources().getDimension(com.calvelin.xcamera.R.dimen.dp_3));
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
