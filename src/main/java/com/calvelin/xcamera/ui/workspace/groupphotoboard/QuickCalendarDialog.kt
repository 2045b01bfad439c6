/*
 * Shows a bottom-transition dialog with a month calendar limited to 1970-01-01 through today. It
 * opens on the date given by chooseTime, reports the day the user taps through dateSelectListener,
 * and then dismisses. chooseTime and the listener must be set before the view is created, because
 * onViewCreated reads them. A one-time global layout callback scrolls to the chosen date, and the
 * firstLoad flag keeps selection events from reaching the listener until that scroll has finished.
 */
package com.calvelin.xcamera.ui.workspace.groupphotoboard

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.util.Consumer
import com.haibin.calendarview.CalendarLayout
import com.haibin.calendarview.CalendarView
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.TransitionDialogFragment
import xhey.com.common.utils.CommonUtils
import java.util.Calendar

class QuickCalendarDialog : TransitionDialogFragment() {
    /**
     * Today's date in the calendar library's form, with a 1-based month; it is the upper bound of
     * the range.
     */
    private lateinit var todayCalendar: com.haibin.calendarview.Calendar
    /**
     * chooseTime converted to a java.util.Calendar, with a 0-based month.
     */
    private lateinit var lastCalendar: java.util.Calendar
    private var dateSelectListener: Consumer<java.util.Calendar>? = null
    /**
     * These three fields record the month now shown and are updated by the month-change listener.
     */
    private var yearMonth = ""
    private var year = 0
    private var month = 0
    /**
     * Stays true until the first layout scroll; while true, selection callbacks return early.
     */
    private var firstLoad = true
    /**
     * Defaults to the current time when setChooseTime is not called.
     */
    private var chooseTime = System.currentTimeMillis()

    fun setDateSelectListener(dateSelectListener: Consumer<java.util.Calendar>?) {
        this.dateSelectListener = dateSelectListener
    }

    fun getDateSelectListener(): Consumer<java.util.Calendar>? {
        return dateSelectListener
    }

    /**
     * Only takes effect when called before onViewCreated.
     */
    fun setChooseTime(chooseTime: Long) {
        this.chooseTime = chooseTime
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Clears the dialog window's background drawable.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        transitionStyle = R.style.DialogTransitionFromBottom
        applyTransitionStyle(transitionStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_quick_one_day, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The allowed range is set before the initial scroll is scheduled.
        initTodayCalendar()

        lastCalendar = CommonUtils.DateUtils2.getCalendarByTimeMillis(chooseTime)

        // Calendar.MONTH is 0-based, so index 2 is shown as 3.
        requireView().findViewById<AppCompatTextView>(R.id.atv_date_monthly).text = "${lastCalendar.get(Calendar.YEAR)}年${lastCalendar.get(Calendar.MONTH) + 1}月"

        requireView().findViewById<AppCompatImageView>(R.id.aiv_pre_monthly).setOnClickListener {
            requireView().findViewById<CalendarView>(R.id.quickCalendarView).scrollToPre()
        }
        requireView().findViewById<AppCompatImageView>(R.id.aiv_next_monthly).setOnClickListener {
            requireView().findViewById<CalendarView>(R.id.quickCalendarView).scrollToNext()
        }

        requireView().findViewById<View>(R.id.vClose).setOnClickListener { dismiss() }

        // 首次布局完成后跳转到选中的日期
        requireView().findViewById<CalendarLayout>(R.id.quickCalendarLayout).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (firstLoad) {
                    // Converts back to a 1-based month for the library: java month 0 becomes 1.
                    requireView().findViewById<CalendarView>(R.id.quickCalendarView).scrollToCalendar(lastCalendar.get(Calendar.YEAR), lastCalendar.get(Calendar.MONTH) + 1, lastCalendar.get(Calendar.DATE))
                    // The listener stays registered, but later layout passes do nothing.
                    firstLoad = false
                }
            }
        })

        // 选中了
        requireView().findViewById<CalendarView>(R.id.quickCalendarView).setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: com.haibin.calendarview.Calendar?) {
            }

            override fun onCalendarSelect(calendar: com.haibin.calendarview.Calendar?, isClick: Boolean) {

                // Ignores selections while firstLoad is still true, which includes one fired
                // synchronously inside scrollToCalendar.
                if (firstLoad) return

                // Starts at the current time; a null calendar leaves it unchanged, and set keeps
                // the current time of day.
                val targetCalendar = java.util.Calendar.getInstance()
                if (calendar != null) {
                    // Library month 12 becomes java month 11.
                    targetCalendar.set(calendar.year, calendar.month - 1, calendar.day)
                }

                dateSelectListener?.accept(targetCalendar)

                // Closes the dialog after the listener has been called.
                dismiss()
            }
        })

        // 月份变化了
        requireView().findViewById<CalendarView>(R.id.quickCalendarView).setOnMonthChangeListener(object : CalendarView.OnMonthChangeListener {
            override fun onMonthChange(newYear: Int, newMonth: Int) {
                requireView().findViewById<AppCompatTextView>(R.id.atv_date_monthly).text = "${newYear}${""}${newMonth}${""}"

                // With padNumber, year 2000 and month 5 give "200005".
                yearMonth = "${newYear}${""}${padNumber(newMonth)}"
                year = newYear
                month = newMonth
            }
        })
    }

    private fun padNumber(number: Int): String {
        // For example, 7 gives "07" and 12 gives "12".
        return if (number < 10) "0$number" else "$number"
    }

    private fun initTodayCalendar() {
        val today = java.util.Calendar.getInstance()
        todayCalendar = com.haibin.calendarview.Calendar()
        todayCalendar.year = today.get(java.util.Calendar.YEAR)
        todayCalendar.month = (today.get(java.util.Calendar.MONTH) + 1)
        todayCalendar.day = today.get(java.util.Calendar.DAY_OF_MONTH)
        // 计算最早时间和最晚日期
        val minYear = 1970
        val minMonth = 1
        val minDay = 1

        // Uses requireView, so this must run after the view exists, as it does from onViewCreated.
        requireView().findViewById<CalendarView>(R.id.quickCalendarView).setRange(
            minYear, minMonth, minDay,
            todayCalendar.year, todayCalendar.month, todayCalendar.day
        )
    }

    override fun onDestroyView() {
        // Only calls the superclass.
        super.onDestroyView()
    }

}
