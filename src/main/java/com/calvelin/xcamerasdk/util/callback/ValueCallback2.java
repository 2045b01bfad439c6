/*
 * Callback that hands a single result of type T to its receiver.
 */
package com.calvelin.xcamerasdk.util.callback;

public interface ValueCallback2<T> {
    void onResult(T t);
}
