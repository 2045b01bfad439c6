/*
 * Binds a progress row with a delete icon. It maps the root layout, the delete icon and the
 * progress bar. On a full rebind it gives the root a rounded white background, and it attaches the
 * onDel click listener to the delete icon whenever that listener is set.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings;

public class ProgressDeleteBinding2 extends ProgressDeleteBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only the progress bar at slot 2 is looked up by id; slot 0 is the root and slot 1 is the
        // delete icon.
        sViewsWithIds.put(R.id.pb_bar, 2);
    }

    private final ConstraintLayout rootLayout;
    private final ImageView deleteIcon;

    /**
     * Bit 0x1 means onDel was set and 0x2 means a full invalidate; the value is -1 until the
     * constructor's invalidateAll.
     */
    private long dirtyFlags = -1L;

    public ProgressDeleteBinding2(DataBindingComponent dataBindingComponent, View rootView) {
        this(dataBindingComponent, rootView, mapBindings(dataBindingComponent, rootView, 3, sIncludes, sViewsWithIds));
    }

    private ProgressDeleteBinding2(DataBindingComponent dataBindingComponent, View rootView, Object[] bindings) {
        // The field count is 0, so no LiveData is observed and onFieldChange always returns false.
        super(dataBindingComponent, rootView, 0, (ProgressBar) bindings[2]);

        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        deleteIcon = (ImageView) bindings[1];
        deleteIcon.setTag(null);

        setRootTag(rootView);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        boolean handled = true;
        // 89 is the onDel variable id, also sent in notifyPropertyChanged.
        if (89 == variableId) {
            setOnDel((android.view.View.OnClickListener) value);
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    protected boolean onFieldChange(int index, Object changedField, int changeType) {
        return false;
    }

    @Override
    public void setOnDel(android.view.View.OnClickListener value) {
        this.onDel = value;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(89);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long localDirtyFlags;
        android.view.View.OnClickListener localOnDel;
        boolean hasOnDel;
        synchronized (this) {
            localDirtyFlags = dirtyFlags;
            dirtyFlags = 0;
        }
        localOnDel = this.onDel;
        // Mask 3 covers both bits, so the listener is set on a full rebind and whenever onDel
        // changes. A null onDel passes null to setOnClickListener.
        hasOnDel = (localDirtyFlags & 3L) != 0L;

        if ((localDirtyFlags & 2L) != 0L) {
            // This runs only on a full invalidate; the color and the dp_15 dimension come from
            // resources, so they do not change between rebinds.
            ViewBindings.setRoundedBackground(rootLayout, getColorFromResource(rootLayout, R.color.white), rootLayout.getResources().getDimension(R.dimen.dp_15));
        }
        if (hasOnDel) {
            deleteIcon.setOnClickListener(localOnDel);
        }
    }
}
