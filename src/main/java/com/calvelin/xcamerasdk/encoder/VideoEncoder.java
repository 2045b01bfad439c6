/*
 * Reads rendered textures back as YUV on a dedicated GL thread and hands each frame to
 * VideoEditInterface. start launches that thread and blocks until its Handler exists. prepare then
 * builds an EGL context from the caller's context with an offscreen surface of the given size, and
 * encodeFrame queues each texture for conversion. stopThread quits the looper, after which the
 * thread releases its GL objects and reports the release to the listener. All of this work runs in
 * message order on that one thread.
 */
package com.calvelin.xcamerasdk.encoder;

import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamerasdk.gles.EglCore;
import com.calvelin.xcamerasdk.gles.TextureYuvConverter;
import com.calvelin.videoedit.VideoEditInterface;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

public class VideoEncoder extends EncoderBase {
    private static final String TAG = VideoEncoder.class.getSimpleName();

    /**
     * Set by start and cleared by notifyRelease; prepare, encodeFrame and stopThread use its
     * handler, so they need start to have run first.
     */
    private RenderThread recordRenderThread;

    public VideoEncoder(EncoderListener listener) {
        super(listener);
    }

    /**
     * Posted as MSG_INIT, so it runs on the render thread after earlier messages; width and height
     * size the surface and the frame buffers.
     */
    public void prepare(EGLContext eglContext, int width, int height) {
        Handler handler = recordRenderThread.getHandler();
        Message msg = handler.obtainMessage();
        msg.what = RenderHandler.MSG_INIT;
        msg.obj = eglContext;
        msg.arg1 = width;
        msg.arg2 = height;
        handler.sendMessage(msg);
    }

    public void start() {
        recordRenderThread = new RenderThread(this);
        recordRenderThread.start();
        recordRenderThread.waitUntilReady();
    }

    private void notifyStart() {
        if (listener != null)
            listener.onEncoderStart(this);
    }

    private void notifyPrepared() { //此方法来自于后台线程，而非UI线程
        if (listener != null)
            listener.onEncoderStop(this);
    }

    /**
     * The texture id travels in arg1 and the timestamp boxed in obj; RenderThread stamps frames
     * itself with the milliseconds since it started.
     */
    public void encodeFrame(int textureId, long timestampMillis) {
        Handler handler = recordRenderThread.getHandler();
        handler.sendMessage(handler.obtainMessage(RenderHandler.MSG_DRAW, textureId, 0, timestampMillis));
    }

    /**
     * Posted at the front of the queue so it runs before pending draws, which the handler then
     * discards.
     */
    public void stopThread() {
        Handler handler = recordRenderThread.getHandler();
        handler.sendMessageAtFrontOfQueue(handler.obtainMessage(RenderHandler.MSG_STOP));
    }

    private void notifyRelease() {
        if (listener != null)
            listener.onEncoderRelease(this);

        if (recordRenderThread != null) {
            recordRenderThread = null;
        }
    }

    private static class RenderHandler extends Handler {
        public static final int MSG_INIT = 1;
        public static final int MSG_DRAW = 2;
        public static final int MSG_STOP = 3;

        /**
         * Weak, so a queued message does not keep a finished thread alive; a cleared reference
         * logs and drops the message.
         */
        private WeakReference<RenderThread> owner;

        public RenderHandler(RenderThread thread) {
            owner = new WeakReference<>(thread);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            long timers = 0;

            RenderThread thread = owner.get();
            if (thread == null) {
                Logger.INSTANCE.logFatal(TAG, "RecordRenderThread is null!");
                return;
            }

            switch (what) {
                case MSG_INIT:
                    thread.internalPrepare((EGLContext) msg.obj, msg.arg1, msg.arg2);
                    break;

                case MSG_DRAW:
                    timers = (Long) msg.obj;
                    thread.drawFrame(msg.arg1, timers);
                    break;

                case MSG_STOP:
                    // Drops queued draws before quitting, so run moves straight on to release.
                    removeCallbacksAndMessages(null);
                    Looper.myLooper().quit();
                    break;
            }
        }
    }

    private static class RenderThread extends Thread {
        private final Object lock = new Object();
        /**
         * Guarded by lock; set once the handler exists, and waitUntilReady sleeps until then.
         */
        private boolean ready = false;
        private static final String TAG = RenderThread.class.getSimpleName();

        private WeakReference<VideoEncoder> owner;

        private RenderHandler handler;
        private EglCore eglCore;

