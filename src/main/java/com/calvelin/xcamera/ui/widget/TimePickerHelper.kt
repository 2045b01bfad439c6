package com.calvelin.xcamera.ui.widget

import android.content.Context
import android.view.View
import com.calvelin.xcamera.R
import java.util.Calendar
import xhey.com.cooltimepicker.helper.builder.TimePickerBuilder2
import xhey.com.cooltimepicker.helper.listener.OnTimeSelectListener
import xhey.com.cooltimepicker.helper.view.TimePickerView

/**
 * A day picker: the layout (with its close button closeImg and its confirm button) above year,
 * month and day wheels, preset to selectedTime and running up to today. Confirm hands the
 * picker's view and the date to the listener.
 */
class TimePickerHelper(context: Context?, layoutRes: Int, listener: OnTimeSelectListener, selectedTime: Long) {

    private val picker: TimePickerView<Any> = TimePickerBuilder2(context, listener)
        .setType(booleanArrayOf(true, true, true, false, false, false))
        .setDate(Calendar.getInstance().apply { timeInMillis = selectedTime })
        .setRangDate(null, Calendar.getInstance())
        .setLayoutRes(layoutRes) { layout ->
            layout.findViewById<View>(R.id.closeImg)?.setOnClickListener { dismiss() }
            layout.findViewById<View>(R.id.confirm)?.setOnClickListener { picker.confirm() }
        }
        .build()

    /** Shows the dialog; the anchor is not used, the dialog sits at the bottom of the window. */
    fun show(anchor: View?) {
        picker.show()
    }

    fun dismiss() {
        picker.dismiss()
    }
}
