package com.calvelin.xcamerasdk.service;

import com.calvelin.android.framework.ServiceModule;

/**
 * Camera state registered as a ServiceModule. isMirror, getOrientation, getDisplayName,
 * getAspectRatio, getPreviewSize and getBitrate have no setter in this interface, unlike the other
 * values.
 */
public interface CameraSettings extends ServiceModule {

    boolean isMirror();


    String getStyleName();


    void setStyleName(String filterName);

    void setSmoothLevel(int level);

    int getSmoothLevel();

    int getBeautyLevel();

    void setBeautyLevel(int level);

    int getQuality();

    void setZoomLevel(float zoom);

    void setWBLevel(float whiteBalance);

    void setFrameRate(int frameRate);

    float getExposureLevel();

    int getMode();

    int getBitrate();

    float getZoomLevel();

    int getCameraId();

    void setCameraId(int cameraId);

    int getOrientation();

    int getRotation();

    int getHeight();

    int getFrameRate();

    String getDisplayName();

    String getOutPutPath();

    void setOutPutPath(String outPutPath);

    float getAspectRatio();

    String getPreviewSize();

    String getLocation();

    String getPlace();


    void setRotation(int rotation);


    void setHeight(int height);

    int getWidth();


    void setWidth(int width);

    void setExposureLevel(float exposure);


    void setPlace(String place);


    void setLocation(String location);


    void setMode(int mode);

    boolean isSnapshot();

    void setQuality(int code);

    boolean isRunning();
}
