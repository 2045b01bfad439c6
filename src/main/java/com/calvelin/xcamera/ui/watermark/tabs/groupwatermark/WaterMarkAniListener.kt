package com.calvelin.xcamera.ui.watermark.tabs.groupwatermark

/**
 * An activity that plays the watermark animation when GroupWatermarkFragment selects a group
 * watermark (EditActivity).
 */
interface WaterMarkAniListener {
    fun onWaterMarkAni()
}
