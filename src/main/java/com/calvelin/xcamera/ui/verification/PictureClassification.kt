/*
 * Enumerates the categories a picture can be classified into, each paired with a string desc key
 * kept separate from the constant name.
 */
package com.calvelin.xcamera.ui.verification

import java.io.Serializable

enum class PictureClassification(val desc: String) : Serializable {
    ORIGINAL_CAMERA("originalCamera"),
    OTHER_CAMERA("otherWatermarkCamera"),
    TODAY_CAMERA("todayCam"),
    SCREEN_SHOT("screenShot"),
    WE_CHAT_EXPORT("wechatExport"),
    WE_CHAT_SHOOT("wechatShooting"),
    COLLAGE("collage"),
    COLLAGE_PHOTO("collagePhoto"),
    INVALID_RATIO("notPhotoRatio"), // 非照片比例
    OTHERS("others"),
}
