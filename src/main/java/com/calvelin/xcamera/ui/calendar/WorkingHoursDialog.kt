package com.calvelin.xcamera.ui.calendar

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.calvelin.xcamera.R

/** Tells how the calendar counts a day's working hours. */
class WorkingHoursDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.calendar_working_hours_title)
            .setMessage(R.string.calendar_working_hours_tip)
            .setPositiveButton(R.string.calendar_working_hours_ok, null)
            .create()
}
