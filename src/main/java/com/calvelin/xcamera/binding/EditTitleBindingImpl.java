/*
 * Binds the edit title layout, whose only live behaviour is the action icon click. The constructor
 * builds one click listener, and the first rebind after invalidateAll attaches it. Each click then
 * looks up the current edit view model and calls its close handler. Setting the view model marks
 * bit 0x1 and requests a rebind, but executeBindings writes views only for the full-invalidate bit
 * 0x2.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ui.listener.ViewClickListener;
import com.calvelin.xcamera.ui.newEdit.WatermarkEditViewModel;

public class EditTitleBindingImpl extends EditTitleBinding implements ViewClickListener.ViewClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cl_edit_title, 2);
        sViewsWithIds.put(R.id.tv_edit_title, 3);
    }

    private final ConstraintLayout titleLayout;
    private final View.OnClickListener clickCallback;

    /**
     * Bit 0x1 means the view model was set and 0x2 means a full invalidate; the value is -1 until
     * the constructor calls invalidateAll.
     */
    private long dirtyFlags = -1L;

    public EditTitleBindingImpl(DataBindingComponent dataBindingComponent, View rootView) {
        this(dataBindingComponent, rootView, mapBindings(dataBindingComponent, rootView, 4, sIncludes, sViewsWithIds));
    }

    private EditTitleBindingImpl(DataBindingComponent dataBindingComponent, View rootView, Object[] bindings) {
        // The field count is 0, so no LiveData is observed and onFieldChange always returns false.
        super(dataBindingComponent, rootView, 0, (ConstraintLayout) bindings[2], (AppCompatImageView) bindings[1],
                (AppCompatTextView) bindings[3]);

        actionIcon.setTag(null);
        titleLayout = (ConstraintLayout) bindings[0];
        titleLayout.setTag(null);

        setRootTag(rootView);
        // The listener is created before invalidateAll so it exists when the first executeBindings
        // attaches it.
        clickCallback = new ViewClickListener(this, 1);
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
        if (153 == variableId) {
            setEditViewModel((WatermarkEditViewModel) value);
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    protected boolean onFieldChange(int index, Object changedField, int changeType) {
        return false;
    }

    public void setEditViewModel(WatermarkEditViewModel value) {
        this.editViewModel = value;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(153);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long localDirtyFlags;
        WatermarkEditViewModel localWatermarkEditViewModel;
        synchronized (this) {
            localDirtyFlags = dirtyFlags;
            dirtyFlags = 0;
        }
        localWatermarkEditViewModel = editViewModel;

        // After a view model change only bit 0x1 is set, so this branch is skipped and the
        // listener stays as it was.
        if ((localDirtyFlags & 0x2L) != 0L) {
            actionIcon.setOnClickListener(clickCallback);
        }
    }

    @Override
    public final void onViewClick(int sourceId, View view) {
        // The view model is read at click time, so one set after the last rebind still receives
        // the click; when none is set, the click does nothing.
        WatermarkEditViewModel watermarkEditViewModel = editViewModel;
        boolean localWatermarkEditViewModelNotNull = false ;

        localWatermarkEditViewModelNotNull = watermarkEditViewModel != null;
        if (localWatermarkEditViewModelNotNull) {
            {
                watermarkEditViewModel.onCloseClicked();
            }
        }
    }
}
