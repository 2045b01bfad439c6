package com.calvelin.xcamera.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings;
import com.calvelin.xcamera.data.model.bean.BuildingInfo;
import com.calvelin.xcamera.ui.watermark.building.BuildingEditViewModel;
import com.calvelin.xcamera.ui.watermark.building.BuildingItemCallback;

import java.util.List;

/**
 * Binding of fragment_building_edit, the old building editor: its rows come from the view
 * model's info list (variable 2), and its confirm button calls the callback's initViewModel.
 */
public class BuildingEditBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.recyclerView, 1);
        sViewsWithIds.put(R.id.confirm, 2);
    }

    @NonNull
    public final android.widget.LinearLayout rootView;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView confirm;
    @Nullable
    private BuildingItemCallback callback;
    @Nullable
    private BuildingEditViewModel viewModel;

    /**
     * 0x1 the info list changed, 0x2 the view model, 0x4 a full rebind.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public BuildingEditBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private BuildingEditBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1);
        this.rootView = (android.widget.LinearLayout) bindings[0];
        this.recyclerView = (RecyclerView) bindings[1];
        this.confirm = (TextView) bindings[2];
        this.rootView.setTag(null);
        this.confirm.setOnClickListener(v -> {
            BuildingItemCallback current = callback;
            if (current != null) {
                current.initViewModel();
            }
        });
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (2 == variableId) {
            setViewModel((BuildingEditViewModel) variable);
        } else if (1 == variableId && variable instanceof BuildingItemCallback) {
            setCallback((BuildingItemCallback) variable);
        } else {
            return false;
        }
        return true;
    }

    public void setCallback(@Nullable BuildingItemCallback callback) {
        this.callback = callback;
    }

    public void setViewModel(@Nullable BuildingEditViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId == 0 && fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x4L) != 0) {
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        }
        if ((dirtyFlags & 0x7L) != 0) {
            MutableLiveData<List<BuildingInfo>> infoList = viewModel != null ? viewModel.getInfoList() : null;
            updateLiveDataRegistration(0, infoList);
            ViewBindings.setItems(recyclerView, infoList != null ? infoList.getValue() : null);
        }
    }
}
