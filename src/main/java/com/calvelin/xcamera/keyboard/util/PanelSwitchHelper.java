package com.calvelin.xcamera.keyboard.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Switches the bottom of the screen between the soft keyboard and a panel: a click on the switch
 * view hides the one that shows and shows the other.
 */
public class PanelSwitchHelper {

    public interface OnSwitchClickListener {
        void onSwitchClick(View view, boolean isPanelVisible);
    }

    public static void attach(final View panel, View switchView, final View focusView, final OnSwitchClickListener listener) {
        switchView.setOnClickListener(v -> {
            boolean showPanel = panel.getVisibility() != View.VISIBLE;
            if (showPanel) {
                showPanel(panel, focusView);
            } else {
                showKeyboard(panel, focusView);
            }
            if (listener != null) {
                listener.onSwitchClick(v, showPanel);
            }
        });
    }

    public static void showKeyboard(View panel, View focusView) {
        focusView.requestFocus();
        InputMethodManager imm = (InputMethodManager) focusView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(focusView, 0);
        panel.setVisibility(View.GONE);
    }

    private static void showPanel(View panel, View focusView) {
        InputMethodManager imm = (InputMethodManager) focusView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        panel.setVisibility(View.VISIBLE);
    }
}
