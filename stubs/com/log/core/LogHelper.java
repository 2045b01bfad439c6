// Stand-in for the com.log.core logger, not served by a registry: tagged lines to android.util.Log.
package com.log.core;

import android.util.Log;

public class LogHelper {
    private final String tag;

    private LogHelper(String tag) {
        this.tag = tag;
    }

    public static LogHelper tag(String tag) {
        return new LogHelper(tag);
    }

    public void print(String message) {
        Log.d(tag, message);
    }
}
