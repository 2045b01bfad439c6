// Stand-in for AndroidAutoSize: finds the running Application when no context is at hand.
package me.jessyan.autosize.utils;

import android.app.Application;

public class AutoSizeUtils {
    public static Application getApplicationByReflect() {
        try {
            Class<?> thread = Class.forName("android.app.ActivityThread");
            return (Application) thread.getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
