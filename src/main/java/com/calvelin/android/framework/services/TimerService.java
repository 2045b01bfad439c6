/*
 * Declares a timer binding: bindTimer ties a TimerListener to a Context, and the listener receives
 * onStart, onTick with a long passTime, and onStop.
 */
package com.calvelin.android.framework.services;

import android.content.Context;

import com.calvelin.android.framework.ServiceModule;

public interface TimerService extends ServiceModule {

    void bindTimer(Context context, TimerListener timerListener);

    interface TimerListener {

        void onStart();

        void onTick(long passTime);

        void onStop();
    }
}
