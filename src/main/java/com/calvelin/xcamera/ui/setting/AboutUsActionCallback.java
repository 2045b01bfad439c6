package com.calvelin.xcamera.ui.setting;

import com.calvelin.xcamera.base.mvvm.callback.BaseActionCallback;

/**
 * Clicks of the about-us page, handed to its layout as the binding's callback.
 */
public abstract class AboutUsActionCallback extends BaseActionCallback {

    public abstract void onCopyWechatClick();

    public abstract void onSubmitClick();

    public abstract void onCloseClick();
}
