/*
 * Click actions a navigation sheet binds to: three map launches and dismissal.
 */
package com.calvelin.xcamera.ui.bottomsheet.workgroup;

import com.calvelin.xcamera.base.mvvm.binding.BindingModel;

public interface WorkGroupActions extends BindingModel {
    void openGaodeMap();

    void openBaiduMap();

    void openTencentMap();

    void dismissSheet();
}
