/*
 * Click callbacks the save path layout binds to, for choosing a path or cancelling.
 */
package com.calvelin.xcamera.ui.path;

import com.calvelin.xcamera.base.mvvm.binding.BindingModel;

public interface SavePathListener extends BindingModel {
    void onChoosePath();

    void onCancel();
}
