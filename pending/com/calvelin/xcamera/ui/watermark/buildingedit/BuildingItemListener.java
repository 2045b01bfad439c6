package com.calvelin.xcamera.ui.watermark.buildingedit;

import android.view.View;

import com.calvelin.xcamera.base.mvvm.binding.BindingModel;
import com.calvelin.xcamera.data.model.bean.BuildingInfo;

/**
 * Binding model for building list rows: selection, click and long-click.
 */
public interface BuildingItemListener extends BindingModel {
    void onItemSelected(BuildingInfo info);
    void onItemClick(View v, BuildingInfo info);
    void onItemLongClick(View view,BuildingInfo item);
}
