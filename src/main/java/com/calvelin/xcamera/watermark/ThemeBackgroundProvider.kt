/*
 * Picks the title background drawable from the state of the cell with id 13: one drawable when
 * that cell is enabled and shows non-blank content, the other in every other case.
 */
package com.calvelin.xcamera.watermark

import com.calvelin.xcamera.R
import com.calvelin.xcamera.watermark.bean.WaterMarkEntity

class ThemeBackgroundProvider(val entity: WaterMarkEntity) : WatermarkDefaults() {
    override fun getDefaultNumber(): Int {
        // A missing cell, a disabled cell or blank displayContent all fall to the else branch.
        val cell = entity?.topCells?.findCellById(13)
        return if (cell != null && cell.isEnabled && cell.displayContent.isNotBlank()) {
            R.drawable.watermark_bg_id50
        } else {
            R.drawable.bg_radius_6_a6d71a21
        }
    }
}
