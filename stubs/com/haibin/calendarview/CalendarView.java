// Stand-in for CalendarView (com.haibin.calendarview), not served by a registry: a month
// calendar that pages by month, marks days, keeps a selection inside a range and tells its
// listeners. The layout names its views by class in the attributes month_view, week_view and
// week_bar_view; the week row stays hidden, as the month grid is never folded.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarView extends LinearLayout {
    private static final String AUTO = "http://schemas.android.com/apk/res-auto";
    private final Map<String, Calendar> schemes = new HashMap<>();
    private final Calendar min = day(1971, 1, 1);
    private final Calendar max = day(2055, 12, 31);
    private int year;
    private int month;
    private Calendar selected;
    private WeekBar weekBar;
    private BaseView monthView;
    private BaseView weekView;
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthChangeListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        Calendar today = today();
        year = today.getYear();
        month = today.getMonth();
        selected = today;
        String bar = attrs == null ? null : attrs.getAttributeValue(AUTO, "week_bar_view");
        if (bar != null) {
            weekBar = (WeekBar) create(bar);
            addView(weekBar);
            weekBar.onWeekStartChange(1);
        }
        String week = attrs == null ? null : attrs.getAttributeValue(AUTO, "week_view");
        if (week != null) {
            weekView = (BaseView) create(week);
            weekView.setVisibility(GONE);
            addView(weekView);
        }
        String monthName = attrs == null ? null : attrs.getAttributeValue(AUTO, "month_view");
        setMonthView(monthName == null ? PlainMonthView.class : forName(monthName));
    }

    private View create(String className) {
        return create(forName(className));
    }

    private View create(Class<?> cls) {
        try {
            return (View) cls.getConstructor(Context.class).newInstance(getContext());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("can't make " + cls, e);
        }
    }

    private static Class<?> forName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(name, e);
        }
    }

    public void setMonthView(Class<?> cls) {
        if (monthView != null) {
            removeView(monthView);
        }
        monthView = (BaseView) create(cls);
        monthView.calendarView = this;
        addView(monthView);
        refresh();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.selectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        this.monthChangeListener = listener;
    }

    public void setRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        set(min, minYear, minMonth, minDay);
        set(max, maxYear, maxMonth, maxDay);
        if (!isInRange(selected)) {
            selected = selected.compareTo(min) < 0 ? copy(min) : copy(max);
            showMonth(selected.getYear(), selected.getMonth(), false);
        }
        refresh();
    }

    boolean isInRange(Calendar calendar) {
        return calendar.compareTo(min) >= 0 && calendar.compareTo(max) <= 0;
    }

    public void setSchemeDate(Map<String, Calendar> dates) {
        schemes.clear();
        if (dates != null) {
            schemes.putAll(dates);
        }
        refresh();
    }

    public void addSchemeDate(Calendar calendar) {
        if (calendar != null) {
            schemes.put(calendar.toString(), calendar);
            refresh();
        }
    }

    public void clearSchemeDate() {
        schemes.clear();
        refresh();
    }

    public void update() {
        refresh();
    }

    public Calendar getSelectedCalendar() {
        return selected;
    }

    public List<Calendar> getCurrentMonthCalendars() {
        List<Calendar> days = new ArrayList<>();
        for (Calendar c : monthView.mItems) {
            if (c.isCurrentMonth()) {
                days.add(c);
            }
        }
        return days;
    }

    public void scrollToCurrent() {
        Calendar today = today();
        scrollToCalendar(today.getYear(), today.getMonth(), today.getDay());
    }

    public void scrollToCalendar(int year, int month, int day) {
        Calendar target = day(year, month, day);
        if (!isInRange(target)) {
            return;
        }
        selected = target;
        showMonth(year, month, true);
        notifySelect(false);
    }

    public void scrollToNext() {
        scrollToNext(false);
    }

    public void scrollToNext(boolean smoothScroll) {
        pageTo(month == 12 ? year + 1 : year, month == 12 ? 1 : month + 1);
    }

    public void scrollToPre() {
        scrollToPre(false);
    }

    public void scrollToPre(boolean smoothScroll) {
        pageTo(month == 1 ? year - 1 : year, month == 1 ? 12 : month - 1);
    }

    private void pageTo(int y, int m) {
        if (y * 100 + m < min.getYear() * 100 + min.getMonth() || y * 100 + m > max.getYear() * 100 + max.getMonth()) {
            return;
        }
        Calendar today = today();
        Calendar first = (today.getYear() == y && today.getMonth() == m) ? today : day(y, m, 1);
        selected = isInRange(first) ? first : (first.compareTo(min) < 0 ? copy(min) : copy(max));
        showMonth(y, m, true);
        notifySelect(false);
    }

    void onDayClick(Calendar calendar) {
        if (!isInRange(calendar)) {
            if (selectListener != null) {
                selectListener.onCalendarOutOfRange(calendar);
            }
            return;
        }
        selected = calendar;
        showMonth(calendar.getYear(), calendar.getMonth(), true);
        notifySelect(true);
    }

    private void notifySelect(boolean isClick) {
        if (weekBar != null) {
            weekBar.onDateSelected(selected, 1, isClick);
        }
        if (selectListener != null) {
            selectListener.onCalendarSelect(selected, isClick);
        }
    }

    private void showMonth(int y, int m, boolean notify) {
        boolean changed = y != year || m != month;
        year = y;
        month = m;
        refresh();
        if (changed && notify && monthChangeListener != null) {
            monthChangeListener.onMonthChange(y, m);
        }
    }

    private void refresh() {
        if (monthView == null) {
            return;
        }
        Calendar today = today();
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        c.add(java.util.Calendar.DAY_OF_MONTH, 1 - c.get(java.util.Calendar.DAY_OF_WEEK));
        List<Calendar> days = new ArrayList<>();
        List<Calendar> week = new ArrayList<>();
        for (int i = 0; i < 42; i++) {
            Calendar day = day(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH));
            day.setCurrentMonth(day.getMonth() == month);
            day.setCurrentDay(day.equals(today));
            day.mergeScheme(schemes.get(day.toString()));
            days.add(day);
            if (i / 7 == indexOfWeek()) {
                week.add(day);
            }
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        monthView.mItems = days;
        monthView.invalidate();
        if (weekView != null) {
            weekView.calendarView = this;
            weekView.mItems = week;
            weekView.invalidate();
        }
    }

    private int indexOfWeek() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        int offset = c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        return selected.getYear() == year && selected.getMonth() == month ? (offset + selected.getDay() - 1) / 7 : 0;
    }

    private static Calendar today() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        Calendar today = day(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1, now.get(java.util.Calendar.DAY_OF_MONTH));
        today.setCurrentDay(true);
        today.setCurrentMonth(true);
        return today;
    }

    private static Calendar day(int y, int m, int d) {
        return set(new Calendar(), y, m, d);
    }

    private static Calendar copy(Calendar c) {
        return day(c.getYear(), c.getMonth(), c.getDay());
    }

    private static Calendar set(Calendar c, int y, int m, int d) {
        c.setYear(y);
        c.setMonth(m);
        c.setDay(d);
        java.util.Calendar j = java.util.Calendar.getInstance();
        j.clear();
        j.set(y, m - 1, d);
        c.setWeek(j.get(java.util.Calendar.DAY_OF_WEEK) - 1);
        return c;
    }

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    /** The month grid used where the layout names none: day numbers, marks and selection. */
    public static class PlainMonthView extends MonthView {
        public PlainMonthView(Context context) {
            super(context);
        }

        @Override
        protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
            canvas.drawRect(x, y, x + mItemWidth, y + mItemHeight, mSelectedPaint);
            return true;
        }

        @Override
        protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
            canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight - mItemHeight / 8f, mItemHeight / 16f, mSchemePaint);
        }

        @Override
        protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, y + mTextBaseLine,
                    isSelected ? mSelectTextPaint : calendar.isCurrentDay() ? mCurDayTextPaint
                            : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }
}
