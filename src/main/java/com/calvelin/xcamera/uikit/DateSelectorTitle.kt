/*
 * A title bar view that shows one date as a month label or a day label, with previous and next
 * arrows that step it by one month or one day. Inflating the layout in init wires the arrows to
 * moveToPrevious and moveToNext, which compute the stepped date, pass it through setDateText and
 * then report it to the listener. setDateText is where the date is stored, formatted into the
 * label and used by updateNavState to dim and disable an arrow at the edge of the range from
 * setDateRange. The range is kept both as Dates and as Calendars, and the two are rebuilt
 * together.
 */
package com.calvelin.xcamera.uikit

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class DateSelectorTitle @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Maps view ids to children found by findCachedView, so the repeated lookups in updateNavState
     * skip findViewById.
     */
    var viewCache = mutableMapOf<Int, View>()

    /**
     * Chooses the step size in the move methods, the label pattern, and which calendar fields
     * updateNavState compares.
     */
    private var mode = modeMonth

    companion object {
        val modeMonth = 0
        val modeDay = 1
    }

    enum class Action {
        PREVIOUS, NEXT
    }

    private var dateFormat = SimpleDateFormat("yyyy年M月")
    private var currentDate = Date()
    /**
     * Until setDateRange is called, the end bound is the creation time, so next is disabled in the
     * current month, and the start bound is epoch zero.
     */
    private var endDate = currentDate
    private var startDate = Date(0)
    private var dateChangeListener: ((action: Action, currentDate: Date) -> Unit) = { _, _ -> }
    /**
     * Calendar copies of the bounds, read field by field in updateNavState; they must be rebuilt
     * whenever startDate or endDate changes.
     */
    private var startCalendar: Calendar
    private var endCalendar: Calendar

    init {
        startCalendar = Calendar.getInstance()
        startCalendar.time = startDate

        endCalendar = Calendar.getInstance()
        endCalendar.time = endDate

        // Attaching to this view makes the arrows and label reachable later through findViewById
        // in findCachedView.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_date_selector_title, this, true)

        view.findViewById<ImageView>(R.id.iv_last).setOnClickListener {
            moveToPrevious()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        view.findViewById<ImageView>(R.id.iv_next).setOnClickListener {
            moveToNext()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // Runs after both calendars exist, because setDateText calls updateNavState, which reads
        // them.
        setCurrentTime(currentDate)
    }

    /**
     * Equal bounds are accepted and only end before start throws; a current date outside the new
     * range is moved onto the nearer bound.
     */
    fun setDateRange(startTime: Date, endTime: Date) {
        if (endTime < startTime) throw java.lang.Exception("start time cannot be later than end time")
        this.startDate = startTime
        this.endDate = endTime

        startCalendar = Calendar.getInstance()
        startCalendar.time = startDate

        endCalendar = Calendar.getInstance()
        endCalendar.time = endDate
        if (currentDate > endDate) setCurrentTime(endDate)
        else if (currentDate < startDate) setCurrentTime(startDate)
        else updateNavState()
    }

    /**
     * Neither clamps to the range nor notifies the listener.
     */
    fun setCurrentTime(time: Date) {
        currentDate = time
        setDateText(time)
    }

    /**
     * Any value other than modeMonth gets the day pattern, but updateNavState only has branches
     * for modeMonth and modeDay.
     */
    fun setMode(newMode: Int) {
        mode = newMode
        if (mode == modeMonth) {
            dateFormat = SimpleDateFormat("yyyy年M月")
        } else {
            dateFormat = SimpleDateFormat("yyyy年M月d日")
        }
        setDateText(currentDate)
    }

    /**
     * Calendar.add rolls across years, so January steps back to December of the prior year. The
     * label moves before the listener runs. No range check happens here; the bound only holds
     * because the arrow is disabled.
     */
    fun moveToPrevious() {
        val cal = Calendar.getInstance()
        cal.time = currentDate
        if (mode == modeMonth) {
            cal.add(Calendar.MONTH, -1)
        } else {
            cal.add(Calendar.DATE, -1)
        }
        setDateText(cal.time)
        dateChangeListener(Action.PREVIOUS, cal.time)
    }

    /**
     * Mirrors moveToPrevious, stepping forward and reporting NEXT.
     */
    fun moveToNext() {
        val cal = Calendar.getInstance()
        cal.time = currentDate
        if (mode == modeMonth) {
            cal.add(Calendar.MONTH, 1)
        } else {
            cal.add(Calendar.DATE, 1)
        }
        setDateText(cal.time)
        dateChangeListener(Action.NEXT, cal.time)
    }

    /**
     * An arrow at the bound drops to 0.3 alpha and stops taking clicks; otherwise it is restored
     * to full alpha and clickable.
     */
    private fun updateNavState() {
        val cal = Calendar.getInstance()
        cal.time = currentDate
        when (mode) {
            modeMonth -> {
                // Month fields are zero-based and compared only within the bound's year, so a
                // current date in an earlier year than the start leaves previous enabled.
                if (cal[Calendar.YEAR] == startCalendar[Calendar.YEAR] && cal[Calendar.MONTH] <= startCalendar[Calendar.MONTH]) {
                    findCachedView<ImageView>(R.id.iv_last).isClickable = false
                    findCachedView<ImageView>(R.id.iv_last).alpha = 0.3f
                } else {
                    findCachedView<ImageView>(R.id.iv_last).isClickable = true
                    findCachedView<ImageView>(R.id.iv_last).alpha = 1f
                }
                if (cal[Calendar.YEAR] == endCalendar[Calendar.YEAR] && cal[Calendar.MONTH] >= endCalendar[Calendar.MONTH]) {
                    findCachedView<ImageView>(R.id.iv_next).isClickable = false
                    findCachedView<ImageView>(R.id.iv_next).alpha = 0.3f
                } else {
                    findCachedView<ImageView>(R.id.iv_next).isClickable = true
                    findCachedView<ImageView>(R.id.iv_next).alpha = 1f
                }
            }
            modeDay -> {
                // Day mode disables an arrow only when year and month both match the bound and the
                // day has reached it.
                if (cal[Calendar.YEAR] == startCalendar[Calendar.YEAR] && cal[Calendar.MONTH] == startCalendar[Calendar.MONTH] && cal[Calendar.DAY_OF_MONTH] <= startCalendar[Calendar.DAY_OF_MONTH]) {
                    findCachedView<ImageView>(R.id.iv_last).isClickable = false
                    findCachedView<ImageView>(R.id.iv_last).alpha = 0.3f
                } else {
                    findCachedView<ImageView>(R.id.iv_last).isClickable = true
                    findCachedView<ImageView>(R.id.iv_last).alpha = 1f
                }
                if (cal[Calendar.YEAR] == endCalendar[Calendar.YEAR] && cal[Calendar.MONTH] == endCalendar[Calendar.MONTH] && cal[Calendar.DAY_OF_MONTH] >= endCalendar[Calendar.DAY_OF_MONTH]) {
                    findCachedView<ImageView>(R.id.iv_next).isClickable = false
                    findCachedView<ImageView>(R.id.iv_next).alpha = 0.3f
                } else {
                    findCachedView<ImageView>(R.id.iv_next).isClickable = true
                    findCachedView<ImageView>(R.id.iv_next).alpha = 1f
                }
            }
        }
    }

    /**
     * Every date change funnels through here, which keeps the stored date, the label and the
     * arrows in step.
     */
    private fun setDateText(date: Date) {
        currentDate = date
        findCachedView<TextView>(R.id.tv_date).text = dateFormat.format(date)
        updateNavState()
    }

    /**
     * Only one listener is held; a new one replaces the old, and the default does nothing.
     */
    fun setOnDateChangeListener(listener: (action: Action, currentDate: Date) -> Unit) {
        dateChangeListener = listener
    }

    // Finds a child view by id, remembering it once found
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(@IdRes id: Int): T {
        var view = viewCache[id]
        // A missing id is not cached, so later calls look it up again.
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T
    }
}
