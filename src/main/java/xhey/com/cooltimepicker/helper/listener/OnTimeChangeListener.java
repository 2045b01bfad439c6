package xhey.com.cooltimepicker.helper.listener;

import android.view.View;

import java.util.Date;

/** Told each date the wheels of a date picker turn to. */
public interface OnTimeChangeListener {

    void onTimeChanged(View v, Date date);
}
