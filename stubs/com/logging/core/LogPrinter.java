// Stand-in for the com.logging.core logger, not served by a registry: tagged warnings to android.util.Log.
package com.logging.core;

import android.util.Log;

public class LogPrinter {
    private final String tag;

    private LogPrinter(String tag) {
        this.tag = tag;
    }

    public static LogPrinter withTag(String tag) {
        return new LogPrinter(tag);
    }

    public void warn(String message) {
        Log.w(tag, message);
    }
}
