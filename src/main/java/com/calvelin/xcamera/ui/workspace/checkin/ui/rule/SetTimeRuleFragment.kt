/*
 * Extends AttendanceRuleFragment to show which time-rule type is selected and to summarise the
 * rule's time ranges. clickViews returns the six clickable views of the layout. applyRuleType
 * first runs the parent's handling, then marks the chosen type and writes the range summary. It
 * disables the finish button when the range list is null or empty and enables it when there is at
 * least one range. With no status or rule, the finish button is left as it was.
 */
package com.calvelin.xcamera.ui.workspace.checkin.ui.rule

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.ui.workspace.checkin.model.AttendanceStatus

class SetTimeRuleFragment : AttendanceRuleFragment() {

    /**
     * Each entry comes from requireView(), so this must only be called once the fragment's view
     * exists, or it throws.
     */
    override fun clickViews(): ArrayList<View> {
        return arrayListOf<View>()
            .apply {
                add(requireView().findViewById(R.id.clFixedTimeItem))
                add(requireView().findViewById(R.id.clChooseTimeItem))
                add(requireView().findViewById(R.id.clToSetTime))
                add(requireView().findViewById(R.id.atvClose))
                add(requireView().findViewById(R.id.atvSetRuleFinish))
                add(requireView().findViewById(R.id.ibService))
            }
    }

    override fun applyRuleType(ruleType: Int, status: AttendanceStatus?) {
        super.applyRuleType(ruleType, status)

        // Type 2 shows the mark on the fixed-time item and type 1 on the choose-time item; any
        // other value hides both marks.
        requireView().findViewById<AppCompatImageView>(R.id.aivFixTimeChoose).visibility = if (ruleType == 2) View.VISIBLE else View.GONE

        requireView().findViewById<AppCompatImageView>(R.id.aivChooseTimeChoose).visibility = if (ruleType == 1) View.VISIBLE else View.GONE

        // The status text starts in color_eb5. The one-range and many-range branches below switch
        // it to color_sub_title.
        requireView().findViewById<AppCompatTextView>(R.id.atvSetTimeStatus).setTextColor(ContextCompat.getColor(context!!, R.color.color_eb5))

        // A rule without any time ranges cannot be finished yet
        status?.rule?.let { rule ->
            if (rule.timeRules == null) {
                requireView().findViewById<AppCompatTextView>(R.id.atvSetRuleFinish).alpha = 0.3f
                requireView().findViewById<AppCompatTextView>(R.id.atvSetRuleFinish).isClickable = false
            }
        }

        // size stays null when the status, rule or list is missing. In that case none of the
        // branches below runs, and the status text keeps its earlier content.
        val timeRules = status?.rule?.timeRules
        val size = timeRules?.size
        if (size == 0) {
            requireView().findViewById<AppCompatTextView>(R.id.atvSetTimeStatus).text = getString(R.string.has_no_set)
            requireView().findViewById<AppCompatTextView>(R.id.atvSetTimeStatus).setTextColor(ContextCompat.getColor(TodayApplication.appContext, R.color.color_eb5))
            requireView().findViewById<AppCompatTextView>(R.id.atvSetRuleFinish).alpha = 0.3f
            requireView().findViewById<AppCompatTextView>(R.id.atvSetRuleFinish).isClickable = false
        } else if (size == 1) {
            requireView().findViewById<AppCompatTextView>(R.id.atvSetTimeStatus).setTextColor(ContextCompat.getColor(context!!, R.color.color_sub_title))
            // With exactly one range, the text reads start-end. Each end is a minute value
            // formatted by WaterMarkUtil.formatMinutesAsTime.
            val startTimeText = WaterMarkUtil.formatMinutesAsTime(timeRules!![0].startTime)
            val endTimeText = WaterMarkUtil.formatMinutesAsTime(timeRules[0].endTime)
            requireView().findViewById<AppCompatTextView>(R.id.atvSetTimeStatus).text = "$startTimeText-$endTimeText"
            requireView().findViewById<AppCompatTextView>(R.id.atvSetRuleFinish).alpha = 1f
            requireView().findViewById<AppCompatTextView>(R.id.atvSetRuleFinish).isClickable = true
        } else if (size != null) {
            // 多个
            requireView().findViewById<AppCompatTextView>(R.id.atvSetTimeStatus).setTextColor(ContextCompat.getColor(context!!, R.color.color_sub_title))
            // Two or more ranges are not listed one by one; a single multiple-range label is shown
            // instead.
            requireView().findViewById<AppCompatTextView>(R.id.atvSetTimeStatus).text = getString(R.string.multiple_time_range)
            requireView().findViewById<AppCompatTextView>(R.id.atvSetRuleFinish).alpha = 1f
            requireView().findViewById<AppCompatTextView>(R.id.atvSetRuleFinish).isClickable = true
        }
    }
}
