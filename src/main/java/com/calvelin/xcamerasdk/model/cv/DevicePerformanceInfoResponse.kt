/*
 * Wraps one performance bean and carries no error code beside it.
 */
package com.calvelin.xcamerasdk.model.cv

data class DevicePerformanceInfoResponse(val performance: PerformanceBean)
