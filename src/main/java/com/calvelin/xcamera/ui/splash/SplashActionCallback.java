package com.calvelin.xcamera.ui.splash;

import com.calvelin.xcamera.base.mvvm.callback.BaseActionCallback;

/**
 * The old splash's click handlers; the splash shows nothing to tap, so it overrides none.
 */
public abstract class SplashActionCallback extends BaseActionCallback {
}
