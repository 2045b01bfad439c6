package com.calvelin.xcamera.util;

import android.app.Activity;

/**
 * Colours an activity's status bar and sets whether its icons and text are drawn dark (for a
 * light bar) or light.
 */
public class StatusBarUtil {

    public static void setStatusBarColor(Activity activity, int color, boolean darkText) {
        if (activity == null) {
            return;
        }
        // setStatusBarColor clears every system UI flag, so the light-bar flag is set after it.
        CameraUtils.setStatusBarColor(activity, color);
        CameraUtils.setLightStatusBar(activity.getWindow().getDecorView(), darkText);
    }
}
