package com.calvelin.xcamera.ui.groupwatermark.geo

/** The head row of GeoLocationSetActivity's list: the watermark the places are set for. */
data class GeoWaterItem(val text: String)

/** The title row above the places. */
class GeoTitleItem

/** The reminder row under the places. */
class GeoRemindItem
