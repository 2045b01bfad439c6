/*
 * Read-only capture settings: recording and pause state, whether and where to save, the location
 * frame, preview size, watermarks, orientation, filter parameters by name, float parameters and
 * zoom ratio. Every value comes from the implementing class.
 */
package com.calvelin.xcamerasdk.callback;

import android.graphics.Point;

import com.calvelin.xcamerasdk.beauty.FilterParams;
import com.calvelin.xcamerasdk.model.frame.ImageFrame;
import com.calvelin.xcamerasdk.model.watermark.WaterMark;

import java.util.List;
import java.util.Map;

public interface CaptureConfig {
    boolean isRecording(); // 是否在录像
    boolean isPaused();   // 暂停录像
    boolean isSaveToAlbum(); //是否保存到公共相册
    String getSavePath();  // 保存路径
    String getFileName();   // 保存文件名称
    ImageFrame getLocationInfo();  // 位置信息
    Point getPreviewSize();
    List<WaterMark> getWaterMarks();
    int getOrientation();
    Map<String , FilterParams> getFilterMap();
    Map<String, Float> getFloatParams();
    float getZoomRatio();
}
