package com.calvelin.xcamera.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;

/**
 * Binding of view_take_example_preview, the photo example card of a watermark: its title and
 * example image; exampleVisible shows the image and onItemClick takes clicks on the card.
 */
public class TakeExampleBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tv_title, 1);
        sViewsWithIds.put(R.id.iv_example, 2);
    }

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clPhotoExample;
    @NonNull
    public final android.widget.TextView tvTitle;
    @NonNull
    public final android.widget.ImageView ivExample;
    @Nullable
    private Boolean exampleVisible;
    @Nullable
    private android.view.View.OnClickListener onItemClick;

    /**
     * One bit a variable in the order they are declared, and 0x4 for a full rebind.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public TakeExampleBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private TakeExampleBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.clPhotoExample = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.tvTitle = (android.widget.TextView) bindings[1];
        this.ivExample = (android.widget.ImageView) bindings[2];
        this.clPhotoExample.setTag(null);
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
        if (95 == variableId) {
            setOnItemClick((android.view.View.OnClickListener) variable);
        } else {
            return false;
        }
        return true;
    }

    public void setExampleVisible(@Nullable Boolean exampleVisible) {
        this.exampleVisible = exampleVisible;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    public void setOnItemClick(@Nullable android.view.View.OnClickListener onItemClick) {
        this.onItemClick = onItemClick;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(95);
        super.requestRebind();
    }

    @Nullable
    public Boolean getExampleVisible() {
        return exampleVisible;
    }

    @Nullable
    public android.view.View.OnClickListener getOnItemClick() {
        return onItemClick;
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
        Boolean exampleVisible = this.exampleVisible;
        android.view.View.OnClickListener onItemClick = this.onItemClick;
        if ((dirtyFlags & 0x5L) != 0) {
            this.ivExample.setVisibility(ViewDataBinding.safeUnbox(exampleVisible) ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.clPhotoExample.setOnClickListener(onItemClick);
        }
    }
}
