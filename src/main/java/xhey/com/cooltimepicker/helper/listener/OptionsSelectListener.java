package xhey.com.cooltimepicker.helper.listener;

import android.view.View;

/** Told the positions the user confirmed on the (up to three) option wheels. */
public interface OptionsSelectListener {

    void onOptionsSelect(int option1, int option2, int option3, View v);
}
