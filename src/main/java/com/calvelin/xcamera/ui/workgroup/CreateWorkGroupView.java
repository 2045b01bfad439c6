/*
 * Binding callbacks that a create-work-group screen implements: creating the group, choosing an
 * industry type, and going back.
 */
package com.calvelin.xcamera.ui.workgroup;

import com.calvelin.xcamera.base.mvvm.binding.BindingModel;

public interface CreateWorkGroupView extends BindingModel {
    void createNewWorkGroup();

    void chooseIndustryType();
    void onBack();
}
