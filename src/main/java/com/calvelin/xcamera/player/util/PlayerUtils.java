package com.calvelin.xcamera.player.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Helpers for moving the one video view between pages.
 */
public class PlayerUtils {

    /** Takes the view out of the layout it is in, if any. */
    public static void removeViewFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
