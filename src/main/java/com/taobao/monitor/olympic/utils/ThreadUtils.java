/*
 * Reports whether the given thread is the one that runs the main Looper.
 */
package com.taobao.monitor.olympic.utils;

import android.os.Looper;

public class ThreadUtils {
    public static boolean isMainThread(Thread thread) {
        return thread == Looper.getMainLooper().getThread();
    }
}
