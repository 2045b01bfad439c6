/*
 * Describes one watermark category by ID, name and an integer show flag.
 */
package com.calvelin.xcamera.data.model.bean.search

data class WMCategory(
    val id: String,
    val name: String,
    val show: Int
)
