package com.calvelin.xcamera.ui.watermark.tabs.work;

import com.calvelin.xcamera.ui.camera.BaseWaterMarkViewModel;

import xhey.com.share.PlatformType;

/**
 * View model for the work tab. Selecting a watermark passes its description to the base class's
 * selectWaterMark, and the three share callbacks, onStart, onComplete and onError, are empty.
 */
public class WorkWaterMarkViewModel extends BaseWaterMarkViewModel {

    @Override
    protected void onWaterMarkSelected(String waterMarkDescription) {
        selectWaterMark(waterMarkDescription);
    }

    @Override
    public void onStart(PlatformType type) {

    }

    @Override
    public void onComplete(PlatformType type) {

    }

    @Override
    public void onError(PlatformType type, String message) {

    }
}
