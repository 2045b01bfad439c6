/*
 * Drives the font-scale seek bar for the layout holding bllWaterMarkId10, sharing scale state with
 * ThemeStyleActivity. Dragging pushes live scales into the view model and rebinds the preview;
 * release stores the scale on the activity and in the watermark theme, snaps near-maximum values,
 * and reposts bgDottedRunnable. The start callback cancels that runnable so a post from the
 * previous release cannot fire mid-drag.
 */
package com.calvelin.xcamera.ui.style

import android.view.ViewGroup
import android.widget.RelativeLayout
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.beauty.seekbar.widget.BeautySeekListener
import com.calvelin.xcamera.ui.beauty.seekbar.widget.BeautySeekParams
import com.calvelin.xcamera.ui.beauty.seekbar.widget.IndicatorSeekBar
import com.calvelin.xcamera.ui.camera.WatermarkViewModel
import com.calvelin.xcamera.ui.groupwatermark.WatermarkContentUtils
import com.calvelin.xcamera.ui.watermark.scaletype.WatermarkScale
import kotlin.math.abs

class TextScaleSeekListener10(activity: ThemeStyleActivity) : BeautySeekListener {

    internal val activity = activity

    /**
     * The size scale multiplies the group scale for the live progress by the team scale for the
     * stored scaleWidthType, so the width bar's last released value keeps applying.
     */
    override fun onSeeking(seekParams: BeautySeekParams?) {
        seekParams?.let {
            activity.pictureViewModel?.let {
                it.fontScale.value = WatermarkScale.getBaseScale(activity.watermarkContent?.base_id, seekParams!!.progress)
                it.watermarkSizeScale.value = WatermarkScale.scaleForGroup(activity.watermarkContent?.base_id, seekParams!!.progress) * WatermarkScale.getTeamScale(activity.watermarkContent?.base_id, activity.scaleWidthType)
                // Rebinds the preview so the new scales show at once; the cast expects
                // pictureViewModel to be a WatermarkViewModel or null.
                WatermarkContentUtils.bindCameraPreview(activity.curWaterMarkName, activity.pictureViewModel as WatermarkViewModel?, activity.fullWatermarkBinding?.recyclerList)
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: IndicatorSeekBar?) {
        activity.bgDottedRunnable?.let {
            activity.safeHandler?.removeCallbacks(it)
        }
        // If either view is missing, no background is set.
        activity.findViewById<RelativeLayout>(R.id.templateMarkLayoutRl)?.let {
            it.findViewById<ViewGroup>(R.id.bllWaterMarkId10)?.setBackgroundResource(R.drawable.dotted_line_shape)
        }
    }

    override fun onStopTrackingTouch(seekBar: IndicatorSeekBar?) {
        seekBar?.apply {
            // With maxScale 2.0 and minScaleStep 0.1, a release at 1.95 is stored as 2.0, while
            // 1.85 is kept.
            activity.scaleType = if (abs(progressFloat - activity.maxScale) < activity.minScaleStep) activity.maxScale else progressFloat
            activity.watermarkContent?.theme?.fontScale = "" + WatermarkScale.getBaseScale(activity.watermarkContent?.base_id, activity.scaleType)
            activity.watermarkContent?.theme?.sizeScale = "" + WatermarkScale.scaleForGroup(activity.watermarkContent?.base_id
                    ?: null, activity.scaleType)
            // Tests the value just stored, so it is true exactly when the snap above happened; the
            // runnable then moves the bar to maxScale after dottedDelayMillis.
            if (abs(activity.scaleType - activity.maxScale) < activity.minScaleStep) {
                activity.safeHandler?.postDelayed(TextScaleSnapRunnable10(seekBar!!, this@TextScaleSeekListener10), activity.dottedDelayMillis) // 接近最大值时吸附到最大值
            }
        }
        activity.bgDottedRunnable?.let {
            activity.safeHandler?.postDelayed(it, activity.delayMillis)
        }
    }

}
