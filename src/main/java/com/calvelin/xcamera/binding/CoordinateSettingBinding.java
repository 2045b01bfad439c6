/*
 * Binds a coordinate-system choice sheet, where a string-choice view model supplies a LiveData
 * item list that fills rvList. Setting the view model, or a change in that list's value, sets a
 * bit in dirtyFlags and leads to a rebind. executeBindings takes and clears the bits under the
 * object lock and reapplies only what they cover. The first pass, forced by invalidateAll, also
 * installs a linear layout manager. The choice callback is only stored here.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.DecorationFactory;
import com.calvelin.xcamera.base.binding.ViewBindings;
import com.calvelin.xcamera.data.model.bean.SimpleTextStyleItem;
import com.calvelin.xcamera.ui.bottomsheet.choice.StringChoiceListener;
import com.calvelin.xcamera.ui.bottomsheet.choice.StringChoiceViewModel;

import java.util.List;

public class CoordinateSettingBinding extends WorkGroupSettingBinding2 {

    @Nullable
    private static final IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray sparseIds;
    @NonNull
    private final RelativeLayout rootLayout;
    private long dirtyFlags = -1;

    static {
        includedLayouts = null;
        sparseIds = new SparseIntArray();
        // Maps view ids that carry no binding expression to slots 2 to 9 of the array that
        // mapBindings fills. Slot 0 is the root and slot 1 the list; both are found through their
        // layout tags.
        sparseIds.put(R.id.handler, 2);
        sparseIds.put(R.id.tvSubtitle, 3);
        sparseIds.put(R.id.leftArrow, 4);
        sparseIds.put(androidx.core.R.id.title, 5);
        sparseIds.put(R.id.clCoordinateSystem, 6);
        sparseIds.put(R.id.coordinateSystem, 7);
        sparseIds.put(R.id.clHighLight, 8);
        sparseIds.put(R.id.tvConfirm, 9);
    }

    public CoordinateSettingBinding(@NonNull DataBindingComponent bindings, @NonNull View root) {
        // mapBindings walks the inflated tree and returns a 10-slot array with one entry per index
        // used below. The private constructor unpacks that array.
        this(bindings, root, mapBindings(bindings, root, 10, includedLayouts, sparseIds));
    }

    private CoordinateSettingBinding(@NonNull DataBindingComponent bindings, View root, Object[] varArgs) {
        // The 1 is the count of local observable slots, used by updateLiveDataRegistration(0, ...)
        // for the item list. Each array index must match the sparseIds table; for example, slot 9
        // (tvConfirm) becomes the first view argument.
        super(bindings, root, 1, (AppCompatTextView) varArgs[9], (ConstraintLayout) varArgs[6], (ConstraintLayout) varArgs[8], (AppCompatTextView) varArgs[7], (AppCompatImageView) varArgs[2], (AppCompatTextView) varArgs[3], (AppCompatImageView) varArgs[4], (RecyclerView) varArgs[1], (AppCompatTextView) varArgs[5]);
        this.rootLayout = (RelativeLayout) varArgs[0];
        // Clearing the tags on the root and on the list removes the markers that data binding used
        // to find them.
        this.rootLayout.setTag(null);
        this.rvList.setTag(null);
        setRootTag(root);
        // Sets bit 8 so that the first executeBindings installs the layout manager and loads the
        // list.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 8 marks the full initial binding. It replaces the -1 the field starts with,
            // dropping any earlier bits.
            this.dirtyFlags = 8;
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
        // Returns true only for variable ids 117 (callback) and 153 (view model). Any other id
        // returns false.
        if (117 == var) {
            setCoordinateSystemCallback((StringChoiceListener) variable);
        } else if (153 != var) {
            return false;
        } else {
            setCoordinateSystemViewModel((StringChoiceViewModel) variable);
        }
        return true;
    }

    public void setCoordinateSystemCallback(@Nullable StringChoiceListener callback) {
        // Only stores the callback. No dirty bit is set and no rebind is requested.
        this.coordinateSystemCallback = callback;
    }

    public void setCoordinateSystemViewModel(@Nullable StringChoiceViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 4 means the view model changed, so its list LiveData must be looked up and
            // registered again.
            this.dirtyFlags |= 4;
        }
        notifyPropertyChanged(153);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Slot 0 is the item-list LiveData registered in executeBindings. No other slot is
                // used.
                return onListLiveDataChanged((MutableLiveData) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onListLiveDataChanged(MutableLiveData<List<SimpleTextStyleItem>> ad, int fieldId) {
        // Field id 0 signals that the LiveData value itself changed. Bit 1 then reloads the list
        // on the next pass.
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
        // Copying and clearing the flags under the lock means that changes arriving during binding
        // set fresh bits and cause another pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        StringChoiceViewModel viewModel = this.viewModel;
        List<SimpleTextStyleItem> viewModelListValue = null;
        // A layout manager provider is created only on the initial pass (bit 8).
        DecorationFactory.LayoutManagerProvider locationStateList = (dirtyFlags & 8) != 0 ? DecorationFactory.safeLinearLayout() : null;
        MutableLiveData<List<SimpleTextStyleItem>> viewModelList = null;
        // 13 is 8|4|1, covering the initial pass, a new view model or a list change. For example,
        // flags of 4 after setCoordinateSystemViewModel run this block but skip the layout manager
        // below.
        if ((dirtyFlags & 13) != 0) {
            if (viewModel != null) {
                viewModelList = viewModel.getItems();
            }
            // Registers slot 0 to the current list, or to null when there is no view model, so
            // that changes to a previous list no longer reach onFieldChange.
            updateLiveDataRegistration(0, viewModelList);
            if (viewModelList != null) {
                viewModelListValue = (List) viewModelList.getValue();
            }
        }
        if ((8 & dirtyFlags) != 0) {
            ViewBindings.applyLayoutManager(this.rvList, locationStateList);
        }
        if ((dirtyFlags & 13) != 0) {
            // With a null view model or an unset LiveData, null is passed to setItems.
            ViewBindings.setItems(this.rvList, viewModelListValue);
        }
    }
}
