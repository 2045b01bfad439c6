package com.calvelin.xcamera.ui.filter

import java.io.Serializable

/**
 * Serializable: the field names and types define the serialized form.
 */
class BeautyParamsCacheModel : Serializable {

    var intensityMap: Map<Int, Float> = HashMap()  // idx To intensity
    var intensityABMap: Map<Int, Float> = HashMap()   // idx To intensity
    var beautyEnable: Boolean = true //美颜，默认开
}
