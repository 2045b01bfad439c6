/*
 * Holds shared config values in mutable nullable fields plus numeric defaults. Only
 * speed_upload_source has its JSON key set explicitly through Gson's annotation.
 */
package com.calvelin.xcamera.data.model.bean

import com.google.gson.annotations.SerializedName

data class Common(
    var mapKey:String?,
    val groupWebChat:String?,
    var accuracyTipWebURL:String?,
    val trackGather:Int=5,
    val trackUpload:Int=30,
    val aliCrashPercentage:Int=10,
    var workReportQR:String?,
    var groupBoardQR:String?,
    var weChatUrl:String?,
    var previewPhotoFolder: String?,
    var previewMunaulCloud: String?,
    @SerializedName("speed_upload_source")
    var speed_upload_source:Int = 0,
)
