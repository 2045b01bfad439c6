/*
 * Weekday header row for the calendar, inflated from custom_week_bar onto a white background.
 * onWeekStartChange relabels each child column for the new first weekday. onDateSelected moves the
 * selected state to the column of the chosen date.
 */
package com.calvelin.xcamera.ui.workspace.checkin.ui.monthly;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekBar;
import com.calvelin.xcamera.R;

public class CustomWeekBar extends WeekBar {
    /**
     * Child index marked selected last time; it starts at 0, so the first call clears child 0
     * before marking the new column.
     */
    private int selectedIndex;

    public CustomWeekBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.custom_week_bar, this, true);
        setBackgroundColor(context.getResources().getColor(R.color.white));
    }

    @Override
    protected void onDateSelected(Calendar calendar, int minDayOfWeek, boolean isChecked) {
        getChildAt(selectedIndex).setSelected(false);
        // The library maps the date and week start to its column index.
        int currPos = getViewIndexByCalendar(calendar, minDayOfWeek);
        getChildAt(currPos).setSelected(true);
        selectedIndex = currPos;
    }

    @Override
    protected void onWeekStartChange(int minDayOfWeek) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setText(getWeekText(i, minDayOfWeek));
        }
    }

    /**
     * Rotates the label array by the week start: with minDayOfWeek 2, index 0 reads entry 1 and
     * index 6 wraps to entry 0; any other value besides 1 and 2 shifts the other way, so index 0
     * reads entry 6.
     */
    private String getWeekText(int index, int minDayOfWeek) {
        String[] stringArray = getContext().getResources().getStringArray(R.array.chinese_week_string_array);
        if (minDayOfWeek == 1) {
            return stringArray[index];
        } else if (minDayOfWeek == 2) {
            return stringArray[index == 6 ? 0 : index+1];
        } else {
            return stringArray[index == 0 ? 6 : index-1];
        }
    }
}
