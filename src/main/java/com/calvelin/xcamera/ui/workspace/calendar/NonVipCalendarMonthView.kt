/*
 * Renders each day cell of a month grid through the haibin MonthView drawing hooks, and is
 * installed when the VIP range check is off. onPreviewHook sizes the selection circle and sets
 * paint colors before any cell draws. onDrawSelected then paints the circle behind selected days
 * that have no scheme. onDrawText picks a paint for each cell by checking today, scheme, range and
 * month. The library's paints are shared by every cell, so each branch sets the color it needs
 * right before drawing.
 */
package com.calvelin.xcamera.ui.workspace.calendar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import androidx.fragment.app.FragmentActivity
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.MonthView
import com.calvelin.xcamera.ui.widget.DisplayUtils
import com.calvelin.xcamera.ui.workspace.util.CalendarHelper
import kotlin.math.min

class NonVipCalendarMonthView(context: Context) : MonthView(context) {
    private val textPaint = Paint()
    private val secondaryPaint = Paint()
    /**
     * Radius of the filled selection circle; it stays zero until onPreviewHook runs.
     */
    private var circleRadius = 0
    /**
     * 3dp converted to pixels; text offsets from the cell center are multiples of it.
     */
    private var spacing = 0
    private var activity: FragmentActivity

    init {
        activity = DisplayUtils.findActivity(context) as FragmentActivity
        textPaint.textSize = DisplayUtils.dpToPx(context, 12f).toFloat()
        textPaint.color = -0xff6c01
        textPaint.isAntiAlias = true
        textPaint.style = Paint.Style.FILL
        textPaint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        textPaint.textAlign = Paint.Align.CENTER
        secondaryPaint.color = -0xb76201
        secondaryPaint.isAntiAlias = true
        secondaryPaint.textAlign = Paint.Align.CENTER
        spacing = DisplayUtils.dpToPx(context, 3f)
    }

    override fun onPreviewHook() {
        // Integer division floors before the multiply: a 100px cell gives 100/11 = 9, times 5 =
        // 45px rather than 45.45.
        circleRadius = min(mItemWidth, mItemHeight) / 11 * 5
        secondaryPaint.textSize = mCurMonthLunarTextPaint.textSize
        mSelectTextPaint.color = -0x3c619f
        mOtherMonthTextPaint.color = -0x10000
        mCurMonthTextPaint.color = -0x1000000
    }

    override fun onDrawSelected(canvas: Canvas?, calendar: Calendar?, x: Int, y: Int, hasScheme: Boolean): Boolean {
        val cx = x + mItemWidth / 2
        val cy = y + mItemHeight / 2
        mSelectedPaint.color = -0xff6c01
        // Days with a scheme get no circle; a null calendar throws here.
        if (!calendar!!.hasScheme()) {
            canvas!!.drawCircle(cx.toFloat(), cy.toFloat(), circleRadius.toFloat(), mSelectedPaint)
        }
        // Returns true whether or not a circle was drawn.
        return true
    }

    override fun onDrawText(canvas: Canvas?, calendar: Calendar?, x: Int, y: Int, hasScheme: Boolean, isSelected: Boolean) {
        val baselineY = mTextBaseLine + y
        val cx = x + mItemWidth / 2
        val cy = y + mItemHeight / 2
        // True when the date lies inside the range configured on the calendar view.
        val isPastDate = isInRange(calendar)
        val selectEnabled = !onCalendarIntercept(calendar)
        calendar!!
        // Today is found by equality with the helper's current date converted to a library
        // Calendar, not by isCurrentDay.
        if (calendar == CalendarHelper.ops.toCalendarBean(CalendarHelper.ops.now())) {
            if (isSelected) {
                mCurDayTextPaint.color = -0x1
                canvas!!.drawCircle(cx.toFloat(), cy.toFloat(), circleRadius.toFloat(), mSelectedPaint)
            } else {
                mCurDayTextPaint.color = -0xff6c01
                // Unselected today shows a fixed label 4 spacings above center and the number 2
                // spacings below; with spacing at 6px that is cy-24 and cy+12.
                canvas!!.drawText("今天", cx.toFloat(), (cy - spacing * 4).toFloat(), textPaint)
            }
            // This paint is shared, so the bold typeface stays for every later cell drawn with it.
            mCurDayTextPaint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            canvas.drawText(calendar.day.toString(), cx.toFloat(), (cy + spacing * 2).toFloat(), mCurDayTextPaint)
            mSelectedPaint.color = -0xff6c01
        } else if (hasScheme) {
            mSchemeTextPaint.color = calendar.schemeColor
            canvas!!.drawText(calendar.day.toString(), cx.toFloat(), (cy + spacing * 2).toFloat(), if (calendar.isCurrentMonth) mSchemeTextPaint else mOtherMonthTextPaint)
        } else if (!isInRange(calendar)) {
            // The current-month paint is shared, so out-of-range days recolor it and the final
            // branch sets it back before use.
            mCurMonthTextPaint.color = -0x1f1d15
            canvas!!.drawText(calendar.day.toString(), cx.toFloat(), (cy + spacing * 2).toFloat(),
                if (calendar.isCurrentDay) mCurDayTextPaint else if (calendar.isCurrentMonth) mCurMonthTextPaint else mOtherMonthTextPaint)
        } else {
            mCurMonthTextPaint.color = -0x1000000
            // Only this branch draws at the library's text baseline; the others use the offset
            // from the cell center.
            canvas!!.drawText(calendar.day.toString(), cx.toFloat(), baselineY,
                if (calendar.isCurrentDay) mCurDayTextPaint else if (calendar.isCurrentMonth && isPastDate && selectEnabled) mCurMonthTextPaint else mOtherMonthTextPaint)
        }
    }

    override fun onDrawScheme(canvas: Canvas?, calendar: Calendar?, x: Int, y: Int) {}
}
