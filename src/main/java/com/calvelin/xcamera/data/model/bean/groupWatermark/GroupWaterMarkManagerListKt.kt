/*
 * Checks whether a watermark is open to everyone in the group.
 */
package com.calvelin.xcamera.data.model.bean.groupWatermark

// 是否全部人可用
fun WatermarkContentWrapper.isAllCanUse() : Boolean {
    // Only the exact list ["0"] qualifies; ["0","3"] or an empty list return false.
    if(this.departmentID.size == 1 && this.departmentID[0] == "0"){
        return true
    }
    return false
}
