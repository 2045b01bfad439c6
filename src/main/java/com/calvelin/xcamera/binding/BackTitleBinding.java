/*
 * Binds a back-title bar layout: each of the three setters stores a value, sets one dirty bit and
 * schedules a rebind, and executeBindings later writes only the views whose bits are set. The bits
 * are 1 for visibility, 2 for text, 4 for the back listener and 8 for a full refresh. mDirtyFlags
 * is shared by the setters and the binding pass under a lock on this. setVariable sends generic
 * variable ids to the same setters.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class BackTitleBinding extends BackTitleBaseBinding {
    private static final ViewDataBinding.IncludedLayouts layoutIncludes;
    private static final SparseIntArray idToIndex;
    private long mDirtyFlags;
    private final ConstraintLayout rootLayout;

    public BackTitleBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings collects three views from the root: slot 0 is the root layout, slot 1 the
        // back icon and slot 2 the title.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, layoutIncludes, idToIndex));
    }

    private BackTitleBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (AppCompatImageView) bindings[1], (AppCompatTextView) bindings[2]);
        // -1 marks every bit as pending until invalidateAll narrows it to the full-refresh bit.
        this.mDirtyFlags = -1;
        this.backIcon.setTag(null);
        this.titleView.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 8 alone is enough, because every view write below tests a mask that includes 8
            // (9, 10 and 12).
            this.mDirtyFlags = 8;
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
    public boolean setVariable(int variableId, Object variable) {
        // An unknown id returns false, so the caller can tell that this layout has no such
        // variable.
        if (29 == variableId) {
            setVisible((Boolean) variable);
        } else if (145 == variableId) {
            setText((String) variable);
        } else if (78 != variableId) {
            return false;
        } else {
            setOnBackListener((View.OnClickListener) variable);
        }
        return true;
    }

    @Override
    public void setVisible(Boolean Visible) {
        this.mVisible = Visible;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }

    @Override
    public void setText(String Text) {
        this.mText = Text;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(145);
        super.requestRebind();
    }

    @Override
    public void setOnBackListener(View.OnClickListener BackListener) {
        this.mBackListener = BackListener;
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        notifyPropertyChanged(78);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        int visibleBackIconVisibility = View.VISIBLE;
        long flag;
        synchronized (this) {
            // The flags are read and then cleared under the lock. A setter that runs during this
            // pass sets its bit on the cleared field, so the next pass applies it and the change
            // is not lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        Boolean visible = this.mVisible;
        String text = this.mText;
        View.OnClickListener backListener = this.mBackListener;
        long dirtyFlags2 = dirtyFlags & 9;
        if (dirtyFlags2 != 0) {
            // safeUnbox turns a null Boolean into false, so an unset value leaves the icon
            // VISIBLE.
            boolean unboxVisible = ViewDataBinding.safeUnbox(visible);
            if (dirtyFlags2 != 0) {
                if (unboxVisible) {
                    flag = 32;
                } else {
                    flag = 16;
                }
                dirtyFlags |= flag;
            }
            // A true value hides the back icon (INVISIBLE).
            if (unboxVisible) {
                visibleBackIconVisibility = View.INVISIBLE;
            }
        }
        if ((dirtyFlags & 9) != 0) {
            this.backIcon.setVisibility(visibleBackIconVisibility);
        }
        if ((12 & dirtyFlags) != 0) {
            // This runs when the listener bit 4 or the full-refresh bit 8 is set; a null listener
            // is handed to the view unchanged.
            this.backIcon.setOnClickListener(backListener);
        }
        if ((dirtyFlags & 10) != 0) {
            TextViewBindingAdapter.setText(this.titleView, text);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the local field count is 0), so there is nothing to
        // react to.
        return false;
    }

    static {
        layoutIncludes = null;
        idToIndex = null;
    }
}
