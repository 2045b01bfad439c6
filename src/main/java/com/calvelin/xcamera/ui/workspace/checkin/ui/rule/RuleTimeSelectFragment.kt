/*
 * Shows the screen for choosing between two attendance time-rule types and reflects the number of
 * configured time ranges. The parent AttendanceRuleFragment drives applyRuleType and onClick. The
 * finish button's alpha serves as its enabled marker: 0.3 when no ranges exist, 1 otherwise.
 * Tapping a dimmed finish button forces a tip bubble next to the active type's status label and
 * reports an event. The same bubble appears unforced only until the stored tipKey preference is
 * true. Every dismissal through confirmExit, including the 3-second auto-dismiss, sets that
 * preference.
 */
package com.calvelin.xcamera.ui.workspace.checkin.ui.rule

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.ui.widget.pop.EasyPopup
import com.calvelin.xcamera.ui.workspace.checkin.model.AttendanceStatus
import com.calvelin.xcamera.util.EventReporter

class RuleTimeSelectFragment : AttendanceRuleFragment() {

    private var bubblePopup: EasyPopup? = null

    private val handler = Handler(Looper.getMainLooper())
    private val delayMillis = 3000L
    private val tipKey = "bubble_for_attendance_tip"

    /**
     * The timed dismissal goes through confirmExit, so it also stores tipKey and stops later
     * unforced bubbles.
     */
    private val dismissRunnable = Runnable {
        confirmExit()
    }

    override fun getLayoutId(): Int = R.layout.fragment_set_checking_rule_ab


    override fun clickViews(): java.util.ArrayList<View> {
        return java.util.ArrayList(
            listOf<View>(
                requireView().findViewById<ConstraintLayout>(R.id.clFixedTimeItem),
                requireView().findViewById<ConstraintLayout>(R.id.clChooseTimeItem),
                requireView().findViewById<ConstraintLayout>(R.id.clToSetTime),
                requireView().findViewById<ConstraintLayout>(R.id.atvSelectTime),
                requireView().findViewById<AppCompatTextView>(R.id.atvClose),
                requireView().findViewById<AppCompatTextView>(R.id.atvSetRuleFinish),
                requireView().findViewById<AppCompatTextView>(R.id.ibService)
            )
        )
    }

