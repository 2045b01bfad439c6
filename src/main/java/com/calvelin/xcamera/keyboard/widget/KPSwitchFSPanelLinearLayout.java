package com.calvelin.xcamera.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * The panel that takes the soft keyboard's place at the bottom of a full-screen window. When the
 * window is left with the keyboard showing, the keyboard is shown again once the window gets its
 * focus back.
 */
public class KPSwitchFSPanelLinearLayout extends LinearLayout {
    private View focusOnPause;

    public KPSwitchFSPanelLinearLayout(Context context) {
        super(context);
    }

    public KPSwitchFSPanelLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Remembers the focused view of the window if the keyboard is showing for it now.
     */
    public void recordKeyboardStatus(Window window) {
        View decor = window.getDecorView();
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(decor);
        boolean keyboardShowing = insets != null && insets.isVisible(WindowInsetsCompat.Type.ime());
        focusOnPause = keyboardShowing ? window.getCurrentFocus() : null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus && focusOnPause != null) {
            View focus = focusOnPause;
            focusOnPause = null;
            focus.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(focus, 0);
        }
    }
}
