/*
 * Pairs a watermark configuration with a target string, both as read-only properties.
 */
package com.calvelin.xcamera.watermark.model

import com.calvelin.xcamera.watermark.bean.WaterMarkEntity

class WaterMarkTarget(val waterMarkEntity: WaterMarkEntity, val target: String)
