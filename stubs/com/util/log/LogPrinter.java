// Stand-in for the com.util.log logger, not served by a registry: untagged lines to android.util.Log.
package com.util.log;

import android.util.Log;

public class LogPrinter {
    public static void log(Object message) {
        Log.d("LogPrinter", String.valueOf(message));
    }
}
