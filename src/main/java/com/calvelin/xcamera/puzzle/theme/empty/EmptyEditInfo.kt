/*
 * Supplies an edit model with nothing in it: each list it returns is a new empty list, it reports
 * itself blank, and it answers the no-edit type and style 0 for any id.
 */
package com.calvelin.xcamera.puzzle.theme.empty

import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.puzzle.edit.PuzzleEditBase
import com.calvelin.xcamera.puzzle.edit.WatermarkItem2

class EmptyEditInfo : PuzzleEditBase() {
    override fun getCheckedItemIdList(): List<String> {
        return emptyList()
    }

    override fun listBean(): ArrayList<WatermarkItem2> {
        return arrayListOf()
    }

    override fun listBaseItem(): ArrayList<WatermarkItem2> {
        return arrayListOf()
    }

    override fun isBlank() = true

    override fun getEditType(id: Long): Int {
        return WatermarkContent.EDIT_TYPE_NONE
    }

    /**
     * The given list is ignored, so the model stays empty after any copy.
     */
    override fun copyFrom(list: List<WatermarkItem2>) {

    }

    override fun getWatermarkItemBeanStyle(id: Long) = 0

}
