/*
 * Paints each day cell of the current month for the calendar library's MonthView. Day data comes
 * from the CalendarModel in the first scheme of the library's Calendar. All drawing happens in
 * onDrawText, which draws: the day number (or 今 for today), a circle behind the selected day, a
 * background card with camera icon and photo count when there are photos, and a cached weather
 * icon. onDrawSelected draws nothing and returns false, and onDrawScheme is empty. Clicks on days
 * outside the current month are tracked but never passed on for selection.
 */
package com.calvelin.xcamera.ui.calendar

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.view.View

import com.haibin.calendarview.Calendar
import com.haibin.calendarview.MonthView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.calendar.CalendarModel
import com.calvelin.android.framework.log.UiUtils

class PhotoCalendarMonthView(context: Context) : MonthView(context) {

    /**
     * Decoded once, on the first day cell that has photos, and then reused for every later cell.
     */
    private val iconCamera: Bitmap by lazy { BitmapFactory.decodeResource(resources, R.drawable.tool_border_takephoto) }
    private val selectedItemPaint: Paint by lazy {
        val p = Paint(Paint.ANTI_ALIAS_FLAG)
        p.color = resources.getColor(R.color.primary_blue)
        p
    }

    private val paint = Paint()
    private val textBounds = Rect()
    private val circleSize = UiUtils.dpToPxFloat(16f)
    private val dotOffset = UiUtils.dpToPxFloat(5f)
    private val markerSize = UiUtils.dpToPxFloat(46f)
    private val dayTextSize = UiUtils.dpToPxFloat(16f)
    private val photoNumTextSize = UiUtils.dpToPxFloat(12f)
    private val iconSize = UiUtils.dpToPxFloat(14f)
    private val iconRect = RectF()
    private val photoNumSpacing = UiUtils.dpToPxFloat(2f)
    private val selectedCircleSize = UiUtils.dpToPxFloat(24f)
    private val weatherIconHeight = UiUtils.dpToPx(14f)

    private val calendarDayBackground = context.resources.getDrawable(R.drawable.bg_has_data_calendar_day)
    /**
     * Keyed by drawable resource id, so each weather icon is decoded once and kept for the life of
     * the view.
     */
    private val weatherBitmapCache = HashMap<Int, Bitmap>()
    private val weatherIconRect = RectF()
    private val fixedValues = hashMapOf(
        "1" to "5",
        "3" to "59",
        "19" to "55",
        "22" to "15",
        "18" to "4"
    )


