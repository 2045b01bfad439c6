package com.calvelin.xcamera.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;

/**
 * Binding of view_group_water_manager_item, one team watermark in the group watermark manager: its
 * name, who may use it, where it may be used (the address row), and the modify, place and edit
 * actions.
 */
public class ViewGroupWaterManagerItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tv_watermark_name, 1);
        sViewsWithIds.put(R.id.tv_restrict_user, 2);
        sViewsWithIds.put(R.id.ll_restrict_address, 3);
        sViewsWithIds.put(R.id.tv_restrict_address, 4);
        sViewsWithIds.put(R.id.tv_modify, 5);
        sViewsWithIds.put(R.id.tv_modify_fence, 6);
        sViewsWithIds.put(R.id.tv_edit, 7);
    }

    @NonNull
    public final android.widget.TextView tvWatermarkName;
    @NonNull
    public final android.widget.TextView tvRestrictUser;
    @NonNull
    public final android.widget.LinearLayout addressView;
    @NonNull
    public final android.widget.TextView tvRestrictAddress;
    @NonNull
    public final android.widget.TextView tvModify;
    @NonNull
    public final android.widget.TextView tvModifyFence;
    @NonNull
    public final android.widget.TextView tvEdit;
    @Nullable
    private String watermarkName;
    @Nullable
    private String restrictUser;
    @Nullable
    private String restrictAddress;
    @Nullable
    private android.view.View.OnClickListener onModifyListener;
    @Nullable
    private android.view.View.OnClickListener onModifyFenceListener;
    @Nullable
    private android.view.View.OnClickListener onEditListener;

    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * One bit a variable in the order they are declared, and 0x40 for a full rebind.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ViewGroupWaterManagerItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ViewGroupWaterManagerItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.tvWatermarkName = (android.widget.TextView) bindings[1];
        this.tvRestrictUser = (android.widget.TextView) bindings[2];
        this.addressView = (android.widget.LinearLayout) bindings[3];
        this.tvRestrictAddress = (android.widget.TextView) bindings[4];
        this.tvModify = (android.widget.TextView) bindings[5];
        this.tvModifyFence = (android.widget.TextView) bindings[6];
        this.tvEdit = (android.widget.TextView) bindings[7];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x40L;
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
        return false;
    }

    public void setWatermarkName(@Nullable String watermarkName) {
        this.watermarkName = watermarkName;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    public void setRestrictUser(@Nullable String restrictUser) {
        this.restrictUser = restrictUser;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    public void setRestrictAddress(@Nullable String restrictAddress) {
        this.restrictAddress = restrictAddress;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        super.requestRebind();
    }

    public void setOnModifyListener(@Nullable android.view.View.OnClickListener onModifyListener) {
        this.onModifyListener = onModifyListener;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        super.requestRebind();
    }

    public void setOnModifyFenceListener(@Nullable android.view.View.OnClickListener onModifyFenceListener) {
        this.onModifyFenceListener = onModifyFenceListener;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        super.requestRebind();
    }

    public void setOnEditListener(@Nullable android.view.View.OnClickListener onEditListener) {
        this.onEditListener = onEditListener;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        super.requestRebind();
    }

    @Nullable
    public String getWatermarkName() {
        return watermarkName;
    }

    @Nullable
    public String getRestrictUser() {
        return restrictUser;
    }

    @Nullable
    public String getRestrictAddress() {
        return restrictAddress;
    }

    @Nullable
    public android.view.View.OnClickListener getOnModifyListener() {
        return onModifyListener;
    }

    @Nullable
    public android.view.View.OnClickListener getOnModifyFenceListener() {
        return onModifyFenceListener;
    }

    @Nullable
    public android.view.View.OnClickListener getOnEditListener() {
        return onEditListener;
    }

    /**
     * The address text the row shows, which is the last restrictAddress set.
     */
    @Nullable
    public String getRestrictAddressText() {
        return restrictAddress;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String watermarkName = this.watermarkName;
        String restrictUser = this.restrictUser;
        String restrictAddress = this.restrictAddress;
        android.view.View.OnClickListener onModifyListener = this.onModifyListener;
        android.view.View.OnClickListener onModifyFenceListener = this.onModifyFenceListener;
        android.view.View.OnClickListener onEditListener = this.onEditListener;
        if ((dirtyFlags & 0x41L) != 0) {
            this.tvWatermarkName.setText(watermarkName);
        }
        if ((dirtyFlags & 0x42L) != 0) {
            this.tvRestrictUser.setText(restrictUser);
        }
        if ((dirtyFlags & 0x44L) != 0) {
            this.tvRestrictAddress.setText(restrictAddress);
        }
        if ((dirtyFlags & 0x48L) != 0) {
            this.tvModify.setOnClickListener(onModifyListener);
        }
        if ((dirtyFlags & 0x50L) != 0) {
            this.tvModifyFence.setOnClickListener(onModifyFenceListener);
        }
        if ((dirtyFlags & 0x60L) != 0) {
            this.tvEdit.setOnClickListener(onEditListener);
        }
    }
}
