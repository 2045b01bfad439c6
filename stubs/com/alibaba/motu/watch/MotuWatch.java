// Stand-in for Alibaba's Motu watch (com.alibaba.motu.watch), not served by a registry. It
// watches for hangs and uploads them to Aliyun, which can't be reached from here: enabling it
// only records the app version.
package com.alibaba.motu.watch;

import android.content.Context;

public class MotuWatch {
    private static final MotuWatch INSTANCE = new MotuWatch();
    private String appVersion;

    public static MotuWatch getInstance() {
        return INSTANCE;
    }

    public void enableWatch(Context context, String appVersion, boolean debug) {
        this.appVersion = appVersion;
    }
}
