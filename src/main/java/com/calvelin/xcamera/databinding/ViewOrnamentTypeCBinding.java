package com.calvelin.xcamera.databinding;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;

/**
 * Binding of view_ornament_type_c, one layout of the logo ornament: the logo above its description, with a decoration image
 * over it. OrnamentWidgetV1 inflates it through DataBindingUtil, loads the images into
 * ornamentIcon and ornamentMulti and sets the variables below.
 */
public class ViewOrnamentTypeCBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.ornament_container, 1);
        sViewsWithIds.put(R.id.ornament_icon, 2);
        sViewsWithIds.put(R.id.ornament_multi, 3);
        sViewsWithIds.put(R.id.tv_des, 4);
    }

    @NonNull
    public final android.widget.LinearLayout ornamentContainer;
    @NonNull
    public final android.widget.ImageView ornamentIcon;
    @NonNull
    public final android.widget.ImageView ornamentMulti;
    @NonNull
    public final android.widget.TextView tvDes;
    @Nullable
    private Boolean showMulti;
    @Nullable
    private Integer borderColor;
    @Nullable
    private String des;

    @NonNull
    private final android.widget.FrameLayout mboundView0;

    /**
     * One bit a variable in the order they are declared, and 0x8 for a full rebind.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ViewOrnamentTypeCBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ViewOrnamentTypeCBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.ornamentContainer = (android.widget.LinearLayout) bindings[1];
        this.ornamentIcon = (android.widget.ImageView) bindings[2];
        this.ornamentMulti = (android.widget.ImageView) bindings[3];
        this.tvDes = (android.widget.TextView) bindings[4];
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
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

    /** Whether the decoration image shows. */
    public void setShowMulti(@Nullable Boolean showMulti) {
        this.showMulti = showMulti;
        markDirty(0x1L);
    }

    @Nullable
    public Boolean getShowMulti() {
        return showMulti;
    }

    /** The colour of the frame drawn round the ornament; transparent draws none. */
    public void setBorderColor(@Nullable Integer borderColor) {
        this.borderColor = borderColor;
        markDirty(0x2L);
    }

    @Nullable
    public Integer getBorderColor() {
        return borderColor;
    }

    /** The slogan subtitle. */
    public void setDes(@Nullable String des) {
        this.des = des;
        markDirty(0x4L);
    }

    @Nullable
    public String getDes() {
        return des;
    }

    private void markDirty(long bit) {
        synchronized (this) {
            mDirtyFlags |= bit;
        }
        super.requestRebind();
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
        if ((dirtyFlags & 0x9L) != 0) {
            this.ornamentMulti.setVisibility(ViewDataBinding.safeUnbox(this.showMulti) ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            int color = ViewDataBinding.safeUnbox(this.borderColor);
            GradientDrawable frame = new GradientDrawable();
            frame.setColor(Color.TRANSPARENT);
            frame.setStroke(this.ornamentContainer.getResources().getDimensionPixelSize(R.dimen.dp_1), color);
            this.ornamentContainer.setBackground(frame);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            this.tvDes.setText(this.des);
        }
    }
}
