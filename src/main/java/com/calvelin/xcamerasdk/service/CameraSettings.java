/*
 * Declares typed getters and setters for camera, image and cloud-config settings as a
 * ServiceModule; storage and defaults belong to the implementation.
 */
package com.calvelin.xcamerasdk.service;

import com.calvelin.android.framework.ServiceModule;

/**
 * Camera settings kept by the app (its PrefsStore) and read by the SDK, registered as a
 * ServiceModule. The switches are 0/1 values set from the cloud media config.
 */
public interface CameraSettings extends ServiceModule {

    /**
     * Write-only in this interface: no matching getter is declared.
     */
    void setCloudCameraApi(int api);

    String getCloudMediaConfig();

    void setCloudMediaConfig(String config);

    /**
     * Read-only here, like getLocalDebugCameraApi below; neither has a setter in this interface.
     */
    String getCloudCvConfig();

    void setProcessCameraImageAlone(int api);

    String getLocalDebugCameraApi();

    void setOppoApiSwitcher(int api);

    void setCameraXAb(int api);

    void setCamera2Switcher(int api);

    void setCameraXHwYuvSwitcher(int api);

    int getCameraXHwYuvSwitcher();

    /**
     * Takes an int but is read back as a boolean through isDciP3; how the int maps to true or
     * false is up to the implementation.
     */
    void setDciP3(int api);

    boolean isDciP3();

    /**
     * Preview sharpen, image sharpen and saturation are the only float settings; each has a setter
     * and a getter.
     */
    void setPreviewSharpen(float sharpen);

    float getPreviewSharpen();

    void setImageSharpen(float sharpen);

    void setAudioPermissionConfig(String config);

    void setCamera2ModelWhitelist(String config);

    String getCamera2ModelWhitelist();

    void setUnMuteAudioModelList(String config);

    String getAudioPermissionConfig();

    String getUnMuteAudioModelList();

    float getImageSharpen();

    void setSaturation(float saturation);

    float getSaturation();

    int getOppoApiSwitcher();

    void setCameraImageYuvFormat(int id);

    int getCameraImageYuvFormat();

    int getCameraId();

    int getCameraXAb();

    int getCamera2Switcher();

    /**
     * This getter, isHwCameraKitEnabled, getWriteVideoUserCommentFast, getWindowRotation,
     * getCameraOrientation and isPreviewImproved have no setters here.
     */
    int getHwCameraKitAb();

    boolean isHwCameraKitEnabled();

    int getWriteVideoUserCommentFast();

    int getWindowRotation();

    int getCameraOrientation();

    int getProcessCameraImageAlone();

    /**
     * Pairs with getCameraId above; these two are the only id setting in the interface.
     */
    void setCameraId(int id);

    boolean isPreviewImproved();
}
