/*
 * Callback for a chosen filter that also counts as a data-binding model, since it extends
 * BindingModel.
 */
package com.calvelin.xcamera.ui.filter;

import com.calvelin.xcamera.base.mvvm.binding.BindingModel;
import com.calvelin.xcamera.data.model.bean.FilterInfo;

public interface FilterSelectListener extends BindingModel {
    void onFilterSelected(FilterInfo filter);
}
