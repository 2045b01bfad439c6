/*
 * Serializable holder of temporary credential strings; every field defaults to empty, so it can be
 * built with no arguments.
 */
package com.calvelin.xcamera.data.model.bean.voice

import java.io.Serializable

data class TencentAuthBean(
    var token: String = "",
    var tmpSecretId: String = "",
    var tmpSecretKey: String = "",
    var remainingTime: String = "",
    var expireTime: String = "",
    var appId: String = "",
) : Serializable
