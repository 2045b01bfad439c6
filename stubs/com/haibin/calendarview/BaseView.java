// Stand-in for CalendarView (com.haibin.calendarview), not served by a registry: what month and
// week views share: the days they show, the paints subclasses draw with, and the tap handling.
package com.haibin.calendarview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseView extends View implements View.OnClickListener {
    protected Paint mCurMonthTextPaint = paint(0xff111111);
    protected Paint mOtherMonthTextPaint = paint(0xffe1e1e1);
    protected Paint mCurMonthLunarTextPaint = paint(0xff111111);
    protected Paint mOtherMonthLunarTextPaint = paint(0xffe1e1e1);
    protected Paint mSchemeTextPaint = paint(0xff111111);
    protected Paint mSchemeLunarTextPaint = paint(0xff111111);
    protected Paint mSchemePaint = paint(0xffefefef);
    protected Paint mSelectedPaint = paint(0x80cfcfcf);
    protected Paint mSelectTextPaint = paint(0xff111111);
    protected Paint mSelectedLunarTextPaint = paint(0xff111111);
    protected Paint mCurDayTextPaint = paint(Color.RED);
    protected Paint mCurDayLunarTextPaint = paint(Color.RED);
    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;
    protected List<Calendar> mItems = new ArrayList<>();
    CalendarView calendarView;
    private float touchX = -1, touchY = -1;

    public BaseView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        for (Paint p : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mSchemeTextPaint, mSelectTextPaint, mCurDayTextPaint}) {
            p.setTextSize(14 * density);
        }
        for (Paint p : new Paint[]{mCurMonthLunarTextPaint, mOtherMonthLunarTextPaint, mSchemeLunarTextPaint, mSelectedLunarTextPaint, mCurDayLunarTextPaint}) {
            p.setTextSize(10 * density);
        }
        mItemHeight = (int) (56 * density);
        setOnClickListener(this);
    }

    private static Paint paint(int color) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setTextAlign(Paint.Align.CENTER);
        return p;
    }

    void setup(int width) {
        mItemWidth = width / 7;
        Paint.FontMetrics m = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - m.descent + (m.bottom - m.top) / 2;
        onPreviewHook();
    }

    /** Called before drawing, once the sizes are known. */
    protected void onPreviewHook() {
    }

    protected boolean isSelected(Calendar calendar) {
        return calendarView != null && calendar.equals(calendarView.getSelectedCalendar());
    }

    protected final boolean isInRange(Calendar calendar) {
        return calendarView == null || calendarView.isInRange(calendar);
    }

    /** Whether a day is held back from selection; no interceptor is ever set here, so none is. */
    protected boolean onCalendarIntercept(Calendar calendar) {
        return false;
    }

    /** The day under the last touch, or null. */
    protected Calendar getIndex() {
        if (mItemWidth == 0 || touchX < 0) {
            return null;
        }
        int index = (int) (touchY / mItemHeight) * 7 + (int) (touchX / mItemWidth);
        return index >= 0 && index < mItems.size() ? mItems.get(index) : null;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        Calendar calendar = getIndex();
        if (calendar != null && calendarView != null) {
            calendarView.onDayClick(calendar);
        }
    }
}
