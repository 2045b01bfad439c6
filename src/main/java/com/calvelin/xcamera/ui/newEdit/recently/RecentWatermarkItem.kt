/*
 * One stored recent-use record: watermark, sub-item, usage time and hidden flag.
 */
package com.calvelin.xcamera.ui.newEdit.recently

class RecentWatermarkItem(
    val watermarkId: String,
    val itemId: Int,
    var time: Long, // 入库时间戳
    var isHidden: Boolean, // 不再展示
)
