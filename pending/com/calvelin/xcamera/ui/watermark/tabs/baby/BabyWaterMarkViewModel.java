package com.calvelin.xcamera.ui.watermark.tabs.baby;

import com.calvelin.xcamera.ui.camera.BaseWaterMarkViewModel;

import xhey.com.share.PlatformType;

/**
 * View model for the baby tab. Selection goes to the shared base class, and share callbacks are
 * ignored.
 */
public class BabyWaterMarkViewModel extends BaseWaterMarkViewModel {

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
