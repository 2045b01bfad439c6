package xhey.com.cooltimepicker.helper.config;

import android.content.Context;

import java.util.Calendar;

import xhey.com.cooltimepicker.helper.listener.CustomLayoutListener;
import xhey.com.cooltimepicker.helper.listener.OnTimeSelectListener;
import xhey.com.cooltimepicker.helper.listener.OptionsSelectListener;

/**
 * What a picker is built from: its wheels (options, or a date whose year, month, day, hour, minute
 * and second wheels type switches on), an optional layout of the caller's own above them, and the
 * listener told of the confirmed choice.
 */
public class PickerConfig {

    public static final int TYPE_OPTIONS = 1;
    public static final int TYPE_TIME = 2;
    public static final int TYPE_OPTIONS_3 = 3;

    public final int pickerType;
    public Context context;
    public int layoutRes;
    public CustomLayoutListener customListener;
    public OptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;
    /** Text size of the wheels' items, in sp; 0 keeps the default. */
    public float textSizeContent;
    /** Put between the option wheels, such as ":" between hours and minutes. */
    public String separator;
    public boolean[] type = {true, true, true, false, false, false};
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;

    public PickerConfig(int pickerType) {
        this.pickerType = pickerType;
    }
}
