/*
 * Binds a watermark layout's title and subtitle views to the first two cells of a
 * WaterMarkViewModel2, rendering each one through WaterConvertBinding.bindCellText with a font
 * name. No observable fields are registered, so the text is refreshed only when the model is set
 * (bit 0x1) or when invalidateAll runs (bit 0x2). Changes inside the cells are not observed by
 * this binding.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.watermark.WaterConvertBinding;
import com.calvelin.xcamera.watermark.WaterMarkViewModel2;
import com.calvelin.xcamera.watermark.bean.BaseCell;

public class WatermarkLayoutBinding extends WatermarkBindingBase2 {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sIncludes = null;
        // imageView2 has an id but no binding expression. It takes slot 3, after the container
        // (0), the title (1) and the subtitle (2).
        sViewsWithIds.put(R.id.imageView2, 3);
    }
    // views
    @NonNull
    private final ConstraintLayout container;

    // multi-purpose flag for data binding
    private long mDirtyFlags = -1L;

    public WatermarkLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots cover indices 0 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private WatermarkLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View view,
            @NonNull Object[] bindings) {
        // Zero observed local fields, which fits onFieldChange reporting every call as unhandled.
        super(bindingComponent, view, 0
                , (AppCompatImageView) bindings[3]
                , (AppCompatTextView) bindings[1]
                , (AppCompatTextView) bindings[2]
        );
        this.container = (ConstraintLayout) bindings[0];
        this.container.setTag(null);
        this.tvTitle.setTag(null);
        this.tvSubtitle.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 is the full-rebind bit. The single mask 0x3 covers it together with the
            // model bit.
            mDirtyFlags = 2L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 153 is accepted; any other id returns false.
        if (153 == variableId) {
            setWatermarkViewModel((WaterMarkViewModel2) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setWatermarkViewModel(@Nullable WaterMarkViewModel2 watermark) {
        this.watermark = watermark;
        synchronized(this) {
            mDirtyFlags |= 0x1L;        }
        notifyPropertyChanged(153);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local fields are registered, so there is nothing to mark dirty here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BaseCell cell0Baseline = null;
        WaterMarkViewModel2 watermark = this.watermark;
        BaseCell cell1Thickness = null;

        // With a null model both cells stay null and are still passed to bindCellText.
        if ((dirtyFlags & 0x3L) != 0) {
            if (watermark != null) {
                // read watermark.getCell(1)
                cell1Thickness = watermark.getCell(1L);
                // read watermark.getCell(0)
                cell0Baseline = watermark.getCell(0L);
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Cell 0 goes to the title and cell 1 to the subtitle, each with its own font name
            // string.
            WaterConvertBinding.bindCellText(this.tvTitle, "HyQiHei", cell0Baseline);
            WaterConvertBinding.bindCellText(this.tvSubtitle, "SfPro", cell1Thickness);
        }
    }
}
