/*
 * Shows one Bitmap in a TextureView through a dedicated render thread, applies adjustable filters,
 * hands the unfiltered texture to registered detection layers, and exports a processed photo. The
 * constructor starts the thread and queues the renderer callback before it attaches the surface
 * listener. TextureView surface events are then forwarded as numbered handler messages.
 * RendererCallback creates, draws with and destroys the GL-side objects (ImageRenderer, GlDrawer,
 * export session), and the public methods only queue work or touch those objects once they exist.
 * requestRender is ignored until onReady sets initialized, and release queues teardown before it
 * joins the thread.
 */
package com.calvelin.xcamerasdk.editor;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.view.TextureView;

import com.calvelin.android.framework.log.Logger;
import com.calvelin.algorithm.OcrCodeAlgorithm;
import com.calvelin.algorithm.VlprAlgorithm;
import com.calvelin.vlpr.support.DetectionCallback;
import com.calvelin.xcamerasdk.beauty.FilterParams;
import com.calvelin.xcamerasdk.beauty.ImageRenderer;
import com.calvelin.xcamerasdk.beauty.PhotoProcessExportSession;
import com.calvelin.xcamerasdk.callback.CaptureConfig;
import com.calvelin.xcamerasdk.callback.FrameListener;
import com.calvelin.xcamerasdk.gles.GlDrawer;
import com.calvelin.xcamerasdk.gles.RenderHandler;
import com.calvelin.xcamerasdk.gles.RenderListener;
import com.calvelin.xcamerasdk.gles.RenderThread;
import com.calvelin.xcamerasdk.model.frame.ImageFrame;
import com.calvelin.xcamerasdk.util.camera.CameraUtils.BitmapUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 照片二次处理
 */
public class ImageEditor implements TextureView.SurfaceTextureListener {

    private static String TAG = "SimpleImageEditor";

    /**
     * Created in onReady and released in destroyRenderResources, so it is null before the render
     * side is ready and after teardown.
     */
    private ImageRenderer imageRender;
    private GlDrawer viewDrawer;
    /**
     * Wraps imageRender and is created with it in onReady. processPhoto checks it before it queues
     * an export.
     */
    private PhotoProcessExportSession photoSession;

    /**
     * 存放算法执行
     */
    public final Map<String, DetectionCallback> layers = new ConcurrentHashMap<>(); // 存放算法

    /**
     * Left null if the constructor rejects the bitmap. The size and draw callbacks check again on
     * each call that it is still alive.
     */
    private Bitmap photo;
    /**
     * Set together with renderHandler in startRenderThread, and cleared together with it only
     * after a successful join.
     */
    private RenderThread renderThread;

    private RenderHandler renderHandler;

    /**
     * Last valid surface size, used as the glViewport on every draw.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * Photo width divided by height, recomputed on each valid size change and passed to every
     * layer with each frame.
     */
    private float imageAspect = 1f;
    /**
     * Written by the renderer callbacks and read by requestRender on the caller's thread; volatile
     * so the change is seen across threads.
     */
    private volatile boolean initialized = false;
    private RendererCallback rendererCallback = new RendererCallback();
    private SizeListener sizeListener;

    /**
     * A dead bitmap makes the constructor return before any thread or listener exists, so every
     * handler-guarded method becomes a no-op. Otherwise the handler exists before the listener is
     * attached, so surface callbacks always find one.
     */
    public ImageEditor(TextureView textureView, Bitmap photo) {
        if(!BitmapUtils.isAlive(photo)) return;
        this.photo = photo;
        startRenderThread();
        textureView.setSurfaceTextureListener(this);
    }

    public void setSizeListener(SizeListener sizeListener) {
        this.sizeListener = sizeListener;
    }

