/*
 * Callbacks for the building-form sheet's add action and its rows' select and delete actions,
 * usable as a binding model.
 */
package com.calvelin.xcamera.ui.bottomsheet.buildingform;

import android.view.View;

import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.base.mvvm.binding.BindingModel;

public interface BuildingFormListener extends BindingModel {
    void onAddClick();

    void onItemSelect(View view, WatermarkContent watermarkContent);

    void onDeleteClick(View view, WatermarkContent watermarkContent);
}
