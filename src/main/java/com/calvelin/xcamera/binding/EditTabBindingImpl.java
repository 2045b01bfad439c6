/*
 * Binds the edit tab layout to a WatermarkEditViewModel. Setting the view model, or a change in
 * one of its three observed LiveData values, sets a bit in dirtyFlags and asks for a rebind.
 * executeBindings then takes and clears those bits under the lock. It re-reads only the LiveData
 * whose own bit, the view model bit or the full-invalidate bit is set, and writes the matching
 * views. Clicks on the back icon return through onViewClick and go to the view model's close
 * handler.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ui.listener.ViewClickListener;
import com.calvelin.xcamera.ui.newEdit.WatermarkEditViewModel;

public class EditTabBindingImpl extends EditTabBinding implements ViewClickListener.ViewClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cl_edit_title, 5);
        sViewsWithIds.put(R.id.iv_edit_share, 6);
        sViewsWithIds.put(R.id.tv_edit_tab_content, 7);
        sViewsWithIds.put(R.id.view_edit_divider, 8);
    }

    /**
     * This is the layout's own root at slot 0, separate from rootLayout, which is slot 5.
     */
    private final ConstraintLayout rootLayout4;
    /**
     * A single listener with source id 1, created once so that every full rebind reattaches the
     * same instance.
     */
    private final View.OnClickListener clickCallback;

    /**
     * Bit 0x1 is LiveData slot 0 (color hint), 0x2 is slot 1 (edit size visibility), 0x4 is slot 2
     * (watermark name), 0x8 is the view model variable and 0x10 is a full invalidate. The value is
     * -1 until invalidateAll sets 0x10.
     */
    private long dirtyFlags = -1L;

    public EditTabBindingImpl(DataBindingComponent dataBindingComponent, View rootView) {
        this(dataBindingComponent, rootView, mapBindings(dataBindingComponent, rootView, 9, sIncludes, sViewsWithIds));
    }

    private EditTabBindingImpl(DataBindingComponent dataBindingComponent, View rootView, Object[] bindings) {
        // A field count of 3 reserves the three LiveData observer slots registered in
        // executeBindings.
        super(dataBindingComponent, rootView, 3, (ConstraintLayout) bindings[5], (Group) bindings[4],
                (AppCompatImageView) bindings[1], (AppCompatImageView) bindings[6],
                (AppCompatTextView) bindings[7], (AppCompatTextView) bindings[3],
                (AppCompatTextView) bindings[2], (View) bindings[8]);

        editGroup.setTag(null);
        backIcon.setTag(null);
        rootLayout4 = (ConstraintLayout) bindings[0];
        rootLayout4.setTag(null);
        titleText.setTag(null);
        subtitleText.setTag(null);

        setRootTag(rootView);
        // The listener is created before invalidateAll so it exists when the first executeBindings
        // attaches it.
        clickCallback = new ViewClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only bit 0x10 is needed: every mask in executeBindings includes it, so a full
            // invalidate re-reads every LiveData and rewrites every view.
            dirtyFlags = 16L;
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

    public void setEditViewModel(@Nullable WatermarkEditViewModel value) {
        this.editViewModel = value;
        synchronized (this) {
            // Bit 0x8 is in the 0x19, 0x1a and 0x1c masks, so a new view model re-reads all three
            // LiveData values. It is not in 0x10, so the back listener is not reattached.
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(153);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int index, Object changedField, int changeType) {
        // index is the slot given to updateLiveDataRegistration: 0 is the color hint, 1 the edit
        // size visibility and 2 the watermark name. Returning true tells the base class to
        // schedule a rebind.
        switch (index) {
            case 0:
                return onTitleChanged((androidx.lifecycle.MutableLiveData<String>) changedField, changeType);
            case 1:
                return onVisibilityChanged((androidx.lifecycle.MutableLiveData<Integer>) changedField, changeType);
            case 2:
                return onSubtitleChanged((androidx.lifecycle.MutableLiveData<String>) changedField, changeType);
        }
        return false;
    }

    private boolean onTitleChanged(androidx.lifecycle.MutableLiveData<String> changedField, int changeType) {
        // Only change type 0 marks the slot dirty; any other type returns false and triggers no
        // rebind.
        switch (changeType) {
            case 0:
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    private boolean onVisibilityChanged(androidx.lifecycle.MutableLiveData<Integer> changedField, int changeType) {
        switch (changeType) {
            case 0:
                synchronized (this) {
                    dirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }

    private boolean onSubtitleChanged(androidx.lifecycle.MutableLiveData<String> changedField, int changeType) {
        switch (changeType) {
            case 0:
                synchronized (this) {
                    dirtyFlags |= 0x4L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long localDirtyFlags;
        String editViewModelGetColorHintGetValue;
        androidx.lifecycle.MutableLiveData<String> editViewModelGetWatermarkName;
        String editViewModelGetWatermarkNameGetValue;
        androidx.lifecycle.MutableLiveData<Integer> editViewModelGetEditSizeVisible;
        Integer editViewModelGetEditSizeVisibleGetValue;
        WatermarkEditViewModel localEditViewModel;
        int localVisibility;
        androidx.lifecycle.MutableLiveData<String> editViewModelGetColorHint;

        boolean localEditViewModelNotNull;
        boolean hasLocalEditViewModelGetColorHintReference;
        boolean hasLocalEditViewModelGetEditSizeVisibleReference;
        // Flags are taken and zeroed under the lock, so a change that arrives during this pass
        // sets fresh bits and schedules another pass instead of being lost.
        synchronized (this) {
            localDirtyFlags = dirtyFlags;
            dirtyFlags = 0;
        }
        localVisibility = View.VISIBLE;
        localEditViewModel = editViewModel;
        editViewModelGetColorHintGetValue = null;
        editViewModelGetWatermarkName = null;
        editViewModelGetWatermarkNameGetValue = null;
        editViewModelGetEditSizeVisible = null;
        editViewModelGetEditSizeVisibleGetValue = null;

        // This is true when any of the five bits is set; the null check on the view model happens
        // inside each branch.
        localEditViewModelNotNull = (localDirtyFlags & 0x1fL) != 0L;
        // For example, after only slot 1 changes the flags are 0x2, so only the visibility mask
        // matches and the title and subtitle keep their current text.
        hasLocalEditViewModelGetColorHintReference = (localDirtyFlags & 0x19L) != 0L;
        hasLocalEditViewModelGetEditSizeVisibleReference = (localDirtyFlags & 0x1aL) != 0L;

        if (localEditViewModelNotNull) {
            if (hasLocalEditViewModelGetColorHintReference) {

                if (localEditViewModel != null) {
                    editViewModelGetColorHint = localEditViewModel.getColorHint();
                } else {
                    editViewModelGetColorHint = null;
                }
                // Re-points slot 0 at the current LiveData, or at none when the view model is
                // null, so later changes arrive as onFieldChange index 0.
                updateLiveDataRegistration(0, editViewModelGetColorHint);

                if (editViewModelGetColorHint != null) {
                    editViewModelGetColorHintGetValue = editViewModelGetColorHint.getValue();
                }
            }
            if (hasLocalEditViewModelGetEditSizeVisibleReference) {

                if (localEditViewModel != null) {
                    editViewModelGetEditSizeVisible = localEditViewModel.getEditSizeVisible();
                } else {
                    editViewModelGetEditSizeVisible = null;
                }
                updateLiveDataRegistration(1, editViewModelGetEditSizeVisible);

                if (editViewModelGetEditSizeVisible != null) {
                    editViewModelGetEditSizeVisibleGetValue = editViewModelGetEditSizeVisible.getValue();
                }
                // safeUnbox turns a null value into 0, which equals View.VISIBLE, so a missing
                // value shows the group.
                localVisibility = ViewDataBinding.safeUnbox(editViewModelGetEditSizeVisibleGetValue);
            }
            if ((localDirtyFlags & 0x1cL) != 0L) {

                if (localEditViewModel != null) {
                    editViewModelGetWatermarkName = localEditViewModel.getWatermarkName();
                } else {
                    editViewModelGetWatermarkName = null;
                }
                updateLiveDataRegistration(2, editViewModelGetWatermarkName);

                if (editViewModelGetWatermarkName != null) {
                    editViewModelGetWatermarkNameGetValue = editViewModelGetWatermarkName.getValue();
                }
            }
        }
        // View writes use the same masks as the reads, so a view is touched only when its source
        // was re-read. With a null view model, the text views receive null.
        if ((localDirtyFlags & 0x1aL) != 0L) {
            editGroup.setVisibility(localVisibility);
        }
        if ((localDirtyFlags & 0x10L) != 0L) {
            // The listener is attached only on a full invalidate. onViewClick reads the view model
            // at click time, so the listener need not be reattached when the model changes.
            backIcon.setOnClickListener(clickCallback);
        }
        if ((localDirtyFlags & 0x19L) != 0L) {
            // The title shows the value read from slot 0, the color hint.
            TextViewBindingAdapter.setText(titleText, editViewModelGetColorHintGetValue);
        }
        if ((localDirtyFlags & 0x1cL) != 0L) {
            TextViewBindingAdapter.setText(subtitleText, editViewModelGetWatermarkNameGetValue);
        }
    }

    @Override
    public final void onViewClick(int sourceId, View view) {
        WatermarkEditViewModel watermarkEditViewModel = editViewModel;
        boolean localWatermarkEditViewModelNotNull = false;

        localWatermarkEditViewModelNotNull = watermarkEditViewModel != null;
        if (localWatermarkEditViewModelNotNull) {
            {
                watermarkEditViewModel.onCloseClicked();
            }
        }
    }
}
