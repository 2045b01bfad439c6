/*
 * Wraps the haibin CalendarView in a layout with month arrows, a month title, and a VIP tips bar
 * with an open-VIP button. The constructor inflates the layout, limits dates to 1970-01-01 through
 * today, and wires listeners that forward events to optional consumers and log analytics. Month
 * changes flow through the library listener, which updates the title, refreshes the VIP tips and
 * notifies the month consumer. setNoVipCheck switches to NonVipCalendarMonthView and turns off
 * both the tips bar and the out-of-range analytics case.
 */
package com.calvelin.xcamera.ui.workspace.calendar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.util.Consumer
import androidx.fragment.app.FragmentActivity
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarLayout
import com.haibin.calendarview.CalendarView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.widget.DisplayUtils
import com.calvelin.xcamera.ui.workspace.util.CalendarHelper
import com.calvelin.xcamera.util.AnalyticsUtil
import java.util.HashMap
import xhey.com.common.utils.CommonUtils

class VipCalendarView : ConstraintLayout {
    /**
     * Set in the three-argument constructor, which every other constructor delegates to; the cast
     * throws if the found activity is not a FragmentActivity.
     */
    private var activity: FragmentActivity

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        activity = DisplayUtils.findActivity(context) as FragmentActivity
        // Inflated without attaching, then added explicitly as a child.
        val inflate = LayoutInflater.from(context).inflate(R.layout.vip_calendar, this, false)
        addView(inflate)

        // Caps the calendar at today, so later dates fall out of range.
        initCalendarRange()

