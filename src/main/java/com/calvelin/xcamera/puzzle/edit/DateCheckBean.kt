/*
 * Adds one formatter, shared by all date rows and replaceable, that turns a Long into text through
 * CommonUtils.DateUtils2.getY_mm_dd_dot.
 */
package com.calvelin.xcamera.puzzle.edit

import xhey.com.common.utils.CommonUtils

class DateCheckBean(checkId: Long, key: String, type: Int, title: String) :
    CheckBean(checkId, key, type, title) {
    companion object {
        var dateFormatter: (Long) -> String =
            { CommonUtils.DateUtils2.getY_mm_dd_dot(it) }
    }
}
