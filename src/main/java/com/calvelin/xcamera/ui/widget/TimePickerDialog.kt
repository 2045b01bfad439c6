/*
 * Wraps a cooltimepicker picker that shows only the year, month and day wheels and is built once,
 * when the object is constructed. It inflates the caller's layout, which must contain closeImg and
 * confirm views. Confirm hands the wheels' date to onConfirmListener, while close dismisses the
 * picker and calls onCancelListener. By default the picker opens on the construction time and lets
 * the user choose any date from the epoch up to that time.
 */
package com.calvelin.xcamera.ui.widget

import android.app.Activity
import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.calvelin.xcamera.R
import java.util.Calendar
import java.util.Date
import xhey.com.cooltimepicker.helper.builder.TimePickerBuilder2
import xhey.com.cooltimepicker.helper.listener.CustomLayoutListener
import xhey.com.cooltimepicker.helper.listener.OnTimeSelectListener
import xhey.com.cooltimepicker.helper.view.TimePickerView

class TimePickerDialog(
        private val activity: Activity,
        private val layoutId: Int,
        private var selectedDate: Date = Date(),
        private var endDate: Date = Date(),
        private var startDate: Date = Date(0L),
        private val onConfirmListener: (Date) -> Unit = {},
        private val onCancelListener: () -> Unit = {}
) {
    // Set at the end of initPicker; the click handlers read it only when tapped, so they see the
    // built picker.
    private var picker: TimePickerView<Any>? = null

    // Adapts a Java-style listener, passing the activity's decor view as its view argument; the
    // start and end dates keep their defaults.
    constructor(activity: Activity, layoutId: Int, listener: OnTimeSelectListener, selectedMillis: Long) :
            this(activity, layoutId, Date(selectedMillis), onConfirmListener = { listener.onTimeSelect(activity.window.decorView, it) })

    init {
        initPicker()
    }

    // Shows the picker built in init; does nothing if it was never built.
    fun show(view: View?) {
        picker?.show()
    }

    private fun initPicker() {
        // The builder takes Calendars, so each Date is wrapped before use.
        val selectedCalendar = Calendar.getInstance().apply { time = selectedDate }
        val startCalendar = Calendar.getInstance().apply { time = startDate }
        val endCalendar = Calendar.getInstance().apply { time = endDate }

        picker = TimePickerBuilder2(activity, OnTimeSelectListener { _, date -> onConfirmListener(date) })
            .setLayoutRes(layoutId, CustomLayoutListener { view ->
                val closeImg = view.findViewById<AppCompatImageView>(R.id.closeImg)
                // The confirm id comes from the share module's resources; if either view is
                // missing, setting its click listener throws.
                val confirm = view.findViewById<AppCompatTextView>(xhey.com.share.R.id.confirm)
                confirm.setOnClickListener {
                    // Hands the wheels' date to the select listener above and closes the picker.
                    picker?.confirm()
                }
                closeImg.setOnClickListener {
                    picker?.dismiss()
                    onCancelListener()
                }
            })
            // Year, month and day wheels only.
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setSeparator("")
            .setTextSize(20f)
            .setDate(selectedCalendar)
            .setRangDate(startCalendar, endCalendar)
            .build()
    }
}