        val monthPrevious = findViewById<View>(R.id.aiv_pre_monthly)
        monthPrevious.setOnClickListener { v ->
            findViewById<CalendarView>(R.id.quickCalendarView).scrollToPre()
            // The consumer receives null; only the fact that it was called matters.
            preMonthClickConsumer?.accept(null)
            AnalyticsUtil.trackDay("previousMonth", null)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        val monthNext = findViewById<View>(R.id.aiv_next_monthly)
        monthNext.setOnClickListener { v ->
            findViewById<CalendarView>(R.id.quickCalendarView).scrollToNext()
            nextMonthClickConsumer?.accept(null)
            AnalyticsUtil.trackDay("nextMonth", null)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        val calendarView = findViewById<CalendarView>(R.id.quickCalendarView)
        calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: Calendar?) {}

            override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
                // A blocked selection skips both the consumer and the analytics event.
                if (CalendarHelper.ops.shouldBlockSelect(activity, calendar)) return

                // A null calendar throws here.
                calendarSelectConsumer?.onCalendarSelect(calendar!!, isClick)

                // Branch order decides the event: today first, then days with a scheme in the
                // workspace scene, then days outside the VIP range unless noVipCheck is set, and
                // otherwise a plain day.
                when {
                    (calendar?.isCurrentDay)!! -> AnalyticsUtil.trackDay("today", calendar)

                    CalendarHelper.ops.getSceneType() == VipCalendarSceneType.WORKSPACE && calendar.hasScheme() ->
                        AnalyticsUtil.trackDay("greyDay", calendar)

                    !noVipCheck && !CalendarHelper.ops.isInRange(calendar) ->
                        AnalyticsUtil.trackDay("goldDay", calendar)

                    else -> AnalyticsUtil.trackDay("blackDay", calendar)
                }
            }
        })

        calendarView.setOnMonthChangeListener { year, month ->
            updateMonthTitle(year, month)
            updateVipTips(year, month)
            monthChangeConsumer?.onMonthChanged(year, month)
        }

        findViewById<AppCompatButton>(R.id.openVip).setOnClickListener {
            view ->
            CalendarHelper.ops.openVipPage(activity)
            AnalyticsUtil.trackPage(CalendarHelper.ops.getTrackSource())
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    /**
     * These are declared after the constructor, but Kotlin runs them right after the super call
     * and before the constructor body; each starts as null or false.
     */
    private var calendarSelectConsumer: CalendarSelectConsumer? = null
    private var monthChangeConsumer: MonthChangeConsumer? = null
    private var preMonthClickConsumer: Consumer<Unit?>? = null
    private var nextMonthClickConsumer: Consumer<Unit?>? = null
    private var noVipCheck = false

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Refreshes the tips each time the window becomes visible, once the month list exists.
        if (visibility == VISIBLE && findViewById<CalendarView>(R.id.quickCalendarView).currentMonthCalendars != null) {
            val calendar =
                findViewById<CalendarView>(R.id.quickCalendarView).currentMonthCalendars[10]
            updateVipTips(calendar.year, calendar.month)
        }
    }

    fun setSomeDate(calendar: java.util.Calendar) {
        // java.util.Calendar months are zero-based, so January (0) becomes 1 for the library.
        findViewById<CalendarView>(R.id.quickCalendarView).scrollToCalendar(
            calendar[java.util.Calendar.YEAR],
            calendar[java.util.Calendar.MONTH] + 1,
            calendar[java.util.Calendar.DAY_OF_MONTH]
        )
    }

    fun setSomeDateWithDelay(calendar: java.util.Calendar) {
        // Posts the same scroll 100 ms later on the layout's message queue, so it runs after
        // whatever is already queued.
        findViewById<CalendarLayout>(R.id.quickCalendarLayout).postDelayed(
            {
                findViewById<CalendarView>(R.id.quickCalendarView).scrollToCalendar(
                    calendar[java.util.Calendar.YEAR],
                    calendar[java.util.Calendar.MONTH] + 1,
                    calendar[java.util.Calendar.DAY_OF_MONTH]
                )
            },
            100
        )
    }

    private fun updateMonthTitle(year: Int, month: Int) {
        findViewById<AppCompatTextView>(R.id.atv_date_monthly)
            .text = context.getString(R.string.calendar_date, year, month)
    }

    fun setDateText(calendar: java.util.Calendar) {
        // Adds 1 to the zero-based month so the title matches the 1-based month that the
        // month-change listener passes.
        updateMonthTitle(calendar[java.util.Calendar.YEAR], calendar[java.util.Calendar.MONTH] + 1)
    }

    fun setOnMonthChangeConsumer(consumer: MonthChangeConsumer) {
        monthChangeConsumer = consumer
    }

    fun setOnCalendarSelectConsumer(consumer: CalendarSelectConsumer) {
        calendarSelectConsumer = consumer
    }

    fun setOnPreMonthClickConsumer(consumer: Consumer<Unit?>) {
        preMonthClickConsumer = consumer
    }

    fun setOnNextMonthClickConsumer(consumer: Consumer<Unit?>) {
        nextMonthClickConsumer = consumer
    }

    fun setSchemeDate(dates: HashMap<String, Calendar>) {
        findViewById<CalendarView>(R.id.quickCalendarView).setSchemeDate(dates)
    }

    fun getSelectedCalendar(): Calendar {
        return findViewById<CalendarView>(R.id.quickCalendarView).selectedCalendar
    }

    /**
     * Stores the flag read by the select listener and by updateVipTips.
     */
    fun setNoVipCheck(noVipCheck: Boolean) {
        this.noVipCheck = noVipCheck
        // Only true swaps the month view; false keeps whichever month view is already installed.
        if (noVipCheck) {
            setMonthView(NonVipCalendarMonthView::class.java)
        }
    }

    private fun setMonthView(monthView: Class<*>?) {
        if (monthView == null) return
        findViewById<CalendarView>(R.id.quickCalendarView).setMonthView(monthView)
    }


    private fun initCalendarRange() {
        val now = CalendarHelper.ops.now()
        // The month is converted to 1-based for the helper, and the returned calendar supplies the
        // end of the range.
        val nowCalendar = CalendarHelper.ops.getCalendar(
            now[java.util.Calendar.YEAR],
            now[java.util.Calendar.MONTH] + 1,
            now[java.util.Calendar.DAY_OF_MONTH]
        )
        val calendarView = findViewById<CalendarView>(R.id.quickCalendarView)
        // Dates after today fall outside this range.
        calendarView.setRange(
            1970, 1, 1,
            nowCalendar.year, nowCalendar.month, nowCalendar.day
        )
    }


    private fun updateVipTips(year: Int, month: Int) {
        // With the check off, the tips bar keeps whatever visibility it already had.
        if (noVipCheck) return
        val firstDay = CalendarHelper.ops.getCalendar(year, month, 1)
        val lastDay = CalendarHelper.ops.getCalendar(year, month, CommonUtils.DateUtils2.getDaysOfMonth(year, month))
        // The tips are hidden only when both the first and the last day are in the VIP range; if
        // the first day is in range and the last is not, the bar shows.
        if (CalendarHelper.ops.isInRange(firstDay) && CalendarHelper.ops.isInRange(lastDay)) {
            findViewById<ConstraintLayout>(R.id.vipShowTips).visibility = GONE
        } else {
            findViewById<ConstraintLayout>(R.id.vipShowTips).visibility = VISIBLE
            findViewById<AppCompatTextView>(R.id.tips).text = CalendarHelper.ops.getTipsText()
            // An analytics event is logged each time the bar shows, including on each month change
            // and each time the window becomes visible.
            AnalyticsUtil.trackTips(CalendarHelper.ops.getTrackSource())
        }
    }
}
