/*
 * Open base that returns empty default text and zero default number.
 */
package com.calvelin.xcamera.watermark

/**
 * 水印默认值配置
 */
open class WatermarkDefaults {
    open fun getDefaultText(): String = ""
    open fun getDefaultNumber(): Int = 0
}
