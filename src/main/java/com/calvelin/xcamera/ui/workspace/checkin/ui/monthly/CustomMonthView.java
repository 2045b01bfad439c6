/*
 * Draws each day cell of the month grid for the calendar library: a filled circle behind the
 * selected date, a small dot near the bottom of unselected current-month dates that carry a
 * scheme, and the day number centred in the cell. onPreviewHook sizes the circle from the current
 * cell size, so it has to run before the per-cell callbacks read selectRadius. onDrawSelected and
 * onDrawScheme paint the backgrounds and onDrawText paints the number, picking one of the
 * library's paints by the cell's state. Pixel sizes are worked out once in the constructor through
 * dpToPx.
 */
package com.calvelin.xcamera.ui.workspace.checkin.ui.monthly;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

public class CustomMonthView extends MonthView {

    private Paint titleTextPaint = new Paint();
    private Paint schemeTextPaint = new Paint();
    private Paint schemeDotPaint = new Paint();
    private Paint ringPaint = new Paint();
    private Paint topTextPaint = new Paint();

    private float textBaseline;
    private float baseOffset;
    /**
     * Radius of the scheme dot, 2dp converted to pixels.
     */
    private float dotRadius;
    /**
     * Spacing unit of 3dp in pixels: the day number's baseline sits two units below the cell
     * centre and the dot five units above the cell bottom.
     */
    private int gapSpacing;

    /**
     * Stays 0 until onPreviewHook has run, so a circle drawn earlier would have no size.
     */
    private int selectRadius;

    public CustomMonthView(Context context) {

        super(context);
        titleTextPaint.setTextSize(dpToPx(context, 8));
        titleTextPaint.setColor(Color.WHITE);
        titleTextPaint.setAntiAlias(true);
        titleTextPaint.setFakeBoldText(true);

        schemeTextPaint.setColor(0xff489dff);
        schemeTextPaint.setAntiAlias(true);
        schemeTextPaint.setTextAlign(Paint.Align.CENTER);


        topTextPaint.setAntiAlias(true);
        topTextPaint.setStyle(Paint.Style.FILL);
        topTextPaint.setTextAlign(Paint.Align.CENTER);
        topTextPaint.setFakeBoldText(true);
        topTextPaint.setColor(Color.WHITE);

        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(0xffeaeaea);

        schemeDotPaint.setAntiAlias(true);
        schemeDotPaint.setStyle(Paint.Style.FILL);
        schemeDotPaint.setTextAlign(Paint.Align.CENTER);
        schemeDotPaint.setColor(Color.RED);

        baseOffset = dpToPx(getContext(), 7);
        gapSpacing = dpToPx(getContext(), 3);
        dotRadius  = dpToPx(context, 2);
        Paint.FontMetrics metrics = topTextPaint.getFontMetrics();
        // Derived from topTextPaint's font metrics: baseOffset, minus the descent, plus half the
        // full line height, plus 1dp.
        textBaseline = baseOffset - metrics.descent + (metrics.bottom - metrics.top) / 2 + dpToPx(getContext(), 1);
    }

    @Override
    protected void onPreviewHook() {

        // Copies the library's lunar text size so this paint follows whatever size the library has
        // set up.
        schemeTextPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());

        // Integer division runs before the multiply: a 150x120 cell gives 120/11 = 10, then 10*5 =
        // 50px, not the 54 that 120*5/11 would give.
        selectRadius = Math.min(mItemWidth, mItemHeight) / 11 * 5;
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected) {

        // Cell centre from the cell's top-left corner (x, y).
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;

        // The colour is set again on every call because mSelectedPaint belongs to the library.
        mSelectedPaint.setColor(0xff0093ff);
        canvas.drawCircle(cx, cy, selectRadius, mSelectedPaint);

        // Returning true lets the library go on to onDrawScheme for this cell, where the
        // isSelected check keeps the dot off the circle.
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {

        // The colour comes from the date's scheme and is set even when no dot ends up drawn.
        schemeDotPaint.setColor(calendar.getSchemeColor());
        // Dots go only on unselected dates of the shown month; selected dates already have the
        // circle, and other months' dates get nothing.
        if (calendar.isCurrentMonth() && isSelected(calendar) == false) {
            int cx = x + mItemWidth / 2;
            // At density 3, gapSpacing is 9px, so the dot centre sits 45px above the cell's bottom
            // edge.
            int cy = y + mItemHeight - gapSpacing*5;
            canvas.drawCircle(cx, cy, dotRadius, schemeDotPaint);
        }
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {

        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        int top = mItemHeight / 6;

        // These library paints are recoloured on every call, so colours configured elsewhere for
        // them do not survive drawing.
        mCurMonthTextPaint.setColor(0xff333333);
        mCurMonthLunarTextPaint.setColor(0xffcfcfcf);
        mSchemeTextPaint.setColor(0xff333333);
        mSchemeLunarTextPaint.setColor(0xffcfcfcf);
        this.mOtherMonthTextPaint.setColor(0xffe1e1e1);
        mOtherMonthLunarTextPaint.setColor(0xffe1e1e1);
        // Selection takes precedence over a scheme, and a scheme takes precedence over the today
        // style.
        if (isSelected) {
            mSelectTextPaint.setColor(Color.WHITE);
            // Every branch uses the same baseline: centre plus 2*gapSpacing, for example 18px
            // lower at density 3.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy + gapSpacing * 2, mSelectTextPaint);
        } else if (hasScheme) {
            if (calendar.isCurrentMonth()) {
                canvas.drawText(String.valueOf(calendar.getDay()), cx, cy + gapSpacing * 2, mSchemeTextPaint);
            } else {
                // Scheme dates that belong to another month keep the faded other-month look.
                canvas.drawText(String.valueOf(calendar.getDay()), cx, cy + gapSpacing * 2, this.mOtherMonthTextPaint);
            }
        } else {
            float baseLine = cy + gapSpacing * 2;
            // Today uses the library's current-day paint; this is reached only when the date is
            // neither selected nor has a scheme.
            if (calendar.isCurrentDay()) {
                canvas.drawText(String.valueOf(calendar.getDay()), cx, baseLine, mCurDayTextPaint);
            } else {
                canvas.drawText(String.valueOf(calendar.getDay()), cx, baseLine, calendar.isCurrentMonth() ? mCurMonthTextPaint : this.mOtherMonthTextPaint);
            }
        }
    }

    /**
     * Rounds to the nearest pixel: 7dp at density 2.75 gives 19.25 + 0.5 = 19.75, which truncates
     * to 19.
     */
    private static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
