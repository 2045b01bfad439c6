/*
 * Single-method callback that hands a result of type T to its receiver.
 */
package com.calvelin.xcamera.ui;

public interface DataCallback<T> {
    void onDataBack(T data);
}