    override fun applyRuleType(type: Int, status: AttendanceStatus?) {
        super.applyRuleType(type, status)
        // A visible bubble is dismissed and tipKey is stored here. An empty rule list below will
        // therefore not show the unforced bubble again.
        confirmExit()
        val atvSetTimeStatus = requireView().findViewById<AppCompatTextView>(R.id.atvSetTimeStatus)
        val fixedSetTimeStatus = requireView().findViewById<AppCompatTextView>(R.id.fixedSetTimeStatus)
        // The label that shows the chosen time range depends on the rule type
        var timeStatus: AppCompatTextView = fixedSetTimeStatus
        var rbFixedTime = R.drawable.circle_no_checked
        var rbChooseTime = R.drawable.circle_checked
        // Type 1 highlights the flexible block and uses atvSetTimeStatus as the range label. Any
        // other type highlights the fixed block and uses fixedSetTimeStatus.
        if (type == 1) {
            atvSetTimeStatus.setTextColor(resources.getColor(R.color.color_666666))
            fixedSetTimeStatus.setTextColor(resources.getColor(R.color.color_666666_op34))
            timeStatus = atvSetTimeStatus
            requireView().findViewById<LinearLayoutCompat>(R.id.fixedContainer).apply {
                isPressed = false
            }
            requireView().findViewById<LinearLayoutCompat>(R.id.flexibleContainer).apply {
                isPressed = true
                if (isActivated) {
                }
            }
        } else {
            atvSetTimeStatus.setTextColor(resources.getColor(R.color.color_666666_op34))
            fixedSetTimeStatus.setTextColor(resources.getColor(R.color.color_666666))
            requireView().findViewById<LinearLayoutCompat>(R.id.fixedContainer).apply {
                isPressed = true
            }
            requireView().findViewById<LinearLayoutCompat>(R.id.flexibleContainer).apply {
                isPressed = false
            }
            rbFixedTime = R.drawable.circle_checked
            rbChooseTime = R.drawable.circle_no_checked
        }
        requireView().findViewById<AppCompatImageView>(R.id.aivFixTimeChoose).setImageResource(rbFixedTime)
        requireView().findViewById<AppCompatImageView>(R.id.aivChooseTimeChoose).setImageResource(rbChooseTime)
        // A rule without a timeRules list only dims the finish button. The text labels keep
        // whatever they showed before.
        if (status?.rule != null && status.rule.timeRules == null) {
            requireView().findViewById<AppCompatTextView>(R.id.atvSetRuleFinish).alpha = 0.3f
        }
        if (status?.rule?.timeRules == null) {
            return
        }
        // Zero ranges dim the button without setting isClickable to false. onClick reads the alpha
        // to block finishing.
        when (status.rule.timeRules.size) {
            0 -> {
                timeStatus.text = getString(R.string.go_to_select)
                requireView().findViewById<AppCompatTextView>(R.id.atvSetRuleFinish).alpha = 0.3f
                showBubble(type, false)
            }

            1 -> {
                // For a single range, its start and end minute values are formatted and joined
                // with a dash.
                timeStatus.text = WaterMarkUtil.formatMinutesAsTime(status.rule.timeRules.first().startTime) +
                        "-" + WaterMarkUtil.formatMinutesAsTime(status.rule.timeRules.first().endTime)
                requireView().findViewById<AppCompatTextView>(R.id.atvSetRuleFinish).alpha = 1F
                requireView().findViewById<AppCompatTextView>(R.id.atvSetRuleFinish).isClickable = true
            }

            else -> {
                timeStatus.text = getString(R.string.multiple_time_range)
                requireView().findViewById<AppCompatTextView>(R.id.atvSetRuleFinish).alpha = 1F
                requireView().findViewById<AppCompatTextView>(R.id.atvSetRuleFinish).isClickable = true
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.atvSetRuleFinish -> {
                // A dimmed button keeps the click from reaching super.onClick and forces the tip
                // even if it was seen before.
                if (v.alpha < 0.9f) {
                    showBubble(getSelectedType(), true)
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
            }

            R.id.atvSelectTime, R.id.clToSetTime -> {
                confirmExit()
            }
        }
        // Every other id, and the finish button at full alpha, falls through to the parent's
        // handling.
        super.onClick(v)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun confirmExit() {
        // Only a bubble that is still showing marks the tip as seen. A popup that closed by other
        // means leaves the preference unchanged.
        bubblePopup?.let {
            if (it.isShowing()) {
                it.dismiss()
                bubblePopup = null
                PrefsStore.setAttendancePref(tipKey, true)
            }
        }
    }


    private fun showBubble(type: Int, force: Boolean) {

        // Replacing an old bubble here does not store tipKey, unlike confirmExit.
        bubblePopup?.let {
            if (it.isShowing()) {
                it.dismiss()
                bubblePopup = null
            }
        }
        // Once any earlier dismissal has stored tipKey, only forced calls from the dimmed finish
        // button get past this check.
        if (PrefsStore.getAttendanceBoolPref(tipKey, false) && !force) {
            return
        }
        bubblePopup = EasyPopup.create()
            .setContentView(activity, R.layout.layout_bubble_for_checkin_rule)
            .setFocusAndOutsideEnable(false)
            .setBackgroundDimEnable(false)
            .apply()

        val anchorView: View? = if (type == 1) {
            requireView().findViewById<AppCompatTextView>(R.id.atvSetTimeStatus)
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.fixedSetTimeStatus)
        }
        bubblePopup?.showAtAnchorView(anchorView, 1, 4, UiUtils.dpToPx(10f), 0)

        // 准备启动 Runnable 方法
        handler.removeCallbacks(dismissRunnable) // 清除之前的
        handler.postDelayed(dismissRunnable, delayMillis) // 再次启动

        if (force) {
            EventReporter.reportTeamRuleStopped(getGroupId(), "notFilltime")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending callbacks are dropped first, and then any bubble still on screen is dismissed
        // and recorded as seen.
        handler.removeCallbacks(dismissRunnable)
        confirmExit()
    }

}
