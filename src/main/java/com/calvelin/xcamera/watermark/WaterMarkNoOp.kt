/*
 * A WaterMarkViewModel2 whose saveCurrentGroup does nothing.
 */
package com.calvelin.xcamera.watermark

class WaterMarkNoOp : WaterMarkViewModel2() {

    override fun saveCurrentGroup() {
    }

}
