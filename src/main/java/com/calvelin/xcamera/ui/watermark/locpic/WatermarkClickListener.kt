/*
 * Declares a single callback for reacting to a watermark click.
 */
package com.calvelin.xcamera.ui.watermark.locpic

interface WatermarkClickListener {
    fun onWatermarkClick()
}
