/*
 * Draws each day cell of a month grid for the haibin CalendarView library: a filled blue circle
 * behind selected days, a bold day number below the cell centre, a "今天" label above today's number
 * when today is not selected, and coloured numbers for days that carry a scheme. onPreviewHook
 * sets the circle radius from the current cell size, and onDrawSelected reads it, so that hook
 * must run before a selected cell is painted. onDrawText then paints the labels over the circle.
 * onClick keeps taps on scheme days other than today from reaching the base selection handling.
 */
package com.calvelin.xcamera.ui.workspace.roadmap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class RoadMapMonthView extends MonthView {
    private int smallPadding;
    private float topPadding;
    private Paint todayPaint = new Paint();
    private Paint schemePaint = new Paint();
    private Paint whitePaint = new Paint();

    private int circleRadius;
    private float tinyPadding;
    private float textBaseline;

    private Paint redPaint = new Paint();

    private Paint ringPaint = new Paint();

    private Paint boldCenterPaint = new Paint();
    public RoadMapMonthView(Context context) {
        super(context);

        whitePaint.setTextSize(dp2px(context, 8));
        whitePaint.setColor(Color.WHITE);
        whitePaint.setAntiAlias(true);
        whitePaint.setFakeBoldText(true);

        schemePaint.setColor(0xff489dff);
        schemePaint.setAntiAlias(true);
        schemePaint.setTextAlign(Paint.Align.CENTER);

        boldCenterPaint.setAntiAlias(true);
        boldCenterPaint.setStyle(Paint.Style.FILL);
        boldCenterPaint.setTextAlign(Paint.Align.CENTER);
        boldCenterPaint.setFakeBoldText(true);
        boldCenterPaint.setColor(Color.WHITE);

        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(0xFFEAEAEA);

        redPaint.setAntiAlias(true);
        redPaint.setStyle(Paint.Style.FILL);
        redPaint.setTextAlign(Paint.Align.CENTER);
        redPaint.setColor(Color.RED);

        // smallPadding (3dp) is the unit for vertical text placement: day numbers sit 2 units
        // below the cell centre, and the "今天" label sits 4 units above it.
        smallPadding = dp2px(getContext(), 3f);
        topPadding = dp2px(getContext(), 7f);

        tinyPadding = dp2px(context, 2f);
        Paint.FontMetrics textFontMetrics = boldCenterPaint.getFontMetrics();
        textBaseline = topPadding -  textFontMetrics.descent + (textFontMetrics.bottom - textFontMetrics.top)/2  +  dp2px(getContext(), 1f);

        todayPaint.setTextSize(dp2px(getContext(), 12f));
        todayPaint.setColor(0xff0093ff);
        todayPaint.setAntiAlias(true);
        todayPaint.setStyle(Paint.Style.FILL);
        todayPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        todayPaint.setTextAlign(Paint.Align.CENTER);


    }

    /**
     * dp转px
     */
    private static int dp2px(Context context, float dpValue) {
        // Multiplies by the display density and adds 0.5 before truncating, which rounds positive
        // values to the nearest pixel: 3dp at density 2.75 gives 8.25 + 0.5 = 8.75, which
        // truncates to 8.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {

    }

    @Override
    protected void onPreviewHook() {
        schemePaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
        // Integer division truncates before the multiply, so the radius can fall slightly below
        // 5/11 of the shorter side: for a 100x80 cell, 80 / 11 = 7, and 7 * 5 = 35 px rather than
        // 36.36.
        circleRadius = Math.min(mItemWidth,mItemHeight) / 11 * 5;
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;

        // The colour is set on every call because the paint belongs to the base view and may be
        // changed elsewhere.
        mSelectedPaint.setColor(0xff0093ff);
        // Selected days that have a scheme get no circle unless they are today, yet the method
        // still returns true.
        if (!calendar.hasScheme() || calendar.isCurrentDay()) {
            canvas.drawCircle(cx, cy, circleRadius, mSelectedPaint);
        }
        return true;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {

        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;

        int circleSelectedOffset = mItemHeight/6;

        // Colours are reset on every draw because the branches below change shared paints (the
        // scheme colour, and the light grey for out-of-range days). Without this reset, one cell's
        // colour would carry over into later cells.
        mCurMonthTextPaint.setColor(0xFF333333);
        mCurMonthLunarTextPaint.setColor(0xFFCFCFCF);
        mSchemeTextPaint.setColor(0xFF333333);
        mSchemeLunarTextPaint.setColor(0xFFCFCFCF);
        mOtherMonthTextPaint.setColor(0xFFE1E1E1);
        mOtherMonthLunarTextPaint.setColor(0xFFE1E1E1);

        // Today takes precedence over every other branch. When selected it shows a white number
        // over the circle; otherwise it shows a blue number with the "今天" label above it.
        if (calendar.isCurrentDay()) {

            if (isSelected) {
                mCurDayTextPaint.setColor(Color.WHITE);
            } else {
                mCurDayTextPaint.setColor(0xff0093ff);

                canvas.drawText("今天", cx, cy - smallPadding*4, todayPaint);
            }
            mCurDayTextPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy + smallPadding*2, mCurDayTextPaint);

        } else if (isSelected && !calendar.hasScheme()) {
            // Selected days without a scheme get white text so the number shows against the circle
            // drawn in onDrawSelected.
            mSelectTextPaint.setColor(Color.WHITE);
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy + smallPadding*2, mSelectTextPaint);
        } else if (hasScheme) {

            // Scheme days take their colour from the calendar entry. Outside the current month
            // they use the pale other-month paint instead.
            mSchemeTextPaint.setColor(calendar.getSchemeColor());
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy + smallPadding*2, calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);


        } else {

            // Today is already handled by the first branch, so within these calls isCurrentDay is
            // false and the choice is between the current-month and other-month paints.
            // Out-of-range days first turn the current-month paint a lighter grey.
            if (isInRange(calendar)){

                canvas.drawText(String.valueOf(calendar.getDay()), cx, cy +  smallPadding*2, calendar.isCurrentDay() ? mCurDayTextPaint :
                        calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
            }else {
                mCurMonthTextPaint.setColor(0xFFE0E2EB);
                canvas.drawText(String.valueOf(calendar.getDay()), cx, cy + smallPadding*2, calendar.isCurrentDay() ? mCurDayTextPaint :
                        calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
            }

        }
    }

    @Override
    public void onClick(View v) {
        Calendar calendar = getIndex();
        // Taps on scheme days other than today return before super.onClick, so the base class
        // never selects them. Only click tracking is recorded for these taps.
        if (calendar.hasScheme() && !calendar.isCurrentDay()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        super.onClick(v);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
