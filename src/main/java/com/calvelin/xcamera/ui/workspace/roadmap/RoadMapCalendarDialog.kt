/*
 * Shows a bottom-sliding dialog with a month calendar limited to the range from 1970-01-01 through
 * today. After layout, it scrolls to initCalendar after a short delay and swallows the one
 * selection callback that scroll produces. Each later selection is passed to dateSelectListener,
 * after which the dialog closes. The arrow buttons page months, the header tracks the visible
 * month, and every dismissal reports false to dismissListener.
 */
package com.calvelin.xcamera.ui.workspace.roadmap

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarLayout
import com.haibin.calendarview.CalendarView
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.TransitionDialogFragment

/**
 * 路径日历选择
 */
class RoadMapCalendarDialog(private val initCalendar: Calendar) : TransitionDialogFragment() {

    /**
     * Receives the chosen day just before the dialog dismisses itself; defaults to a no-op.
     */
    var dateSelectListener: (Calendar) -> Unit = { _ -> }
    /**
     * The shown code only ever passes false, from onDismiss.
     */
    var dismissListener: (Boolean) -> Unit = {}
    /**
     * One-shot flag: it is cleared after swallowing one callback and never set back to true.
     */
    private var skipNextSelect: Boolean = true
    private lateinit var todayCalendar: Calendar//当前日期

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Makes the window background transparent, so only the inflated layout is drawn.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        transitionStyle = R.style.DialogTransitionFromBottom
        applyTransitionStyle(transitionStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_road_map_calendar, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs here because setupCalendar reads views through requireView, which needs the
        // created view.
        setupCalendar()

        requireView().findViewById<AppCompatImageView>(R.id.aivPre).setOnClickListener {
            requireView().findViewById<CalendarView>(R.id.roadMapCalendarView).scrollToPre()
        }
        requireView().findViewById<AppCompatImageView>(R.id.aivNext).setOnClickListener {
            requireView().findViewById<CalendarView>(R.id.roadMapCalendarView).scrollToNext()
        }
        requireView().findViewById<View>(R.id.vClose).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<CalendarView>(R.id.roadMapCalendarView).setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
                // The first selection is triggered by scrolling to the initial date, not by the user
                if (skipNextSelect) {
                    skipNextSelect = false
                    return
                }
                calendar?.let {
                    dateSelectListener(it)
                }
                // This dismisses after every accepted selection, even when calendar is null and no
                // listener was called.
                dismiss()
            }

            override fun onCalendarOutOfRange(calendar: Calendar?) {}
        })

        requireView().findViewById<CalendarView>(R.id.roadMapCalendarView).setOnMonthChangeListener(object : CalendarView.OnMonthChangeListener {
            override fun onMonthChange(year: Int, month: Int) {
                // The header is built from the library's 1-based month, so March reads as year
                // followed by 3月.
                requireView().findViewById<AppCompatTextView>(R.id.atvDate).text = "${year}年${month}月"
            }
        })
    }

    private fun setupCalendar() {
        val now = java.util.Calendar.getInstance()
        todayCalendar = Calendar()
        todayCalendar.year = now[java.util.Calendar.YEAR]
        // java.util.Calendar months are 0-based, while this calendar library uses 1-based months.
        // For example, MONTH 0 (January) becomes 1.
        todayCalendar.month = now[java.util.Calendar.MONTH] + 1 //取当前月份
        todayCalendar.day = now[java.util.Calendar.DAY_OF_MONTH]//取当前的日期
        // The range is inclusive of today, so later days are out of range, and
        // onCalendarOutOfRange ignores taps on them.
        requireView().findViewById<CalendarView>(R.id.roadMapCalendarView).setRange(
            1970,
            1,
            1,
            todayCalendar.year,
            todayCalendar.month,
            todayCalendar.day
        );//设置可选日期范围：即所有的可选范围为1970.1.1-当前日期todayCalendar
        // The scroll waits 100 ms after layout. The safe call on view skips it if the view was
        // destroyed first.
        requireView().findViewById<CalendarLayout>(R.id.roadMapCalendarLayout).postDelayed({
            view?.findViewById<CalendarView>(R.id.roadMapCalendarView)?.scrollToCalendar(
                initCalendar.year,
                initCalendar.month,
                initCalendar.day
            )
        }, 100) //滚动到初始化日期
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This runs for every dismissal, whether from a selection, vClose or a cancel.
        dismissListener(false)
    }

}
