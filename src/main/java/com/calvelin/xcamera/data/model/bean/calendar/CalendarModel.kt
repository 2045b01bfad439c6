/*
 * Holds a photo count and a weather icon value, and treats an icon of zero as absent.
 */
package com.calvelin.xcamera.data.model.bean.calendar

import java.io.Serializable

class CalendarModel(val photoNum: Int, val weatherIcon: Int) : Serializable {

    fun weatherIconEnable(): Boolean {
        return weatherIcon != 0
    }

    fun getPhotoNumString(): String {
        // Caps the shown count: 99 gives "99", while 100 or more gives "99+".
        return if (photoNum >= 100) "99+" else photoNum.toString()
    }
}
