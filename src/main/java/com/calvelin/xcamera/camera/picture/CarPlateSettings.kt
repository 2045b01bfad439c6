/*
 * Holds process-wide, mutable plate-recognition settings that Java sees as static properties.
 */
package com.calvelin.xcamera.camera.picture

object CarPlateSettings {
    @JvmStatic
    var plateRecognitionText = "自动识别车牌号"

    @JvmStatic
    var plateMode = 0
}
