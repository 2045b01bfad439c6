/*
 * Produces a blurred, display-cropped bitmap of a preview texture and reports it to a
 * BlurListener, with a one-second timeout. setParams supplies the source texture and aspect
 * ratios, and setListener arms a request. requestBlur then posts onStart to the main thread and
 * returns a runnable. Because genBlur issues GLES20 calls, that runnable must be run on a thread
 * with a current GL context. When it runs it renders the blur and posts the bitmap to onBlurred on
 * the main thread. If it has not run when the TimeoutScheduler's message fires, onTimeout is
 * called instead, and the listener is dropped.
 */
package com.calvelin.xcamerasdk.util.camera;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Message;

import androidx.core.util.Consumer;

import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamerasdk.gles.BlurDrawer;
import com.calvelin.xcamerasdk.gles.FrameBuffer;
import com.calvelin.xcamerasdk.gles.GlDrawer;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PreviewBlurrer {
    private BlurListener listener;
    /**
     * Set by setListener and cleared by requestBlur, so each setListener call allows exactly one
     * request; further calls return null until the listener is set again.
     */
    private volatile boolean blurPending = false;
    /**
     * Ratios are width over height: genBlur derives height as width divided by the ratio.
     */
    private float displayRatio = 1.0f;
    private float frameRatio = 1.0f;
    /**
     * Texture id of the source image; genBlur treats a value of 0 or below as "no source" and
     * returns the cached bitmap.
     */
    private int scrId;

    /**
     * Last rendered blur. It is recycled and replaced only when a new blur is actually rendered.
     */
    private Bitmap cachedBlur = null;
    /**
     * Incremented by every accepted request and reset to 0 only in the timeout path; above 1 it
     * makes genBlur reuse cachedBlur instead of rendering.
     */
    private volatile int requestCount = 0;
    TimeoutScheduler timeoutScheduler = new TimeoutScheduler();

    /**
     * Arming happens here, not in requestBlur, so a caller must set the listener again before each
     * new blur.
     */
    public void setListener(BlurListener listener) {
        this.listener = listener;
        blurPending = true;
    }

    public void setParams(int scrId, float displayRatio, float frameRatio) {
        this.scrId = scrId;
        this.frameRatio = frameRatio;
        this.displayRatio = displayRatio;
    }

    /**
     * Returns null when not armed or when no listener is set; otherwise it returns the wrapper
     * from TimeoutScheduler, which the caller should run on its GL thread.
     */
    public Runnable requestBlur() {
        if (blurPending && listener != null) {
            blurPending = false;
            // Cancels wrappers from earlier requests, so an older runnable that runs late does
            // nothing.
            timeoutScheduler.cancelAll();
            requestCount++;
            // onStart is always delivered on the main thread, before any result or timeout,
            // whichever thread calls requestBlur.
            AndroidSchedulers.mainThread().scheduleDirect(() -> notifyStart());

            // The blur is wrapped twice: once as a CancelableRunnable here, and again inside
            // schedule, where the outer wrapper also clears the timeout when it runs.
            return timeoutScheduler.schedule(new CancelableRunnable(wrapBlurTask(new Consumer<Bitmap>() {
                @Override
                public void accept(Bitmap bitmap) {
                    onBitmap(bitmap);
                }

                public void onBitmap(Bitmap bitmap) {
                    if (listener != null) {
                        listener.onBlurred(bitmap);
                    }
                }
            })), 1000L, new Runnable() {
                @Override
                public void run() {
                    // Runs on the scheduler's handler thread. Clearing the listener means a late
                    // blur result is no longer delivered, and resetting the counter lets the next
                    // request render a fresh bitmap.
                    if (listener != null) {
                        listener.onTimeout();
                        listener = null;
                        requestCount = 0;
                    }
                }
            });
        }
        return null;
    }

    private void notifyStart() {
        listener.onStart();
    }

    private Runnable wrapBlurTask(Consumer<Bitmap> consumer) {
        return () -> this.postBlur(consumer);
    }

    /**
     * Render on the calling GL thread, then hop to the main thread so the consumer, and therefore
     * onBlurred, always runs there.
     */
    private void postBlur(Consumer consumer) {
        final Bitmap bitmap = genBlur(scrId, displayRatio, frameRatio);
        AndroidSchedulers.mainThread().scheduleDirect(() -> deliver(consumer, bitmap));
    }

    private static void deliver(Consumer consumer, Bitmap bitmap) {
        consumer.accept(bitmap);
    }

    private boolean isRepeatedRequest() {
        return requestCount > 1;
    }

    /**
     * Returns the cached bitmap, which can be null, for repeated requests or a missing texture. It
     * returns a newly rendered bitmap otherwise, and null if anything in the GL path throws.
     */
    private Bitmap genBlur(int scrId, float displayRatio, float frameRatio) {
        Logger.instance.logInfo("CameraGLSurfaceView", "genPreviewBlur scrId:" + scrId + " displayRatio:" + displayRatio + " frameRatio:" + frameRatio);
        Bitmap blurBitmap;
        if (isRepeatedRequest() || scrId <= 0) {
            Logger.instance.logInfo("CameraGLSurfaceView", "genPreviewBlur use cached blur bitmap ..");
            blurBitmap = cachedBlur;

        } else {
            try {
                long start = System.currentTimeMillis();
                // Blurring runs at a fixed 240-pixel width to keep it cheap. For example, a
                // frameRatio of 0.75 gives a height of 320.
                int width = 240;
                int height = (int) ((float) width / frameRatio);
                BlurDrawer blurShader = new BlurDrawer();
                blurShader.setResolution(width, height);
                FrameBuffer fbo1 = new FrameBuffer(GLES20.GL_RGBA);
                fbo1.setSize(width, height);
                FrameBuffer fbo2 = new FrameBuffer(GLES20.GL_RGBA);
                fbo2.setSize(width, height);

                // Alternate horizontal and vertical blur passes between the two framebuffers
                for (int i = 0; i < 12; i++) {
                    // Radius falls from 11 down to 0 across the 12 passes, so the later passes
                    // refine with narrower kernels.
                    float radius = (float) (12 - i - 1);

                    // Even passes blur horizontally into fbo1, reading the source texture on the
                    // first pass and fbo2 after that; odd passes blur vertically from fbo1 into
                    // fbo2. Because pass 11 is odd, fbo2 holds the final result.
                    if (i % 2 == 0) {
                        blurShader.setDirection(new float[]{1 * radius, 0});
                        fbo1.bind();
                        blurShader.draw(i == 0 ? scrId : fbo2.getTextureId());
                    } else {
                        fbo2.bind();
                        blurShader.setDirection(new float[]{0, 1 * radius});
                        blurShader.draw(fbo1.getTextureId());
                    }
                }

                // Stretches along one axis to crop the blurred frame to the display shape. For
                // example, a frameRatio of 0.75 with a displayRatio of 0.5625 gives scaleX = 1.333
                // and leaves scaleY at 1.
                float scaleX = 1;
                float scaleY = 1;
                if (frameRatio > displayRatio) {
                    scaleX = frameRatio / displayRatio;
                } else if (displayRatio > frameRatio) {
                    scaleY = displayRatio / frameRatio;
                }
                // The output takes the display's aspect: 240 / 0.5625 gives a processHeight of
                // 426, so the 240x426 target receives the scaled blur.
                int processHeight = (int) ((float) width / displayRatio);
                GlDrawer glDrawer = new GlDrawer();
                glDrawer.setScale(scaleX, scaleY);
                FrameBuffer frameBuffer = new FrameBuffer(GLES20.GL_RGBA);
                frameBuffer.setSize(width, processHeight);
                frameBuffer.bind();
                glDrawer.draw(fbo2.getTextureId());
                // glFinish makes sure drawing is complete before glReadPixels copies the
                // framebuffer into the buffer.
                GLES20.glFinish();
                // Four bytes per RGBA pixel, which matches both the read format and the ARGB_8888
                // bitmap the bytes are copied into.
                ByteBuffer buf = ByteBuffer.allocate(width * processHeight * 4);
                ((Buffer) buf).position(0);
                GLES20.glPixelStorei(GLES20.GL_PACK_ALIGNMENT, 4);
                GLES20.glReadPixels(0, 0, width, processHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
                Bitmap bmp = Bitmap.createBitmap(width, processHeight, Bitmap.Config.ARGB_8888);
                bmp.copyPixelsFromBuffer(buf);
                fbo1.unbind();
                fbo1.release();
                fbo2.unbind();
                fbo2.release();
                frameBuffer.unbind();
                frameBuffer.release();
                blurShader.release();
                glDrawer.release();
                long end = System.currentTimeMillis();
                Logger.instance.logDebug("CameraGLSurfaceView", "genPreviewBlur time cost :" + (end - start) + "ms");
                // The previous cache is recycled before being replaced, so a bitmap handed to a
                // listener earlier must not be used after a later render.
                CameraUtils.BitmapUtils.recycle(cachedBlur);
                cachedBlur = bmp;
                return bmp;
            } catch (Throwable throwable) {
                Logger.instance.logFatal("CameraGLSurfaceView", "blur bitmap error " + throwable.toString());
                return null;
            }
        }
        return blurBitmap;
    }

    public interface BlurListener {
        void onStart();

        void onBlurred(Bitmap bitmap);

        void onTimeout();
    }


    /**
     * A run after setCancelled(true) drops the task reference and does nothing, so a cancelled
     * blur can neither run nor be kept alive by this wrapper.
     */
    public static class CancelableRunnable implements Runnable {
        boolean cancelled = false;
        private Runnable task;

        public CancelableRunnable(Runnable r) {
            this.task = r;
        }

        @Override
        public final void run() {
            if (this.cancelled) {
                this.task = null;
                return;
            }
            Runnable current = this.task;
            if (current != null) {
                current.run();
            }
        }

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }
    }

    /**
     * Keeps at most one live timeout message (what == 2) and a list of wrappers that cancelAll can
     * disable. The Handler is created with no Looper argument, so it is bound to the looper of the
     * thread that constructs the scheduler, and timeout tasks run on that thread.
     */
    public static class TimeoutScheduler {
        private List<CancelableRunnable> pending = new ArrayList<>();
        private final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // On timeout the wrapper is cancelled first, so a GL thread that reaches it later
                // does nothing; only then does the timeout task run.
                if (msg.what == 2) {
                    TimeoutScheduler.TimeoutEntry entry = (TimeoutScheduler.TimeoutEntry) msg.obj;
                    entry.callback.setCancelled(true);
                    synchronized (pending) {
                        pending.remove(entry.callback);
                    }
                    entry.task.run();
                    System.out.println("blur timeout handler");
                }

            }
        };

        /**
         * Returns a wrapper that, when run, executes the task and then removes the pending timeout
         * and its own list entry. A wrapper that runs before the delay therefore prevents the
         * timeout; one that runs after it has been cancelled does nothing.
         */
        public CancelableRunnable schedule(CancelableRunnable cancelable, long timeoutInMillis, Runnable timeoutTask) {
            // Removing any previous timeout message first means only the newest schedule can time
            // out.
            this.handler.removeMessages(2);
            // A one-element array lets the anonymous runnable remove its own enclosing wrapper,
            // which does not exist yet when the runnable is created.
            final CancelableRunnable[] self = new CancelableRunnable[1];
            CancelableRunnable wrapper = new CancelableRunnable(new Runnable() {
                @Override
                public void run() {
                    System.out.println("blur timeout handler remove");
                    cancelable.run();
                    handler.removeMessages(2);
                    synchronized (pending) {
                        pending.remove(self[0]);
                    }
                }
            });
            self[0] = wrapper;
            synchronized (pending) {
                pending.add(wrapper);
            }
            Message msg = this.handler.obtainMessage();
            msg.what = 2;
            msg.obj = new TimeoutScheduler.TimeoutEntry(wrapper, timeoutTask);
            this.handler.sendMessageDelayed(msg, timeoutInMillis);
            return wrapper;
        }

        /**
         * Clears the pending timeout and cancels every wrapper still in the list; wrappers that
         * already ran or timed out were removed earlier.
         */
        public void cancelAll() {
            handler.removeMessages(2);
            synchronized (pending) {
                Iterator<CancelableRunnable> iter = pending.iterator();
                while (iter.hasNext()) {
                    CancelableRunnable r = iter.next();
                    r.setCancelled(true);
                    iter.remove();
                }
            }
        }

        class TimeoutEntry {
            CancelableRunnable callback;
            Runnable task;

            public TimeoutEntry(CancelableRunnable callback, Runnable task) {
                this.callback = callback;
                this.task = task;
            }
        }
    }
}
