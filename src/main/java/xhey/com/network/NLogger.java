/*
 * Writes error-level log lines in two ways. eSuperTag is switched by the static IS_PRINT_LOG flag
 * and prefixes the message with the caller's class, line number and method, taken from a new stack
 * trace. callXlogE passes tag and message to the e(String, String) method of a static INSTANCE
 * found by reflection. It caches both in static fields, so the lookup repeats only until it
 * succeeds; while it fails, the call does nothing.
 */
package xhey.com.network;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NLogger {
    private static Method xloge;
    private static Object xlog;
    public static boolean IS_PRINT_LOG = true;

    public static void eSuperTag(String tag, String msg) {
        if (IS_PRINT_LOG) {
            StackTraceElement[] traceElements = (new Throwable()).getStackTrace();
            // Index 0 is this method, so index 1 is the code that called eSuperTag.
            StackTraceElement targetElement = traceElements[1];
            // The class name is cut at its last dot and the dot is kept, so "a.b.Foo" prints as
            // ".Foo".
            Log.e(tag, String.format("======[%s][%s][%s]=====%s",
                    targetElement.getClassName().contains(".") ? targetElement.getClassName().substring(targetElement.getClassName().lastIndexOf(".")) : targetElement.getClassName()
                    , targetElement.getLineNumber(), targetElement.getMethodName(), msg));
        }
    }

    public static void callXlogE(String tag, String msg) {
        // 通过反射获取宿主应用中的日志实例及其方法
        if (xloge == null) {
            try {
                Class<?> znLoggerCls = Class.forName("com.calvelin.android.framework.b.p");
                Field xlogField = znLoggerCls.getDeclaredField("INSTANCE");
                xlogField.setAccessible(true);
                xlog = xlogField.get(null);

                xloge = znLoggerCls.getDeclaredMethod("e",
                        String.class, String.class);
                xloge.setAccessible(true);
            } catch (Exception ignored) {
            }
        }

        if (xloge != null) {
            try {
                xloge.invoke(xlog, tag, msg);
            } catch (Exception ignored) {
                Log.d("NLogger", "", ignored);
            }
        }
    }
}
