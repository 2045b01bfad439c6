package com.calvelin.xcamera.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;

/**
 * Binding of create_group_ab_guide_view_widget, the create-group guide over the preview: the
 * backdrop layout, its tip image (the other tip when showAlt is set) and the close action.
 */
public class CreateGroupAbGuideBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.guide_layout, 1);
        sViewsWithIds.put(R.id.iv_tip, 2);
        sViewsWithIds.put(R.id.tv_cancel, 3);
    }

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout guideLayout;
    @NonNull
    public final android.widget.ImageView ivTip;
    @NonNull
    public final android.widget.TextView tvCancel;
    @Nullable
    private android.view.View.OnClickListener onCancel;
    private boolean showAlt;

    @NonNull
    private final android.widget.FrameLayout mboundView0;

    /**
     * One bit a variable in the order they are declared, and 0x4L for a full rebind.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public CreateGroupAbGuideBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private CreateGroupAbGuideBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.guideLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.ivTip = (android.widget.ImageView) bindings[2];
        this.tvCancel = (android.widget.TextView) bindings[3];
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
        return false;
    }

    public void setOnCancel(@Nullable android.view.View.OnClickListener onCancel) {
        this.onCancel = onCancel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @Nullable
    public android.view.View.OnClickListener getOnCancel() {
        return onCancel;
    }

    public void setShowAlt(boolean showAlt) {
        this.showAlt = showAlt;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    public boolean getShowAlt() {
        return showAlt;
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
        if ((dirtyFlags & 0x5L) != 0) {
            this.tvCancel.setOnClickListener(this.onCancel);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.ivTip.setImageResource(showAlt ? R.drawable.create_group_guide_tip_alt : R.drawable.create_group_guide_tip);
        }
    }
}
