/*
 * Mirrors lifecycle events into the application model's foreground flag and CameraHelper's
 * cameraReady flag. ON_START and ON_RESUME both set the flags true, and ON_PAUSE and ON_STOP both
 * set them false. Only ON_STOP also marks that the app entered the background, while ON_CREATE and
 * ON_DESTROY do nothing.
 */
package com.calvelin.xcamera;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.calvelin.xcamera.util.DebugLog;
import com.calvelin.xcamerasdk.product.CameraHelper;

public class ApplicationObserver implements LifecycleObserver {
    private String className = this.getClass().getName();

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        TodayApplication.getApplicationModel().setInForeground(true);
        CameraHelper.getInstance().cameraReady = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        TodayApplication.getApplicationModel().setInForeground(true);
        CameraHelper.getInstance().cameraReady = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        TodayApplication.getApplicationModel().setInForeground(false);
        CameraHelper.getInstance().cameraReady = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        DebugLog.logWithCaller("onStop","======");
        // Only stop marks background entry, so a pause alone leaves enteredBackground untouched.
        TodayApplication.getApplicationModel().setEnteredBackground(true);
        TodayApplication.getApplicationModel().setInForeground(false);
        CameraHelper.getInstance().cameraReady = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {

    }
}
