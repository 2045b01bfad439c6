/*
 * Draws each day cell of a single-row week calendar: a blue circle behind a chosen selectable day,
 * a scheme-colored dot under marked days of the current month, and the day number colored by its
 * state. Paints are set up in the constructor, and onPreviewHook sizes the circle from the cell
 * before drawing. The draw callbacks then compare each day with a maximum date, read once at
 * construction, and with CalendarHelper's enabled check. Clicks on disabled days skip selection
 * and go to CalendarHelper instead.
 */
package com.calvelin.xcamera.ui.workspace.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.xcamera.ui.widget.DisplayUtils;
import com.calvelin.xcamera.ui.workspace.util.CalendarHelper;

public class VipCalendarWeekView extends WeekView {

    /**
     * Host activity found from the context and passed to CalendarHelper when a disabled day is
     * tapped; the cast throws if the found activity is not a FragmentActivity.
     */
    private FragmentActivity activity = null;


    private float textBaseline;
    private float topOffset;
    private int dotPadding;
    private float dotRadius;
    private int circleRadius;

    private Paint schemeTextPaint = new Paint();

    private Paint currentMonthTextPaint = new Paint();

    private Paint schemeDotPaint = new Paint();

    private Paint outlinePaint = new Paint();

    private Paint holidayTextPaint = new Paint();

    /**
     * Latest selectable day, read once per view; later days get no selection circle and fall back
     * to the grey other-month paint.
     */
    private Calendar maxCalendar = CalendarHelper.CalendarHelperOps.getMaxCalendar();

    public VipCalendarWeekView(Context context) {
        super(context);

        schemeTextPaint.setTextSize(dpToPx(context, 8));
        schemeTextPaint.setColor(0xffffffff);
        schemeTextPaint.setAntiAlias(true);
        schemeTextPaint.setFakeBoldText(true);

        currentMonthTextPaint.setColor(0xff489dff);
        currentMonthTextPaint.setAntiAlias(true);
        currentMonthTextPaint.setTextAlign(Paint.Align.CENTER);

        holidayTextPaint.setAntiAlias(true);
        holidayTextPaint.setStyle(Paint.Style.FILL);
        holidayTextPaint.setTextAlign(Paint.Align.CENTER);
        holidayTextPaint.setFakeBoldText(true);
        holidayTextPaint.setColor(0xffffffff);

        schemeDotPaint.setAntiAlias(true);
        schemeDotPaint.setStyle(Paint.Style.FILL);
        schemeDotPaint.setTextAlign(Paint.Align.CENTER);
        schemeDotPaint.setColor(0xffff0000);

        outlinePaint.setAntiAlias(true);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(0xffeaeaea);

        // Offsets are whole pixels from dpToPx. dotPadding (3 dp) sets both how far the number
        // drops below the center and the dot's distance from the bottom.
        topOffset = dpToPx(getContext(), 7);
        dotPadding = dpToPx(getContext(), 3);
        dotRadius = dpToPx(context, 2);
        //获取文字的高度信息
        Paint.FontMetrics metrics = holidayTextPaint.getFontMetrics();
        float textHeight = metrics.bottom - metrics.top;
        // baseLine = 上偏移 + 文字高度/2 - 文字底部到baseline的距离
        textBaseline = topOffset - metrics.descent + textHeight / 2f + dpToPx(getContext(), 1);

        activity = (FragmentActivity) DisplayUtils.findActivity(context);

    }

