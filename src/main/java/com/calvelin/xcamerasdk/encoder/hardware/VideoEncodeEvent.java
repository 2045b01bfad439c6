package com.calvelin.xcamerasdk.encoder.hardware;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamerasdk.gles.EglCore;
import com.calvelin.xcamerasdk.gles.GlDrawer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * H.264 encoder fed through its input surface. Frames are textures of the caller's GL context;
 * they are drawn on this encoder's own thread, in a context that shares them.
 */
public class VideoEncodeEvent extends EncodeEvent {

    private static final String MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    private final int width;
    private final int height;
    private final int bitrate;
    private Surface inputSurface;
    private HandlerThread renderThread;
    private Handler renderHandler;
    private EglCore eglCore;
    private EglCore.EglSurface eglSurface;
    private GlDrawer drawer;
    private long firstPresentationUs = -1;
    private final AtomicBoolean framePending = new AtomicBoolean(false);

    VideoEncodeEvent(EncoderManager manager, int width, int height, int bitrate) {
        super(manager);
        this.width = width;
        this.height = height;
        // 0 takes 0.15 bit per pixel at 30 frames a second.
        this.bitrate = bitrate > 0 ? bitrate : (int) (width * height * 0.15f * 30);
    }

    @Override
    void prepare() throws Exception {
        MediaFormat format = MediaFormat.createVideoFormat(MIME, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        codec = MediaCodec.createEncoderByType(MIME);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        inputSurface = codec.createInputSurface();
        codec.start();
    }

    @Override
    int prepareErrorCode() {
        return -1;
    }

    /**
     * Makes the drawing thread, sharing the given context, which must be current on the caller.
     */
    void start(EGLContext sharedContext) {
        renderThread = new HandlerThread(tag + "Render");
        renderThread.start();
        renderHandler = new Handler(renderThread.getLooper());
        renderHandler.post(() -> {
            eglCore = new EglCore(sharedContext, true, false);
            eglSurface = eglCore.createWindowSurface(inputSurface);
            eglSurface.makeCurrent();
            drawer = new GlDrawer();
        });
        startDraining();
    }

    /**
     * Draws the texture into the encoder at the given capture time. A frame that comes while the
     * previous one is still being drawn is dropped.
     */
    void encodeFrame(int textureId, long timestampNs) {
        if (!capturing || paused || isStopRequested() || renderHandler == null) {
            return;
        }
        if (!framePending.compareAndSet(false, true)) {
            return;
        }
        // The texture is written on the caller's context: finish it before the other context reads.
        GLES20.glFinish();
        renderHandler.post(() -> drawFrame(textureId, timestampNs));
    }

    private void drawFrame(int textureId, long timestampNs) {
        try {
            if (eglSurface == null) {
                return;
            }
            eglSurface.makeCurrent();
            GLES20.glViewport(0, 0, width, height);
            drawer.reset();
            drawer.draw(textureId);
            eglSurface.setPresentationTime(toPresentationUs(timestampNs) * 1000L);
            eglSurface.swapBuffers();
        } catch (Exception e) {
            Logger.INSTANCE.logFatal(tag, "drawFrame failed: " + e);
        } finally {
            framePending.set(false);
        }
    }

    @Override
    protected void onSampleWritten(long presentationUs) {
        if (firstPresentationUs < 0) {
            firstPresentationUs = presentationUs;
        }
        manager.onTimestamp((presentationUs - firstPresentationUs) / 1000L);
    }

    @Override
    void signalEndOfStream() {
        if (renderHandler == null) {
            codec.signalEndOfInputStream();
            return;
        }
        // Queued after the frames still waiting to be drawn.
        renderHandler.post(() -> {
            try {
                codec.signalEndOfInputStream();
            } catch (Exception e) {
                Logger.INSTANCE.logFatal(tag, "signalEndOfInputStream failed: " + e);
            }
        });
    }

    @Override
    void release() {
        if (renderHandler != null) {
            renderHandler.post(() -> {
                if (drawer != null) {
                    drawer.release();
                    drawer = null;
                }
                if (eglSurface != null) {
                    eglSurface.release();
                    eglSurface = null;
                }
                if (eglCore != null) {
                    eglCore.release();
                    eglCore = null;
                }
            });
            renderThread.quitSafely();
            renderHandler = null;
        }
        super.release();
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
    }
}
