package com.calvelin.xcamera.ui.beauty.seekbar.widget;

/**
 * The state of an {@link IndicatorSeekBar} handed to its listener on each change.
 */
public class BeautySeekParams {
    /** The bar that changed. */
    public IndicatorSeekBar seekBar;
    /** The progress, 0 to 100. */
    public float progress;
    /** True when the change comes from the user's touch. */
    public boolean fromUser;

    BeautySeekParams(IndicatorSeekBar seekBar, float progress, boolean fromUser) {
        this.seekBar = seekBar;
        this.progress = progress;
        this.fromUser = fromUser;
    }
}
