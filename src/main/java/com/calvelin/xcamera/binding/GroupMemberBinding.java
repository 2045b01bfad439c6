/*
 * Binds one group member row. setVariable routes the listener and the WorkGroupSync to setters,
 * and each setter stores the value, ORs its dirty bit and requests a rebind. executeBindings then
 * copies the group name into groupNameText and attaches a shared click listener to the check box.
 * That listener is created once in the constructor with source id 1 and calls back into
 * onViewClick. onViewClick reads the current fields at click time, so a new listener or group
 * takes effect without reattaching anything.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;

public class GroupMemberBinding extends GroupMemberBaseBinding
        implements com.calvelin.xcamera.ui.listener.ViewClickListener.ViewClickCallback {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Only the head title and the warning text are found by id. Slots 0 to 2 are the views
        // whose tags the constructor clears.
        sViewsWithIds.put(com.calvelin.xcamera.R.id.atvGroupHead, 3);
        sViewsWithIds.put(R.id.warnNotSyncTv, 4);
    }

    @NonNull
    private final android.view.View.OnClickListener switchClickListener;
    // dirty flags: 0x1 listener, 0x2 workGroupSync, 0x4 initial bind
    private long mDirtyFlags = -1L;

    public GroupMemberBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private GroupMemberBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (androidx.appcompat.widget.AppCompatCheckBox) bindings[2]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
                , (android.widget.RelativeLayout) bindings[0]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
        );
        this.checkBox.setTag(null);
        this.groupNameText.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Built after the views are mapped and before invalidateAll, so the first pass already has
        // it to attach.
        switchClickListener = new com.calvelin.xcamera.ui.listener.ViewClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Every mask tested in executeBindings includes 0x4, so the first pass sets both the
            // click listener and the group name.
            mDirtyFlags = 0x4L;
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
        // Unknown ids return false, so callers can tell the variable was not set here.
        if (117 == variableId) {
            setListener((com.calvelin.xcamera.ui.bottomsheet.workgroup.WorkGroupListener) variable);
        } else if (153 == variableId) {
            setWorkGroupSync((com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSync) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setListener(@Nullable com.calvelin.xcamera.ui.bottomsheet.workgroup.WorkGroupListener Listener) {
        this.listener = Listener;
        synchronized (this) {
            // Bit 0x1 is set, but executeBindings has no branch for it alone, because onViewClick
            // reads listener directly when a click happens.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(117);
        super.requestRebind();
    }

    public void setWorkGroupSync(@Nullable com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSync WorkGroupSync) {
        this.workGroupSync = WorkGroupSync;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(153);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.calvelin.xcamera.ui.bottomsheet.workgroup.WorkGroupListener listener = this.listener;
        com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSync workGroupSync = this.workGroupSync;

        String workGroupSyncGroupName = null;
        // Mask 0x6 is the workGroupSync bit plus the initial bit. A null group leaves the name
        // null, and that null is passed on to groupNameText.
        if ((dirtyFlags & 0x6L) != 0) {

            if (workGroupSync != null) {
                workGroupSyncGroupName = workGroupSync.getGroup_name();
            }
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // Attached only on the initial pass, because the same listener object serves for the
            // life of the binding.
            this.checkBox.setOnClickListener(switchClickListener);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.groupNameText, workGroupSyncGroupName);
        }
    }

    // forwards check box clicks to the listener together with the bound group
    @Override
    public final void onViewClick(int sourceId, android.view.View callbackArg_0) {
        com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSync workGroupSync = this.workGroupSync;
        com.calvelin.xcamera.ui.bottomsheet.workgroup.WorkGroupListener listener = this.listener;
        boolean listenerNotNull = false;


        listenerNotNull = (listener) != (null);
        if (listenerNotNull) {


            // If listener is null the click does nothing. workGroupSync may be null and is passed
            // on as is.
            listener.onSwitchClick(callbackArg_0, workGroupSync);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
