/*
 * Date watermark item whose companion holds a replaceable formatter from a Long to display text.
 */
package com.calvelin.xcamera.puzzle.edit

import xhey.com.common.utils.CommonUtils

class DateItem(id: Long, key: String, style: Int, name: String) : WatermarkItem2(id, key, style, name) {
    companion object DateItemCompanion {
        /**
         * Shared by every DateItem, so reassigning it changes how all date remarks are rendered.
         */
        var formatter : (Long) -> String = { CommonUtils.DateUtils2.getY_mm_dd_dot(it) }
    }
}
