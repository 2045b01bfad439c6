package com.calvelin.xcamera.ui.watermark.tabs.record;

import com.calvelin.xcamera.ui.camera.BaseWaterMarkViewModel;

import xhey.com.share.PlatformType;

/**
 * View model for the record tab. Selection goes to the base class, and share callbacks are
 * ignored.
 */
public class RecordWaterMarkViewModel extends BaseWaterMarkViewModel {

    @Override
    protected void onWaterMarkSelected(String waterMarkDescription) {
        selectWaterMark(waterMarkDescription);
    }

    @Override
    public void onPlatformSelected(PlatformType type) {

    }

    @Override
    public void onPlatformShared(PlatformType type, String name) {

    }

    @Override
    public void onPlatformFailed(PlatformType type) {

    }
}
