package com.calvelin.xcamera.ui.widget

import android.app.Activity
import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.calvelin.xcamera.R
import java.util.Calendar
import java.util.Date
import xhey.com.cooltimepicker.helper.builder.TimePickerBuilder
import xhey.com.cooltimepicker.helper.listener.OnTimeSelectListener
import xhey.com.cooltimepicker.helper.c.a_2
import xhey.com.cooltimepicker.helper.c.f
import xhey.com.cooltimepicker.helper.view.c

/**
 * Defaults are evaluated per instance: the range runs from the epoch to construction time, with
 * construction time selected. The picker is built once, in init.
 */
class TimePickerDialog(
        private val activity: Activity,
        private val layoutId: Int,
        private var selectedDate: Date = Date(),
        private var endDate: Date = Date(),
        private var startDate: Date = Date(0L),
        private val onConfirmListener: (Date) -> Unit = {},
        private val onCancelListener: () -> Unit = {}
) {
    private var picker: c? = null

    constructor(activity: Activity, layoutId: Int, listener: OnTimeSelectListener, selectedMillis: Long) :
            this(activity, layoutId, Date(selectedMillis), onConfirmListener = { listener.onTimeSelect(activity.window.decorView, it) })

    init {
        initPicker()
    }

    fun show(view: View?) {
        picker?.a(view, false)
    }

    private fun initPicker() {
        val selectedCalendar = Calendar.getInstance().apply { time = selectedDate }
        val startCalendar = Calendar.getInstance().apply { time = startDate }
        val endCalendar = Calendar.getInstance().apply { time = endDate }

        // The click lambdas read picker when clicked, after this assignment has finished.
        picker = TimePickerBuilder(activity).a(layoutId, object : a_2 {
            override fun a(view: View) {
                val closeImg = view.findViewById<AppCompatImageView>(R.id.closeImg)
                // layoutId must contain both closeImg and confirm. Confirm comes from the share
                // module's R.
                val confirm = view.findViewById<AppCompatTextView>(xhey.com.share.R.id.confirm)
                confirm.setOnClickListener {
                    picker?.g()
                    onConfirmListener(picker?.l()!!)
                }
                closeImg.setOnClickListener {
                    picker?.g()
                    onCancelListener()
                }
            }

        }, NoOpDateSelectListener).a(true).b(true).a(
                booleanArrayOf(
                        true,
                        true,
                        true,
                        false,
                        false,
                        false
                )
        )
                .a("", "", "", "", "", "").b(Color.DKGRAY).a(20)
                .a(selectedCalendar).a(startCalendar, endCalendar).c(0).c(false).a()

        picker?.b(false)
    }

    // Selection changes are ignored, so the date reaches the caller only through confirm.
    private object NoOpDateSelectListener : f {
        override fun a(view: View?, date: Date?) {}
    }
}
