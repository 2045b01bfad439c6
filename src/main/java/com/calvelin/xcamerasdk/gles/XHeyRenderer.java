/*
 * Callbacks for a render surface: creation, resize, per-frame drawing and destruction.
 */
package com.calvelin.xcamerasdk.gles;

public interface XHeyRenderer {

    void onSurfaceCreated();

    void onSurfaceChanged(int width, int height);

    void onDrawFrame();

    void onSurfaceDestroyed() ;
}
