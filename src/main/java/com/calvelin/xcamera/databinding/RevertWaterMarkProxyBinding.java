package com.calvelin.xcamera.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;

/**
 * Binding of activity_revert_water_mark_proxy, the screen that hands a photo on to the watermark
 * removal: its button and the tip on how many removals are left.
 */
public class RevertWaterMarkProxyBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.xhey_button, 1);
        sViewsWithIds.put(R.id.tv_tip, 2);
    }

    @NonNull
    public final com.calvelin.xcamera.uikit.btn.XHeyButton xheyButton;
    @NonNull
    public final android.widget.TextView tvTip;
    @Nullable
    private String tipText;

    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * One bit a variable in the order they are declared, and 0x2 for a full rebind.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public RevertWaterMarkProxyBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private RevertWaterMarkProxyBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.xheyButton = (com.calvelin.xcamera.uikit.btn.XHeyButton) bindings[1];
        this.tvTip = (android.widget.TextView) bindings[2];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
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

    public void setTipText(@Nullable String tipText) {
        this.tipText = tipText;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @Nullable
    public String getTipText() {
        return tipText;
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
        String tipText = this.tipText;
        if ((dirtyFlags & 0x3L) != 0) {
            this.tvTip.setText(tipText);
        }
    }
}
