package xhey.com.cooltimepicker.helper.listener;

import android.view.View;

import java.util.Date;

/** Told the date the user confirmed on a date picker. */
public interface OnTimeSelectListener {

    void onTimeSelect(View v, Date date);
}
