/*
 * Drives the width-scale seek bar for the layout holding clWaterMarkId20. Dragging multiplies the
 * group scale for the stored scaleType by the team scale for the live progress; release stores
 * scaleWidthType and the theme's widthScale string, snaps values within minScaleStep of maxScale,
 * and reposts bgDottedRunnable after delayMillis.
 */
package com.calvelin.xcamera.ui.style

import android.view.ViewGroup
import android.widget.RelativeLayout
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.beauty.seekbar.widget.BeautySeekListener
import com.calvelin.xcamera.ui.beauty.seekbar.widget.BeautySeekParams
import com.calvelin.xcamera.ui.beauty.seekbar.widget.IndicatorSeekBar
import com.calvelin.xcamera.ui.watermark.scaletype.WatermarkScale
import kotlin.math.abs

class WidthScaleSeekListener20(activity: ThemeStyleActivity) : BeautySeekListener {

    internal val activity = activity

    override fun onSeeking(seekParams: BeautySeekParams?) {
        seekParams?.let {
            activity.pictureViewModel?.let {
                it.watermarkSizeScale.value = WatermarkScale.scaleForGroup(activity.watermarkContent?.base_id, activity.scaleType) * WatermarkScale.getTeamScale(activity.watermarkContent?.base_id, seekParams!!.progress)
            }
        }
    }

    /**
     * Cancels the pending runnable and marks the watermark layout with the dotted background while
     * the bar is held.
     */
    override fun onStartTrackingTouch(seekBar: IndicatorSeekBar?) {
        activity.bgDottedRunnable?.let {
            activity.safeHandler?.removeCallbacks(it)
        }
        activity.findViewById<RelativeLayout>(R.id.templateMarkLayoutRl)?.let {
            it.findViewById<ViewGroup>(R.id.clWaterMarkId20)?.setBackgroundResource(R.drawable.dotted_line_shape)
        }
    }

    override fun onStopTrackingTouch(seekBar: IndicatorSeekBar?) {
        seekBar?.apply {
            // A release at 1.95 with maxScale 2.0 and step 0.1 is stored as 2.0.
            activity.scaleWidthType = if (abs(progressFloat - activity.maxScale) < activity.minScaleStep) activity.maxScale.toFloat() else progressFloat
            activity.watermarkContent?.theme?.widthScale = "" + WatermarkScale.getTeamScale(activity.watermarkContent?.base_id, activity.scaleWidthType)
            // True only when the snap above applied; the runnable then moves the bar to maxScale
            // after dottedDelayMillis.
            if (abs(activity.scaleWidthType - activity.maxScale) < activity.minScaleStep) {
                activity.safeHandler?.postDelayed(WidthScaleSnapRunnable20(seekBar!!, this@WidthScaleSeekListener20), activity.dottedDelayMillis) // 接近最大值时吸附到最大值
            }
        }
        activity.bgDottedRunnable?.let {
            activity.safeHandler?.postDelayed(it, activity.delayMillis)
        }
    }

}
