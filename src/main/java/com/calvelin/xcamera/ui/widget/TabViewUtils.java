package com.calvelin.xcamera.ui.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.MarginLayoutParamsCompat;
import androidx.core.view.ViewCompat;

/**
 * Measures of a tab view for RollingTabLayoutCom: sizes, start and end edges and margins that
 * follow the view's layout direction.
 */
final class TabViewUtils {

    private TabViewUtils() {
    }

    static boolean isLayoutRtl(View view) {
        return ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    static int getWidth(View view) {
        return view == null ? 0 : view.getWidth();
    }

    static int getMeasuredWidth(View view) {
        return view == null ? 0 : view.getMeasuredWidth();
    }

    static int getStart(View view) {
        if (view == null) return 0;
        return isLayoutRtl(view) ? view.getRight() : view.getLeft();
    }

    static int getEnd(View view) {
        if (view == null) return 0;
        return isLayoutRtl(view) ? view.getLeft() : view.getRight();
    }

    static int getMarginStart(View view) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) return 0;
        return MarginLayoutParamsCompat.getMarginStart((ViewGroup.MarginLayoutParams) view.getLayoutParams());
    }

    static int getMarginEnd(View view) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) return 0;
        return MarginLayoutParamsCompat.getMarginEnd((ViewGroup.MarginLayoutParams) view.getLayoutParams());
    }

    static int getMarginHorizontally(View view) {
        return getMarginStart(view) + getMarginEnd(view);
    }
}
