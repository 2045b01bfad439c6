/*
 * Fills a watermark settings layout from a WaterMarkViewModel2. Cells looked up by numeric id go
 * to the title, subtitle and four cell views, and named attributes set the title margin, title
 * background and divider visibility. The list receives the whole model. Nothing is observed, so
 * views change only after setWatermarkViewModel or invalidateAll sets a dirty bit and requests a
 * rebind. executeBindings then takes and clears the bits under the lock and rebinds every view in
 * one pass through WaterConvertBinding.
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
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.watermark.WaterConvertBinding;
import com.calvelin.xcamera.watermark.WaterMarkViewModel2;
import com.calvelin.xcamera.watermark.bean.BaseCell;
import com.calvelin.xcamera.watermark.bean.CellAttr;
import com.calvelin.xcamera.watermark.widget.NameContentCellView;

public class WatermarkSettingsBindingImpl extends AbstractWatermarkSettingsBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * There is no id map: every view in the 10-slot array is found through layout binding tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final LinearLayout titleLayout;
    @NonNull
    private final AppCompatImageView dividerImage;
    private long mDirtyFlags;

    public WatermarkSettingsBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private WatermarkSettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount is 0 because nothing observable is registered. Bindings 0, 1 and 8
        // (root, title row, divider) are kept in this class; the rest go to the base fields.
        super(bindingComponent, root, 0, (NameContentCellView) bindings[7], (RecyclerView) bindings[9], (NameContentCellView) bindings[5], (AppCompatTextView) bindings[2], (AppCompatTextView) bindings[3], (NameContentCellView) bindings[4], (NameContentCellView) bindings[6]);
        this.mDirtyFlags = -1L;

        this.cellTop.setTag(null);
        this.listItems.setTag(null);
        this.cellMiddle.setTag(null);
        this.titleView.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleLayout = (LinearLayout) bindings[1];
        this.titleLayout.setTag(null);
        this.dividerImage = (AppCompatImageView) bindings[8];
        this.dividerImage.setTag(null);
        this.subtitleView.setTag(null);
        this.cellBottom.setTag(null);
        this.cellFooter.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 means rebind everything and bit 1 means a new model; both fall under mask 3 in
            // executeBindings. This replaces the -1 set just before in the constructor.
            this.mDirtyFlags = 2;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 153, the view model, is accepted. Any other id returns false.
        if (153 == variableId) {
            this.setWatermarkViewModel((WaterMarkViewModel2) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setWatermarkViewModel(@Nullable WaterMarkViewModel2 WatermarkViewModel) {
        this.watermarkViewModel = WatermarkViewModel;
        synchronized (this) {
            // Sets bit 1 so the next pass re-reads every cell and attribute from the new model.
            this.mDirtyFlags |= 1;
        }

        this.notifyPropertyChanged(153);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: with no registered fields, no change notification can dirty this binding.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        WaterMarkViewModel2 watermarkViewModel = this.watermarkViewModel;
        BaseCell watermarkViewModelCell13 = null;
        CellAttr watermarkViewModelId50DividerVisibility = null;
        CellAttr watermarkViewModelId50TitleMargin = null;
        BaseCell watermarkViewModelCell14 = null;
        BaseCell watermarkViewModelCell2 = null;
        BaseCell watermarkViewModelCell1 = null;
        BaseCell watermarkViewModelCell15 = null;
        CellAttr watermarkViewModelId50TitleBackground = null;
        BaseCell watermarkViewModelCell16 = null;
        // With a null model all lookups are skipped, so every cell and attribute passed on below
        // stays null. The list still receives the null model.
        if ((dirtyFlags & 3L) != 0L) {
            if (watermarkViewModel != null) {
                watermarkViewModelCell15 = watermarkViewModel.getCell(15L);
                watermarkViewModelCell14 = watermarkViewModel.getCell(14L);
                watermarkViewModelId50DividerVisibility = watermarkViewModel.getCellAttr("id50DividerVisibility");
                watermarkViewModelId50TitleMargin = watermarkViewModel.getCellAttr("id50TitleMargin");
                watermarkViewModelCell2 = watermarkViewModel.getCell(2L);
                watermarkViewModelCell13 = watermarkViewModel.getCell(13L);
                watermarkViewModelCell1 = watermarkViewModel.getCell(1L);
                watermarkViewModelId50TitleBackground = watermarkViewModel.getCellAttr("id50TitleBackground");
                watermarkViewModelCell16 = watermarkViewModel.getCell(16L);
            }
        }

        if ((dirtyFlags & 3L) != 0L) {
            // All ten helper calls run together because both bits share one mask, so a new model
            // rebinds every view even if only one cell differs. titleView receives both a margin
            // attribute and the text of cell 13.
            WaterConvertBinding.bindCellContent(this.cellTop, watermarkViewModelCell2);
            WaterConvertBinding.bindCustomViewModel(this.listItems, watermarkViewModel);
            WaterConvertBinding.bindCellContent(this.cellMiddle, watermarkViewModelCell16);
            WaterConvertBinding.bindCellAttr(this.titleView, watermarkViewModelId50TitleMargin);
            WaterConvertBinding.bindCellText(this.titleView, "HYQiHei", watermarkViewModelCell13);
            WaterConvertBinding.bindCellAttr(this.titleLayout, watermarkViewModelId50TitleBackground);
            WaterConvertBinding.bindCellAttr(this.dividerImage, watermarkViewModelId50DividerVisibility);
            WaterConvertBinding.bindCellText(this.subtitleView, "HYQiHei", watermarkViewModelCell14);
            WaterConvertBinding.bindCellContent(this.cellBottom, watermarkViewModelCell15);
            WaterConvertBinding.bindCellContent(this.cellFooter, watermarkViewModelCell1);
        }

    }
}
