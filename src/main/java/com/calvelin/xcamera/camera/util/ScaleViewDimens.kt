package com.calvelin.xcamera.camera.util

import com.calvelin.android.framework.log.UiUtils

/**
 * Sizes of the zoom ruler (CameraScaleAdjustView), in pixels of this display: the zoom circles, the
 * dots between them, the ticks (five to a circle's step) and the shadows drawn under each.
 */
object ScaleViewDimens {
    /** Between two ticks: a circle step of 38dp holds five. Also the size of the ruler's text. */
    val tickSpacing: Float = UiUtils.dpToPxFloat(38f / 5f)
    val tickHeight: Float = UiUtils.dpToPxFloat(1f)
    val tickMarginRight: Float = UiUtils.dpToPxFloat(16f)
    val circleRadius: Float = UiUtils.dpToPxFloat(12f)
    val dotRadius: Float = UiUtils.dpToPxFloat(2.5f)
    /** A dot's shadow; also the height of the selection bar and how far it grows while dragged. */
    val dotShadowRadius: Float = UiUtils.dpToPxFloat(3f)
    val touchRadius: Float = UiUtils.dpToPxFloat(20f)
    val strokeWidth: Float = UiUtils.dpToPxFloat(1f)
    val shadowWidth: Float = UiUtils.dpToPxFloat(0.5f)
    /** Drops the text from the circle's centre to its baseline. */
    val textBaselineOffset: Float = UiUtils.dpToPxFloat(3f)
    val textShadowOffset: Float = UiUtils.dpToPxFloat(0.5f)
    /** How far the selection bar reaches right of the ticks. */
    @JvmField
    val selectStickExtension: Float = UiUtils.dpToPxFloat(6f)
}
