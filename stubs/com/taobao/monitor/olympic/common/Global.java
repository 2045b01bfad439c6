// Stand-in for Alibaba's Olympic monitor (com.taobao.monitor.olympic), not served by a registry:
// holds the context that the monitor was started with.
package com.taobao.monitor.olympic.common;

import android.content.Context;

public class Global {
    private static final Global INSTANCE = new Global();
    private Context context;

    public static Global instance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context context() {
        return context;
    }
}
