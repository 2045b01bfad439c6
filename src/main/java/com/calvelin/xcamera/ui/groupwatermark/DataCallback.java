/*
 * Generic one-method callback that hands back a value of type T.
 */
package com.calvelin.xcamera.ui.groupwatermark;

public interface DataCallback<T> {
    void onDataBack(T data);
}