        private EglCore.EglSurface eglSurface;
        private TextureYuvConverter converter;

        private int width;
        private int height;

        private ByteBuffer rgbaBuffer;

        /**
         * Base for frame timestamps, taken when the looper is set up.
         */
        private long startTimeMillis;

        private RenderThread(VideoEncoder encoder) {
            super(TAG);
            owner = new WeakReference<>(encoder);
        }

        public Handler getHandler() {
            return handler;
        }

        @Override
        public void run() {
            // Must come before the handler is created, since the handler binds to this thread's
            // looper.
            Looper.prepare();
            synchronized (lock) {
                handler = new RenderHandler(this);
                startTimeMillis = now();
                ready = true;
                lock.notifyAll();

                if (owner.get() != null)
                    owner.get().notifyStart();
            }

            // Processes messages until MSG_STOP quits the looper.
            Looper.loop();

            synchronized (lock) {
                release();
                ready = false;
                handler = null;
            }
        }

        void waitUntilReady() {
            synchronized (lock) {
                while (!ready) {
                    try {
                        // An interrupt only logs and waits again, so this returns only once ready
                        // is true.
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        long now() {
            return System.currentTimeMillis();
        }

        /**
         * Makes the surface current, so later GL calls on this thread target it; it reports back
         * through notifyPrepared, which calls onEncoderStop.
         */
        void internalPrepare(EGLContext eglContext, int width, int height) {
            eglCore = new EglCore(eglContext, false, false);
            this.width = width;
            this.height = height;
            eglSurface = eglCore.createOffscreenSurface(width, height);
            eglSurface.makeCurrent();
            // Size of a 4:2:0 frame, width*height*3/2; e.g. 1280x720 needs 1,382,400 bytes.
            rgbaBuffer = ByteBuffer.allocateDirect(width * height * 3/2);

            converter = new TextureYuvConverter();

            Logger.INSTANCE.logDebug(TAG, "internalPrepare...");

            if (owner.get() != null)
                owner.get().notifyPrepared();
        }

        //在渲染线程上
        void drawFrame(int textureId, long timestamp) {
            // Skipped until internalPrepare has created the surface, so draws queued before
            // prepare produce nothing.
            synchronized (lock) {
                if (eglSurface != null) {
                    eglSurface.makeCurrent();
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1f);
                    encodeFrame(textureId);
                }
            }
        }

        /**
         * Repacks the converted frame: first the luma plane, then the left halves of the chroma
         * rows, then their right halves. For 1280x720 that is 921,600 bytes plus two runs of 360
         * rows x 640 bytes, 1,382,400 in total.
         */
        void encodeFrame(int textureId) {
            converter.convert(rgbaBuffer, width, height, width, textureId);

            int imageWidth = width,
                imageHeight = height,
                stride = width,
                cameraDepth = 1;

            byte[] data = rgbaBuffer.array();
            int offset = rgbaBuffer.arrayOffset();

            ByteBuffer yuv = ByteBuffer.allocateDirect(imageWidth * imageHeight * 3/2);

            // Y plane, then the left and right halves of the chroma rows
            yuv.put(data, offset, imageWidth * imageHeight * cameraDepth);

            for (int i = imageHeight; i < imageHeight * 3/2; i++) {
                yuv.put(data, offset + stride * i, imageWidth / 2 * cameraDepth);
            }

            for (int i = imageHeight; i < imageHeight * 3/2; i++) {
                yuv.put(data, offset + stride * i + imageWidth / 2 * cameraDepth, imageWidth / 2 * cameraDepth);
            }

            yuv.rewind();

            byte[] yuvData = new byte[imageWidth * imageHeight * 3/2];
            yuv.get(yuvData);
            // Wall-clock milliseconds since the thread started.
            long timestamp = (now() - startTimeMillis);

            VideoEditInterface.getInstance().appendVideoFrame(yuvData, yuvData.length, timestamp);
        }

        /**
         * Frees the surface, converter and EGL core in that order, then notifies the encoder once
         * and drops the reference, so a repeated call skips the notification.
         */
        void release() {
            if (eglSurface != null) {
                eglSurface.release();
                eglSurface = null;
            }

            if (converter != null) {
                converter.release();
                converter = null;
            }

            if (eglCore != null) {
                eglCore.release();
                eglCore = null;
            }

            if (owner.get() != null) {
                owner.get().notifyRelease();
                owner.clear();
                owner = null;
            }
        }
    }
}
