/*
 * Maps each UnobstructedHighlightMode ordinal to a case number: LIGHT is set to 1, and other
 * entries keep the array default 0.
 */
package com.calvelin.xcamera.watermark.widget;

import com.calvelin.xcamera.ui.camera.UnobstructedHighlightMode;

public final class UnobstructedHighlightModeSwitchMap {
    public static final int[] HIGHLIGHT_MODE_CASES = new int[UnobstructedHighlightMode.values().length];

    static {
        HIGHLIGHT_MODE_CASES[UnobstructedHighlightMode.LIGHT.ordinal()] = 1;
    }
}
