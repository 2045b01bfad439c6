package com.calvelin.xcamera.player.core.util;

import java.util.Locale;

/**
 * Play times as the controls show them.
 */
public class TimeFormatter {

    /** Milliseconds as "mm:ss", or "h:mm:ss" from an hour on; negative times count as 0. */
    public static String formatDuration(long millis) {
        long totalSeconds = Math.max(0, millis) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds / 60 % 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
