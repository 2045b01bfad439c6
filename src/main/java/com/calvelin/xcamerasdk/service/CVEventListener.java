/*
 * Service interface for camera and CV events, looked up as a ServiceModule. In the shown code only
 * VideoRecorder uses it, and only through onFailure.
 */
package com.calvelin.xcamerasdk.service;

import com.calvelin.android.framework.ServiceModule;
import com.calvelin.xcamerasdk.model.cv.AbsCVDataCollect;

import org.json.JSONObject;

public interface CVEventListener extends ServiceModule {

    void recordEventWithData(String eventType, JSONObject data);

    void recordEvent(String eventType, String userData);

    void onProgress(int progress);

    void reset();

    int getStatus();


    void release();

    void stop();

    void pause();

    void start();

    void setMode(int mode);

    /**
     * VideoRecorder passes the encoder error code here, with an empty userData for plain encoder
     * errors and the track-error message for track errors.
     */
    void onFailure(int errorCode, String userData);

    void onTrackError(int errorCode, String errorMessage);

    void upload(JSONObject data);

    void report(JSONObject data);

    void onError(int errorCode);

    void onDataCollected(int type, AbsCVDataCollect data);

    void onMessage(int type, String message);

    void onInfo(int type, String message);
}
