/*
 * Singleton that uses WatermarkDataImpl's inherited behavior with no overrides.
 */
package com.calvelin.xcamera.watermark

object NoneWatermark : WatermarkDataImpl()
