/*
 * List item that wraps an Item with a theme name, color and header flag, and always reports the
 * adapter's custom-info view type. Equality checks item, themeColor and headerEnable, but not
 * themeName, id or status.
 */
package com.calvelin.xcamera.puzzle.model

import com.calvelin.xcamera.puzzle.adapter.PuzzleAdapter

class WorkReportCustomModel(
    val item: Item,
    val themeName: String,
    val themeColor: Int,
    val headerEnable: Boolean
) : WorkReportBaseModel() {
    /**
     * Always reports viewTypeCustomInfo; assigned values are discarded.
     */
    override var viewType
        get() = PuzzleAdapter.VIEW_TYPE_CUSTOM_INFO
        set(value) {

        }

    override fun equals(other: Any?): Boolean {
        return if (other === this) true else if (other == null || other !is WorkReportCustomModel) false else {
            other.item == this.item && other.themeColor == this.themeColor && other.headerEnable == this.headerEnable
        }
    }

}
