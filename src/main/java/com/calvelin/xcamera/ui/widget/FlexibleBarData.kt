/*
 * A bar that carries one extra integer on top of the fields it passes on to BarData.
 */
package com.calvelin.xcamera.ui.widget

class FlexibleBarData(
        override val xAxisText: String,
        override val value: String,
        override val ratio: Float,
        override val index: Int,
        override val isHighlighted: Boolean,
        val extraValue: Int
) : BarData(xAxisText, value, ratio, index, isHighlighted)
