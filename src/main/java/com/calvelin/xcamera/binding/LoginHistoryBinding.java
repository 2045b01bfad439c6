/*
 * Binds a ProjectRecordEntity row. It passes the entity's item content and note to
 * ViewBindings.highlightText for one text view, and forwards taps on that text view and on the
 * icon to an ItemClickListener. Setters and setVariable store the value, set a dirty bit and
 * request a rebind; executeBindings takes the bits under the instance lock and refreshes only what
 * depends on them. Each click goes through a ViewClickListener that calls onViewClick with a fixed
 * source id, and onViewClick reads the current entity and listener at tap time.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings;
import com.calvelin.xcamera.room.entity.ProjectRecordEntity;
import com.calvelin.xcamera.ui.listener.ViewClickListener;
import com.calvelin.xcamera.ui.watermark.buildingedit.ItemClickListener;

public class LoginHistoryBinding extends ItemEditBinding implements ViewClickListener.ViewClickCallback {

    private static final IncludedLayouts sIncludes = null;
    /**
     * Slots 3 to 6 are found by view id; slots 0 to 2 (root, text view, icon) are found by their
     * binding tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.loginTip, 3);
        sViewsWithIds.put(R.id.history, 4);
        sViewsWithIds.put(R.id.item_divider, 5);
        sViewsWithIds.put(R.id.item_divider_bottom, 6);
    }

    // views
    private final AppCompatTextView mTextView;
    // bits of the bindings that still have to be executed
    private long mDirtyFlags = -1L;
    // listeners
    private final View.OnClickListener mClickListener1;
    private final View.OnClickListener mClickListener2;

    public LoginHistoryBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private LoginHistoryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 4 goes to layoutRoot, 5 and 6 to the dividers, 2 to imageIcon, 0 (the root) to
        // layoutContent and 3 to viewBackground.
        super(bindingComponent, root, 0,
                (ConstraintLayout) bindings[4],
                (View) bindings[5],
                (View) bindings[6],
                (AppCompatImageView) bindings[2],
                (ConstraintLayout) bindings[0],
                (View) bindings[3]);
        this.imageIcon.setTag(null);
        this.layoutContent.setTag(null);
        this.mTextView = (AppCompatTextView) bindings[1];
        this.mTextView.setTag(null);
        setRootTag(root);
        // listeners
        this.mClickListener1 = new ViewClickListener(this, 2);
        this.mClickListener2 = new ViewClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Every mask in executeBindings includes bit 4, so a full rebind refreshes all views.
            this.mDirtyFlags = 4L;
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
        if (120 == variableId) {
            setEntity((ProjectRecordEntity) variable);
        } else if (117 == variableId) {
            setEditListener((ItemClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setEntity(@Nullable ProjectRecordEntity entity) {
        this.entity = entity;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(120);
        super.requestRebind();
    }

    @Override
    public void setEditListener(@Nullable ItemClickListener editListener) {
        this.editListener = editListener;
        synchronized (this) {
            // Neither mask in executeBindings includes bit 2; the listener is only read when a tap
            // arrives.
            this.mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(117);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        ProjectRecordEntity entity = this.entity;
        String entityItemContent = null;
        String entityNote = null;
        ItemClickListener editListener = this.editListener;
        // Mask 5 is the entity bit or a full rebind; with a null entity both strings stay null and
        // are still passed to highlightText.
        if ((dirtyFlags & 5L) != 0) {
            if (entity != null) {
                // read entity.itemContent
                entityItemContent = entity.getItemContent();
                // read entity.note
                entityNote = entity.note;
            }
        }
        // The click listener objects never change, so they are attached only on a full rebind,
        // which the constructor triggers.
        if ((dirtyFlags & 4L) != 0) {
            this.imageIcon.setOnClickListener(mClickListener1);
            this.mTextView.setOnClickListener(mClickListener2);
        }
        if ((dirtyFlags & 5L) != 0) {
            ViewBindings.highlightText(this.mTextView, entityItemContent, entityNote);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // Listener Stub Implementations
    @Override
    public final void onViewClick(int sourceId, View view) {
        // Case 1 is a tap on the text view and calls onItemClick; case 2 is a tap on the icon and
        // calls onItemLongClick. With no listener set the tap is ignored, and a null entity is
        // passed on as is.
        switch (sourceId) {
            case 1: {
                // entity
                ProjectRecordEntity entity = this.entity;
                // editListener != null
                boolean editListenerNotNull = false;
                // editListener
                ItemClickListener editListener = this.editListener;
                editListenerNotNull = (editListener) != (null);
                if (editListenerNotNull) {
                    editListener.onItemClick(view, entity);
                }
                break;
            }
            case 2: {
                // editListener
                ItemClickListener editListener = this.editListener;
                // entity
                ProjectRecordEntity entity = this.entity;
                // editListener != null
                boolean editListenerNotNull = false;
                editListenerNotNull = (editListener) != (null);
                if (editListenerNotNull) {

                    editListener.onItemLongClick(view, entity);
                }
                break;
            }
        }
    }
}
