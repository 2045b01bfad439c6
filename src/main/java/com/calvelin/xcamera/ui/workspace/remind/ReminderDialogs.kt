/*
 * Builds the dialogs for the photo-reminder settings screen. One is an hour/minute wheel picker:
 * it preselects a colon-separated time and reports the chosen option strings back as "hour:minute"
 * through a Consumer. The rest are ConfirmDialogs with fixed messages, none of which the back key
 * or an outside touch can dismiss, plus a pass-through to the work-day selector. Empty private
 * Runnable objects fill the button slots that callers do not supply, so those buttons run no code.
 */
package com.calvelin.xcamera.ui.workspace.remind

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.util.Consumer
import androidx.fragment.app.FragmentActivity
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.ui.workspace.ext.ConfirmDialog
import xhey.com.cooltimepicker.helper.builder.TimePickerBuilder2
import xhey.com.cooltimepicker.helper.listener.OptionsSelectListener
import xhey.com.cooltimepicker.helper.view.TimePickerView

object ReminderDialogs {

    fun createTimePicker(activity: FragmentActivity, currentTime: String?, timeContentResult: Consumer<String>): TimePickerView<String>? {
        // Falls back to 8:00 unless the current time splits into exactly an hour and a minute
        val parts = if (currentTime != null) currentTime.split(":") else null
        val hour = if (parts != null && parts.size == 2) if (parts.isNotEmpty()) parts[0] else "08" else "08"
        val minute = if (parts != null && parts.size == 2) if (parts.isNotEmpty()) parts[1] else "00" else "00"

        val hourOptions = WaterMarkUtil.getHourOptions()
        val minuteOptions = WaterMarkUtil.getMinuteOptions()

        // The declared type is nullable, so every later builder call goes through a safe call and
        // a null builder makes the whole setup a no-op.
        val builder: TimePickerView<String>? = TimePickerBuilder2(
            activity,
            TimePicker2Listener(timeContentResult, hourOptions, minuteOptions)
        )
            .setSeparator(":")
            .setTextSize(WaterMarkUtil.scaleFactor)
            .build()

        // Lookup needs an exact string match. A value missing from the option list selects the
        // first entry, so "08" or "00" only land on themselves if the lists hold those exact
        // strings.
        var hourIndex = hourOptions.indexOf(hour)
        if (hourIndex == -1) hourIndex = 0
        var minuteIndex = minuteOptions.indexOf(minute)
        if (minuteIndex == -1) minuteIndex = 0

        // There is no third option list, which is why the third selection index, weight and
        // paddings below are all zero.
        builder?.setOptions(hourOptions, minuteOptions, null)
        builder?.setSelectOptions(hourIndex, minuteIndex, 0)
        builder?.setWheelWeights(5, 3, 0)

        builder?.setLeftPaddings(0, activity.resources.getDimensionPixelSize(R.dimen.dp_20), 0)
        builder?.setRightPaddings(activity.resources.getDimensionPixelSize(R.dimen.dp_20), 0, 0)
        builder?.setTitle("")
        // The picker is shown before it is returned, so callers get a dialog that is already
        // visible (or null).
        builder?.show()

        return builder
    }

    /**
     * Both callbacks are passed straight through; a null one is handed to ConfirmDialog as null.
     */
    fun createDeleteConfirmDialog(context: Context, positive: Runnable?, negative: Runnable?): ConfirmDialog {
        return ConfirmDialog(context, "确定要删除拍照提醒?", positive, negative).apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
    }

    fun createUnsavedExitDialog(context: Context, confirm: Runnable?): ConfirmDialog {
        // The caller's confirm goes in the first action slot, and the no-op fills the second.
        return ConfirmDialog(context, "设置尚未保存，确定退出？", confirm, UnsavedExitAction).apply {
            rightText = "确定"
            rightTextColor = ContextCompat.getColor(context, R.color.black)
            rightBold = true
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
    }

    fun createSaveSuccessDialog(context: Context, confirm: Runnable?): ConfirmDialog {
        // The slot order is reversed here: the no-op takes the first action slot and the caller's
        // confirm takes the second.
        return ConfirmDialog(context, "拍照提醒设置成功，请提示团队成员开启通知权限", NotifyPermissionAction, confirm).apply {
            hideMove = true
            leftText = "好的"
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
    }

    fun createTimeOverlapDialog(context: Context, confirm: Runnable?): ConfirmDialog {
        return ConfirmDialog(context, "时间设置有误，不能与已设置的时间重叠", TimeOverlapAction, confirm).apply {
            hideMove = true
            leftText = "我知道了"
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
    }

    fun createProgressDialog(context: Context, isSaving: Boolean): ConfirmDialog {
        // The flag only picks the message text; both action slots get no-ops, so neither button
        // runs caller code.
        val msg = if (isSaving) "正在保存中，请稍后。" else "正在删除中,请稍后。"
        return ConfirmDialog(context, msg, SavingWaitAction, DeletingWaitAction).apply {
            hideMove = true
            leftText = "我知道了"
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
    }

    fun createIntervalWarningDialog(context: Context, confirm: Runnable?): ConfirmDialog {
        return ConfirmDialog(context, "两个拍照提醒时间间隔需大于10分钟", IntervalWarningAction, confirm).apply {
            hideMove = true
            leftText = "我知道了"
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
    }

    /**
     * The map is handed over as is, and the dialog toggles its values in place.
     */
    fun createWorkDaySelector(
        context: Context,
        itemList: MutableMap<String, Boolean>,
        result: Consumer<Int>,
    ): WorkDaySelectorDialog = WorkDaySelectorDialog(context, itemList, result)

    /**
     * Turns wheel indices back into option strings, for example hour "09" and minute "30" become
     * "09:30". It is built from the same lists that were passed to setOptions, so the indices stay
     * in range.
     */
    private class TimePicker2Listener(
        private val listener: Consumer<String>,
        private val hourOptions: List<String>,
        private val minuteOptions: List<String>,
    ) : OptionsSelectListener {
        override fun onOptionsSelect(hourIndex: Int, minuteIndex: Int, thirdIndex: Int, v: View?) {
            listener.accept("${hourOptions[hourIndex]}:${minuteOptions[minuteIndex]}")
        }
    }

    /**
     * Each of these objects is a shared no-op placeholder for a button slot.
     */
    private object UnsavedExitAction : Runnable {
        override fun run() {}
    }

    private object NotifyPermissionAction : Runnable {
        override fun run() {}
    }

    private object TimeOverlapAction : Runnable {
        override fun run() {}
    }

    private object SavingWaitAction : Runnable {
        override fun run() {}
    }

    private object DeletingWaitAction : Runnable {
        override fun run() {}
    }

    private object IntervalWarningAction : Runnable {
        override fun run() {}
    }
}
