/*
 * Keeps one shared controller, reached through getInstance, that owns a DebugPanelWindow and
 * decides when it may be shown. requestOverlayPermission is the entry point: on Android 6.0 or
 * later with an Activity, it either opens the system overlay-permission screen or, when drawing
 * over other apps is already allowed, shows the floating debug window.
 */
package com.calvelin.xcamera.camera.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.calvelin.xcamera.camera.managers.debug.DebugPanelWindow;

import java.util.LinkedList;

public class FloatWindowManager {
    private DebugPanelWindow mWindow;
    public LinkedList<Object> pendingRequests;
    public LinkedList<Object> completedRequests;

    /**
     * The holder class is initialized only on the first getInstance call, so INSTANCE and its
     * DebugPanelWindow are created lazily and exactly once under the JVM's class-initialization
     * locking.
     */
    private static class SingletonHolder {
        private static final FloatWindowManager INSTANCE = new FloatWindowManager();
    }

    public static FloatWindowManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public FloatWindowManager() {
        pendingRequests = new LinkedList<>();
        completedRequests = new LinkedList<>();
        mWindow = new DebugPanelWindow();
    }

    public void requestOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (context != null && (context instanceof Activity)) {
            if (!Settings.canDrawOverlays(context)) {
                Activity activity = (Activity) context;
                // Only the settings screen is opened here, with request code 0, and the window is
                // not shown, so the caller has to call this method again once permission is
                // granted.
                activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName())), 0);
            } else {
                mWindow.show((Activity) context);
            }
        }
    }

    public void logMessage(String message) {
    }

    public void logEvent(String event, String message) {
    }

    public void logWarning(String tag, String message) {
    }

    public void logError(String tag, String message) {
    }
}
