/*
 * Chooses whether the divider is shown from the entity's top cells: it returns View.GONE when
 * topCells is null, has no cells, or has no enabled cell, and View.VISIBLE otherwise.
 */
package com.calvelin.xcamera.watermark

import android.view.View
import com.calvelin.xcamera.watermark.bean.WaterMarkEntity

class DividerVisibilityProvider(val entity: WaterMarkEntity) : WatermarkDefaults() {
    /**
     * A null topCells makes both chains null and isNullOrEmpty true, so a missing list and a list
     * with every cell disabled both give GONE.
     */
    override fun getDefaultNumber(): Int = if (entity.topCells?.cells.isNullOrEmpty() || entity.topCells?.cells?.filter { cell -> cell.isEnabled }.isNullOrEmpty()) {
        View.GONE
    } else {
        View.VISIBLE
    }
}
