package com.calvelin.xcamera.keyboard.util;

import android.app.Activity;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Tells when the soft keyboard of an activity shows or hides. While it shows, the panel that takes
 * its place is hidden, so the two are never on screen together.
 */
public class KeyboardStateHelper {

    public interface OnKeyboardShowingListener {
        void onKeyboardShowing(boolean isVisible);
    }

    public static void attach(Activity activity, final View panel, final OnKeyboardShowingListener listener) {
        final View content = activity.findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
            private Boolean lastVisible;

            @Override
            public void onGlobalLayout() {
                WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(content);
                boolean visible = insets != null && insets.isVisible(WindowInsetsCompat.Type.ime());
                if (lastVisible != null && lastVisible == visible) {
                    return;
                }
                lastVisible = visible;
                if (visible) {
                    panel.setVisibility(View.GONE);
                }
                if (listener != null) {
                    listener.onKeyboardShowing(visible);
                }
            }
        });
    }
}
