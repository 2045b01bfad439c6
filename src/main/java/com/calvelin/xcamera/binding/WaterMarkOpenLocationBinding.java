/*
 * Binds the watermark list layout, where the view model's LiveData list of watermark entries fills
 * a two-column grid recycler. Setting the view model (bit 4) or a change of the list value (bit 1)
 * marks the binding dirty and leads to a rebind. executeBindings snapshots and clears the bits
 * under the lock, registers the LiveData in slot 0 and pushes the current list. The grid layout
 * manager is applied only on the first pass, set up by invalidateAll (bit 8), and the click
 * callback is stored without marking anything dirty.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.DecorationFactory;
import com.calvelin.xcamera.base.binding.ViewBindings;
import com.calvelin.xcamera.data.model.bean.WaterMarkInfo;
import com.calvelin.xcamera.ui.watermark.WatermarkItemClickListener;
import com.calvelin.xcamera.ui.watermark.WatermarkViewModel;

import java.util.List;

public class WaterMarkOpenLocationBinding extends WaterMarkListBinding {

    @Nullable
    private static final IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray sparseIds;
    @NonNull
    private final LinearLayout rootLayout;
    private long dirtyFlags = -1;

    static {
        includedLayouts = null;
        sparseIds = new SparseIntArray();
        // Only the open-location text view needs an id lookup (slot 2). The root (slot 0) and the
        // recycler (slot 1) come from layout tags.
        sparseIds.put(R.id.openLocation, 2);
    }

    public WaterMarkOpenLocationBinding(@NonNull DataBindingComponent bindings, @NonNull View root) {
        this(bindings, root, mapBindings(bindings, root, 3, includedLayouts, sparseIds));
    }

    private WaterMarkOpenLocationBinding(@NonNull DataBindingComponent bindings, View root, Object[] varArgs) {
        // There is one local observable slot, for the watermark LiveData. Slot 2 becomes
        // tvOpenLocation and slot 1 becomes rvWaterMarks.
        super(bindings, root, 1, (AppCompatTextView) varArgs[2], (RecyclerView) varArgs[1]);
        this.rootLayout = (LinearLayout) varArgs[0];
        this.rootLayout.setTag(null);
        this.rvWaterMarks.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 8 requests the initial grid layout and list load.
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
        // Accepts variable ids 117 (callback) and 153 (view model) and returns false for any other
        // id.
        if (117 == var) {
            setWaterMarkCallback((WatermarkItemClickListener) variable);
        } else if (153 != var) {
            return false;
        } else {
            setWaterMarkViewModel((WatermarkViewModel) variable);
        }
        return true;
    }

    public void setWaterMarkCallback(@Nullable WatermarkItemClickListener callback) {
        this.watermarkCallback = callback;
    }

    public void setWaterMarkViewModel(@Nullable WatermarkViewModel viewModel) {
        this.watermarkViewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 4;
        }
        notifyPropertyChanged(153);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0, the LiveData registered in executeBindings, is observed.
        if (localFieldId != 0) {
            return false;
        }
        return onWaterMarkListChanged((MutableLiveData) object, fieldId);
    }

    private boolean onWaterMarkListChanged(MutableLiveData<List<WaterMarkInfo>> ad, int fieldId) {
        // Field id 0 means the list value changed. Bit 1 then reloads the items on the next pass.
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
        WatermarkViewModel viewModel = this.watermarkViewModel;
        List<WaterMarkInfo> viewModelWaterMarkListValue = null;
        MutableLiveData<List<WaterMarkInfo>> viewModelWaterMarkList = null;
        // 13 is 8|4|1. For example, flags of 1 after a list change read the value again but leave
        // the grid layout as it is.
        if ((13 & dirtyFlags) != 0) {
            if (viewModel != null) {
                viewModelWaterMarkList = viewModel.getItemsLiveData();
            }
            // Passing null when there is no view model drops any earlier registration.
            updateLiveDataRegistration(0, viewModelWaterMarkList);
            if (viewModelWaterMarkList != null) {
                viewModelWaterMarkListValue = (List) viewModelWaterMarkList.getValue();
            }
        }
        if ((8 & dirtyFlags) != 0) {
            // A new two-column grid layout is applied on the initial pass only.
            ViewBindings.applyLayoutManager(this.rvWaterMarks, DecorationFactory.gridLayout(2));
        }
        if ((dirtyFlags & 13) != 0) {
            ViewBindings.setItems(this.rvWaterMarks, viewModelWaterMarkListValue);
        }
    }
}
