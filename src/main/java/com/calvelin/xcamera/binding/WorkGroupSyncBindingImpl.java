/*
 * Feeds a RecyclerView from a WorkGroupViewModel2. executeBindings takes getGroupsLiveData from
 * the view model, registers it as observed local field 0 and passes its current list to
 * ViewBindings.setItems. On a full rebind it also applies a layout manager from
 * DecorationFactory.safeLinearLayout. Three dirty bits drive this: 0x1 when the observed LiveData
 * changes, 0x2 when setViewModel installs a model, and 0x4 from invalidateAll. Any of the three
 * refreshes the list, and only 0x4 reapplies the layout manager.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.base.binding.DecorationFactory;
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSync;
import com.calvelin.xcamera.ui.bottomsheet.workgroup.WorkGroupViewModel2;

import java.util.List;

public class WorkGroupSyncBindingImpl extends WorkGroupSyncBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 2 to 8 are listed by id. Slot 0 is the root layout and slot 1 is the recycler
        // view, which gives nine slots.
        sViewsWithIds.put(com.calvelin.xcamera.R.id.atvAutoSync, 2);
        sViewsWithIds.put(com.calvelin.xcamera.R.id.atv_sync_setting, 3);
        sViewsWithIds.put(com.calvelin.xcamera.R.id.flShowHdTip, 4);
        sViewsWithIds.put(com.calvelin.xcamera.R.id.syncRawTv, 5);
        sViewsWithIds.put(com.calvelin.xcamera.R.id.llNetWorkError, 6);
        sViewsWithIds.put(2131362848, 7);
        sViewsWithIds.put(com.calvelin.xcamera.R.id.atvConfirmOk, 8);
    }

    public WorkGroupSyncBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private WorkGroupSyncBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves observer slot 0 for the groups LiveData that
        // executeBindings registers.
        super(bindingComponent, root, 1
                , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (android.widget.FrameLayout) bindings[4]
                , (android.widget.LinearLayout) bindings[6]
                , (android.widget.TextView) bindings[5]
                , (androidx.recyclerview.widget.RecyclerView) bindings[1]
        );
        // The root and the recycler view (slots 0 and 1) have their tags cleared once they are
        // captured.
        this.rootLayout.setTag(null);
        this.recyclerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces any pending bits with 0x4. The 0x7 mask in executeBindings includes this
            // bit, so a full rebind both reapplies the layout manager and refreshes the list.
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 153 is accepted, and any other id returns false. A non-null value of another
        // type makes the cast throw ClassCastException.
        if (153 == variableId) {
            setViewModel((com.calvelin.xcamera.ui.bottomsheet.workgroup.WorkGroupViewModel2) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Sets bit 0x2, which lies inside the 0x7 mask. The next pass reads the new model's LiveData,
     * moves the observation to it and refreshes the list, but does not reapply the layout manager.
     */
    public void setViewModel(WorkGroupViewModel2 ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(153);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the LiveData registered in executeBindings. Any other id reports no
        // change.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelGroupsLiveData((androidx.lifecycle.MutableLiveData<List<WorkGroupSync>>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelGroupsLiveData(androidx.lifecycle.MutableLiveData<List<WorkGroupSync>> ViewModelGroupsLiveData, int fieldId) {
        // Only a whole-object change (BR._all) sets bit 0x1 and returns true, which makes the
        // library schedule a rebind. Any specific field id returns false and sets nothing.
        if (fieldId == com.calvelin.xcamera.BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
            }
            return true;
        } else { return false; }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        WorkGroupViewModel2 viewModel = this.mViewModel;
        // This stays null when there is no view model, no LiveData or no value yet, so setItems
        // can receive null.
        List<WorkGroupSync> viewModelGroupsLiveDataValue = null;
        // the layout manager is applied only on a full rebind
        long fullRebindFlags = dirtyFlags & 0x4L;
        // Worked case: after setViewModel alone, dirtyFlags is 0x2, so fullRebindFlags is 0 and no
        // provider is built. After invalidateAll, dirtyFlags is 0x4 and the provider is created.
        DecorationFactory.LayoutManagerProvider layoutManagerProvider = fullRebindFlags != 0 ? DecorationFactory.safeLinearLayout() : null;
        // The mask 0x7 covers all three bits. For example, a LiveData update alone gives 0x1,
        // which is non-zero and refreshes the list.
        long groupsFlags = dirtyFlags & 0x7L;
        if (groupsFlags != 0) {
            androidx.lifecycle.MutableLiveData<List<WorkGroupSync>> viewModelGetGroupsLiveData;
            if (viewModel != null) {
                viewModelGetGroupsLiveData = viewModel.getGroupsLiveData();
            } else {
                viewModelGetGroupsLiveData = null;
            }
            // Registering on every such pass moves the observation to the current LiveData.
            // Passing null when there is no model stops observing the previous one.
            updateLiveDataRegistration(0, viewModelGetGroupsLiveData);
            if (viewModelGetGroupsLiveData != null) {
                // getValue returns null until the LiveData has been given a value.
                viewModelGroupsLiveDataValue = viewModelGetGroupsLiveData.getValue();
            }
        }
        // This step comes before setItems, so on a full rebind the list is set on a recycler view
        // that already has this layout manager.
        if (fullRebindFlags != 0) {
            com.calvelin.xcamera.base.binding.ViewBindings.applyLayoutManager(this.recyclerView, layoutManagerProvider);
        }
        if (groupsFlags != 0) {
            com.calvelin.xcamera.base.binding.ViewBindings.setItems(this.recyclerView, viewModelGroupsLiveDataValue);
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
