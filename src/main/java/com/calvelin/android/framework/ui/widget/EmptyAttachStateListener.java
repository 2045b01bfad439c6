/*
 * No-op attach-state listener for places that need a listener but ignore both attach and detach
 * events.
 */
package com.calvelin.android.framework.ui.widget;

import android.view.View;

public class EmptyAttachStateListener implements View.OnAttachStateChangeListener{

    public EmptyAttachStateListener() {
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
    }
}
