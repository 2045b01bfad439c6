package com.calvelin.xcamerasdk.product;

import android.graphics.SurfaceTexture;

import com.calvelin.xcamerasdk.callback.StateListener;
import com.calvelin.xcamerasdk.model.a.FocusPoint;

/**
 * Camera APIs. Every api implements this interface.
 */
public interface CameraApi {
    /**
     * set the preview surface texture
     *
     * @param st             the surface texture
     * @param width          width
     * @param height         height
     */
    void setSurfaceTexture(SurfaceTexture st, int width, int height);

    /**
     * set capture picture callback
     *
     * @param callback StateListener
     * @param mode     current mode
     */
    void setPictureCallback(StateListener callback, int mode);

    /**
     * apply capture model with the given focus point
     */
    void applyCaptureModel(FocusPoint focusPoint);

    /**
     * open and set up the camera
     *
     * @param rotation    window rotation
     * @param aspectRatio preview aspect ratio
     */
    void initCamera(int rotation, float aspectRatio, Runnable callback);

    /**
     * switch camera
     *
     * @param rotation   window rotation
     * @param cameraId   camera id
     * @param ratio      aspect ratio
     * @param callback   callback
     */
    void switchCameraMode(int rotation, int cameraId, float ratio, Runnable callback);

    /**
     * zoom in or out by the given step
     */
    void adjustZoom(boolean zoomIn, float zoomDelta);

    /**
     * switch the torch on or off
     *
     * @param enable boolean
     */
    void enableTorch(boolean enable);

    /**
     * CameraHelper.isCameraOpened returns false while no api is installed and otherwise returns
     * this value.
     */
    boolean isOpened();

    /**
     * CameraHelper.isReleased is true while no api is installed. releaseApi clears its api
     * reference as soon as SERVER_RELEASE is queued, so after that call this method is no longer
     * asked about the released instance through CameraHelper.
     */
    boolean isReleased();
    /**
     * set zoom size
     *
     * @param scale current screen scale
     */
    void setZoomScale(float scale);

    /**
     * 修改相机类型
     *
     * @param cameraType 相机类型
     */
    void setCameraType(int cameraType);

    /**
     * 开关广角
     *
     * @param wideAngle boolean
     */
    void enableWideAngle(boolean wideAngle);

    /**
     * get the requested aspect ratio
     *
     * @return aspect ratio as requested, before capping
     */
    float getRequestedRatio();

    /**
     * set flash status
     *
     * @param flashStatus flash status
     */
    void setFlashStatus(int flashStatus);

    /**
     * get cameraHelper msg handler in order to handle work
     *
     * @return handler
     */
    CameraHelper.CameraHandler getMessageHandler();

    /**
     * get phone's cameraID current sensor's orientation
     *
     * @return int - sensor Orientation
     */
    int getSensorOrientation();

    /**
     * get preview running state
     *
     * @return boolean
     */
    boolean isPreviewRunning();

    /**
     * get current zoom of current camera
     *
     * @return float
     */
    float getCurrentZoom();

    /**
     * prepare for one capture
     */
    void prepareCapture();

    /**
     * get zoom base of current camera
     *
     * @return float
     */
    float getZoomBase();

    /**
     * 获取当前相机最大的zoom倍率
     *
     * @return 相机zoom倍率
     */
    float getMaxZoom();

    /**
     * 闪光灯是否打开
     *
     * @return boolean true 已开启
     */
    boolean isFlashOn();

    /**
     * get camera id
     *
     * @return camera id
     */
    int getCameraId();

    /**
     * check current camera is front camera
     *
     * @return boolean
     */
    boolean isFrontCamera();

    /**
     * 获取API类型
     *
     * @return API类型
     */
    int getApiType();

    /**
     * get camera name
     *
     * @return camera name
     */
    String getCameraName();

    /**
     * start camera preview
     */
    void startPreview();

    /**
     * stop current preview
     */
    void stopPreview();

    /**
     * store the requested aspect ratio, before capping
     */
    void setRequestedRatio(float requestedRatio);
    /**
     * set filter type
     */
    void setFilterType(int type);

    /**
     * @return boolean true 已中断
     */
    boolean isInterrupted();
}
