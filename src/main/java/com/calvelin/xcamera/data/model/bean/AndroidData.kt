/*
 * Holds Android-specific config values. Only the first three fields must be given to the
 * constructor, because the others have defaults.
 */
package com.calvelin.xcamera.data.model.bean

data class AndroidData(
    var grayPack: String,
    var camerax_image_yuv_format: Int,
    var writeVideoUserCommentFast: Int,
    var wechat_share :Int=0,
    var close_ali_crash:Boolean=false,
    var media_config:String="",
    var cv_config:String="",
    var safeMode:Boolean=false,
    var updateInfoAndroid:String="",
)
