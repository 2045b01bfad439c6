/*
 * Holds one process-wide mutable flag, true by default, that any caller can read or set.
 */
package com.calvelin.xcamera.ui.watermark

object WaterMarkSwitch {
    var enabled = true
}
