/*
 * Lets the user require a minimum working duration for an attendance rule, in minutes, and returns
 * the choice to the hosting activity. The view reads the starting value from
 * attendanceStatus.rule.minDuration. A switch turns the requirement on or off, and a two-column
 * hour/minute picker sets the length. Both paths go through applyTimeLength, which keeps the
 * switch, the container and the label in step. Leaving by the back button or by the back view
 * always sets RESULT_OK with a "timeLength" extra, which is 0 when the switch is off.
 */
package com.calvelin.xcamera.ui.workspace.checkin.ui.rule

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.ui.workspace.checkin.model.AttendanceStatus
import io.reactivex.functions.Consumer
import xhey.com.cooltimepicker.helper.builder.TimePickerBuilder2
import xhey.com.cooltimepicker.helper.listener.OptionsSelectListener
import xhey.com.cooltimepicker.helper.view.TimePickerView

class RequireTimeFragment : KeyboardAwareFragment(), View.OnClickListener {

    /**
     * This is the last non-zero length the user picked or loaded from the rule. It starts at 480,
     * which is 8 hours, and is reused when the switch is turned back on.
     */
    var timeLengthMinutes: Int = 480
    /**
     * This is set by a touch on the switch and cleared by the next check change. Checks set from
     * code, as in applyTimeLength, therefore skip the user branch.
     */
    private var userTouched = false
    var attendanceStatus: AttendanceStatus? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_work_time_require, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ViewUtils.setOnClickListeners(
            this,
            requireView().findViewById<ConstraintLayout>(R.id.clSetTimeLength),
            requireView().findViewById<AppCompatTextView>(R.id.atvBack),
        )
        // A zero minDuration leaves the 480 default in place, but the call below still runs and
        // shows the switch as off.
        if (attendanceStatus?.rule != null) {
            if (attendanceStatus!!.rule.minDuration != 0) {
                timeLengthMinutes = attendanceStatus!!.rule.minDuration
            }
            applyTimeLength(attendanceStatus!!.rule.minDuration)
        }


        requireView().findViewById<SwitchCompat>(R.id.scRequireTime).apply {
            // Only react to check changes caused by the user, not by code
            setOnTouchListener { _, _ ->
                userTouched = true
                // Returning false lets the switch still handle the touch and toggle itself.
                false
            }
            setOnCheckedChangeListener { compoundButton, b ->
                if(userTouched){
                    // This is cleared before applyTimeLength changes isChecked, so the nested
                    // callback does not enter this branch again.
                    userTouched = false
                    isChecked = b
                    if(isChecked){
                        requireView().findViewById<ConstraintLayout>(R.id.clSetTimeLength).setVisibility(View.VISIBLE)
                        if(attendanceStatus!=null && attendanceStatus!!.rule != null){
                            // A rule with no duration falls back to the remembered
                            // timeLengthMinutes. With the 480 default, the label would read 8
                            // hours.
                            if(attendanceStatus!!.rule.minDuration==0){
                                applyTimeLength(timeLengthMinutes)
                            }else{
                                timeLengthMinutes = attendanceStatus!!.rule.minDuration
                                applyTimeLength(timeLengthMinutes)
                            }
                        }
                    }else{
                        if(attendanceStatus!=null && attendanceStatus!!.rule != null){
                            // Switching off writes 0 into the shared rule object itself, not just
                            // this view.
                            attendanceStatus!!.rule.minDuration=0
                        }
                        requireView().findViewById<ConstraintLayout>(R.id.clSetTimeLength).setVisibility(View.GONE)
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton)
            }
        }
    }

    private fun applyTimeLength(minutes: Int) {
        // The UI is reset to off first, so a zero argument always ends up off and hidden, whatever
        // the state was before.
        requireView().findViewById<SwitchCompat>(R.id.scRequireTime).isChecked = false
        requireView().findViewById<ConstraintLayout>(R.id.clSetTimeLength).visibility = View.GONE

        if (minutes == 0) {
            requireView().findViewById<SwitchCompat>(R.id.scRequireTime).isChecked = false
            requireView().findViewById<ConstraintLayout>(R.id.clSetTimeLength).visibility = View.GONE
        } else {
            // These isChecked writes fire the check-change listener, but userTouched is false by
            // then, so only the tracking call runs.
            requireView().findViewById<SwitchCompat>(R.id.scRequireTime).isChecked = true
            requireView().findViewById<ConstraintLayout>(R.id.clSetTimeLength).visibility = View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.atvTimeSetLength).text = WaterMarkUtil.formatDurationText(minutes)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.atvBack -> {
                finishWithResult()
            }

            R.id.clSetTimeLength -> {
                showTimePicker(timeLengthMinutes) { minutes ->
                    if (minutes != 0) {
                        timeLengthMinutes = minutes
                        applyTimeLength(timeLengthMinutes)
                    }else{
                        applyTimeLength(minutes)
                    }

                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun consumeBackPress(): Boolean {
        finishWithResult()
        // Returning true reports the back press as handled, so finishWithResult alone ends the
        // screen.
        return true
    }

    private fun finishWithResult() {
        val resultIntent = Intent()
        // The result follows the switch, not timeLengthMinutes. A hidden length of 480 is sent as
        // 0 when the switch is off.
        if(requireView().findViewById<SwitchCompat>(R.id.scRequireTime).isChecked){
            resultIntent.putExtra("timeLength", timeLengthMinutes)
        }else{
            resultIntent.putExtra("timeLength", 0)
        }
        activity?.setResult(Activity.RESULT_OK, resultIntent)
        activity?.finish()
    }

    private fun showTimePicker(
        currentMinutes: Int,
        consumer: Consumer<Int>
    ) {
        val hourSuffix = "小时"
        val minuteSuffix = "分钟"
        // With no activity attached, no picker is shown and the consumer is never called.
        val context = activity ?: return
        val values = WaterMarkUtil.splitMinutes(currentMinutes)
        val pvCustomTime: TimePickerView<String> = TimePickerBuilder2(context, TimePickListener(consumer))
            .setTextSize(WaterMarkUtil.scaleFactor)
            .build()
        pvCustomTime.setOptions(
            WaterMarkUtil.getHourOptionsWithSuffix(hourSuffix),
            WaterMarkUtil.getMinuteOptionsWithSuffix(minuteSuffix),
            null
        )
        // Elements 1 and 2 of splitMinutes are used as the initial hour and minute positions.
        pvCustomTime.setSelectOptions(values[1], values[2])
        pvCustomTime.setTitle("")
        pvCustomTime.show()
    }


    class TimePickListener(private val consumer: Consumer<Int>) : OptionsSelectListener {

        override fun onOptionsSelect(hour: Int, minute: Int, second: Int, v: View?) {
            // The first argument is passed as 0, and the picker's third value is ignored because
            // only two option columns are set.
            val totalMinutes = WaterMarkUtil.toMinutes(0, hour, minute)
            consumer.accept(totalMinutes)
        }
    }
}
