package com.calvelin.xcamera.ui.widget

import android.content.Context
import android.view.View
import com.calvelin.xcamera.R
import xhey.com.cooltimepicker.helper.builder.TimePickerBuilder2
import xhey.com.cooltimepicker.helper.listener.OnTimeSelectListener
import xhey.com.cooltimepicker.helper.view.TimePickerView

/**
 * The baby's name and birthday in one dialog: the layout (with the name field, and the cancel and
 * confirm buttons tv_cancel and btn_confirm) above year, month and day wheels. Confirm hands the
 * picker's view and the date to the listener.
 */
class BabyNamePicker(context: Context, layoutRes: Int, listener: OnTimeSelectListener) {

    private val picker: TimePickerView<Any> = TimePickerBuilder2(context, listener)
        .setType(booleanArrayOf(true, true, true, false, false, false))
        .setLayoutRes(layoutRes) { layout ->
            layout.findViewById<View>(R.id.tv_cancel)?.setOnClickListener { dismiss() }
            layout.findViewById<View>(R.id.btn_confirm)?.setOnClickListener { picker.confirm() }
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
