/*
 * Holds a cell id and an optional WatermarkBeanSupplier, both private, and has no members.
 */
package com.calvelin.xcamera.watermark.bean

import com.calvelin.xcamera.watermark.Util.WatermarkBeanSupplier

class CellRef(private var cellId: Long, private var cellConverter: WatermarkBeanSupplier?) {

}
