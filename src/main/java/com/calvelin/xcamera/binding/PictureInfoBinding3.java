/*
 * Abstract data binding base for a picture info layout: it holds final references to date, time,
 * info, location and watermark text views and to the rows that hold them, plus two bindable
 * variables, pictureInfo and viewModel, for a concrete binding to fill.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;
import com.calvelin.xcamera.ui.widget.OutlineTextView;

public abstract class PictureInfoBinding3 extends ViewDataBinding {
    public final AppCompatTextView dateText;
    public final LinearLayout dateRow;
    public final AppCompatTextView infoText;
    public final LinearLayout infoRow;
    public final AppCompatTextView locationText;
    public final LinearLayout locationRow;
    @Bindable
    protected PictureCallback pictureInfo;
    public final AppCompatTextView timeText;
    public final OutlineTextView watermarkText;
    @Bindable
    protected WatermarkViewModel viewModel;

    /**
     * Passes localFieldCount to ViewDataBinding, which sizes the binding's observable slots, then
     * stores each view. The arguments arrive in a different order from the field declarations, so
     * match them by name, not position.
     */
    protected PictureInfoBinding3(Object bindingComponent, View root, int localFieldCount, AppCompatTextView dateText, AppCompatTextView infoText, AppCompatTextView timeText, AppCompatTextView locationText, OutlineTextView watermarkText, LinearLayout dateRow, LinearLayout infoRow, LinearLayout locationRow) {
        super(bindingComponent, root, localFieldCount);
        this.dateText = dateText;
        this.infoText = infoText;
        this.timeText = timeText;
        this.locationText = locationText;
        this.watermarkText = watermarkText;
        this.dateRow = dateRow;
        this.infoRow = infoRow;
        this.locationRow = locationRow;
    }
}
