package com.calvelin.xcamera.ui.setting;

import com.calvelin.xcamera.base.mvvm.callback.BaseActionCallback;

/**
 * Clicks of the on/off option page, handed to its layout as the binding's callback.
 */
public abstract class SettingActionCallback extends BaseActionCallback {

    public abstract void onEnableClick();

    public abstract void onDisableClick();

    public abstract void onCloseClick();
}
