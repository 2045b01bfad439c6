/*
 * Callback that hands over a chosen address and its selected value.
 */
package com.calvelin.xcamera.ui.watermark.yuandaoeditt

// 位置选中监听器
interface LocationSelectListener {
    fun onLocationSelected(address: String, selectedValue: String)
}
