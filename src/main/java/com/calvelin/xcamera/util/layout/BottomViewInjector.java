/*
 * Inflates a layout into an activity's content frame, pins it to the bottom and hands the inflated
 * group, or null, to a callback; one shared instance comes from a lazily loaded holder class.
 */
package com.calvelin.xcamera.util.layout;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.util.Consumer;

public class BottomViewInjector {
    private BottomViewInjector() {
    }

    public static BottomViewInjector getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void addBottomLayout(View root, int layoutId, Consumer<ViewGroup> injectCallback) {
        View innerView = null;

        if (root instanceof FrameLayout && root.getId() == android.R.id.content) {
            ViewGroup parent = (ViewGroup) root;

            innerView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            parent.addView(innerView, parent.getChildCount());

            // The cast holds because inflating with a FrameLayout parent and attachToRoot false
            // gives the view FrameLayout layout params.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) innerView.getLayoutParams();
            lp.gravity = Gravity.BOTTOM;
        }
        // The callback runs once on each path and gets null when nothing was added or when the
        // inflated root is not a ViewGroup.
        if (innerView != null && innerView instanceof ViewGroup) {
            injectCallback.accept((ViewGroup) innerView);
        } else {
            injectCallback.accept(null);
        }
    }

    private static class SingletonHolder {
        private static final BottomViewInjector INSTANCE = new BottomViewInjector();
    }
}
