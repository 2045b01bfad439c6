/*
 * Fixed pixel sizes for each state of the debug overlay window, computed once when the class is
 * first initialized; PANEL_WIDTH reads the screen width through AppContext.context, which
 * therefore has to be set before first use.
 */
package com.calvelin.xcamera.camera.managers.debug;

import com.calvelin.android.framework.log.AppContext;
import com.calvelin.android.framework.log.UiUtils;

import xhey.com.common.utils.CommonUtils;

public class DebugLayoutConfig {
    public static final int ICON_WIDTH = UiUtils.dpToPx(80.0f);
    public static final int ICON_HEIGHT = UiUtils.dpToPx(80.0f);
    public static final int FULL_PANEL_WIDTH = UiUtils.dpToPx(50.0f);
    public static final int FULL_PANEL_HEIGHT = UiUtils.dpToPx(400.0f);
    public static final int PANEL_WIDTH = CommonUtils.DeviceInfoUtil.getScreenWidth(AppContext.context);
    public static final int PANEL_HEIGHT = UiUtils.dpToPx(300.0f);
}
