/*
 * Screen and display queries: notch detection stored in a static code, display rotation, real
 * screen height, status bar height, a static full-screen flag, and the log service tag.
 * getNotchType returns the value stored by the last detectNotchType call, and returns 0, the field
 * default, before the first call. The vendor notch checks use system features or reflection and
 * return false when the vendor API is missing.
 */
package com.calvelin.xcamera.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.services.LogService;

import java.lang.reflect.Method;

public class ScreenUtil {

    /**
     * Only changed through setFullScreenEnabled; nothing in this class derives it from the
     * display.
     */
    private static boolean fullScreenEnabled = false;

    /**
     * Holds 0 until detectNotchType stores one of its four codes.
     */
    private static int notchType;

    private static final String tag = ScreenUtil.class.getSimpleName();

    //  检测水滴屏, 并保存类型
    public static void detectNotchType(Context context) {
        DisplayMetrics dm = new DisplayMetrics();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        // The first matching ROM branch decides the result, and every path without a detected
        // notch stores 52.
        if (RomUtil.isOppo()) {
            if (hasOppoNotch(context)) {
                notchType = 53; // OPPO 异形屏
            } else {
                notchType = 52; // 普通屏
            }
        } else if (RomUtil.isVivo()) {
            if (hasFeatureSupport(context, 0x00000020)) {
                notchType = 54; // vivo 异形屏
            } else {
                notchType = 52;
            }
        } else if (RomUtil.isEmui()) {
            if (hasHuaweiNotch(context)) {
                notchType = 55; // 华为刘海屏
            } else {
                notchType = 52;
            }
        } else {
            notchType = 52;
        }
    }

    public static int getNotchType() {
        return notchType;
    }

    /**
     * The display's rotation from its natural orientation, one of the Surface.ROTATION_ values.
     */
    public static int getDisplayRotation(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getRotation();
    }

    /**
     * Calls Display.getRealMetrics through reflection, which gives the full physical height
     * including system bars; returns 0 if the call fails.
     */
    public static int getRealScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        int realHeight = 0;
        try {
            Class displayClass = Class.forName("android.view.Display");
            Method method = displayClass.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, displayMetrics);
            realHeight = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return realHeight;
    }

    public static boolean hasHuaweiNotch(Context context) {
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class hwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method hasNotchInScreen = hwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The receiver passed to invoke is the Class object, which is ignored because the
            // method is static.
            return (boolean) hasNotchInScreen.invoke(hwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e(tag, "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(tag, "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e(tag, "hasNotchInScreen Exception");
        } catch (Throwable e){

        }
        return false;
    }

    public static boolean hasOppoNotch(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public static boolean hasFeatureSupport(Context context, int supportFeature) {
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class ftFeature = classLoader.loadClass("android.util.FtFeature");
            Method isFeatureSupport = ftFeature.getMethod("isFeatureSupport", int.class);
            // Passes the feature flag unchanged to the vendor's static method; a missing class or
            // method gives false.
            return (boolean) isFeatureSupport.invoke(ftFeature, supportFeature);
        } catch (ClassNotFoundException e) {
            Log.e(tag, "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(tag, "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e(tag, "hasNotchInScreen Exception");
        } catch (Throwable e){

        }
        return false;
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the framework's status_bar_height dimension by name; getIdentifier returns 0
        // when it is not defined, which leaves the result at 0.
        int resourceId = context.getResources().
                getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    public static boolean isFullScreenEnabled() {
        return fullScreenEnabled;
    }

    public static void setFullScreenEnabled(boolean fullScreenEnabled) {
        ScreenUtil.fullScreenEnabled = fullScreenEnabled;
    }
    public static String getServiceInfo() {
        // Returns the tag of whatever LogService the ServiceLocator currently provides.
        return ServiceLocator.getInstance(LogService.class).getTag();

    }
}
