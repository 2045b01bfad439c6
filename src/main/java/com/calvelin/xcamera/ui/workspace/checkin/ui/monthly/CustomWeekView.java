/*
 * Draws each day cell of the single-row week view with the same look as the month grid: a filled
 * circle behind the selected date, a scheme dot near the bottom of unselected current-month dates,
 * and the centred day number. Each callback gets only the cell's x, because the row starts at the
 * top of this view and every vertical position is measured from 0. onPreviewHook has to run before
 * the per-cell callbacks because it sets the circle radius from the cell size. All pixel sizes
 * come from dpToPx in the constructor.
 */
package com.calvelin.xcamera.ui.workspace.checkin.ui.monthly;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;

public class CustomWeekView extends WeekView {
    private Paint dayTextPaint = new Paint();
    private Paint schemeTextPaint = new Paint();
    private Paint schemeDotPaint = new Paint();
    private Paint ringPaint = new Paint();
    private Paint topTextPaint = new Paint();

    private float textBaseline;
    private float baseOffset;
    /**
     * The day number's baseline sits 2 of these units below the centre, and the dot centre sits 5
     * units above the row bottom.
     */
    private int gapSpacing;
    /**
     * Scheme dot radius, 2dp in pixels.
     */
    private float dotRadius;
    /**
     * Stays 0 until onPreviewHook runs.
     */
    private int selectRadius;

    public CustomWeekView(Context context) {

        super(context);

        dayTextPaint.setTextSize(dpToPx(context, 8));
        dayTextPaint.setColor(Color.WHITE);
        dayTextPaint.setAntiAlias(true);
        dayTextPaint.setFakeBoldText(true);

        schemeTextPaint.setColor(0xff489dff);
        schemeTextPaint.setAntiAlias(true);
        schemeTextPaint.setTextAlign(Paint.Align.CENTER);


        topTextPaint.setAntiAlias(true);
        topTextPaint.setStyle(Paint.Style.FILL);
        topTextPaint.setTextAlign(Paint.Align.CENTER);
        topTextPaint.setFakeBoldText(true);
        topTextPaint.setColor(Color.WHITE);

        schemeDotPaint.setAntiAlias(true);
        schemeDotPaint.setStyle(Paint.Style.FILL);
        schemeDotPaint.setTextAlign(Paint.Align.CENTER);
        schemeDotPaint.setColor(Color.RED);

        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(0xffeaeaea);

        baseOffset = dpToPx(getContext(), 7);
        gapSpacing = dpToPx(getContext(), 3);
        dotRadius  = dpToPx(context, 2);
        Paint.FontMetrics metrics = topTextPaint.getFontMetrics();
        // The same font-metric baseline as in the month view: baseOffset minus descent plus half
        // the line height plus 1dp.
        textBaseline = baseOffset - metrics.descent + (metrics.bottom - metrics.top) / 2 + dpToPx(getContext(), 1);
    }

    @Override
    protected void onPreviewHook() {
        schemeTextPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
        // Divides first, then multiplies: min(140, 110) = 110, 110/11 = 10, and 10*5 = 50px
        // radius.
        selectRadius = Math.min(mItemWidth, mItemHeight) / 11 * 5;
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {

        int cx = x + mItemWidth / 2;
        // With no y parameter, the centre is half the item height from the view's top.
        int cy = mItemHeight / 2;

        mSelectedPaint.setColor(0xff0093ff);
        // The library's selection paint is recoloured on every call.
        canvas.drawCircle(cx, cy, selectRadius, mSelectedPaint);

        // true lets the library also call onDrawScheme for this cell; the dot is kept off there by
        // the isSelected check.
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {

        schemeDotPaint.setColor(calendar.getSchemeColor());
        // Only unselected dates of the current month get a dot.
        if (calendar.isCurrentMonth() && isSelected(calendar) == false) {
            int cx = x + mItemWidth / 2;
            // At density 2, gapSpacing is 6px, so the dot sits 30px above the bottom of the row.
            int cy = mItemHeight - gapSpacing*5;
            canvas.drawCircle(cx, cy, dotRadius, schemeDotPaint);
        }
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {

        int cx = x + mItemWidth / 2;
        int cy = mItemHeight / 2;
        int top = -mItemHeight / 6;

        // The library's paints are recoloured on each call, overriding any colours set on them
        // elsewhere.
        mCurMonthTextPaint.setColor(0xff333333);
        mCurMonthLunarTextPaint.setColor(0xffcfcfcf);
        mSchemeTextPaint.setColor(0xff333333);
        mSchemeLunarTextPaint.setColor(0xffcfcfcf);
        this.mOtherMonthTextPaint.setColor(0xffe1e1e1);
        mOtherMonthLunarTextPaint.setColor(0xffe1e1e1);
        // Precedence is selected, then scheme, then today, then the plain current-month or
        // other-month style.
        if (isSelected) {
            mSelectTextPaint.setColor(Color.WHITE);
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy + gapSpacing * 2, mSelectTextPaint);
        } else if (hasScheme) {
            if (calendar.isCurrentMonth()) {
                canvas.drawText(String.valueOf(calendar.getDay()), cx, cy + gapSpacing * 2, mSchemeTextPaint);
            } else {
                // Scheme dates from a neighbouring month use the faded other-month paint.
                canvas.drawText(String.valueOf(calendar.getDay()), cx, cy + gapSpacing * 2, this.mOtherMonthTextPaint);
            }
        } else {
            float baseLine = cy + gapSpacing * 2;
            if (calendar.isCurrentDay()) {
                canvas.drawText(String.valueOf(calendar.getDay()), cx, baseLine, mCurDayTextPaint);
            } else {
                canvas.drawText(String.valueOf(calendar.getDay()), cx, baseLine, calendar.isCurrentMonth() ? mCurMonthTextPaint : this.mOtherMonthTextPaint);
            }
        }
    }

    /**
     * Rounds dp to whole pixels: 3dp at density 2.75 gives 8.25 + 0.5 = 8.75, which truncates to
     * 8.
     */
    private static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
