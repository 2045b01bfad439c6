/*
 * Shows a view model's watermark list in a recycler view. Setting the view model sets bit 4 and
 * requests a rebind. The binding pass looks up the view model's live data, observes it in slot 0
 * and hands its current value to the recycler view. A later change to that live data reaches
 * onListChanged, which sets bit 1 so the list is reloaded. Bit 8, set by invalidateAll, also
 * applies the layout manager.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.base.binding.DecorationFactory;
import com.calvelin.xcamera.base.binding.ViewBindings;
import com.calvelin.xcamera.data.model.bean.WaterMarkInfo;
import com.calvelin.xcamera.ui.camera.WaterMarkBaseViewModel;
import com.calvelin.xcamera.ui.watermark.WatermarkItemClickListener;

import java.util.List;

public class WatermarkListBinding extends WatermarkListBaseBinding {
    private static final ViewDataBinding.IncludedLayouts layoutIncludes;
    private static final SparseIntArray idToIndex;
    private long mDirtyFlags;
    private final RelativeLayout rootLayout;

    public WatermarkListBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, layoutIncludes, idToIndex));
    }

    private WatermarkListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A single local field slot holds the live data observed during executeBindings.
        super(bindingComponent, root, 1, (RecyclerView) bindings[1]);
        this.mDirtyFlags = -1;
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recyclerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 8;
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
    public boolean setVariable(int variableId, Object variable) {
        // Id 117 stores the listener and id 153 stores the view model; other ids report false to
        // the caller.
        if (117 == variableId) {
            setWatermarkData((WatermarkItemClickListener) variable);
        } else if (153 != variableId) {
            return false;
        } else {
            setViewModel((WaterMarkBaseViewModel) variable);
        }
        return true;
    }

    public void setWatermarkData(WatermarkItemClickListener WatermarkData) {
        // Only keeps the listener: it marks nothing dirty, and the binding pass does not use it.
        this.mWatermarkData = WatermarkData;
    }

    public void setViewModel(WaterMarkBaseViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        notifyPropertyChanged(153);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Slot 0, the watermark live data, is the one registered field.
                return onListChanged((MutableLiveData) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onListChanged(MutableLiveData<List<WaterMarkInfo>> liveData, int fieldId) {
        // Only field id 0 is handled. Returning true lets the base class request a rebind that
        // applies bit 1.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        List<WaterMarkInfo> list;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        WaterMarkBaseViewModel waterMarkBaseViewModel = this.mViewModel;
        // Mask 13 is bit 1 (list changed) plus bit 4 (view model) plus bit 8 (full refresh). With
        // a null view model the live data is null, so slot 0 is cleared and setItems receives
        // null.
        if ((dirtyFlags & 13) != 0) {
            MutableLiveData<List<WaterMarkInfo>> waterMarkLiveData = waterMarkBaseViewModel != null ? waterMarkBaseViewModel.getWaterMarkLiveData() : null;
            // Registering each pass keeps slot 0 on the current view model's live data. Changes
            // are observed only once a lifecycle owner has been set on the binding.
            updateLiveDataRegistration(0, waterMarkLiveData);
            if (waterMarkLiveData != null) {
                list = waterMarkLiveData.getValue();
            } else {
                list = null;
            }
        } else {
            list = null;
        }
        if ((dirtyFlags & 8) != 0) {
            // The layout manager is set only on a full refresh, so replacing the view model or the
            // list leaves the current one in place.
            ViewBindings.applyLayoutManager(this.recyclerView, DecorationFactory.gridLayout(2));
        }
        if ((dirtyFlags & 13) != 0) {
            ViewBindings.setItems(this.recyclerView, list);
        }
    }

    static {
        layoutIncludes = null;
        idToIndex = null;
    }
}
