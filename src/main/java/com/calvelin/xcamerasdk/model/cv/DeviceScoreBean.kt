/*
 * Holds a nullable integer score that defaults to -1 when omitted.
 */
package com.calvelin.xcamerasdk.model.cv

data class DeviceScoreBean(val score : Int? = -1)