    /**
     * Surface and size are sent as two messages in that order, so the render thread gets the
     * surface before its dimensions.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Logger.instance.logDebug(TAG, "onSurfaceTextureAvailable ..");
        if (renderHandler == null) {
            Logger.instance.logFatal(TAG, "onSurfaceTextureAvailable enter, but render handler is null");
        }
        // 1: surface available, 2: surface size
        renderHandler.sendMessage(renderHandler.obtainMessage(1, surface));
        renderHandler.sendMessage(renderHandler.obtainMessage(2, width, height));
    }

    /**
     * Only logged: the scale computed in onSizeChanged is not recomputed for later size changes.
     */
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Logger.instance.logDebug(TAG, "onSurfaceTextureSizeChanged ..");
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Logger.instance.logDebug(TAG, "onSurfaceTextureDestroyed ..");
        if (renderHandler == null) {
            Logger.instance.logFatal(TAG, "onSurfaceTextureDestroyed enter, but render handler is null");
        }
        // 3: surface destroyed
        renderHandler.sendMessage(renderHandler.obtainMessage(3));
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        Logger.instance.logDebug(TAG, "onSurfaceTextureUpdated ..");
    }

    // 应用预览滤镜
    public void applyEffect(FilterParams effectType, float value) {
        // Reads the field once into a local, so the null check and both calls use the same
        // renderer even if onStopped clears the field in the meantime.
        ImageRenderer imageRender = this.imageRender;
        if (imageRender == null) return;
        // The mode is forced to TYPE_BRIGHTNESS whatever effectType is. No redraw is queued, so
        // callers follow with requestRender.
        imageRender.setMode(FilterParams.TYPE_BRIGHTNESS);
        imageRender.setEffect(effectType, value);
    }

    public void requestRender() {
        Logger.instance.logDebug(TAG, "update frame request... isInitialized: " + initialized);
        // Dropped silently before onReady or after release, because both the handler and the flag
        // are checked.
        if (renderHandler != null && initialized) {
            // 4: redraw frame
            renderHandler.sendEmptyMessage(4);
        }
    }

    /**
     * Does nothing until onReady has created photoSession. The export runs as a Runnable on the
     * render thread, in order with the draw messages.
     */
    public void processPhoto(CaptureConfig captureConfig, FrameListener frameListener) {
        Logger.instance.logDebug(TAG, "processPhoto request ..");
        if (photoSession == null || renderHandler == null) {
            Logger.instance.logDebug(TAG, "processPhoto request enter photoProcessSession == null ..");
            return;
        }
        Runnable runnable = () -> runPhotoProcess(frameListener, captureConfig);
        // 9: run the task on the render thread
        renderHandler.sendMessage(renderHandler.obtainMessage(9, runnable));
    }

    private void runPhotoProcess(FrameListener frameListener, CaptureConfig captureConfig) {
        // The listener is stopped before the session is configured with it.
        frameListener.stop();
        photoSession.configureExportSession(captureConfig, frameListener, false);
    }

    /**
     * Keyed by the layer's state as a string, so a second layer with the same state replaces the
     * first. removeLayer drops whichever layer holds that state, not necessarily the same object.
     */
    public void addLayer(DetectionCallback layer) {
        layers.put(layer.getState() + "", layer);
    }

    public void removeLayer(DetectionCallback layer) {
        layers.remove(layer.getState() + "");
    }

    public void release() {
        // Teardown (message 8) is queued before the thread is told to quit, and then the caller
        // blocks in join until the thread ends.
        if (renderHandler != null) {
            // 8: release render resources
            renderHandler.sendEmptyMessage(8);
        }
        stopRenderThread();
    }

    private void startRenderThread() {
        // A second call keeps the existing thread.
        if (renderThread != null) return;
        renderThread = new RenderThread("PhotoRenderThread");
        renderThread.start();
        // The renderer callback goes out as the first message, ahead of any surface message,
        // because the listener is attached only after this returns.
        renderHandler = new RenderHandler(renderThread);
        // 7: register the render callback
        renderHandler.sendMessage(renderHandler.obtainMessage(7, rendererCallback));
        Logger.instance.logDebug(TAG, "start render thread ... ");
    }

    private void stopRenderThread() {
        if (renderThread != null) {
            // If join is interrupted, the fields stay set and only the exception is logged.
            renderThread.quitSafely();
            try {
                renderThread.join();
                renderThread = null;
                renderHandler = null;
                Logger.instance.logDebug(TAG, "stop render thread ... ");
            } catch (Throwable t) {
                Logger.instance.logFatal(TAG, "stop render thread exception: " + t.getMessage());
            }
        }
    }

    private void destroyRenderResources() {
        Logger.instance.logDebug(TAG, "destroy render resource ..");
        if (imageRender != null) {
            imageRender.release();
            imageRender = null;
        }
        if (viewDrawer != null) {
            viewDrawer.release();
            viewDrawer = null;
        }
        // Every layer is stopped but stays in the map.
        for (DetectionCallback layer : layers.values()) {
            if (layer != null) layer.onStop();
        }
    }

    class RendererCallback implements RenderListener {
        @Override
        public void onReady() {
            // The renderer must exist before the session that wraps it. initialized is set last,
            // so redraws are queued only once both exist.
            imageRender = new ImageRenderer(false, true);
            photoSession = new PhotoProcessExportSession(imageRender);
            initialized = true;
        }

        @Override
        public void onSizeChanged(int width, int height) {
            Logger.instance.logDebug(TAG, "onSurfaceChanged width: " + width + " height: " + height);
            boolean valid = width > 0 && height > 0 && BitmapUtils.isAlive(photo);
            if (!valid) {
                Logger.instance.logFatal(TAG, "onSurfaceChanged width: " + width + " height: " + height + " isPhotoValid: " + BitmapUtils.isAlive(photo));
                return;
            }
            viewWidth = width;
            viewHeight = height;
            viewDrawer = new GlDrawer();
            // Example: a 4000x3000 photo gives 1.333. In a 1080x1920 view, viewAspect is 0.5625,
            // so sy = 0.5625/1.333 ≈ 0.42 and sx stays 1. Equal aspects keep both at 1.
            imageAspect = (float) photo.getWidth() / photo.getHeight();
            float viewAspect = (float) width / height;
            float sx = 1;
            float sy = 1;
            if (imageAspect > viewAspect) {
                sy = viewAspect / imageAspect;
            } else if (viewAspect > imageAspect) {
                sx = imageAspect / viewAspect;
            }
            // The y scale is passed with its sign negated.
            viewDrawer.setScale(sx, -sy);
            // Queues a first redraw, so the photo appears without an external requestRender.
            renderHandler.sendEmptyMessage(4);
            if (sizeListener != null) {
                sizeListener.onSizeChanged(width, height);
            }
        }

        @Override
        public void onFrameSwapped() {
            Logger.instance.logDebug(TAG, "onDrawFrame .. ");
            boolean valid = imageRender != null && viewDrawer != null && BitmapUtils.isAlive(photo);
            if (!valid) {
                Logger.instance.logFatal(TAG, "onDrawFrame enter, but imageRender == null or viewDrawer == null.. ");
                return;
            }
            // Each draw wraps the bitmap afresh. Layers receive the unfiltered processOriginal
            // texture, and only the applyEffect output is shown.
            ImageFrame imageFrame = new ImageFrame(photo, 0);
            imageRender.release();
            int oesTexId = imageRender.processOriginal(imageFrame, -1L).getOutputTexture();
            for (DetectionCallback layer : layers.values()) {
                if (layer == null) continue;
                // Resolution levels are set on every frame before onFrame: 3 for VlprAlgorithm, -1
                // for OcrCodeAlgorithm. Other layers are left as they are.
                if (layer instanceof VlprAlgorithm) {
                    VlprAlgorithm vlprAlgorithm = (VlprAlgorithm) layer;
                    vlprAlgorithm.setResolutionLevel(3);
                } else if(layer instanceof OcrCodeAlgorithm) {
                    OcrCodeAlgorithm ocrCodeAlgorithm = (OcrCodeAlgorithm) layer;
                    ocrCodeAlgorithm.setResolutionLevel(-1);
                }

                layer.onFrame(oesTexId, imageAspect, -1L);
            }
            int texId = imageRender.applyEffect(-1L, false).getOutputTexture();
            // Framebuffer 0 is the default framebuffer of the current window surface, and the
            // viewport covers the whole view.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glClearColor(0, 0, 0, 1);
            GLES20.glViewport(0, 0,viewWidth, viewHeight );
            viewDrawer.draw(texId);
        }

        @Override
        public void onStopped() {
            // initialized is cleared after teardown. A draw already queued then finds null objects
            // and returns through the check in onFrameSwapped.
            destroyRenderResources();
            initialized = false;
        }
    }

    /**
     * Called after each valid surface size, once the first redraw has been queued.
     */
    public interface SizeListener{
        void onSizeChanged(int width, int height);
    }

}
