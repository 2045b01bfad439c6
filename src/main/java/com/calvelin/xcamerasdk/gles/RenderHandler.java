/*
 * Routes messages posted to a RenderThread's looper to that thread's methods by message code, so
 * EGL and listener calls run on the render thread. obj carries the listener, surface or Runnable,
 * and arg1/arg2 carry the new size; unknown codes are ignored.
 */
package com.calvelin.xcamerasdk.gles;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class RenderHandler extends Handler {

    /**
     * Held weakly: once the thread is collected, incoming messages are dropped.
     */
    private WeakReference<RenderThread> renderThreadRef;

    public RenderHandler(RenderThread renderThread) {
        // Binds to the thread's looper, so the thread must already be started.
        super(renderThread.getLooper());
        renderThreadRef = new WeakReference<>(renderThread);
    }

    @Override
    public void handleMessage(Message msg) {
        if (renderThreadRef == null || renderThreadRef.get() == null) {
            return;
        }
        RenderThread renderThread = renderThreadRef.get();

        switch (msg.what) {
            case 7:
                renderThread.setListener((RenderListener) msg.obj);
                break;
            case 1:
                renderThread.renderFrame(msg.obj);
                break;
            case 2:
                renderThread.notifySizeChanged(msg.arg1, msg.arg2);
                break;
            case 3:
                renderThread.notifyReady();
                break;
            case 4:
                renderThread.swapBuffers();
                break;
            case 8:
                renderThread.release();
                break;
            case 9:
                renderThread.runOnRenderThread((Runnable) msg.obj);
                break;
            default:
                break;
        }
    }
}
