/*
 * Binds a four-view info row to cells taken from a WaterMarkViewModel2. No LiveData is observed,
 * so only setting the view model or invalidating marks the binding dirty. Each pass then fetches
 * cells 0, 1 and 2 and hands them to WaterConvertBinding: the image binder for the icon, and the
 * text binder for the title and subtitle.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.watermark.WaterConvertBinding;
import com.calvelin.xcamera.watermark.WaterMarkViewModel2;
import com.calvelin.xcamera.watermark.bean.BaseCell;

public class WatermarkInfoBinding extends WatermarkBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * The map is null because every view is tagged, so mapBindings fills slots 0 to 3 from tags
     * alone.
     */
    private static final android.util.SparseIntArray viewIdMap = null;

    // pending rebind bits, set by variable changes
    private long dirtyFlags = -1L;
    private final LinearLayout rootLayout;
    private final AppCompatImageView iconView;
    private final AppCompatTextView titleText;
    private final AppCompatTextView subtitleText;

    public WatermarkInfoBinding(DataBindingComponent component, View view) {
        this(component, view, mapBindings(component, view, 4, includedLayouts, viewIdMap));
    }

    private WatermarkInfoBinding(DataBindingComponent component, View view, Object[] os) {
        // 0 local LiveData slots are declared, which is why onFieldChange always returns false.
        super(component, view, 0);
        rootLayout = ((LinearLayout) os[0]);
        rootLayout.setTag(null);
        iconView = ((AppCompatImageView) os[1]);
        iconView.setTag(null);
        titleText = ((AppCompatTextView) os[2]);
        titleText.setTag(null);
        subtitleText = ((AppCompatTextView) os[3]);
        subtitleText.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the invalidate-all bit; the setter uses 0x1, and executeBindings tests 0x3 to
            // catch either.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (153 == variableId) {
            setWatermarkViewModel((WaterMarkViewModel2) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * 153 is the variable id, used both by setVariable and by notifyPropertyChanged.
     */
    public void setWatermarkViewModel(WaterMarkViewModel2 watermarkViewModel) {
        this.watermarkViewModel = watermarkViewModel;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(153);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        BaseCell iconCell = null;
        BaseCell titleCell = null;
        BaseCell subtitleCell = null;
        WaterMarkViewModel2 watermarkViewModel = this.watermarkViewModel;
        // Cells are fetched only when a bit is set and a view model exists. With a null view model
        // all three stay null, but the binds below still run and receive null cells.
        if ((dirtyFlags & 0x3L) != 0 && watermarkViewModel != null) {
            titleCell = watermarkViewModel.getCell(1L);
            iconCell = watermarkViewModel.getCell(0L);
            subtitleCell = watermarkViewModel.getCell(2L);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            WaterConvertBinding.bindCellImage(this.iconView, iconCell);
            // The title and subtitle receive the same string argument ahead of their cells.
            WaterConvertBinding.bindCellText(this.titleText, "HyMuTouRen", titleCell);
            WaterConvertBinding.bindCellText(this.subtitleText, "HyMuTouRen", subtitleCell);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no LiveData slots, no field change can mark this binding dirty.
        return false;
    }

}
