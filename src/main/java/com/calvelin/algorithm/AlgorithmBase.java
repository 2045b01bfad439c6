/*
 * Frame-driven detection base: a source registered on the main thread delivers GL textures to
 * onFrame on its render thread, which throttles them, draws each accepted frame into an offscreen
 * RGBA framebuffer, reads it back into a fresh ByteBuffer and posts runDetection to a private
 * HandlerThread. runDetection copies the latest published buffer into resultBitmap and calls
 * doDetect, which subclasses override. bufferLock guards the hand-off of buffer, size and rotation
 * between the render and worker threads. start must precede processing because frameIntervalMs
 * stays -1 until then, and stop joins the worker and resets throttling. With resolutionLevel above
 * 1, scheduleRedraw can post up to five zoomed re-reads of the last texture back to the render
 * thread.
 */
package com.calvelin.algorithm;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.calvelin.vlpr.support.DetectionCallback;
import com.calvelin.vlpr.support.VlprConstants;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamerasdk.CameraGLSurfaceView;
import com.calvelin.xcamerasdk.editor.ImageEditor;
import com.calvelin.xcamerasdk.editor.SimpleVideoEditor;
import com.calvelin.xcamerasdk.gles.FrameBuffer;
import com.calvelin.xcamerasdk.gles.GlDrawer;

import java.nio.ByteBuffer;

public class AlgorithmBase implements DetectionCallback {
    /**
     * Set by registerSource and used in the worker thread's name, so registering before start
     * gives the thread a meaningful name.
     */
    protected String sourceName = "";
    protected Handler workHandler;
    /**
     * Subclasses must replace STATUS_NONE here; the base getState logs a fatal message when they
     * don't.
     */
    protected int modelId = VlprConstants.STATUS_NONE;
    /**
     * width and height describe the last rendered frame: target size along one axis, the other
     * derived from the aspect ratio, swapped for 90 and 270 degree rotations.
     */
    protected int width;
    protected int height;
    protected Bitmap resultBitmap = null;
    protected int rotation = 0;
    /**
     * Rotation captured together with the pixel buffer, so doDetect sees the rotation of the frame
     * actually read, not the one current when detection runs.
     */
    protected int resultRotation = 0;
    protected ResultCallback callback;
    protected int textureId = -1;
    protected int resolutionLevel = 1;
    protected boolean isCameraSource = false;
    protected ByteBuffer pixelBuffer;
    private HandlerThread workThread;
    private FrameBuffer frameBuffer = null;
    private GlDrawer drawer;
    /**
     * Second rotation given to the drawer, fixed per source type at registration: 180 for the
     * video editor, 0 for the camera and image editor.
     */
    private int sourceAngle = 180;
    /**
     * A negative value means not started; shouldProcess then rejects every frame.
     */
    private long frameIntervalMs = -1L;
    private long lastFrameTime = -1L;
    private Handler renderHandler;
    /**
     * Remaining zoomed re-reads; only setResolutionLevel refills it, so the five passes are shared
     * across frames rather than repeated per frame.
     */
    private int redetectCount = 0;
    /**
     * One Runnable instance is reused for every post to the worker.
     */
    private Runnable detectTask = this::runDetection;
    private final Object bufferLock = new Object();
    private int bufferWidth;
    private int bufferHeight;
    private int bufferRotation;

    public AlgorithmBase() {
    }

    public void setResolutionLevel(int resolutionLevel) {
        this.resolutionLevel = resolutionLevel;
        // Example: level 2 sets five re-reads; level 1 or lower disables them and onFrame never
        // captures a render handler.
        this.redetectCount = resolutionLevel > 1 ? 5 : 0;
    }

