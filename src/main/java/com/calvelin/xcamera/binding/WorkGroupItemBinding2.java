/*
 * Binds one work-group row: a WorkGroupSync supplies the group name shown in groupNameText, and a
 * WorkGroupListener receives taps. The constructor gives the switch, the status text and the
 * group-name text each a ViewClickListener, with source ids 3, 1 and 2. executeBindings attaches
 * these listeners on a full rebind. onViewClick passes the tapped view and the current
 * workGroupSync to the listener. setWorkGroup causes the name to be reread on the next pass. Bit
 * 0x1 from setListener leads to no view change, because taps read the listener field directly.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import com.calvelin.xcamera.ui.listener.ViewClickListener;

public class WorkGroupItemBinding2 extends GroupSyncBaseBinding implements ViewClickListener.ViewClickCallback {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts = null;

    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // Only the not-synced warning is found by id. Slots 1 to 3 are tagged views whose tags the
        // constructor clears.
        sViewsWithIds.put(com.calvelin.xcamera.R.id.warnNotSyncTv, 4);
    }

    /**
     * Starts with every bit set, so the binding counts as pending until the constructor's
     * invalidateAll. The bits are 0x1 for the listener, 0x2 for workGroupSync and 0x4 for a full
     * rebind.
     */
    private long dirtyFlags = -1;

    public WorkGroupItemBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // There are five slots: the root at 0, the tagged views at 1 to 3 and the id-found warning
        // at 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includedLayouts, sViewsWithIds));
    }

    private WorkGroupItemBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 must be a SwitchCompat and slots 1, 2 and 4 must be AppCompatTextViews, otherwise
        // the casts throw ClassCastException.
        super(bindingComponent, root, 0
                , (androidx.appcompat.widget.SwitchCompat) bindings[3]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
        );
        this.switchView.setTag(null);
        this.statusText.setTag(null);
        this.groupNameText.setTag(null);

        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // These ids pair with the cases in onViewClick: 1 for the status text, 2 for the group
        // name and 3 for the switch.
        switchClickListener = new ViewClickListener(this, 3);
        itemClickListener = new ViewClickListener(this, 1);
        secondaryItemClickListener = new ViewClickListener(this, 2);

        // This call comes last, so the listeners already exist when the scheduled pass attaches
        // them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites the initial all-ones value with the full-rebind bit alone.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // An unknown id returns false, so a caller can tell that the variable was not taken.
        if (117 == variableId) {
            setListener((com.calvelin.xcamera.ui.bottomsheet.workgroup.WorkGroupListener) variable);
        } else if (153 == variableId) {
            setWorkGroup((com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSync) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setListener(com.calvelin.xcamera.ui.bottomsheet.workgroup.WorkGroupListener Listener) {
        this.listener = Listener;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(117);
        super.requestRebind();
    }

    /**
     * notifyPropertyChanged tells property listeners about the change, and the next pass rereads
     * group_name.
     */
    public void setWorkGroup(com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSync workGroupSync) {
        this.workGroupSync = workGroupSync;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(153);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are copied and cleared together, so a bit set by a setter during the pass is
        // kept for the next one.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        com.calvelin.xcamera.ui.bottomsheet.workgroup.WorkGroupListener listener = this.listener;
        com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSync workGroupSync = this.workGroupSync;
        java.lang.String workGroupGroupName = null;

        // 0x6 means workGroupSync changed or a full rebind. A null workGroupSync leaves the name null, and
        // setText then clears the text.
        if ((dirtyFlags & 0x6L) != 0) {
            if (workGroupSync != null) {
                // read workGroupSync.group_name
                workGroupGroupName = workGroupSync.getGroup_name();
            }
        }
        // The listeners are final, so attaching them only on full rebinds is enough.
        if ((dirtyFlags & 0x4L) != 0) {
            this.switchView.setOnClickListener(this.switchClickListener);
            this.statusText.setOnClickListener(this.itemClickListener);
            this.groupNameText.setOnClickListener(this.secondaryItemClickListener);
        }
        // For example, after setWorkGroup alone the flags are 0x2. The name is then reread and set
        // here, and the click listeners are left as they were.
        if ((dirtyFlags & 0x6L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.groupNameText, workGroupGroupName);
        }
    }

    private final android.view.View.OnClickListener switchClickListener;
    private final android.view.View.OnClickListener itemClickListener;
    private final android.view.View.OnClickListener secondaryItemClickListener;
    private final android.widget.RelativeLayout rootLayout;

    @Override
    public final void onViewClick(int sourceId, android.view.View callbackArg_0) {
        // Both fields are read at tap time, so the latest values are used even before a pending
        // rebind runs.
        com.calvelin.xcamera.ui.bottomsheet.workgroup.WorkGroupListener listener = this.listener;
        com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSync workGroupSync = this.workGroupSync;
        boolean listenerNotNull = false;

        // Cases 1 and 2 both report onItemClick, and case 3 reports onSwitchClick. With no
        // listener the click is dropped. workGroupSync may be null and is passed on as it is.
        switch (sourceId) {
            case 1: {
                listenerNotNull = (listener) != (null);
                if (listenerNotNull) {
                    listener.onItemClick(callbackArg_0, workGroupSync);
                }
                break;
            }
            case 2: {
                listenerNotNull = (listener) != (null);
                if (listenerNotNull) {
                    listener.onItemClick(callbackArg_0, workGroupSync);
                }
                break;
            }
            case 3: {
                listenerNotNull = (listener) != (null);
                if (listenerNotNull) {
                    listener.onSwitchClick(callbackArg_0, workGroupSync);
                }
                break;
            }
        }
    }
}
