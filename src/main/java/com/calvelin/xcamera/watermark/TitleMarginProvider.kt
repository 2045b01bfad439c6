/*
 * Returns the title margin in pixels: 2dp when the cell at position 1 of topCells is enabled, and
 * 6dp when that cell is missing, disabled or topCells is null.
 */
package com.calvelin.xcamera.watermark

import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.watermark.bean.WaterMarkEntity

class TitleMarginProvider(val entity: WaterMarkEntity) : WatermarkDefaults() {
    override fun getDefaultNumber(): Int = UiUtils.dpToPx(if (entity?.topCells?.getCellAt(1)?.isEnabled == true) 2f else 6f)
}
