/*
 * Returns true and marks the callback handled when the given base URL differs from
 * RetryInterceptor's current base URL; otherwise returns false and leaves the callback untouched.
 */
package com.calvelin.xcamera;

import android.text.TextUtils;

import xhey.com.network.interceptor.RetryInterceptor;
import xhey.com.network.retrofit2.ResponseCallback;

public class ResponseHandler {
    public static boolean handleResponse(String baseUrl, ResponseCallback callback) {
        if (!TextUtils.equals(baseUrl, RetryInterceptor.currentBaseUrl)) {
            callback.setHandled(true);
            return true;
        }
        return false;
    }
}
