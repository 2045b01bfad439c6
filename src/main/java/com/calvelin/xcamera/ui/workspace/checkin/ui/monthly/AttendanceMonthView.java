/*
 * Draws each cell of a month grid: a blue circle behind a chosen selectable day, a scheme-colored
 * dot under marked days of the current month, and the day number colored by whether the day is
 * enabled, marked, selected or after a maximum date read at construction. onPreviewHook sizes the
 * circle and prepares a gold paint for disabled days before drawing, and every position adds the
 * cell's y. Clicks on empty cells or on days after the maximum are ignored. Disabled days are
 * still selected, and CalendarHelper's notice is then shown.
 */
package com.calvelin.xcamera.ui.workspace.checkin.ui.monthly;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.xcamera.ui.widget.DisplayUtils;
import com.calvelin.xcamera.ui.workspace.util.CalendarHelper;

public class AttendanceMonthView extends MonthView {
    private float topOffset;
    private int dotPadding;
    private float dotRadius;
    private int circleRadius;
    private float textBaseline;
    private Paint schemeTextPaint = new Paint();
    private Paint currentMonthTextPaint = new Paint();
    private Paint schemeDotPaint = new Paint();
    private Paint outlinePaint = new Paint();
    private Paint holidayTextPaint = new Paint();
    /**
     * Gold paint for disabled days. onPreviewHook copies it from mSelectTextPaint, so it matches
     * that paint's size and style without recoloring the shared paint.
     */
    private Paint disabledTextPaint = new Paint();
    private FragmentActivity activity = null;
    /**
     * Latest selectable day, read once per view; selected days after it are drawn grey and clicks
     * on them are ignored.
     */
    private Calendar maxCalendar = CalendarHelper.CalendarHelperOps.getMaxCalendar();


    public AttendanceMonthView(Context context) {
        super(context);

        schemeTextPaint.setTextSize(DisplayUtils.dpToPx(context, 8));
        schemeTextPaint.setColor(Color.WHITE);
        schemeTextPaint.setAntiAlias(true);
        schemeTextPaint.setFakeBoldText(true);

        currentMonthTextPaint.setColor(0xff489dff);
        currentMonthTextPaint.setAntiAlias(true);
        currentMonthTextPaint.setTextAlign(Paint.Align.CENTER);

        holidayTextPaint.setAntiAlias(true);
        holidayTextPaint.setStyle(Paint.Style.FILL);
        holidayTextPaint.setTextAlign(Paint.Align.CENTER);
        holidayTextPaint.setFakeBoldText(true);
        holidayTextPaint.setColor(Color.WHITE);

        outlinePaint.setAntiAlias(true);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(0xffeaeaea);

        schemeDotPaint.setAntiAlias(true);
        schemeDotPaint.setStyle(Paint.Style.FILL);
        schemeDotPaint.setTextAlign(Paint.Align.CENTER);
        schemeDotPaint.setColor(Color.RED);

        topOffset = DisplayUtils.dpToPx(getContext(), 7);
        dotPadding = DisplayUtils.dpToPx(getContext(), 3);
        dotRadius = DisplayUtils.dpToPx(context, 2);
        //获取文字的高度信息
        Paint.FontMetrics metrics = holidayTextPaint.getFontMetrics();
        float textHeight = metrics.bottom - metrics.top;
        // baseLine = 上偏移 + 文字高度/2 - 文字底部到baseline的距离
        textBaseline = topOffset - metrics.descent + textHeight / 2f + DisplayUtils.dpToPx(getContext(), 1);

        // Handed to CalendarHelper when a disabled day is clicked; the cast throws if the found
        // activity is not a FragmentActivity.
        activity = (FragmentActivity) DisplayUtils.findActivity(context);
    }

