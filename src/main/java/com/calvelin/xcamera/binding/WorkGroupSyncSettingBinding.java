/*
 * Binds the sync settings sheet, where the view model's LiveData list of work groups fills rvSync
 * through a linear layout manager. Setting the view model sets bit 2, a change of the list value
 * sets bit 1, and invalidateAll sets bit 4 for the first pass; each leads to a rebind.
 * executeBindings takes and clears the bits under the lock, registers the LiveData in observable
 * slot 0 and pushes its current value. It installs the layout manager only on the first pass.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.DecorationFactory;
import com.calvelin.xcamera.base.binding.ViewBindings;
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSync;
import com.calvelin.xcamera.ui.bottomsheet.workgroup.WorkGroupViewModel2;

import java.util.List;

public class WorkGroupSyncSettingBinding extends WorkGroupDialogBinding {

    @Nullable
    private static final IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray sparseIds;
    private long dirtyFlags = -1;

    static {
        includedLayouts = null;
        sparseIds = new SparseIntArray();
        // Views without binding tags go to slots 2 to 8. Slot 0 is the root frame and slot 1 the
        // recycler.
        sparseIds.put(R.id.handler, 2);
        sparseIds.put(R.id.atvAutoSync, 3);
        sparseIds.put(R.id.atv_sync_setting, 4);
        sparseIds.put(R.id.flShowHdTip, 5);
        sparseIds.put(R.id.syncRawTv, 6);
        sparseIds.put(R.id.llNetWorkError, 7);
        sparseIds.put(R.id.tvSet, 8);
    }

    public WorkGroupSyncSettingBinding(@NonNull DataBindingComponent bindings, @NonNull View root) {
        this(bindings, root, mapBindings(bindings, root, 9, includedLayouts, sparseIds));
    }

    private WorkGroupSyncSettingBinding(@NonNull DataBindingComponent bindings, View root, Object[] varArgs) {
        // There is one observable slot, for the group list. The view array order is remapped to
        // the base constructor; for example, slot 0 becomes flRoot and slot 1 becomes rvSync.
        super(bindings, root, 1, (AppCompatTextView) varArgs[3], (AppCompatTextView) varArgs[8], (AppCompatTextView) varArgs[4], (FrameLayout) varArgs[0], (FrameLayout) varArgs[5], (AppCompatImageView) varArgs[2], (LinearLayout) varArgs[7], (TextView) varArgs[6], (RecyclerView) varArgs[1]);
        this.flRoot.setTag(null);
        this.rvSync.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 is the initial pass, which applies the layout manager and the list.
            this.dirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int var, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 153 is accepted; other ids return false.
        if (153 == var) {
            setWorkGroupSyncViewModel((WorkGroupViewModel2) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setWorkGroupSyncViewModel(@Nullable WorkGroupViewModel2 viewModel) {
        this.workGroupSyncViewModel = viewModel;
        synchronized (this) {
            // Bit 2 forces the LiveData to be looked up again from the new view model.
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(153);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0) {
            return false;
        }
        return onWorkGroupSyncListChanged((MutableLiveData) object, fieldId);
    }

    private boolean onWorkGroupSyncListChanged(MutableLiveData<List<WorkGroupSync>> ad, int fieldId) {
        // Field id 0 means the LiveData value changed. Bit 1 then reloads the items.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        WorkGroupViewModel2 viewModel = this.workGroupSyncViewModel;
        List<WorkGroupSync> viewModelWorkGroupListValue = null;
        // The provider is built only when bit 4 is set, and it is applied just below.
        DecorationFactory.LayoutManagerProvider locationStateList = (dirtyFlags & 4) != 0 ? DecorationFactory.safeLinearLayout() : null;
        MutableLiveData<List<WorkGroupSync>> viewModelWorkGroupList = null;
        // 7 is 4|2|1, so any of the three causes reloads the list. For example, flags of 2 after a
        // new view model register the list again and refresh the items without touching the layout
        // manager.
        if ((dirtyFlags & 7) != 0) {
            if (viewModel != null) {
                viewModelWorkGroupList = viewModel.getGroupsLiveData();
            }
            // With no view model, null is registered, which drops observation of any previous
            // list.
            updateLiveDataRegistration(0, viewModelWorkGroupList);
            if (viewModelWorkGroupList != null) {
                viewModelWorkGroupListValue = (List) viewModelWorkGroupList.getValue();
            }
        }
        if ((4 & dirtyFlags) != 0) {
            ViewBindings.applyLayoutManager(this.rvSync, locationStateList);
        }
        if ((dirtyFlags & 7) != 0) {
            // Pushes the current value, which is null when the view model or its value is absent.
            ViewBindings.setItems(this.rvSync, viewModelWorkGroupListValue);
        }
    }
}
