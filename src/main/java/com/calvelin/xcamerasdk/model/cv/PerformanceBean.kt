/*
 * Nests the device score bean under an android performance field.
 */
package com.calvelin.xcamerasdk.model.cv

data class PerformanceBean(val androidDevicePerformance : DeviceScoreBean)
