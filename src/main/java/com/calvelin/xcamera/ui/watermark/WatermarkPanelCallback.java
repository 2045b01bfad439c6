/*
 * Declares the close, clear and search actions that the watermark panel binds to.
 */
package com.calvelin.xcamera.ui.watermark;

import com.calvelin.xcamera.base.mvvm.binding.BindingModel;

public interface WatermarkPanelCallback extends BindingModel {
    void closeSheet();

    void clearWatermark();

    void openSearch();
}