    @Override
    protected void onPreviewHook() {
        currentMonthTextPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
        // Divides before multiplying: a 140 x 120 cell gives 120 / 11 = 10, times 5 = 50 px
        // radius.
        circleRadius = Math.min(mItemWidth, mItemHeight) / 11 * 5;

        // Copying on each preview pass keeps the disabled paint in step with the text size on
        // mSelectTextPaint; set() also copies the color, so the color is set again next.
        disabledTextPaint.set(mSelectTextPaint);
        disabledTextPaint.setColor(0xffc39e61);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // Only enabled days on or before maxCalendar get the circle; true is returned either way.
        if (CalendarHelper.CalendarHelperOps.isEnabled(calendar) && calendar.compareTo(maxCalendar) <= 0) {
            //日期可用的情况下，画日期圆圈色块
            int cx = x + mItemWidth / 2;
            // The cell's top y is added because the grid has several rows.
            int cy = y + mItemHeight / 2;
            mSelectedPaint.setColor(0xff0093ff);
            canvas.drawCircle(cx, cy, circleRadius, mSelectedPaint);

        }
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {

        schemeDotPaint.setColor(calendar.getSchemeColor());
        if (calendar.isCurrentMonth() && !isSelected(calendar)) {
            // The dot sits dotPadding * 5 (15 dp) above the cell bottom, and only unselected
            // current-month days get one.
            canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight - dotPadding * 5, dotRadius, schemeDotPaint);
        }
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        int top = mItemHeight / 6;
        // The library's paints are recolored on every call, overriding colors set elsewhere before
        // any number is drawn.
        mCurMonthTextPaint.setColor(0xff333333);
        mCurMonthLunarTextPaint.setColor(0xffcfcfcf);
        mSchemeTextPaint.setColor(0xff333333);
        mSchemeLunarTextPaint.setColor(0xffcfcfcf);
        this.mOtherMonthTextPaint.setColor(0xffe1e1e1);
        mOtherMonthLunarTextPaint.setColor(0xffe1e1e1);
        disabledTextPaint.setColor(0xffc39e61);
        // Sign of the comparison with maxCalendar: 0 for the maximum day itself, positive for
        // later days, negative for earlier ones.
        int comp = calendar.compareTo(maxCalendar);
        // Selected cells: disabled days stay gold, enabled days up to maxCalendar turn white over
        // the circle, and later days are grey with no circle behind them.
        if (isSelected) {
            if (!CalendarHelper.CalendarHelperOps.isEnabled(calendar)) {
                //禁用
                canvas.drawText(String.valueOf(calendar.getDay()), cx, cy + dotPadding * 2, disabledTextPaint);
            } else {
                if (comp <= 0) {
                    mSelectTextPaint.setColor(Color.WHITE);
                    canvas.drawText(String.valueOf(calendar.getDay()), cx, cy + dotPadding * 2, mSelectTextPaint);

                } else {
                    canvas.drawText(String.valueOf(calendar.getDay()), cx, cy + dotPadding * 2, this.mOtherMonthTextPaint);
                }
            }

        } else {
            // Unselected cells are checked in order: disabled days are gold, then marked days are
            // dark in the current month and grey outside it. Unmarked days go by comp:
            // mCurDayTextPaint at 0, grey above, dark below.
            if (!CalendarHelper.CalendarHelperOps.isEnabled(calendar)) {
                //禁用


                canvas.drawText(String.valueOf(calendar.getDay()), cx, cy + dotPadding * 2, disabledTextPaint);
            } else {
                if (hasScheme) {

                    canvas.drawText(String.valueOf(calendar.getDay()), cx,
                            cy + dotPadding * 2, calendar.isCurrentMonth() ? mSchemeTextPaint :
                                    this.mOtherMonthTextPaint);
                } else {

                    canvas.drawText(String.valueOf(calendar.getDay()), cx,
                            cy + dotPadding * 2, comp == 0 ? mCurDayTextPaint :
                                    (comp > 0 ? this.mOtherMonthTextPaint : mCurMonthTextPaint));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        Calendar calendar = getIndex();
        // For an empty cell nothing is selected, but the click is still tracked.
        if(calendar==null){
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        //禁用未来日期的选中状态
        if (calendar.compareTo(maxCalendar) > 0) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // Disabled days still pass through super.onClick and become selected; CalendarHelper's
        // notice follows.
        super.onClick(v);
        if (!CalendarHelper.CalendarHelperOps.isEnabled(calendar)) {
            CalendarHelper.CalendarHelperOps.onDisabledDateClick(activity);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
