/*
 * No-op bottom sheet callback: state changes and slides are ignored, so subclasses override only
 * the events they need.
 */
package com.calvelin.android.framework.ui.widget;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class EmptyBottomSheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    @Override
    public void onStateChanged(View bottomSheet, int newState) {
    }

    @Override
    public void onSlide(View bottomSheet, float slideOffset) {
        //空方法
    }
}
