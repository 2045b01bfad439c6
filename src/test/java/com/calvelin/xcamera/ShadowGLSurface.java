// Stand-in for the device's GL surface under Robolectric: the host has no window surface and no
// GPU, so a GLSurfaceView's GL thread never gets a surface and its renderer is never called. This
// runs the renderer as the device would, on a thread of its own: once the view is laid out with a
// size, the surface is created and changed to that size, and changed again to each new size; queued events run there, and each
// requested render draws one frame. The GL calls themselves are Robolectric's, which draw nothing;
// the device's GL answers its limits (Gles).
package com.calvelin.xcamera;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

@Implements(GLSurfaceView.class)
public class ShadowGLSurface extends ShadowSurfaceView {

    @RealObject
    private GLSurfaceView view;
    private GLSurfaceView.Renderer renderer;
    private Handler glThread;
    private boolean surfaceMade;
    private final AtomicBoolean drawPending = new AtomicBoolean();
    /** The device shows one GL surface at a time: a new one ends the thread of the one before. */
    private static final List<HandlerThread> glThreads = new CopyOnWriteArrayList<>();

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        for (HandlerThread old : glThreads) old.quit();
        glThreads.clear();
        HandlerThread thread = new HandlerThread("GLThread");
        thread.start();
        glThreads.add(thread);
        glThread = new Handler(thread.getLooper());
        view.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            int width = right - left;
            int height = bottom - top;
            if (width <= 0 || height <= 0 || width == oldRight - oldLeft && height == oldBottom - oldTop && surfaceMade) return;
            boolean made = surfaceMade;
            surfaceMade = true;
            if (!made) ((SurfaceHolder.Callback) view).surfaceCreated(view.getHolder());
            glThread.post(() -> {
                if (!made) this.renderer.onSurfaceCreated(null, null);
                this.renderer.onSurfaceChanged(null, width, height);
            });
        });
    }

    @Implementation
    protected void queueEvent(Runnable event) {
        if (glThread != null) glThread.post(event);
    }

    @Implementation
    protected void requestRender() {
        if (glThread != null && drawPending.compareAndSet(false, true)) {
            glThread.post(() -> {
                drawPending.set(false);
                renderer.onDrawFrame(null);
            });
        }
    }

    @Implementation
    protected void surfaceCreated(SurfaceHolder holder) {
    }

    @Implementation
    protected void setEGLContextClientVersion(int version) {
    }

    @Implementation
    protected void setRenderMode(int renderMode) {
    }

    @Implementation
    protected void onPause() {
    }

    @Implementation
    protected void onResume() {
    }

    /** The device's GL limits: its largest texture is 4096 pixels a side. */
    @Implements(GLES20.class)
    public static class Gles extends ShadowGLES20 {
        @Implementation
        protected static void glGetIntegerv(int name, int[] params, int offset) {
            if (name == GLES20.GL_MAX_TEXTURE_SIZE) params[offset] = 4096;
        }
    }
}
