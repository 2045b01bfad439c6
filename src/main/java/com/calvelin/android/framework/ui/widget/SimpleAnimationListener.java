package com.calvelin.android.framework.ui.widget;

import android.view.animation.Animation;

/**
 * An AnimationListener that does nothing, for callers that need only some of its callbacks.
 */
public class SimpleAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
