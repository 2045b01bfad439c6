package com.calvelin.xcamera.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Watches an activity's content for the soft keyboard showing or hiding, and tells its listener
 * each change with the keyboard's height (0 while hidden).
 */
public class KeyboardHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface OnKeyBoardChangeListener {
        void onKeyboardChanged(boolean isShow, int keyBoardHeight);
    }

    private final View content;
    private OnKeyBoardChangeListener listener;
    private int lastHeight = -1;

    public KeyboardHeightListener(Activity activity) {
        content = activity.findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setOnKeyBoardChangeListener(OnKeyBoardChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(content);
        boolean shown = insets != null && insets.isVisible(WindowInsetsCompat.Type.ime());
        int height = shown ? insets.getInsets(WindowInsetsCompat.Type.ime()).bottom : 0;
        if (height == lastHeight) {
            return;
        }
        lastHeight = height;
        if (listener != null) {
            listener.onKeyboardChanged(shown, height);
        }
    }
}
