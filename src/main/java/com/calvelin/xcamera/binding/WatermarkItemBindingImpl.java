/*
 * Binds one WaterMarkViewModel2 to a watermark row made of a logo image and four text views, each
 * filled from a numbered cell of the model. No observable fields are registered, so the views
 * change only after setWatermarkInfo or invalidateAll marks the binding dirty and executeBindings
 * runs. executeBindings fetches cells 0 to 4 and hands each to WaterConvertBinding with its view,
 * plus a font name for text views.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.watermark.WaterConvertBinding;
import com.calvelin.xcamera.watermark.WaterMarkViewModel2;
import com.calvelin.xcamera.watermark.bean.BaseCell;

public class WatermarkItemBindingImpl extends WatermarkInfoBinding3 {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null so all six views, root included, are found by their layout tags, which is why
     * mapBindings is asked for exactly 6.
     */
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final AppCompatImageView logoImage;
    @NonNull
    private final AppCompatTextView titleText;
    @NonNull
    private final AppCompatTextView valueText;
    @NonNull
    private final AppCompatTextView subtitleText;
    @NonNull
    private final AppCompatTextView hintText;
    private long mDirtyFlags;

    public WatermarkItemBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private WatermarkItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields: no registration slots exist, which is why onFieldChange has nothing
        // to handle.
        super(bindingComponent, root, 0);
        // All bits are set while fields are assigned; invalidateAll narrows this to 0x2.
        mDirtyFlags = -1L;
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.logoImage = (AppCompatImageView) bindings[1];
        this.logoImage.setTag(null);
        this.titleText = (AppCompatTextView) bindings[2];
        this.titleText.setTag(null);
        this.valueText = (AppCompatTextView) bindings[3];
        this.valueText.setTag(null);
        this.subtitleText = (AppCompatTextView) bindings[4];
        this.subtitleText.setTag(null);
        this.hintText = (AppCompatTextView) bindings[5];
        this.hintText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 is the full rebind and 0x1, set by setWatermarkInfo, the variable change;
            // executeBindings tests both together with 0x3, so either refreshes every view.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = false;
        // 153 is the only accepted id; others return false.
        if (153 == variableId) {
            variableSet = true;
            setWatermarkInfo((WaterMarkViewModel2) variable);
        }
        return variableSet;
    }

    /**
     * Each call refreshes all five views in the next pass, even when the same model is set again.
     */
    public void setWatermarkInfo(@Nullable WaterMarkViewModel2 WatermarkInfo) {
        this.watermarkInfo = WatermarkInfo;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(153);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BaseCell CellTitle = null;
        BaseCell CellHint = null;
        WaterMarkViewModel2 WatermarkInfo = this.watermarkInfo;
        BaseCell CellValue = null;
        BaseCell CellSub = null;
        BaseCell CellLogo = null;

        // With a null model all five cells stay null and are still passed to WaterConvertBinding
        // below.
        if ((dirtyFlags & 0x3L) != 0) {

            if (WatermarkInfo != null) {
                // read WatermarkInfo.getCell(1L)
                CellTitle = WatermarkInfo.getCell(1L);
                // read WatermarkInfo.getCell(3L)
                CellSub = WatermarkInfo.getCell(3L);
                // read WatermarkInfo.getCell(0L)
                CellLogo = WatermarkInfo.getCell(0L);
                // read WatermarkInfo.getCell(4L)
                CellHint = WatermarkInfo.getCell(4L);
                // read WatermarkInfo.getCell(2L)
                CellValue = WatermarkInfo.getCell(2L);
            }
        }
        // Cell indices map to views as 0 logo, 1 title, 2 value, 3 subtitle, 4 hint; each font
        // name goes to bindCellText unchanged.
        if ((dirtyFlags & 0x3L) != 0) {

            WaterConvertBinding.bindCellImage(this.logoImage, CellLogo);
            WaterConvertBinding.bindCellText(this.titleText, "PTSansNarrowBold", CellTitle);
            WaterConvertBinding.bindCellText(this.valueText, "DINAlternateBold", CellValue);
            WaterConvertBinding.bindCellText(this.subtitleText, "PTSansNarrowBold", CellSub);
            WaterConvertBinding.bindCellText(this.hintText, "PTFans", CellHint);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, since no slot is ever registered.
        return false;
    }
}