    @Override
    protected void onPreviewHook() {
        //更新日期圆圈色块半径
        currentMonthTextPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
        // Integer math divides before multiplying, so the radius is about 5/11 of the smaller
        // side, rounded down in steps of 5: a 120 x 100 cell gives 100 / 11 = 9, times 5 = 45 px.
        circleRadius = Math.min(mItemWidth, mItemHeight) / 11 * 5;
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        // A circle is painted only for enabled days on or before maxCalendar; for any other day
        // nothing is drawn, but true is still returned.
        if (CalendarHelper.CalendarHelperOps.isEnabled(calendar) && calendar.compareTo(maxCalendar) <= 0) {
            //日期可用的情况下，画日期圆圈色块
            int cx = x + mItemWidth / 2;
            // No y offset is added: the week view is one row, so the center is half the item
            // height.
            int cy = mItemHeight / 2;
            mSelectedPaint.setColor(0xff0093ff);
            canvas.drawCircle(cx, cy, circleRadius, mSelectedPaint);

        }
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {

        // The dot appears only for current-month days that are not selected.
        schemeDotPaint.setColor(calendar.getSchemeColor());
        if (calendar.isCurrentMonth() && !isSelected(calendar)) {
            // The dot sits dotPadding * 5 (15 dp) above the cell's bottom edge.
            canvas.drawCircle(x + mItemWidth / 2, mItemHeight - dotPadding * 5, dotRadius, schemeDotPaint);
        }
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        int cy = mItemHeight / 2;
        int top = -mItemHeight / 6;
        // The library's paints are recolored on every call, so colors set on them elsewhere are
        // overridden before the number is drawn.
        mCurMonthTextPaint.setColor(0xff333333);
        mCurMonthLunarTextPaint.setColor(0xffcfcfcf);
        mSchemeTextPaint.setColor(0xff333333);
        mSchemeLunarTextPaint.setColor(0xffcfcfcf);
        this.mOtherMonthTextPaint.setColor(0xffe1e1e1);
        mOtherMonthLunarTextPaint.setColor(0xffe1e1e1);
        // The comparison with maxCalendar picks the paint for unmarked days: equal (0) uses
        // mCurDayTextPaint, later (>0) the grey other-month paint, earlier (<0) the dark
        // current-month paint. It also gates the selected branch.
        int comp = calendar.compareTo(maxCalendar);
        // A chosen, selectable day gets a white number over the circle from onDrawSelected,
        // shifted dotPadding * 2 below the center.
        if (isSelected && CalendarHelper.CalendarHelperOps.isEnabled(calendar) && comp <= 0) {
            mSelectTextPaint.setColor(0xffffffff);
            canvas.drawText(String.valueOf(calendar.getDay()), cx,
                    cy + dotPadding * 2, mSelectTextPaint);
        } else {
            // Disabled days reuse mSelectTextPaint recolored gold. The selected branch resets that
            // paint to white, so its color follows whichever branch ran last.
            if (!CalendarHelper.CalendarHelperOps.isEnabled(calendar)) {
                //禁用
                mSelectTextPaint.setColor(0xffc39e61);
                canvas.drawText(String.valueOf(calendar.getDay()), cx, cy + dotPadding * 2, mSelectTextPaint);
            } else {
                // Marked days are dark in the current month and grey outside it.
                if (hasScheme) {

                    canvas.drawText(String.valueOf(calendar.getDay()), cx,
                            cy + dotPadding * 2, calendar.isCurrentMonth() ? mSchemeTextPaint :
                                    this.mOtherMonthTextPaint);

                } else {
                    //可用日期
                    canvas.drawText(String.valueOf(calendar.getDay()), cx,
                            cy + dotPadding * 2, comp == 0 ? mCurDayTextPaint :
                                    (comp > 0 ? this.mOtherMonthTextPaint : mCurMonthTextPaint));
                }

            }

        }


    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 2 dp at density 2.75 is 5.5,
     * plus 0.5 gives 6 px.
     */
    private static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onClick(View v) {
        Calendar calendar = getIndex();
        //禁用时不设置选中状态
        if (!CalendarHelper.CalendarHelperOps.isEnabled(calendar)) {
            // Skipping super.onClick leaves the current selection unchanged; the click is still
            // reported to the Sensors Data tracker on both paths.
            CalendarHelper.CalendarHelperOps.onDisabledDateClick(activity);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        super.onClick(v);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
