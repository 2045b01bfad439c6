/*
 * Forwards a view click to a callback with the position fixed at construction, then reports the
 * view to the Sensors Data auto-track helper.
 */
package com.calvelin.xcamera.ui.listener;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public final class ViewClickListener implements View.OnClickListener {

    final ViewClickCallback callback;

    final int postion;

    public ViewClickListener(ViewClickCallback callback, int postion) {
        this.callback = callback;
        this.postion = postion;
    }

    @Override
    public void onClick(View view) {
        callback.onViewClick(postion, view);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public interface ViewClickCallback {
        void onViewClick(int postion, View view);
    }
}
