/*
 * Binding callbacks for the work-group entry screen: create, join, recommend, contact, and
 * learnGroup.
 */
package com.calvelin.xcamera.ui.workgroup;

import com.calvelin.xcamera.base.mvvm.binding.BindingModel;

public interface WorkGroupEntryView extends BindingModel {
    void createWg();

    void joinWg();

    void recommend();

    void contact();

    void learnGroup();
}
