/*
 * Binds a bottom sheet whose RecyclerView shows the LargePosition list held in the positions
 * LiveData of LargePositionViewModel. Setting the view model, or a change in that LiveData, sets
 * bits in mDirtyFlags and asks for a rebind. executeBindings then takes and clears those bits
 * under the object lock and uses them to decide two things: whether to install the layout manager
 * and whether to push a new item list. The layout manager is applied only on a full invalidate,
 * while the list is refreshed on any of the three triggers.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.R;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.base.binding.DecorationFactory;
import com.calvelin.xcamera.base.binding.ViewBindings;
import com.calvelin.xcamera.data.model.bean.accurate.LargePosition;
import com.calvelin.xcamera.ui.bottomsheet.largeposition.LargePositionListener;
import com.calvelin.xcamera.ui.bottomsheet.largeposition.LargePositionViewModel;

import java.util.List;

public class LocationListSheetBinding extends BottomSheetBaseBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final RelativeLayout mboundView0;
    /**
     * Bit 1 means the positions LiveData changed, 4 means a new view model and 8 means a full
     * invalidate. The field starts at -1, but the constructor's invalidateAll replaces it with 8.
     */
    private long mDirtyFlags = -1;

    static {
        // Of the three mapped slots, slot 0 is the root RelativeLayout, slot 1 the RecyclerView
        // and slot 2 the view found by this title id, which uses androidx.core.R.
        sViewsWithIds.put(R.id.title, 2);
    }

    public LocationListSheetBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private LocationListSheetBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields; slot 0 holds the positions LiveData that
        // executeBindings registers.
        super(bindingComponent, root, 1, (RecyclerView) bindings[1], (AppCompatTextView) bindings[2]);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.recyclerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 117 and 153 are binding variable ids; any other id returns false because this layout
        // does not use it. A value of the wrong type throws ClassCastException at the cast.
        if (117 == variableId) {
            setHandler((LargePositionListener) variable);
        } else {
            if (153 != variableId) return false;
            setViewModel((LargePositionViewModel) variable);
        }
        return true;
    }

    public void setHandler(LargePositionListener Handler) {
        this.itemPresenter = Handler;
    }

    public void setViewModel(LargePositionViewModel ViewModel) {
        this.itemViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 4;
        }
        // Bit 4 makes the next pass re-read positions from the new view model and re-register its
        // LiveData.
        notifyPropertyChanged(153);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onPositionsChanged((MutableLiveData<List<LargePosition>>) object, fieldId);
        }
        return false;
    }

    private boolean onPositionsChanged(MutableLiveData<List<LargePosition>> Positions, int fieldId) {
        // Only fieldId 0 counts as a change of the LiveData value; any other id leaves the flags
        // untouched and returns false.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 1;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing under the lock means a change that arrives while the views are
            // being updated sets fresh bits and is picked up by another pass instead of being
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LargePositionViewModel itemViewModel = this.itemViewModel;
        DecorationFactory.LayoutManagerProvider linearLayoutManager = null;
        java.util.List<LargePosition> itemViewModelPositionsGetValue = null;
        MutableLiveData<List<LargePosition>> itemViewModelPositions = null;

        // 0xd is 1|4|8. Example: after setViewModel the flags are 4, so the LiveData is re-read
        // and re-registered and the list is reset, but the layout manager is left alone. A
        // LiveData change gives flags of 1, with the same result.
        if ((dirtyFlags & 0xdL) != 0) {


                if (itemViewModel != null) {
                    // read itemViewModel.positions
                    itemViewModelPositions = itemViewModel.getPositions();
                }
            // This runs even when the view model is null. Registering null in slot 0 drops any
            // earlier observation, and setItems then receives a null list.
            updateLiveDataRegistration(0, itemViewModelPositions);


            if (itemViewModelPositions != null) {
                // read itemViewModel.positions.getValue()
                itemViewModelPositionsGetValue = itemViewModelPositions.getValue();
            }
        }
        // Only bit 8, which the constructor's invalidateAll sets, builds and applies the layout
        // manager.
        if ((dirtyFlags & 0x8L) != 0) {

                // read DecorationFactory.safeLinearLayout()
                linearLayoutManager = DecorationFactory.safeLinearLayout();
        }
        // batch finished
        if ((dirtyFlags & 0x8L) != 0) {
            ViewBindings.applyLayoutManager(this.recyclerView, linearLayoutManager);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            ViewBindings.setItems(this.recyclerView, itemViewModelPositionsGetValue);
        }
    }
}
