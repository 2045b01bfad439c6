/*
 * Resource-configuration service looked up as a ServiceModule. It covers a network fetch, a
 * resource path and version, size computation, filter application and ability or feature checks.
 */
package com.calvelin.xcamerasdk.service;

import com.calvelin.android.framework.ServiceModule;
import com.calvelin.xcamerasdk.model.cv.ResourceConfigInfoResponse;

import io.reactivex.Observable;

import xhey.com.network.model.BaseResponse;

/**
 * Every caller of computeSizes must catch or rethrow, because it declares a checked
 * Exception.
 */
public interface ResourceConfigService extends ServiceModule {
    /**
     * The response arrives through the returned RxJava Observable, wrapped in BaseResponse,
     * instead of being returned directly.
     */
    Observable<BaseResponse<ResourceConfigInfoResponse>> fetchResourceConfig(String resource, String varNo);

    long getTimestamp();

    void setResourcePath(String path);

    /**
     * Maps a float ratio to an int array; this interface does not fix the array's length.
     */
    int[] computeSizes(float ratio) throws Exception;

    boolean checkResource(String text, String prefix);

    int getVersion();

    void applyFilter(int width, int height, float selectorRatio);

    boolean isSupported(int ability);

    boolean isFeatureEnabled(int featureId);
}
