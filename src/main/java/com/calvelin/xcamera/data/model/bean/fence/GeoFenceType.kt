/*
 * Numeric fence type codes, with supportType listing both the circle and district codes.
 */
package com.calvelin.xcamera.data.model.bean.fence

object GeoFenceType {

    /** 圆形围栏 */
    val TYPE_CIRCLE = 1

    /** 行政区围栏 */
    val TYPE_DISTRICT = 2

    /** 支持的围栏类型 */
    val supportType = arrayListOf(
        TYPE_CIRCLE,
        TYPE_DISTRICT
    )
}
