package com.calvelin.xcamera.ui.workspace.util

import androidx.fragment.app.FragmentActivity
import com.haibin.calendarview.Calendar
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.business.GroupKeywordStore
import com.calvelin.xcamera.business.PersonalVipHelper
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.calendar.VipCalendarSceneType
import com.calvelin.xcamera.ui.workspace.ext.ConfirmDialog

/**
 * Date rules of the team calendars: days run up to today, and without VIP only the last
 * FREE_MONTHS months can be opened (older months are refused by the server with status -50).
 */
object CalendarHelper {
    @JvmField
    val ops = CalendarHelperOps

    object CalendarHelperOps {
        private const val FREE_MONTHS = 6

        private var sceneType = VipCalendarSceneType.DEFAULT

        @JvmStatic
        fun now(): java.util.Calendar = java.util.Calendar.getInstance()

        /**
         * month is 1-based, as in the calendar view.
         */
        @JvmStatic
        fun getCalendar(year: Int, month: Int, day: Int): Calendar {
            val calendar = Calendar()
            calendar.year = year
            calendar.month = month
            calendar.day = day
            return calendar
        }

        @JvmStatic
        fun toCalendarBean(calendar: java.util.Calendar): Calendar = getCalendar(
            calendar[java.util.Calendar.YEAR],
            calendar[java.util.Calendar.MONTH] + 1,
            calendar[java.util.Calendar.DAY_OF_MONTH]
        )

        @JvmStatic
        fun getMaxCalendar(): Calendar = toCalendarBean(now())

        @JvmStatic
        fun isInRange(calendar: Calendar?): Boolean {
            if (calendar == null) return false
            if (PersonalVipHelper.isVip) return true
            val start = now()
            start.add(java.util.Calendar.MONTH, -FREE_MONTHS)
            return calendar >= toCalendarBean(start)
        }

        @JvmStatic
        fun isEnabled(calendar: Calendar?): Boolean = isInRange(calendar)

        fun getSceneType(): VipCalendarSceneType = sceneType

        fun getTrackSource(): String = sceneType.name.lowercase()

        fun getTipsText(): String = UiUtils.getString(R.string.calendar_vip_tips)

        /**
         * A selection without a day is dropped; days out of range stay selectable and are shown
         * as VIP days.
         */
        fun shouldBlockSelect(activity: FragmentActivity, calendar: Calendar?): Boolean = calendar == null

        @JvmStatic
        fun onDisabledDateClick(activity: FragmentActivity) {
            showVipDialog(activity)
        }

        fun showVipDialog(activity: FragmentActivity) {
            val dialog = ConfirmDialog(activity, getTipsText(), Runnable { openVipPage(activity) }, null)
            dialog.rightText = UiUtils.getString(R.string.learn_about_vip)
            dialog.show()
        }

        fun openVipPage(activity: FragmentActivity) {
            GroupKeywordStore.openGroupVip(
                activity, getTrackSource(),
                WorkGroupManager.getInstance().groupId, PrefsStore.WorkGroupSettings.getGroupName()
            )
        }
    }
}
