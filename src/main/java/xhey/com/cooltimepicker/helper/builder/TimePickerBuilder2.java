package xhey.com.cooltimepicker.helper.builder;

import android.content.Context;

import java.util.Calendar;

import xhey.com.cooltimepicker.helper.config.PickerConfig;
import xhey.com.cooltimepicker.helper.listener.CustomLayoutListener;
import xhey.com.cooltimepicker.helper.listener.OnTimeSelectListener;
import xhey.com.cooltimepicker.helper.listener.OptionsSelectListener;
import xhey.com.cooltimepicker.helper.view.TimePickerView;

/** Builds a picker: an options picker for an OptionsSelectListener, a date picker for an OnTimeSelectListener. */
public class TimePickerBuilder2 {

    private final PickerConfig config;

    public TimePickerBuilder2(Context context, OptionsSelectListener listener) {
        config = new PickerConfig(PickerConfig.TYPE_OPTIONS);
        config.context = context;
        config.optionsSelectListener = listener;
    }

    public TimePickerBuilder2(Context context, OnTimeSelectListener listener) {
        config = new PickerConfig(PickerConfig.TYPE_TIME);
        config.context = context;
        config.timeSelectListener = listener;
    }

    /** A scale on the wheels' text size. */
    public TimePickerBuilder2 setTextSize(float textSize) {
        config.textSizeContent = textSize;
        return this;
    }

    public TimePickerBuilder2 setSeparator(String separator) {
        config.separator = separator;
        return this;
    }

    public TimePickerBuilder2 setLayoutRes(int layoutRes, CustomLayoutListener listener) {
        config.layoutRes = layoutRes;
        config.customListener = listener;
        return this;
    }

    /** Which of year, month, day, hour, minute and second get a wheel. */
    public TimePickerBuilder2 setType(boolean[] type) {
        config.type = type;
        return this;
    }

    public TimePickerBuilder2 setDate(Calendar date) {
        config.date = date;
        return this;
    }

    public TimePickerBuilder2 setRangDate(Calendar startDate, Calendar endDate) {
        config.startDate = startDate;
        config.endDate = endDate;
        return this;
    }

    public <T> TimePickerView<T> build() {
        return new TimePickerView<>(config);
    }
}
