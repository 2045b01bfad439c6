/*
 * Posted by WidthScaleSeekListener20 on a near-maximum release; moves the bar to the activity's
 * maxScale.
 */
package com.calvelin.xcamera.ui.style

import com.calvelin.xcamera.ui.beauty.seekbar.widget.IndicatorSeekBar

internal class WidthScaleSnapRunnable20(val bar: IndicatorSeekBar, val show: WidthScaleSeekListener20) : Runnable {
    override fun run() {
        bar.setProgress(show.activity.maxScale)
    }
}
