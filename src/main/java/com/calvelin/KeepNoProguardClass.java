/*
 * Static helpers over SDK singletons: one wraps an integer in a single-key JSON object and reports
 * it to the registered CVEventListener, one returns the context held by MediaSdkManager, and one
 * reads a settings flag.
 */
package com.calvelin;

import android.content.Context;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.xcamerasdk.service.CVEventListener;
import com.calvelin.xcamerasdk.managers.MediaSdkManager;

import org.json.JSONException;
import org.json.JSONObject;

public class KeepNoProguardClass {

    public static void trackSafeInfoResult(int anInt) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("androidNativeSafeInfoResult", anInt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServiceLocator.getInstance(CVEventListener.class).report(jsonObject);
    }


    public static Context getContext() {
        return MediaSdkManager.getInstance().context;
    }

    public static boolean isCanReadSignatureFromNative() {
        // True only when the setting equals exactly 1; zero or any other value reads as false.
        return MediaSdkManager.getInstance().getSettings().getCanReadSignatureFromNative() == 1;
    }

}
