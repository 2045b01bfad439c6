package com.calvelin.xcamera.ui.setting;

import android.view.View;

import com.calvelin.xcamera.base.mvvm.binding.BindingModel;

/**
 * Click callbacks bound into the watermark name dialog's layout.
 */
public interface WatermarkNameActions extends BindingModel {

    void onPositiveClick();

    void onTimeFormatClick(View view);

    void onNegativeClick();

    void onDismissClick();

    /** Drops the name typed so far (the reserved phrase was entered). */
    void reset();
}
