package com.calvelin.xcamera;

/**
 * Start-up timings: how long TodayApplication.onCreate took, cleared again when the camera
 * reports a reset.
 */
public final class StartupTimer {
    public static volatile long applicationDurationMs;

    private StartupTimer() {
    }

    public static void reset() {
        applicationDurationMs = 0;
    }
}
