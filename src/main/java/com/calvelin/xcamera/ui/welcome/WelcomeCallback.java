/*
 * Data-binding click callbacks for skipping the splash or finishing it into the home screen.
 */
package com.calvelin.xcamera.ui.welcome;

import com.calvelin.xcamera.base.mvvm.binding.BindingModel;

public interface WelcomeCallback extends BindingModel {
    /**
     * 跳过开屏
     */
    void onSkip();

    void onEnterHome();
}
