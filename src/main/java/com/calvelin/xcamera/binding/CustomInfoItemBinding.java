/*
 * Holds the seven views of a custom-info row and the listener and CustomInfo variables that
 * CustomInfoDetailBinding stores and reads in its bind pass.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.data.model.bean.CustomInfo;
import com.calvelin.xcamera.ui.watermark.selection.CustomInfoListener;

public abstract class CustomInfoItemBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView addIcon;

    @NonNull
    public final AppCompatImageView brandIcon;

    @Bindable
    protected CustomInfoListener mHandler;

    @Bindable
    protected CustomInfo mCustomInfo;

    @NonNull
    public final SwitchCompat switcher;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView contentText;

    @NonNull
    public final TextView altitudeText;

    @NonNull
    public final TextView valueText;

    protected CustomInfoItemBinding(Object bindingComponent, View root, int localFieldCount, AppCompatImageView addIcon, AppCompatImageView brandIcon, SwitchCompat switcher, TextView titleText, TextView contentText, TextView altitudeText, TextView valueText) {
        super(bindingComponent, root, localFieldCount);
        this.addIcon = addIcon;
        this.brandIcon = brandIcon;
        this.switcher = switcher;
        this.titleText = titleText;
        this.contentText = contentText;
        this.altitudeText = altitudeText;
        this.valueText = valueText;
    }
}
