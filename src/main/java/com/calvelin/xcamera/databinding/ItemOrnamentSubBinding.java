package com.calvelin.xcamera.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;

/**
 * Binding of item_ornament_list_sub, one ornament in the logo ornament list: its cover, a progress
 * while the cover loads, and the selection, which follows the observable it is given.
 */
public class ItemOrnamentSubBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.iv_cover, 1);
        sViewsWithIds.put(R.id.pb_loading, 2);
    }

    @NonNull
    public final android.widget.ImageView ivCover;
    @NonNull
    public final android.widget.ProgressBar pbLoading;
    @Nullable
    private androidx.databinding.ObservableBoolean selected;
    @Nullable
    private Boolean loading;

    @NonNull
    private final android.widget.FrameLayout mboundView0;

    /**
     * One bit a variable in the order they are declared, and 0x4 for a full rebind.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemOrnamentSubBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ItemOrnamentSubBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1);
        this.ivCover = (android.widget.ImageView) bindings[1];
        this.pbLoading = (android.widget.ProgressBar) bindings[2];
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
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
        if (131 == variableId) {
            setSelected((androidx.databinding.ObservableBoolean) variable);
        } else {
            return false;
        }
        return true;
    }

    public void setSelected(@Nullable androidx.databinding.ObservableBoolean selected) {
        updateRegistration(0, selected);
        this.selected = selected;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(131);
        super.requestRebind();
    }

    public void setLoading(@Nullable Boolean loading) {
        this.loading = loading;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    @Nullable
    public androidx.databinding.ObservableBoolean getSelected() {
        return selected;
    }

    @Nullable
    public Boolean getLoading() {
        return loading;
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
        androidx.databinding.ObservableBoolean selected = this.selected;
        Boolean loading = this.loading;
        if ((dirtyFlags & 0x5L) != 0) {
            // The observable is watched in local field 0, so a set() on it rebinds the selection.
            updateRegistration(0, selected);
            boolean selectedValue = selected != null && selected.get();
            this.mboundView0.setSelected(selectedValue);
            this.ivCover.setSelected(selectedValue);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.pbLoading.setVisibility(ViewDataBinding.safeUnbox(loading) ? View.VISIBLE : View.GONE);
        }
    }
}
