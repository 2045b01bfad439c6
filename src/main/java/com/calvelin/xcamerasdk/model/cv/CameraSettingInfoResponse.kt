/*
 * Pairs a camera settings bean with an integer error code.
 */
package com.calvelin.xcamerasdk.model.cv

data class CameraSettingInfoResponse(val cameraSetting: CameraSettingBean, val errorCode: Int)