    override fun onClick(v: View?) {
        // Copying the inherited property into a local lets the null check smart-cast it; a null or
        // other-month day skips super.onClick, so no selection changes.
        val index = index
        if (index == null || !index.isCurrentMonth) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        super.onClick(v)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onDrawText(canvas: Canvas?, calendar: Calendar?, x: Int, y: Int, hasScheme: Boolean, selected: Boolean) {
        calendar ?: return
        if (!calendar.isCurrentMonth) {
            return
        }
        canvas?.apply {
            // Columns are derived from the weekday, not from x: Sunday (0) becomes (0+6)%7 = 6,
            // the last column, and Monday (1) becomes 0.
            val week = (calendar.week + 6) % 7 // 把week对应的中国人用的周起始日从周日转为周一
            val day = calendar.day
            val startPos = week * width / 7f
            val endPos = (week + 1) * width / 7f
            paint.reset()
            paint.isAntiAlias = true
            // A day without a scheme list gets no model, so only its number is drawn.
            val model = calendar.schemes?.get(0)?.obj as CalendarModel?
            val hasPhotos = model != null && model.photoNum > 0

            val dayString = if (calendar.isCurrentDay) "今" else day.toString()
            val highlightColor = resources.getColor(R.color.text_highlight)
            // -0x1 is opaque white, used for the number drawn on the blue selection circle.
            val markerColor = if (selected) -0x1 else if (hasPhotos) resources.getColor(R.color.text_ultrastrong) else resources.getColor(R.color.text_ultraweak)
            val centerPosX = (startPos + endPos) / 2
            // The day number is centred 8dp (half of circleSize) plus 16dp below the top edge y of
            // the row.
            val centerPosY = y + circleSize.toFloat() / 2 + UiUtils.dpToPxFloat(16f)

            if (hasPhotos) {
                // The card is a 46dp square placed 2.5dp in from the column start and 8dp down
                // from the row top.
                calendarDayBackground.setBounds(
                    (startPos + dotOffset / 2).toInt(), (y + circleSize.toFloat() / 2).toInt(),
                    (startPos + dotOffset / 2 + markerSize).toInt(), (y + circleSize.toFloat() / 2 + markerSize).toInt()
                )
                calendarDayBackground.draw(this)
            }

            if (selected) {
                drawCircle(centerPosX, centerPosY, selectedCircleSize / 2f, selectedItemPaint)
            }

            if (!selected && !calendar.isCurrentDay && !hasPhotos) {
                paint.typeface = Typeface.DEFAULT
            } else {
                paint.typeface = Typeface.DEFAULT_BOLD
            }
            paint.textSize = dayTextSize.toFloat()
            // For centre c the baseline is c + (descent - ascent)/2 - descent, which puts the
            // glyph box's middle on c.
            var textPos = centerPosY + (paint.fontMetrics.descent - paint.fontMetrics.ascent) / 2 - paint.fontMetrics.descent
            paint.getTextBounds(dayString, 0, dayString.length, textBounds)
            paint.color = markerColor
            paint.textAlign = Paint.Align.CENTER
            drawText(dayString, centerPosX.toFloat(), textPos, paint)

            if (hasPhotos) {
                paint.typeface = Typeface.DEFAULT
                paint.textSize = photoNumTextSize.toFloat()
                // The photo row is centred 9.5dp above the bottom of the 46dp card.
                textPos = y + circleSize.toFloat() / 2 + markerSize - UiUtils.dpToPxFloat(9.5f)

                paint.getTextBounds(model!!.getPhotoNumString(), 0, model.getPhotoNumString().length, textBounds)
                // The icon, the 2dp gap and the count text are centred as one group, e.g. column
                // 100px, icon 28px, gap 4px, text 30px gives left = start + (100-28-4-30)/2 =
                // start + 19.
                val iconLeft = startPos + (endPos - startPos - iconSize - photoNumSpacing - textBounds.width()) / 2
                iconRect.set(iconLeft.toFloat(), textPos - iconSize / 2f, iconLeft + iconSize.toFloat(), textPos + iconSize / 2f)
                drawBitmap(iconCamera, null, iconRect, paint)

                paint.color = highlightColor
                paint.colorFilter = null
                paint.textAlign = Paint.Align.LEFT
                // The same centring rule, applied with the smaller 12dp text size, lines the
                // count's middle up with the icon's middle.
                textPos += (paint.fontMetrics.descent - paint.fontMetrics.ascent) / 2 - paint.fontMetrics.descent
                drawText(model.getPhotoNumString(), iconRect.right + photoNumSpacing, textPos, paint)
            }

            if (model?.weatherIconEnable() == true) {
                val res = model.weatherIcon
                var bitmap: Bitmap? = weatherBitmapCache[res]
                if (bitmap == null) {
                    val options = BitmapFactory.Options()
                    bitmap = BitmapFactory.decodeResource(context.resources, res, options)
                    weatherBitmapCache[res] = bitmap
                }
                // The weather icon takes the 14dp strip from 29dp to 43dp inside the card's
                // offset, with its top aligned to the card's top.
                weatherIconRect.set(
                    startPos + dotOffset / 2 + UiUtils.dpToPxFloat(29f),
                    y + circleSize.toFloat() / 2,
                    startPos + dotOffset / 2 + UiUtils.dpToPxFloat(43f),
                    y + circleSize.toFloat() / 2 + weatherIconHeight
                )
                drawBitmap(bitmap, null, weatherIconRect, paint)
            }
        }
    }

    override fun onDrawSelected(canvas: Canvas?, calendar: Calendar?, x: Int, y: Int, hasScheme: Boolean): Boolean {
        // Nothing is drawn here; the selection circle is drawn in onDrawText.
        return false
    }

    /**
     * Left empty because photo marks are drawn in onDrawText from the scheme's model.
     */
    override fun onDrawScheme(canvas: Canvas?, calendar: Calendar?, x: Int, y: Int) {
    }
}
