/*
 * Binding model that gives the crop page's layout its cancel and confirm actions.
 */
package com.calvelin.xcamera.ui.crop;

import com.calvelin.xcamera.base.mvvm.binding.BindingModel;

public interface CropClickListener extends BindingModel {
    void onCancel();
    void onConfirm();
}
