package com.calvelin.xcamera.ui.beauty.seekbar.widget;

/**
 * Told of an {@link IndicatorSeekBar}'s changes: each new progress while it moves, and the start
 * and end of a touch.
 */
public interface BeautySeekListener {
    void onSeeking(BeautySeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
