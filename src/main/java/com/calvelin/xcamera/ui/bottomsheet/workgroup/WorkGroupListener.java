/*
 * Row callbacks exposed to data binding; the confirm dialog uses `onSwitchClick` to track selected
 * groups and leaves `onItemClick` empty.
 */
package com.calvelin.xcamera.ui.bottomsheet.workgroup;

import android.view.View;

import com.calvelin.xcamera.base.mvvm.binding.BindingModel;
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSync;

public interface WorkGroupListener extends BindingModel {
    void onSwitchClick(View v, WorkGroupSync workGroupSync);

    void onItemClick(View v, WorkGroupSync workGroupSync);
}
