/*
 * Writes debug lines tagged with the calling class's name after its last dot, the line number and
 * the method name, all read from a fresh Throwable's stack trace. Both methods do nothing while
 * the static enabled flag is false. logWithCaller sends one line through Logger.instance.logFatal,
 * while logStackTrace writes up to maxDepth frames to Log.e.
 */
package com.calvelin.xcamera.util;

import android.util.Log;

import com.calvelin.android.framework.log.Logger;

/**
 * @see Logger
 */
@Deprecated
public class DebugLog {
    /**
     * Public and mutable, so any code can switch off both methods at once.
     */
    public static boolean enabled = true;

    public static void logWithCaller(String tag, String log) {
        if (enabled) {
            // Index 0 is logWithCaller itself, so index 1 is the method that called it.
            StackTraceElement stackTraceElement = new Throwable().getStackTrace()[1];
            // The substring starts at the last dot and keeps it, so "com.a.Foo" is shown as
            // ".Foo".
            String caller = String.format("======[%s][%s][%s]=====%s",
                    stackTraceElement.getClassName().contains(".") ? stackTraceElement.getClassName().substring(stackTraceElement.getClassName().lastIndexOf(".")) : stackTraceElement.getClassName(),
                    stackTraceElement.getLineNumber(),
                    stackTraceElement.getMethodName(),
                    log);
            Logger.instance.logFatal(tag, caller);
        }
    }

    public static void logStackTrace(int maxDepth, String threshold)
    {
        if(enabled)
        {
            StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();
            // Clamping keeps the loop inside the array, and frame 0, logStackTrace itself, is
            // always part of the output.
            if(maxDepth > stackTraceElements.length)
                maxDepth = stackTraceElements.length;

            for(int i = 0; i < maxDepth; i++)
            {
                StackTraceElement stackTraceElement = stackTraceElements[i];
                String formatLog = String.format("======[%s][%s][%s]=====%s",
                        stackTraceElement.getClassName().contains(".") ? stackTraceElement.getClassName().substring(stackTraceElement.getClassName().lastIndexOf("."),stackTraceElement.getClassName().length()) : stackTraceElement.getClassName(),
                        stackTraceElement.getLineNumber(),
                        stackTraceElement.getMethodName(),
                        threshold);
                // threshold serves both as the log tag and as the trailing text of each line.
                Log.e(threshold, formatLog);
            }
        }
    }
}
