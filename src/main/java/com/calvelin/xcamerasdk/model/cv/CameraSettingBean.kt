/*
 * Carries fourteen camera and audio list settings as plain strings, with no parsing or behaviour
 * of its own.
 */
package com.calvelin.xcamerasdk.model.cv

/**
 * Every field is nullable but defaults to an empty string, so readers must check for both null and
 * empty.
 */
data class CameraSettingBean(
    val cameraHwBlackList: String? = "",
    val cameraOppoBlackList: String? = "",
    val cameraMiBlackList: String? = "",
    val cameraXBlackList: String? = "",
    val cameraAmazingModeWhiteList: String? = "",
    val camera1MuteAudioBlackList: String? = "",
    val cameraOppo4_3RatioCaptureErrorList: String? = "",
    val cameraOppo4_3RatioCaptureErrorModelList: String? = "",
    val cameraOppoZoomCaptureErrorList: String? = "",
    val camera9_16RatioCaptureErrorList: String? = "",
    val cameraVideoCompatIsMuxerWriteAsyncModelList: String? = "",
    val audioSamplerProfileModelList: String? = "",
    val audioRecordGainModelList: String? = "",
    val videoPresentationTimeFromLocalModelList: String? = "",
)
