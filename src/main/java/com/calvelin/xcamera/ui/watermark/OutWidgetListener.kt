package com.calvelin.xcamera.ui.watermark

/**
 * Told when a widget drawn outside the watermark (logo, map) changes its load state.
 */
interface OutWidgetListener {
    fun onWidgetStateChanged(isFinish: Boolean)
}
