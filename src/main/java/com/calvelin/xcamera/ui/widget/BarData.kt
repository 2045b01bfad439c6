/*
 * Describes one chart bar: axis label, shown value, ratio, position and highlight flag.
 */
package com.calvelin.xcamera.ui.widget

open class BarData(
        open val xAxisText: String,
        open val value: String,
        open val ratio: Float,
        open val index: Int,
        open val isHighlighted: Boolean
    )
