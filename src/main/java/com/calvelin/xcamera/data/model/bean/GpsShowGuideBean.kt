/*
 * Mutable holder of a location-guide flag and two permission-related text strings.
 */
package com.calvelin.xcamera.data.model.bean

data class GpsShowGuideBean(var locationGuide: Boolean = false, var locationPermissionTip: String, var getLocationPermissionSet: String)
