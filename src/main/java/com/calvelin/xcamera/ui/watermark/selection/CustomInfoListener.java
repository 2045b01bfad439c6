/*
 * Callback contract, also a BindingModel, for click, long-click and change events on a CustomInfo
 * entry.
 */
package com.calvelin.xcamera.ui.watermark.selection;

import android.view.View;

import com.calvelin.xcamera.base.mvvm.binding.BindingModel;
import com.calvelin.xcamera.data.model.bean.CustomInfo;

public interface CustomInfoListener extends BindingModel {

    void onItemClick(View view, CustomInfo customInfo);

    void onItemLongClick(View view, CustomInfo customInfo);

    void onItemChanged(CustomInfo info);
}
