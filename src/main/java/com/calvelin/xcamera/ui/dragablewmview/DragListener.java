package com.calvelin.xcamera.ui.dragablewmview;

import android.view.View;

/**
 * Told of a watermark's drag: by a {@link DragLinearLayout} as its child is captured, moved and
 * released, and by a {@link DragView} before and after it moves (with where it was left). Each
 * listener takes the calls it needs.
 */
public interface DragListener {
    default void onViewCaptured(View captureView) {
    }

    default void onViewPositionChanged(View changedView, int left, int top, int right, int bottom) {
    }

    default void onViewReleased(View releasedView, int x, int y) {
    }

    default void beforeMove(DragView view) {
    }

    default void afterMoved(DragView view) {
    }

    /** Left at bottomMargin pixels above the bottom, moved to the right (dir > 0) or the left. */
    default void afterMoved(int bottomMargin, int dir) {
    }

    /** As afterMoved, when the move went upwards past the top. */
    default void afterMovedUp(int bottomMargin, int dir) {
    }
}
