package com.calvelin.xcamera.base.mvvm.callback;

import android.view.View;

/**
 * Click handlers a screen hands to its layout as binding variable 1. Each screen overrides the
 * ones its layout calls; the rest do nothing.
 */
public class BaseActionCallback {
    public void onSkip() {
    }

    public void onEnter() {
    }

    public void onAddressClick() {
    }

    public void onCopyClick() {
    }

    public void onFilterClick() {
    }

    public void onFlashClick() {
    }

    public void onImageClick(View v) {
    }

    public void onLocationRefreshClick(String msg) {
    }

    public void onLocationTipClose() {
    }

    public void onMenuClick(View v) {
    }

    public void onOperationClick() {
    }

    public void onSwitchCameraClick() {
    }

    public void onTakePictureClick() {
    }

    public void onWatermarkButtonClick() {
    }

    public void onWatermarkGuideClick() {
    }
}
