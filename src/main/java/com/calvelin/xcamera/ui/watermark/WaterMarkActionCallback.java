package com.calvelin.xcamera.ui.watermark;

import com.calvelin.xcamera.base.mvvm.callback.BaseActionCallback;

/**
 * The tabbed watermark sheet's actions: choosing no watermark at all.
 */
public abstract class WaterMarkActionCallback extends BaseActionCallback {

    public abstract void onNoneSelected();
}
