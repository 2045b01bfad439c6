/*
 * Configures a time-wheel picker whose custom layout holds an on/off switch, a duration label and
 * the wheel area, and reports changes to a TimePickerListener. The constructor fills pickerConfig
 * and registers two callbacks. customLayout binds the three views and wires the switch.
 * onOptionsSelect turns the wheel positions into a minute total, shows it in the label and turns
 * the switch off when that total is zero. build() creates the picker from the config. The views
 * stay null until the picker calls customLayout, so setSwitchChecked and the switch callback guard
 * against null.
 */
package com.calvelin.xcamera.ui.workspace.checkin.ui.rule;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil;

import xhey.com.cooltimepicker.helper.config.PickerConfig;
import xhey.com.cooltimepicker.helper.listener.CustomLayoutListener;
import xhey.com.cooltimepicker.helper.listener.OptionsSelectListener;
import xhey.com.cooltimepicker.helper.view.TimePickerView;

public class TimePickerHelper {

    /**
     * Filled only by customLayout; null before the picker inflates its layout.
     */
    private SwitchCompat switchView;
    private AppCompatTextView workTimeView;
    private View timeSelectorView;

    /**
     * Shared config that the constructor and setTextSize fill before build() hands it to the
     * picker.
     */
    private PickerConfig pickerConfig = new PickerConfig(3);
    /**
     * Set by build(); the switch callback checks it because the switch can change before build()
     * is called.
     */
    private TimePickerView pickerView;
    private TimePickerListener listener;

    public interface TimePickerListener {
        /**
         * Receives the raw wheel positions, before any conversion to minutes.
         */
        void onTimeSelected(int hourIndex, int minuteIndex, int thirdIndex);

        void onSwitchChanged(boolean checked);
    }

    public TimePickerHelper(Context context, TimePickerListener listener) {
        pickerConfig.context = context;
        this.listener = listener;
        pickerConfig.layoutRes = R.layout.pickerview_options_new;
        // binds the views of the custom layout once the picker has inflated it
        pickerConfig.customListener = new CustomLayoutListener() {
            @Override
            public void customLayout(View v) {
                switchView = v.findViewById(R.id.switchView);
                workTimeView = v.findViewById(R.id.work_time);
                timeSelectorView = v.findViewById(R.id.time_selector);
                switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The listener hears about the change before the views are updated.
                        if (listener != null) {
                            listener.onSwitchChanged(isChecked);
                        }
                        if (timeSelectorView != null) {
                            if (isChecked) {
                                timeSelectorView.setVisibility(View.VISIBLE);
                                if (pickerView != null) {
                                    // Turning the switch on resets the wheels to positions 8 and
                                    // 0, and sets the title from a 480-minute duration.
                                    pickerView.setSelectOptions(8, 0);
                                    pickerView.setTitle(WaterMarkUtil.formatDurationText(480));
                                }
                            } else {
                                // INVISIBLE rather than GONE, so the wheel area keeps its space
                                // and the layout does not shift.
                                timeSelectorView.setVisibility(View.INVISIBLE);
                            }
                        }
                        // Reports the toggle to the analytics SDK as a view click.
                        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                    }
                });
            }
        };

        pickerConfig.optionsSelectListener = new OptionsSelectListener() {
            @Override
            public void onOptionsSelect(int hourIndex, int minuteIndex, int thirdIndex, View v) {
                if (listener != null) {
                    listener.onTimeSelected(hourIndex, minuteIndex, thirdIndex);
                }
                // Turns the positions into a minute count with a 0 first argument, then formats
                // that count for the label.
                int totalMin = WaterMarkUtil.toMinutes(0, hourIndex, minuteIndex);
                String text = WaterMarkUtil.formatDurationText(totalMin);
                // This relies on customLayout having already bound workTimeView and switchView.
                workTimeView.setText(text);
                if (totalMin == 0) {
                    // A zero total turns the switch off; that runs onCheckedChanged again, which
                    // reports false to the listener and hides the wheels.
                    switchView.setChecked(false);
                }
            }
        };
    }

    /** Turns the switch on or off, which shows or hides the time wheels. */
    public void setSwitchChecked(boolean checked) {
        // Before customLayout has run, this does nothing.
        if (switchView != null) {
            switchView.setChecked(checked);
        }
    }

    /**
     * Returns this so the call can be chained before build().
     */
    public TimePickerHelper setTextSize(float textSize) {
        pickerConfig.textSizeContent = textSize;
        return this;
    }

    /**
     * Each call creates a new picker and replaces pickerView, so the switch callback drives the
     * most recently built one.
     */
    public <T> TimePickerView<T> build() {
        pickerView = new TimePickerView<>(pickerConfig);
        // hands the views of the custom layout to the picker
        pickerView.setCustomViews(switchView, workTimeView, timeSelectorView);
        return pickerView;
    }

}
