package xhey.com.cooltimepicker.helper.listener;

import android.view.View;

/** Given the picker's own layout once it is inflated, to find its views and set them up. */
public interface CustomLayoutListener {

    void customLayout(View v);
}