    public boolean registerSource(Object source) throws Exception {
        Logger.instance.logDebug("Algorithm", "register source: " + source);
        // Registration and removal are refused off the main thread with an exception rather than a
        // false return.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new Exception("register source not called in main thread");
        } else {
            this.isCameraSource = false;
            if (source instanceof CameraGLSurfaceView) {
                this.sourceAngle = 0;
                this.sourceName = "Camera";
                this.isCameraSource = true;
                ((CameraGLSurfaceView) source).addFrameProcessor(this);
                return true;
            } else if (source instanceof SimpleVideoEditor) {
                this.sourceAngle = 180;
                this.sourceName = "VideoEditor";
                ((SimpleVideoEditor) source).addListener(this);
                return true;
            } else if (source instanceof ImageEditor) {
                this.sourceAngle = 0;
                this.sourceName = "ImageEditor-new";
                ((ImageEditor) source).addLayer(this);
                return true;
            } else {
                // Unknown sources return false; isCameraSource has already been cleared above, so
                // a failed registration still leaves it false.
                return false;
            }
        }
    }

    public boolean unregisterSource(Object source) throws Exception {
        Logger.instance.logDebug("Algorithm", "unRegister source: " + source);
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new Exception("unRegister source not called in main thread");
        } else {
            if (source instanceof CameraGLSurfaceView) {
                ((CameraGLSurfaceView) source).removeFrameProcessor(this);
            } else if (source instanceof SimpleVideoEditor) {
                ((SimpleVideoEditor) source).removeListener(this);
            } else if (source instanceof ImageEditor) {
                ((ImageEditor) source).removeLayer(this);
            } else {
                // Unknown sources return false and nothing is removed.
                return false;
            }

            return true;
        }
    }

    public void start(ResultCallback callback, int frameInterval) {
        Logger.instance.logDebug("Algorithm", "start .. ");
        // The thread starts before the interval is set, so frames arriving in between are still
        // rejected by shouldProcess.
        this.startThread();
        this.callback = callback;
        this.frameIntervalMs = frameInterval;
    }

    public void stop() {
        Logger.instance.logDebug("Algorithm", "stop .. ");
        // Joining happens first, so tasks already posted (such as a subclass teardown) run before
        // the callback is cleared.
        this.stopThread();
        this.callback = null;
        this.frameIntervalMs = -1L;
        this.lastFrameTime = -1L;
    }

    @Override
    public void onStart() {
        Logger.instance.logDebug("Algorithm", "resetTimeStamp .. ");
        // Clearing the last time lets the very next frame pass throttling immediately.
        this.lastFrameTime = -1L;
    }

    @Override
    public int getState() {
        if (this.modelId == VlprConstants.STATUS_NONE) {
            Logger.instance.logFatal("Algorithm", "should Override algorithmModelId()");
        }

        return this.modelId;
    }

    @Override
    public void onStop() {
        // GL objects are released here and recreated lazily by the next onFrame; clearing
        // pixelBuffer makes any pending runDetection skip detection.
        Logger.instance.logDebug("Algorithm", "release .. ");
        if (this.frameBuffer != null) {
            this.frameBuffer.release();
            this.frameBuffer = null;
        }

        if (this.drawer != null) {
            this.drawer.release();
            this.drawer = null;
        }

        this.renderHandler = null;
        this.resultBitmap = null;
        this.pixelBuffer = null;
    }

    @Override
    public void onStatus(int rotation) {
        this.rotation = rotation;
    }

    @Override
    public void onFrame(int textureId, float ratio, long timeStamp) {
        // Non-positive texture ids are ignored without touching throttling state.
        if (textureId <= 0) return;

        this.textureId = textureId;
        // Captures the thread that delivers frames so redraws can later be posted back to it from
        // the worker; a failure is only logged and frame processing continues.
        if (this.redetectCount > 0) {
            try {
                this.renderHandler = new Handler(Looper.myLooper());
            } catch (Throwable e) {
                Logger.instance.logFatal("Algorithm", "get render handle fail: " + e);
            }
        }

        if (this.shouldProcess(timeStamp)) {
            try {
                long startTime = System.currentTimeMillis();
                if (this.frameBuffer == null) {
                    this.frameBuffer = new FrameBuffer(GLES20.GL_RGBA);
                }

                if (this.drawer == null) {
                    this.drawer = new GlDrawer();
                }

                // Example: level 1 with ratio 0.75 gives 480 by 640; at rotation 90 this becomes
                // 640 by 480.
                this.width = this.getTargetSize();
                this.height = (int) ((float) this.width / ratio);
                if (this.rotation == 90 || this.rotation == 270) {
                    int temp = this.width;
                    this.width = this.height;
                    this.height = temp;
                }

                this.frameBuffer.setSize(this.width, this.height);
                this.frameBuffer.bind();
                this.drawer.reset();
                this.drawer.setRotation(this.rotation);
                this.drawer.setRotation(this.sourceAngle);
                this.drawer.draw(textureId);
                // glFinish makes sure drawing has completed before the pixels are read back.
                GLES20.glFinish();
                // A new buffer per frame means a read-back never overwrites a buffer the worker is
                // still copying from; RGBA takes four bytes per pixel.
                ByteBuffer buffer = ByteBuffer.allocate(this.width * this.height * 4);
                buffer.position(0);
                // Pack alignment 4 matches RGBA rows, so rows are read with no padding.
                GLES20.glPixelStorei(GLES20.GL_PACK_ALIGNMENT, 4);
                GLES20.glReadPixels(0, 0, this.width, this.height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
                // Publishing precedes the post, so the detection task always finds a buffer for
                // this frame or a newer one.
                this.publishPixels(buffer);
                this.frameBuffer.unbind();
                long endTime = System.currentTimeMillis();
                Logger.instance.logDebug("Algorithm", "texture draw timeCost: " + (endTime - startTime) + "ms");
                // When the worker is not running the frame is read but not detected.
                if (this.workHandler != null) {
                    this.workHandler.post(this.detectTask);
                }
            } catch (Exception e) {
                Logger.instance.logFatal("Algorithm", "texture drawer exception: " + e);
            }

        }
    }

    /**
     * Posts one zoomed re-read to the render thread; returns false when no passes remain or no
     * render handler was captured.
     */
    protected boolean scheduleRedraw() {
        if (this.redetectCount > 0 && this.renderHandler != null) {
            this.renderHandler.post(this::redraw);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reuses the framebuffer, texture id and size from the last onFrame; the transform uses the
     * count before it is decremented, so counts 5 down to 1 are each drawn once.
     */
    private void redraw() {
        try {
            Logger.instance.logDebug("Algorithm", "reDetect and reDetectCount: " + this.redetectCount);
            long startTime = System.currentTimeMillis();
            this.frameBuffer.bind();
            this.applyTransform(this.redetectCount);
            --this.redetectCount;
            this.drawer.draw(this.textureId);
            GLES20.glFinish();
            ByteBuffer buffer = ByteBuffer.allocate(this.width * this.height * 4);
            buffer.position(0);
            GLES20.glPixelStorei(GLES20.GL_PACK_ALIGNMENT, 4);
            GLES20.glReadPixels(0, 0, this.width, this.height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
            this.publishPixels(buffer);
            this.frameBuffer.unbind();
            long endTime = System.currentTimeMillis();
            Logger.instance.logDebug("Algorithm", "texture redraw timeCost: " + (endTime - startTime) + "ms");
            if (this.workHandler != null) {
                this.workHandler.post(this.detectTask);
            }
        } catch (Exception e) {
            Logger.instance.logFatal("Algorithm", "texture drawer exception: " + e);
        }

    }

    // Each re-detection pass draws the frame zoomed in and shifted to a different region.
    protected void applyTransform(int redetectCount) {
        // These defaults serve case 1; other cases change the translation sign or, for case 5,
        // centre the image with a larger scale. Counts outside 1 to 5 keep the default scale with
        // no translation.
        float top = -0.61800003F;
        float left = 0.61800003F;
        float ratio = 1.618F;
        switch (redetectCount) {
            case 4:
                top = 0.61800003F;
                left = -0.61800003F;
                break;
            case 3:
                left = -0.61800003F;
                break;
            case 2:
                top = 0.61800003F;
                break;
            case 1:
                break;
            case 5:
                ratio = 1.88F;
                top = 0.0F;
                left = 0.0F;
                break;
            default:
                top = 0.0F;
                left = 0.0F;
        }

        this.drawer.reset();
        this.drawer.setRotation(this.rotation);
        this.drawer.setRotation(this.sourceAngle);
        this.drawer.setTranslation(top, left);
        this.drawer.setScale(ratio, ratio);
    }

    /**
     * Subclasses read resultBitmap and resultRotation here, on the worker thread.
     */
    protected void doDetect() {
        Logger.instance.logFatal("Algorithm", "must override doDetect ...");
    }

    /**
     * A frame passes only when strictly more than frameIntervalMs has elapsed since the last
     * accepted one. Example: interval 200 and last 1000; a stamp of 1150 or 1200 is rejected,
     * while 1201 is accepted and becomes the new last.
     */
    private boolean shouldProcess(long timestamp) {
        if (this.frameIntervalMs < 0L) {
            return false;
        } else {
            if (timestamp < 0L) {
                // A negative timestamp falls back to the wall clock.
                timestamp = System.currentTimeMillis();
            }

            if (this.lastFrameTime >= 0L) {
                if (timestamp - this.lastFrameTime <= this.frameIntervalMs) {
                    return false;
                }

                this.lastFrameTime = timestamp;
            } else {
                this.lastFrameTime = timestamp;
            }

            return true;
        }
    }

    /**
     * Levels 1 to 5 map to 480, 544, 640, 720 and 1080; -1 maps to 3024; any other value falls
     * back to 480.
     */
    private int getTargetSize() {
        int size;
        switch (this.resolutionLevel) {
            case 1:
                size = 480;
                break;
            case 2:
                size = 544;
                break;
            case 3:
                size = 640;
                break;
            case 4:
                size = 720;
                break;
            case 5:
                size = 1080;
                break;
            default:
                size = this.resolutionLevel == -1 ? 3024 : 480;
        }

        return size;
    }

    private ByteBuffer getPixelBuffer() {
        return this.pixelBuffer;
    }

    private void publishPixels(ByteBuffer buffer) {
        // Buffer and dimensions are written together under the lock, so runDetection never pairs
        // one frame's pixels with another frame's size.
        synchronized (this.bufferLock) {
            this.pixelBuffer = buffer;
            this.bufferWidth = this.width;
            this.bufferHeight = this.height;
            this.bufferRotation = this.rotation;
        }
    }

    /**
     * If several frames are published before the worker runs, each queued task reads the newest
     * buffer, so intermediate frames are skipped and the newest one may be detected more than
     * once.
     */
    private void runDetection() {
        try {
            ByteBuffer buffer;
            int bufWidth;
            int bufHeight;
            int bufRotation;
            synchronized (this.bufferLock) {
                buffer = this.getPixelBuffer();
                bufWidth = this.bufferWidth;
                bufHeight = this.bufferHeight;
                bufRotation = this.bufferRotation;
            }
            if (buffer != null) {
                this.resultBitmap = Bitmap.createBitmap(bufWidth, bufHeight, Bitmap.Config.ARGB_8888);
                this.resultRotation = bufRotation;
                // duplicate() keeps the copy from moving the published buffer's position, so a
                // later run on the same buffer still reads from the start.
                this.resultBitmap.copyPixelsFromBuffer(buffer.duplicate());
                this.doDetect();
            }
        } catch (Exception e) {
            Logger.instance.logFatal("Algorithm", "detect exception:" + e);
        }

    }

    /**
     * Idempotent: a second call while the thread exists does nothing.
     */
    protected void startThread() {
        if (this.workThread == null) {
            this.workThread = new HandlerThread("AlgorithmThread-" + this.sourceName);
            this.workThread.start();
            this.workHandler = new Handler(this.workThread.getLooper());
        }

    }

    protected void stopThread() {
        if (this.workThread != null) {
            // quitSafely lets messages already due finish before the looper exits, and join waits
            // for them; the fields are cleared only if the join succeeds.
            this.workThread.quitSafely();

            try {
                this.workThread.join();
                this.workThread = null;
                this.workHandler = null;
            } catch (Throwable e) {
                Logger.instance.logFatal("Algorithm", "stop background thread exception: " + e.getMessage());
            }

        }
    }

    public interface ResultCallback<T> {
        void onResult(T result);
    }
}
