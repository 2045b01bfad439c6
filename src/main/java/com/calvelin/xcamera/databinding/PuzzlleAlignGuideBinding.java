package com.calvelin.xcamera.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;

/**
 * Binding of puzzle_align_guide_view, the guide that offers to align the puzzle: the backdrop
 * layout, its tip, and the cancel and align actions.
 */
public class PuzzlleAlignGuideBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.guide_layout, 1);
        sViewsWithIds.put(R.id.tv_tips, 2);
        sViewsWithIds.put(R.id.tv_cancel, 3);
        sViewsWithIds.put(R.id.tv_align, 4);
    }

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout guideLayout;
    @NonNull
    public final android.widget.TextView tvTips;
    @NonNull
    public final android.widget.TextView tvCancel;
    @NonNull
    public final android.widget.TextView tvAlign;
    @Nullable
    private android.view.View.OnClickListener onCancel;
    @Nullable
    private android.view.View.OnClickListener onPuzzleAlign;

    @NonNull
    private final android.widget.FrameLayout mboundView0;

    /**
     * One bit a variable in the order they are declared, and 0x4L for a full rebind.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public PuzzlleAlignGuideBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private PuzzlleAlignGuideBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.guideLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.tvTips = (android.widget.TextView) bindings[2];
        this.tvCancel = (android.widget.TextView) bindings[3];
        this.tvAlign = (android.widget.TextView) bindings[4];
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

    public void setOnPuzzleAlign(@Nullable android.view.View.OnClickListener onPuzzleAlign) {
        this.onPuzzleAlign = onPuzzleAlign;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    @Nullable
    public android.view.View.OnClickListener getOnPuzzleAlign() {
        return onPuzzleAlign;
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
            this.tvAlign.setOnClickListener(this.onPuzzleAlign);
        }
    }
}
