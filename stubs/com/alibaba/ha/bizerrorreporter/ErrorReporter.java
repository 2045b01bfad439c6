// Stand-in for Alibaba HA's error reporter (com.alibaba.ha.bizerrorreporter), not served by a
// registry. Its server can't be reached from here, so reports go to the device log instead.
package com.alibaba.ha.bizerrorreporter;

import android.content.Context;
import android.util.Log;

import com.alibaba.ha.bizerrorreporter.module.ErrorReport;

public class ErrorReporter {
    private static final ErrorReporter INSTANCE = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void report(Context context, ErrorReport report) {
        Log.w("ErrorReporter", report.type + " (" + report.errorCode + ", " + report.aggregationType + ") "
                + report.key + ": " + (report.description != null ? report.description : report.content), report.throwable);
    }
}
