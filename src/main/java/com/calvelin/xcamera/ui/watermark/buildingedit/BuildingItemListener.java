/*
 * Receives the events of a BuildingInfo list row: selection, click and long click, a switch tap
 * and a brand-icon tap, with onItemClick offered both with and without the View. It extends
 * BindingModel, so it can be passed wherever that type is taken.
 */
package com.calvelin.xcamera.ui.watermark.buildingedit;

import android.view.View;

import com.calvelin.xcamera.base.mvvm.binding.BindingModel;
import com.calvelin.xcamera.data.model.bean.BuildingInfo;

public interface BuildingItemListener extends BindingModel {
    void onItemSelected(BuildingInfo info);
    void onItemClick(View v, BuildingInfo info);
    void onItemLongClick(View view,BuildingInfo item);

    // The row's binding forwards its row, switch and brand-icon clicks here.
    void onItemClick(BuildingInfo info);

    void onSwitchClick(View view, BuildingInfo info);

    void onBrandIconClick(View view, BuildingInfo info);
}
