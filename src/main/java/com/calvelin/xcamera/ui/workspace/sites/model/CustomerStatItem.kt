/*
 * One statistic entry: a numeric value with its preformatted text, unit and color.
 */
package com.calvelin.xcamera.ui.workspace.sites.model

data class CustomerStatItem(
    val type: Int,
    val name: String,
    val num: Float,
    val numFmt: String,
    val unit: String,
    val color: String
)
