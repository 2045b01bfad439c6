/*
 * Callback for a tapped watermark, given the clicked view and its WaterMarkInfo; typed as a
 * BindingModel.
 */
package com.calvelin.xcamera.ui.watermark;

import android.view.View;

import com.calvelin.xcamera.base.mvvm.binding.BindingModel;
import com.calvelin.xcamera.data.model.bean.WaterMarkInfo;

public interface WatermarkItemClickListener extends BindingModel {
    void onItemClick(View view, WaterMarkInfo waterMarkInfo);
}
