/*
 * Renders day cells like the non-VIP view, but also checks each date against CalendarHelper's VIP
 * range, which is separate from the view's own configured range. Dates outside the VIP range get
 * no selection circle and are drawn with mSelectTextPaint. Clicking such a date when it has no
 * scheme opens the VIP dialog after the base class handles the click. onPreviewHook must run
 * before drawing so that circleRadius and the paint colors are set. onDrawSelected and onDrawText
 * share mutable paints, so each branch assigns its color before drawing.
 */
package com.calvelin.xcamera.ui.workspace.calendar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.MonthView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.xcamera.ui.widget.DisplayUtils
import com.calvelin.xcamera.ui.workspace.util.CalendarHelper
import kotlin.math.min

class VipCalendarMonthView(context: Context) : MonthView(context) {
    private val textPaint = Paint()
    private val secondaryPaint = Paint()
    private var circleRadius = 0
    private var spacing = 0
    /**
     * Assigned in init, so it is set before onClick can read it.
     */
    private lateinit var activity: FragmentActivity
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
        // Floors before scaling: a 121px cell gives 121/11 = 11, times 5 = 55px.
        circleRadius = min(mItemWidth, mItemHeight) / 11 * 5
        secondaryPaint.textSize = mCurMonthLunarTextPaint.textSize
        // This is the color used in onDrawText for days outside the VIP range.
        mSelectTextPaint.color = -0x3c619f
        mOtherMonthTextPaint.color = -0x10000
        mCurMonthTextPaint.color = -0x1000000
    }

    override fun onDrawSelected(canvas: Canvas?, calendar: Calendar?, x: Int, y: Int, hasScheme: Boolean): Boolean {
        // Both conditions must hold: no scheme, and a date inside the helper's VIP range;
        // otherwise selection leaves no circle.
        if (!calendar!!.hasScheme() && CalendarHelper.ops.isInRange(calendar)) {
            val cx = x + mItemWidth / 2
            val cy = y + mItemHeight / 2
            mSelectedPaint.color = -0xff6c01
            canvas!!.drawCircle(cx.toFloat(), cy.toFloat(), circleRadius.toFloat(), mSelectedPaint)
        }
        // Returns true even when no circle was drawn.
        return true
    }

    override fun onDrawText(canvas: Canvas?, calendar: Calendar?, x: Int, y: Int, hasScheme: Boolean, isSelected: Boolean) {
        val baselineY = mTextBaseLine + y
        val cx = x + mItemWidth / 2
        val cy = y + mItemHeight / 2
        val isPastDate = isInRange(calendar)
        val selectEnabled = !onCalendarIntercept(calendar)
        calendar!!
        // Today takes priority over the scheme and range checks; it is matched by equality with
        // the helper's current date.
        if (calendar == CalendarHelper.ops.toCalendarBean(CalendarHelper.ops.now())) {
            if (isSelected) {
                mCurDayTextPaint.color = -0x1
                canvas!!.drawCircle(cx.toFloat(), cy.toFloat(), circleRadius.toFloat(), mSelectedPaint)
            } else {
                mCurDayTextPaint.color = -0xff6c01
                canvas!!.drawText("今天", cx.toFloat(), (cy - spacing * 4).toFloat(), textPaint)
            }
            // A bold typeface set on this shared paint stays for later cells that use it.
            mCurDayTextPaint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            canvas.drawText(calendar.day.toString(), cx.toFloat(), (cy + spacing * 2).toFloat(), mCurDayTextPaint)
            mSelectedPaint.color = -0xff6c01
        } else if (hasScheme) {
            mSchemeTextPaint.color = calendar.schemeColor
            canvas!!.drawText(calendar.day.toString(), cx.toFloat(), (cy + spacing * 2).toFloat(), if (calendar.isCurrentMonth) mSchemeTextPaint else mOtherMonthTextPaint)
        } else if (!CalendarHelper.ops.isInRange(calendar)) {
            canvas!!.drawText(calendar.day.toString(), cx.toFloat(), baselineY, mSelectTextPaint)
        } else if (isSelected) {
            mCurDayTextPaint.color = -0x1
            canvas!!.drawText(calendar.day.toString(), cx.toFloat(), (cy + spacing * 2).toFloat(), mCurDayTextPaint)
        } else if (!isInRange(calendar)) {
            // The shared current-month paint is recolored here and restored in the next branch.
            mCurMonthTextPaint.color = -0x1f1d15
            canvas!!.drawText(calendar.day.toString(), cx.toFloat(), (cy + spacing * 2).toFloat(),
                if (calendar == CalendarHelper.ops.toCalendarBean(CalendarHelper.ops.now())) mCurDayTextPaint else if (calendar.isCurrentMonth) mCurMonthTextPaint else mOtherMonthTextPaint)
        } else {
            mCurMonthTextPaint.color = -0x1000000
            canvas!!.drawText(calendar.day.toString(), cx.toFloat(), baselineY,
                if (calendar == CalendarHelper.ops.toCalendarBean(CalendarHelper.ops.now())) mCurDayTextPaint else if (calendar.isCurrentMonth && isPastDate && selectEnabled) mCurMonthTextPaint else mOtherMonthTextPaint)
        }
    }

    override fun onDrawScheme(canvas: Canvas?, calendar: Calendar?, x: Int, y: Int) {}

    override fun onClick(v: View?) {
        // The touched cell is read before the base class handles the click, and it may be null
        // when the touch missed a day.
        val calendar = index
        super.onClick(v)
        // Only days with no scheme that fall outside the VIP range open the VIP dialog; other days
        // get no extra handling.
        if (calendar != null && !calendar.hasScheme() && !CalendarHelper.ops.isInRange(calendar)) {
            CalendarHelper.ops.showVipDialog(activity)
        }
        // Reports the click to the analytics SDK after the handling above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
