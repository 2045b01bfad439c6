/*
 * Process-wide store of watermark layout params, with one entry for each watermark ID and rotation
 * pair.
 */
package com.calvelin.xcamera.data.model.bean

import android.widget.RelativeLayout

/**
 * 水印移在屏幕内的位置调整保存管理
 */
object WaterMarkPositionMgr {
    var waterMarkPositions = mutableListOf<WaterMarkPositionInfo>()

    fun addOrUpdateWaterMarkPosition(waterMarkId: String, rotation: Int, params: RelativeLayout.LayoutParams) {
        // A watermark keeps a separate entry for each rotation, so ID "a" at 0 and "a" at 90 are
        // two entries.
        val info = waterMarkPositions.firstOrNull { it.watermarkId == waterMarkId && it.rotation == rotation }
        if (info == null) {
            waterMarkPositions.add(WaterMarkPositionInfo(true, params, waterMarkId, rotation))
        } else {
            // On update only the params change; moved stays as it was set when the entry was
            // added.
            info.params = params
        }
    }

    fun getWaterMarkPosition(waterMarkId: String, rotation: Int): WaterMarkPositionInfo? {
        return waterMarkPositions.firstOrNull { it.watermarkId == waterMarkId && it.rotation == rotation }
    }
}
