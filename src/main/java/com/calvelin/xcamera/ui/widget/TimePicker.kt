package com.calvelin.xcamera.ui.widget

import android.app.Activity
import android.view.ViewGroup
import java.util.Calendar
import xhey.com.cooltimepicker.helper.builder.TimePickerBuilder2
import xhey.com.cooltimepicker.helper.listener.OnTimeSelectListener
import xhey.com.cooltimepicker.helper.view.TimePickerView

/** A year, month and day picker shown in place inside a screen's container. */
object TimePicker {

    /**
     * Puts a date picker into the container, set to the given time. Changes are heard through the
     * picker's time change listener; the select listener, if any, hears a confirm.
     */
    @JvmStatic
    fun addTimePicker(activity: Activity?, container: ViewGroup, millis: Long, listener: OnTimeSelectListener?): TimePickerView<Any> {
        val date = Calendar.getInstance().apply { timeInMillis = millis }
        val picker = TimePickerBuilder2(activity, listener)
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setDate(date)
            .build<Any>()
        picker.attachTo(container)
        return picker
    }
}
