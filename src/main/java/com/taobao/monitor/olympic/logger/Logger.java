/*
 * Writes Android log lines under one tag, gated by a process-wide flag that starts off. Nothing is
 * logged by info or debug, and the two throwable helpers do nothing, until setEnabled(true); error
 * always logs. Each line is the message, a colon, then each non-null extra prefixed by an arrow.
 */
package com.taobao.monitor.olympic.logger;

import android.util.Log;

public class Logger {

    private static boolean enabled = false;

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static void info(String message, Object... extras) {
        if (!enabled) {
            return;
        }
        Log.i("OlympicLogger", message + ":" + formatArgs(extras));
    }
    public static void debug(String message, Object... extras) {
        if (!enabled) {
            return;
        }
        Log.d("OlympicLogger", message + ":" + formatArgs(extras));

    }

    /**
     * This method does not check the enabled flag, so errors reach the log even when logging was
     * never switched on.
     */
    public static void error(String message, Object... extras) {
        Log.e("OlympicLogger", message + ":" + formatArgs(extras));

    }
    public static void throwIfEnabled(Throwable throwable) {
        if (!enabled) {
            return;
        }
        // A caught failure becomes a crash only when logging is enabled; otherwise the throwable
        // is dropped, so callers such as maskUid carry on with their input unchanged.
        throw new RuntimeException(throwable);
    }

    public static void printIfEnabled(Throwable throwable) {
        if (!enabled) {
            return;
        }
        throwable.printStackTrace();
    }

    /**
     * Example: info("x", "a", null, 3) logs "x:->a->3". With no extras the line is "x:", and a
     * null array gives an empty suffix.
     */
    private static String formatArgs(Object... args) {
        if (args == null) {
            return "";
        }
        StringBuilder s = new StringBuilder();
        for (Object arg : args) {
            if (arg == null) {
                continue;
            }
            s.append("->");
            s.append(arg.toString());
        }
        return s.toString();
    }

}
