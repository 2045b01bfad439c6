package com.calvelin.xcamera.ui.beauty.seekbar.widget;

import android.content.Context;
import android.util.TypedValue;

/** Converts the seek bar's sizes from dp to pixels. */
public class DensityUtils {
    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
