/*
 * Row callback for a tapped option, implemented by StringChoiceDialog.
 */
package com.calvelin.xcamera.ui.bottomsheet.choice;

import com.calvelin.xcamera.data.model.bean.SimpleTextStyleItem;
import com.calvelin.xcamera.base.mvvm.binding.BindingModel;

public interface StringChoiceListener extends BindingModel {
    void onStyleItemSelected(SimpleTextStyleItem item);
}
