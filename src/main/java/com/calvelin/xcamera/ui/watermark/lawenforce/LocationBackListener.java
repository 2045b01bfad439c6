/*
 * Receives a chosen town and location text as two separate strings.
 */
package com.calvelin.xcamera.ui.watermark.lawenforce;

public interface LocationBackListener {

    void onLocationBack(String town, String location);
}
