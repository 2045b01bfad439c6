/*
 * Shows one bitmap on a TextureView and sends it through an image render pipeline and any
 * registered algorithm sources before drawing it scaled to fit. Surface callbacks and public
 * requests are posted to renderHandler as numbered messages or Runnables. All GL work, and the
 * writes to imageRender, photoProcessRenderSession and displayDrawer, happen on that thread inside
 * the inner Renderer. The constructor starts the render thread. Frame and processing requests only
 * take effect after onSurfaceCreated has run. destroy queues teardown before it stops and joins
 * the thread.
 */
package com.calvelin.xcamerasdk.editor;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.view.TextureView;

import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamerasdk.c.a_2;
import com.calvelin.xcamerasdk.c.c;
import com.calvelin.xcamerasdk.c.d;
import com.calvelin.xcamerasdk.gles.GLDrawer;
import com.calvelin.xcamerasdk.gles.RenderHandler;
import com.calvelin.xcamerasdk.gles.RenderThread;
import com.calvelin.xcamerasdk.gles.XHeyRenderer;
import com.calvelin.xcamerasdk.model.c.e;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SimpleImageEditor implements TextureView.SurfaceTextureListener {
    private static String TAG = "SimpleImageEditor";
    /**
     * Keyed by the string form of source.c(), so a second source with the same c() value replaces
     * the first. The concurrent map lets callers register or unregister while the render thread
     * iterates it.
     */
    public final Map<String, com.calvelin.a.b.c> algorithmSourceMap = new ConcurrentHashMap<>();
    private RenderThread renderThread;
    private RenderHandler renderHandler;
    private c imageRender;
    private d photoProcessRenderSession;
    private GLDrawer displayDrawer;
    private int displayWidth = 0;
    private int displayHeight = 0;
    private float photoRatio = 1.f;//图片比例
    private Bitmap photo;
    /**
     * Volatile because onSurfaceCreated and onSurfaceDestroyed write it on the render thread,
     * while updateFrame reads it on the caller's thread.
     */
    private volatile boolean isInitialized = false;
    private Renderer renderer = new Renderer();

    private ImageEditorListener imageEditorListener;

    public SimpleImageEditor(TextureView view, Bitmap photo) {
        // If the photo check fails, the constructor returns early with no thread and no surface
        // listener. renderHandler then stays null, so every later public call does nothing.
        if (!com.calvelin.xcamerasdk.util.camera.d.h.b(photo)) return;
        this.photo = photo;
        startRenderThread();
        view.setSurfaceTextureListener(this);
    }

    public void setImageEditorListener(ImageEditorListener listener) {
        this.imageEditorListener = listener;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Logger.instance.logDebug(TAG, "onSurfaceTextureAvailable ..");
        if (renderHandler == null) {
            Logger.instance.logFatal(TAG, "onSurfaceTextureAvailable enter, but render handler is null");
            return;
        }
        // Both messages go to the same handler in order, so the surface is handed over before its
        // size.
        renderHandler.sendMessage(renderHandler.obtainMessage(1, surface));
        renderHandler.sendMessage(renderHandler.obtainMessage(2, width, height));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Logger.instance.logDebug(TAG, "onSurfaceTextureSizeChanged ..");
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Logger.instance.logDebug(TAG, "onSurfaceTextureDestroyed ..");
        if (renderHandler == null) {
            Logger.instance.logFatal(TAG, "onSurfaceTextureDestroyed enter, but render handler is null");
            return false;
        }
        renderHandler.sendMessage(renderHandler.obtainMessage(3));
        // Returning false tells the TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        Logger.instance.logDebug(TAG, "onSurfaceTextureUpdated ..");
    }

    public void setEffectIntensity(a_2 type, float intensity) {
        if (renderHandler == null) return;
        // Runs on the render thread through renderHandler.
        Runnable runnable = () -> {
            if (imageRender == null) return;
            imageRender.a(a_2.b);
            imageRender.a(type, intensity);
        };
        // No frame message is posted here, so the new intensity shows only after the next message
        // 4, for example from updateFrame.
        renderHandler.sendMessage(renderHandler.obtainMessage(9, runnable));
    }

    public void updateFrame() {
        Logger.instance.logDebug(TAG, "update frame request... isInitialized: " + isInitialized);
        // Requests made before onSurfaceCreated, or after onSurfaceDestroyed, are dropped rather
        // than queued.
        if (renderHandler == null || !isInitialized) return;
        renderHandler.sendEmptyMessage(4);
    }

    public void processPhoto(com.calvelin.xcamerasdk.a.a_2 photoConfig, com.calvelin.xcamerasdk.a.c callback) {
        Logger.instance.logDebug(TAG, "processPhoto request ..");
        // The session exists only after onSurfaceCreated. Earlier calls return without ever
        // invoking the callback.
        if (photoProcessRenderSession == null || renderHandler == null) {
            Logger.instance.logDebug(TAG, "processPhoto request enter photoProcessSession == null ..");
            return;
        }
        Runnable runnable = () -> {
            // The callback's a() runs on the render thread, just before the session processes the
            // photo.
            callback.a();
            photoProcessRenderSession.a(photoConfig, callback, false);
        };
        renderHandler.sendMessage(renderHandler.obtainMessage(9, runnable));
    }

    public void registerAlgorithmSource(com.calvelin.a.b.c source) {
        algorithmSourceMap.put("" + source.c(), source);
    }

    public void unregisterAlgorithmSource(com.calvelin.a.b.c source) {
        algorithmSourceMap.remove("" + source.c());
    }

    /**
     * The teardown message is queued before the thread is told to quit.
     */
    public void destroy() {
        if (renderHandler != null) {
            renderHandler.sendEmptyMessage(8);
        }
        stopRenderThread();
    }

    private void startRenderThread() {
        if (renderThread == null) {
            renderThread = new RenderThread("PhotoRenderThread");
            renderThread.start();
            renderHandler = new RenderHandler(renderThread);
            renderHandler.sendMessage(renderHandler.obtainMessage(7, renderer));
            Logger.instance.logDebug(TAG, "start render thread ... ");
        }
    }

    private void stopRenderThread() {
        if (renderThread != null) {
            renderThread.quitSafely();
            try {
                // This blocks the caller until the render thread ends. The fields are cleared only
                // if join returns normally, so after an exception they keep their old values.
                renderThread.join();
                renderThread = null;
                renderHandler = null;
                Logger.instance.logDebug(TAG, "stop render thread ... ");
            } catch (Throwable th) {
                Logger.instance.logFatal(TAG, "stop render thread exception: " + th.getMessage());
            }
        }
    }

    /**
     * Called from onSurfaceDestroyed on the render thread. Each source gets d() but stays in the
     * map, so the same sources are run again if a new surface is created.
     */
    private void destroyRender() {
        Logger.instance.logDebug(TAG, "destroy render resource ..");
        if (imageRender != null) {
            imageRender.a();
            imageRender = null;
        }
        if (displayDrawer != null) {
            displayDrawer.release();
            displayDrawer = null;
        }
        for (com.calvelin.a.b.c source : algorithmSourceMap.values()) {
            if (source != null) {
                source.d();
            }
        }
    }

    public interface ImageEditorListener {
        void onSurfaceTextureSizeChanged(int width, int height);
    }

    /**
     * Passed to the render thread with message 7, so these callbacks run there.
     */
    class Renderer implements XHeyRenderer {
        @Override
        public void onSurfaceCreated() {
            imageRender = new c(false, true);
            photoProcessRenderSession = new d(imageRender);
            SimpleImageEditor.this.isInitialized = true;
        }

        @Override
        public void onSurfaceChanged(int width, int height) {
            Logger.instance.logDebug(TAG, "onSurfaceChanged width: " + width + " height: " + height);
            if (width <= 0 || height <= 0 || !com.calvelin.xcamerasdk.util.camera.d.h.b(photo)) {
                Logger.instance.logFatal(TAG, "onSurfaceChanged width: " + width + " height: "
                        + height + " isPhotoValid: " + com.calvelin.xcamerasdk.util.camera.d.h.b(photo));
                return;
            }
            displayWidth = width;
            displayHeight = height;
            displayDrawer = new GLDrawer();
            // Example: a 4000x3000 photo gives 1.333. A 1080x1920 surface gives 0.5625. Because
            // photoRatio is larger, scaleY = 0.5625 / 1.333 ≈ 0.42 and scaleX stays 1. Equal
            // ratios leave both scales at 1.
            photoRatio = photo.getWidth() / (float) photo.getHeight();
            float surfaceRatio = width / (float) height;
            float scaleX = 1f, scaleY = 1f;
            if (photoRatio > surfaceRatio) {
                scaleY = surfaceRatio / photoRatio; //上下有黑边
            } else if (surfaceRatio > photoRatio) {
                scaleX = photoRatio / surfaceRatio; //左右有黑边
            }
            // The negative Y scale flips the image vertically as it is drawn.
            displayDrawer.scaleM(scaleX, -scaleY);
            // Posts the same message 4 that updateFrame uses, so the first frame is queued once
            // the drawer is ready.
            renderHandler.sendEmptyMessage(4);
            if (imageEditorListener != null) {
                imageEditorListener.onSurfaceTextureSizeChanged(width, height);
            }
        }

        @Override
        public void onDrawFrame() {
            Logger.instance.logDebug(TAG, "onDrawFrame .. ");
            if (imageRender == null || displayDrawer == null || !com.calvelin.xcamerasdk.util.camera.d.h.b(photo)) {
                Logger.instance.logFatal(TAG, "onDrawFrame enter, but imageRender == null or viewDrawer == null.. ");
                return;
            }
            // Each frame starts again from the original bitmap, so repeated redraws do not stack
            // effects.
            e frame = new e(photo, 0);
            imageRender.a();
            // The texture id from this upload is handed to every source in the map's iteration
            // order, and ConcurrentHashMap does not define that order.
            int inputTextureId = imageRender.a(frame, -1L).b();
            for (com.calvelin.a.b.c source : algorithmSourceMap.values()) {
                if (source != null) {
                    // editing algorithms are switched to mode 3 before processing
                    if (source instanceof com.calvelin.a.a.c) {
                        ((com.calvelin.a.a.c) source).a(3);
                    }
                    source.a(inputTextureId, photoRatio, -1L);
                }
            }
            // The final texture is read only after every source has run on the input.
            int outputTextureId = imageRender.a(-1L, false).b();
            // Binding framebuffer 0 sends the draw to the view's surface instead of an offscreen
            // target, using the size stored in onSurfaceChanged.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glClearColor(0f, 0f, 0f, 1f);
            GLES20.glViewport(0, 0, displayWidth, displayHeight);
            displayDrawer.draw(outputTextureId);
        }

        @Override
        public void onSurfaceDestroyed() {
            destroyRender();
            // Makes updateFrame ignore requests until a new surface is created.
            isInitialized = false;
        }
    }

}
