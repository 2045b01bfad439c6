package com.calvelin.xcamerasdk.service;

import com.calvelin.android.framework.ServiceModule;
import com.calvelin.xcamerasdk.model.cv.ResourceConfigInfoResponse;

import io.reactivex.Observable;

import xhey.com.network.model.BaseResponse;

/**
 * Every caller of generatePreviewSize must catch or rethrow, because it declares a checked
 * Exception.
 */
public interface ResourceConfigService extends ServiceModule {
    Observable<BaseResponse<ResourceConfigInfoResponse>> loadConfig(String groupId, String path);

    long getTimestamp();

    void setPath(String path);

    int[] generatePreviewSize(float factory) throws Exception;

    boolean testEngine(String engine, String productId);

    int getEngineVersion();

    void applyBenchmark(int fps, int level, float arg);

    boolean isProductionSupported(int productId);

    boolean isFeatureEnabled(int featureId);
}
