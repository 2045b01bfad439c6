/*
 * Forwards a compound button's checked change to a callback with the item position fixed at
 * construction, then reports the button to the Sensors Data auto-track helper.
 */
package com.calvelin.xcamera.ui.listener;

import android.widget.CompoundButton;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    final int position;

    final CheckedChangeListener.OnItemCheckedListener callback;

    public CheckedChangeListener(OnItemCheckedListener callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        callback.onItemChecked(position, compoundButton, isChecked);
        // Runs after the callback, so a callback that throws skips the tracking.
        SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
    }

    public interface OnItemCheckedListener {
        void onItemChecked(int position, CompoundButton compoundButton, boolean isChecked);
    }
}
