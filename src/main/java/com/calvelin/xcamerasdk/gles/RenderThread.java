/*
 * Runs EGL work on a dedicated looper thread fed by RenderHandler. renderFrame must come first: it
 * creates the EGL core and a window surface for the passed object and makes that surface current.
 * After that, swapBuffers and runOnRenderThread make it current again before drawing. release
 * frees the surface, then the core, and quits the looper.
 */
package com.calvelin.xcamerasdk.gles;

import android.os.HandlerThread;

public class RenderThread extends HandlerThread {

    private static final String TAG = RenderThread.class.getSimpleName();
    private EglCore eglCore;
    private EglCore.EglSurface windowSurface;
    private RenderListener listener;

    public RenderThread(String name) {
        super(name);
    }

    void setListener(RenderListener listener) {
        this.listener = listener;
    }

    void renderFrame(Object surface) {
        eglCore = new EglCore(null,false, false);
        windowSurface = eglCore.createWindowSurface(surface);
        windowSurface.makeCurrent();
        if (listener != null)
            listener.onReady();
    }

    void notifySizeChanged(int width, int height) {
        if (listener != null) {
            listener.onSizeChanged(width, height);
        }
    }

    /**
     * Handles message code 3 by reporting onStopped to the listener.
     */
    void notifyReady() {
        if (listener != null) {
            listener.onStopped();
        }
    }

    void runOnRenderThread(Runnable runnable) {
        if (windowSurface != null)
            windowSurface.makeCurrent();
        if (runnable != null)
            runnable.run();
    }

    void release() {
        if (listener != null) {
            listener = null;
        }

        if (windowSurface != null) {
            windowSurface.release();
            windowSurface = null;
        }

        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }

        getLooper().quit();
    }

    /**
     * The surface is made current before onFrameSwapped so the listener's drawing lands in it, and
     * is swapped only after that drawing returns.
     */
    void swapBuffers() {
        if (windowSurface != null)
            windowSurface.makeCurrent();

        if (listener != null)
            listener.onFrameSwapped();

        if (windowSurface != null)
            windowSurface.swapBuffers();

    }
}
