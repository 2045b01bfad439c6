package com.calvelin.xcamera.ui.groupwatermark;

/**
 * Receives an element together with an int index.
 */
public interface PositionCallback<T>{

    void onPositionChange(T t,int index);

}
