package xhey.com.cooltimepicker.helper.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import xhey.com.cooltimepicker.helper.config.PickerConfig;
import xhey.com.cooltimepicker.helper.listener.OnTimeChangeListener;

/**
 * A picker shown as a dialog at the bottom of the screen: the caller's own layout if one is given,
 * a title, and a row of wheels (android's NumberPicker). It picks either positions in up to three
 * option lists, or a date within a range on the wheels the config's type switches on. Without a
 * layout of the caller's own it has its own cancel and confirm buttons; confirm tells the config's
 * listener what was picked. With one, each turn of an option wheel tells it.
 */
public class TimePickerView<T> {

    private static final int[] DATE_FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final PickerConfig config;
    private final Context context;
    private final Dialog dialog;
    private final LinearLayout content;
    private final TextView titleView;
    private final LinearLayout wheels;
    private final List<NumberPicker> pickers = new ArrayList<>();
    private final List<Integer> dateFields = new ArrayList<>();
    private Calendar start;
    private Calendar end;
    private OnTimeChangeListener timeChangeListener;

    public TimePickerView(PickerConfig config) {
        this.config = config;
        this.context = config.context;
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        if (config.layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(config.layoutRes, content, false);
            content.addView(custom);
            if (config.customListener != null) {
                config.customListener.customLayout(custom);
            }
        }
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, 24, 0, 8);
        content.addView(titleView);
        wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        content.addView(wheels);
        if (config.layoutRes == 0) {
            LinearLayout buttons = new LinearLayout(context);
            buttons.addView(button(android.R.string.cancel, v -> dismiss()));
            buttons.addView(button(android.R.string.ok, v -> confirm()));
            content.addView(buttons);
        }
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (config.pickerType == PickerConfig.TYPE_TIME) {
            Calendar now = Calendar.getInstance();
            setDateRange(config.startDate, config.endDate, config.date != null ? config.date : now);
        }
    }

    private Button button(int text, View.OnClickListener listener) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(listener);
        button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    private NumberPicker addWheel() {
        if (!pickers.isEmpty() && config.separator != null && config.pickerType != PickerConfig.TYPE_TIME) {
            TextView separator = new TextView(context);
            separator.setText(config.separator);
            wheels.addView(separator);
        }
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        if (config.textSizeContent > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, config.textSizeContent, context.getResources().getDisplayMetrics()));
        }
        picker.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(picker);
        pickers.add(picker);
        return picker;
    }

    /** The lists the wheels show, left to right; a null list leaves its wheel out. */
    public void setOptions(List<T> options1, List<T> options2, List<T> options3) {
        wheels.removeAllViews();
        pickers.clear();
        for (List<T> options : java.util.Arrays.asList(options1, options2, options3)) {
            if (options == null || options.isEmpty()) {
                continue;
            }
            String[] names = new String[options.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = String.valueOf(options.get(i));
            }
            NumberPicker picker = addWheel();
            if (config.layoutRes != 0) {
                // The caller's layout has no confirm: it is told as the wheels turn.
                picker.setOnValueChangedListener((p, oldValue, newValue) -> selectOptions());
            }
            picker.setDisplayedValues(null);
            picker.setMinValue(0);
            picker.setMaxValue(names.length - 1);
            picker.setDisplayedValues(names);
        }
    }

    /** Turns the wheels, left to right, to the given positions. */
    public void setSelectOptions(int... positions) {
        for (int i = 0; i < positions.length && i < pickers.size(); i++) {
            NumberPicker picker = pickers.get(i);
            picker.setValue(Math.max(picker.getMinValue(), Math.min(picker.getMaxValue(), positions[i])));
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** The wheels' shares of the row's width, left to right. */
    public void setWheelWeights(int... weights) {
        for (int i = 0; i < weights.length && i < pickers.size(); i++) {
            NumberPicker picker = pickers.get(i);
            picker.setVisibility(weights[i] == 0 ? View.GONE : View.VISIBLE);
            ((LinearLayout.LayoutParams) picker.getLayoutParams()).weight = weights[i];
        }
        wheels.requestLayout();
    }

    public void setLeftPaddings(int... paddings) {
        for (int i = 0; i < paddings.length && i < pickers.size(); i++) {
            NumberPicker picker = pickers.get(i);
            picker.setPadding(paddings[i], picker.getPaddingTop(), picker.getPaddingRight(), picker.getPaddingBottom());
        }
    }

    public void setRightPaddings(int... paddings) {
        for (int i = 0; i < paddings.length && i < pickers.size(); i++) {
            NumberPicker picker = pickers.get(i);
            picker.setPadding(picker.getPaddingLeft(), picker.getPaddingTop(), paddings[i], picker.getPaddingBottom());
        }
    }

    /**
     * The caller's own views around the wheels; when the last of them is a ViewGroup, the wheels
     * are shown inside it.
     */
    public void setCustomViews(View... views) {
        if (views.length > 0 && views[views.length - 1] instanceof ViewGroup) {
            ((ViewGroup) wheels.getParent()).removeView(wheels);
            ((ViewGroup) views[views.length - 1]).addView(wheels);
        }
    }

    /** Date wheels for the range, turned to the selected date (a null bound leaves the range open). */
    public void setDateRange(Calendar startDate, Calendar endDate, Calendar selected) {
        start = startDate;
        end = endDate;
        wheels.removeAllViews();
        pickers.clear();
        dateFields.clear();
        for (int i = 0; i < DATE_FIELDS.length; i++) {
            if (config.type.length > i && config.type[i]) {
                NumberPicker picker = addWheel();
                picker.setOnValueChangedListener((p, oldValue, newValue) -> onDateTurned());
                dateFields.add(DATE_FIELDS[i]);
            }
        }
        showDate(selected);
    }

    private void showDate(Calendar date) {
        Calendar clamped = (Calendar) date.clone();
        if (start != null && clamped.before(start)) {
            clamped = (Calendar) start.clone();
        }
        if (end != null && clamped.after(end)) {
            clamped = (Calendar) end.clone();
        }
        for (int i = 0; i < dateFields.size(); i++) {
            int field = dateFields.get(i);
            NumberPicker picker = pickers.get(i);
            int min = field == Calendar.YEAR ? (start != null ? start.get(Calendar.YEAR) : 1900) : clamped.getActualMinimum(field);
            int max = field == Calendar.YEAR ? (end != null ? end.get(Calendar.YEAR) : 2100) : clamped.getActualMaximum(field);
            picker.setMinValue(field == Calendar.MONTH ? min + 1 : min);
            picker.setMaxValue(field == Calendar.MONTH ? max + 1 : max);
            picker.setValue(field == Calendar.MONTH ? clamped.get(field) + 1 : clamped.get(field));
        }
    }

    private void onDateTurned() {
        Calendar date = Calendar.getInstance();
        date.setTime(getDate());
        showDate(date);
        if (timeChangeListener != null) {
            timeChangeListener.onTimeChanged(content, getDate());
        }
    }

    /** The date the wheels show. */
    public Date getDate() {
        Calendar date = Calendar.getInstance();
        date.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i < DATE_FIELDS.length; i++) {
            int field = DATE_FIELDS[i];
            if (field != Calendar.YEAR && field != Calendar.MONTH && field != Calendar.DAY_OF_MONTH && !dateFields.contains(field)) {
                date.set(field, 0);
            }
        }
        date.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < dateFields.size(); i++) {
            int field = dateFields.get(i);
            int value = pickers.get(i).getValue();
            if (field == Calendar.DAY_OF_MONTH) {
                value = Math.min(value, date.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
            date.set(field, field == Calendar.MONTH ? value - 1 : value);
        }
        return date.getTime();
    }

    public void setTimeChangeListener(OnTimeChangeListener listener) {
        timeChangeListener = listener;
    }

    public void enablePicking() {
        for (NumberPicker picker : pickers) {
            picker.setEnabled(true);
        }
    }

    public void disablePicking() {
        for (NumberPicker picker : pickers) {
            picker.setEnabled(false);
        }
    }

    /** Tells the config's listener what the wheels show, and closes the picker. */
    public void confirm() {
        if (config.pickerType == PickerConfig.TYPE_TIME) {
            if (config.timeSelectListener != null) {
                config.timeSelectListener.onTimeSelect(content, getDate());
            }
        } else {
            selectOptions();
        }
        dismiss();
    }

    private void selectOptions() {
        if (config.optionsSelectListener != null) {
            int[] values = new int[3];
            for (int i = 0; i < pickers.size() && i < 3; i++) {
                values[i] = pickers.get(i).getValue();
            }
            config.optionsSelectListener.onOptionsSelect(values[0], values[1], values[2], content);
        }
    }

    public void show() {
        dialog.show();
    }

    /** Shows the picker inside the parent, in place, instead of in its dialog. */
    public void attachTo(ViewGroup parent) {
        ViewGroup old = (ViewGroup) content.getParent();
        if (old != null) {
            old.removeView(content);
        }
        parent.addView(content);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
