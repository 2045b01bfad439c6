/*
 * Binding callbacks for a work-group dialog with three actions and a dismiss.
 */
package com.calvelin.xcamera.ui.workgroup;

import com.calvelin.xcamera.base.mvvm.binding.BindingModel;

public interface WorkGroupDialogView extends BindingModel {
    void onFirstAction();

    void onSecondAction();
    
    void onThirdAction();

    void onDismiss();
}
