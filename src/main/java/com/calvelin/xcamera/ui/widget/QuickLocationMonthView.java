/*
 * Draws the day cells of a month view from the calendar library. A selected day without a scheme
 * gets a filled circle behind it. Each day number is coloured by whether it is today, selected,
 * has a scheme, is out of range or belongs to another month. Paints are set up in the constructor,
 * and onPreviewHook recomputes the circle radius from the cell size. Clicks on scheme days other
 * than today are tracked but stop short of the library's handling.
 */
package com.calvelin.xcamera.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class QuickLocationMonthView extends MonthView {

    private Paint schemeTextPaint = new Paint();
    private Paint todayTextPaint = new Paint();
    private Paint lunarTextPaint = new Paint();
    private Paint schemeDotPaint = new Paint();
    private Paint outlinePaint = new Paint();
    private Paint selectedTextPaint = new Paint();
    private float smallOffset;
    private float topOffset;
    private float textBaseline;
    private int circleRadius;
    private int yOffsetUnit;

    public QuickLocationMonthView(Context context) {
        super(context);

        schemeTextPaint.setTextSize(dp2px(context, 8));
        schemeTextPaint.setColor(Color.WHITE);
        schemeTextPaint.setAntiAlias(true);
        schemeTextPaint.setFakeBoldText(true);

        lunarTextPaint.setColor(0xFF489DFF);
        lunarTextPaint.setAntiAlias(true);
        lunarTextPaint.setTextAlign(Paint.Align.CENTER);

        selectedTextPaint.setAntiAlias(true);
        selectedTextPaint.setStyle(Paint.Style.FILL);
        selectedTextPaint.setTextAlign(Paint.Align.CENTER);
        selectedTextPaint.setFakeBoldText(true);
        selectedTextPaint.setColor(Color.WHITE);

        outlinePaint.setAntiAlias(true);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(0xFFEAEAEA);

        schemeDotPaint.setAntiAlias(true);
        schemeDotPaint.setStyle(Paint.Style.FILL);
        schemeDotPaint.setTextAlign(Paint.Align.CENTER);
        schemeDotPaint.setColor(Color.RED);

        topOffset = dp2px(getContext(), 7);
        // This is the vertical step for placing text: the label sits 4 steps above the cell centre
        // and the numbers 2 steps below it.
        yOffsetUnit = dp2px(getContext(), 3);
        smallOffset = dp2px(context, 2);

        Paint.FontMetrics metrics = selectedTextPaint.getFontMetrics();
        textBaseline = topOffset - metrics.descent + (metrics.bottom - metrics.top) / 2f + dp2px(getContext(), 1);

        //今
        todayTextPaint.setTextSize(dp2px(getContext(), 12));
        todayTextPaint.setColor(0xFF0093FF);
        todayTextPaint.setAntiAlias(true);
        todayTextPaint.setStyle(Paint.Style.FILL);
        todayTextPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        todayTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onPreviewHook() {
        lunarTextPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
        int min = Math.min(mItemWidth, mItemHeight);
        // Integer division runs first. A smaller side of 110 px gives 110 / 11 * 5 = 50, and 100
        // px gives 9 * 5 = 45, so the circle's diameter stays below the cell's smaller side.
        circleRadius = min / 11 *5;
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;

        //选中背景 & 圈
        mSelectedPaint.setColor(0xFF0093FF);
        // Scheme days get no circle here, and onDrawText likewise skips the white selected number
        // for them.
        if (!calendar.hasScheme()) {
            canvas.drawCircle(cx, cy, circleRadius, mSelectedPaint);
        }

        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        int top = mItemHeight / 6;

        //文字
        mCurMonthTextPaint.setColor(0xFF333333);
        // These colours, with the line above, are reset for every cell. The out-of-range branch
        // below turns the shared current-month paint grey, and without the reset that grey would
        // carry into later cells.
        mCurMonthLunarTextPaint.setColor(0xFFCFCFCF);
        mSchemeTextPaint.setColor(0xFF333333);
        mSchemeLunarTextPaint.setColor(0xFFCFCFCF);
        mOtherMonthTextPaint.setColor(0xFFE1E1E1);
        mOtherMonthLunarTextPaint.setColor(0xFFE1E1E1);

        // Today is handled first, whatever its selection or scheme. Unselected, it shows the label
        // and a coloured number; selected, it shows a white number. Both are bold.
        if (calendar.isCurrentDay()){
            if (isSelected){
                mCurDayTextPaint.setColor(Color.WHITE);
            }else{
                mCurDayTextPaint.setColor(0xFF0093FF);
                canvas.drawText("今天", cx, cy - yOffsetUnit * 4, todayTextPaint);
            }
            mCurDayTextPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            // With 3 dp steps at density 2, the step is 6 px, so the number sits 12 px below the
            // cell centre.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy + yOffsetUnit * 2, mCurDayTextPaint);
        }
        else if (isSelected && !calendar.hasScheme()) {
            mSelectTextPaint.setColor(Color.WHITE);
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy + yOffsetUnit * 2, mSelectTextPaint);
        }
        else if (hasScheme) {
            // A scheme day takes its scheme colour only in the current month; other months fall
            // back to the other-month paint.
            mSchemeTextPaint.setColor(calendar.getSchemeColor());
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy + yOffsetUnit * 2, calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);
        } else if (!isInRange(calendar)){
            mCurMonthTextPaint.setColor(0xFFE0E2EB);
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy + yOffsetUnit * 2, calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
        else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy + yOffsetUnit * 2, calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }

    // days with a scheme, other than today, are not handed to the default click handling
    @Override
    public void onClick(View v) {
        Calendar day = getIndex();
        if (day.hasScheme() && !day.isCurrentDay()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        super.onClick(v);
        // The click is reported after the library's handling here, and before the early return in
        // the scheme path, so each click is reported once.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The result rounds to the nearest pixel: 7 dp at density 3 gives 21 + 0.5 = 21.5, which
     * becomes 21.
     */
    private static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
