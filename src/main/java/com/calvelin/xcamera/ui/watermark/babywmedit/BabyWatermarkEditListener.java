/*
 * Callbacks invoked by the baby edit layout binding: field taps and switch changes carrying a
 * CustomInfo, plus cancel, save, clear-name and birthday-picker actions. BabyWatermarkEditFragment
 * implements them.
 */
package com.calvelin.xcamera.ui.watermark.babywmedit;

import android.view.View;

import com.calvelin.xcamera.base.mvvm.binding.BindingModel;
import com.calvelin.xcamera.data.model.bean.CustomInfo;

/**
 * 水印编辑界面
 */
public interface BabyWatermarkEditListener extends BindingModel {
    void onCustomInfoClick(View view, CustomInfo customInfo);

    void onCustomInfoChanged(CustomInfo customInfo);

    void onCancel();

    void onSave();

    void onClearName();

    void onPickBirthday();
}
