/*
 * Process-wide recording controller that collects settings through chained setters and runs either
 * a hardware or a software recorder. Calls go setters, then start() to build the recorder for the
 * chosen mode, then startRecording(), then optional pause()/resume() and stop(). In hardware mode
 * the encoder callbacks do the real work: onPrepared starts encoding on the view's GL thread, and
 * onStopped counts stop events until every track has stopped before reporting onAllStopped. In
 * software mode stop() reports onAllStopped itself and drops the recorder.
 */
package com.calvelin.xcamerasdk.registry;

import android.opengl.EGL14;
import android.text.TextUtils;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamerasdk.CameraGLSurfaceView;
import com.calvelin.xcamerasdk.encoder.hardware.AudioEncodeEvent;
import com.calvelin.xcamerasdk.encoder.hardware.EncodeEvent;
import com.calvelin.xcamerasdk.encoder.hardware.VideoEncodeEvent;
import com.calvelin.xcamerasdk.encoder.VideoEncoder;
import com.calvelin.xcamerasdk.managers.CameraStatsReporter;
import com.calvelin.xcamerasdk.model.watermark.WaterMark;
import com.calvelin.xcamerasdk.service.CVEventListener;
import com.calvelin.xcamerasdk.util.Check;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class VideoRecorder {
    /**
     * Held weakly so the singleton does not keep the view alive; every use reads it through get()
     * and must cope with a null result.
     */
    private WeakReference<CameraGLSurfaceView> viewRef;
    private SoftwareRecorder softwareRecorder;
    private HardwareRecorder hardwareRecorder;
    private int width;
    private int height;
    private String outputPath;
    private String userData;

    private ArrayList<WaterMark> watermarks;
    private int orientation;
    private long lastTimestamp;
    private RecordingCallback callback;

    private int frameRate = 30;
    /**
     * No setter exists here, so this stays true: hardware prepare enables audio, and a hardware
     * stop waits for both a video and an audio stop event.
     */
    private boolean withAudio = true;
    private boolean mirror = true;
    private int audioSampleRate = 44100;
    private int audioChannels = 2;
    private int audioBitrate = 96 * 1000;

    private final Object stopLock = new Object();
    /**
     * Counts stop events of the current hardware recording under stopLock; cleared by onStarted
     * and again once all tracks have stopped.
     */
    private volatile int stoppedCount = 0;

    /**
     * Never reassigned in this class, so configureSoftware always takes its 0.5625 branch.
     */
    private double aspectRatio = 0.5625;

    private VideoRecorder() {
        super();
    }

    public boolean isLandscape() {
        return width > height;
    }

    /**
     * Holder idiom: the instance is created on the first call, and JVM class initialization keeps
     * two threads from creating it twice.
     */
    public static VideoRecorder getInstance() {
        return InstanceHolder.instance;
    }

    public VideoRecorder setView(CameraGLSurfaceView view) {
        viewRef = new WeakReference<>(view);
        return this;
    }

    /**
     * Zero means no explicit bitrate. Software mode then derives one in startRecording, while
     * hardware mode passes the zero to prepare unchanged.
     */
    private int bitrate = 0;

    public VideoRecorder setBitrate(int bitrate) {
        this.bitrate = bitrate;
        return this;
    }

    public VideoRecorder setUserData(String userData) {
        this.userData = userData;
        return this;
    }

    public String getUserData() {
        return this.userData;
    }

    // 1 = hardware encoding, 2 = software encoding
    private int encodeMode;

    public VideoRecorder setEncodeMode(int mode) {
        encodeMode = mode;
        return this;
    }

    public VideoRecorder setOutputPath(String path) {
        outputPath = path;
        return this;
    }

    /**
     * In software mode start() replaces these with a fixed size chosen from the orientation.
     */
    public VideoRecorder setResolution(int videoWidth, int videoHeight) {
        width = videoWidth;
        height = videoHeight;
        return this;
    }

    public VideoRecorder setFrameRate(int frameRate) {
        this.frameRate = frameRate;
        return this;
    }

    public VideoRecorder setWatermarks(ArrayList<WaterMark> marks) {
        watermarks = marks;
        return this;
    }

    public VideoRecorder setMirror(boolean mirror) {
        this.mirror = mirror;
        return this;
    }

    /**
     * configureSoftware reads this: 0, 180 and 360 pick a portrait size, and any other value picks
     * a landscape one.
     */
    public VideoRecorder setOrientation(int rotation) {
        orientation = rotation;
        return this;
    }

    public VideoRecorder setCallback(RecordingCallback callback) {
        this.callback = callback;
        return this;
    }


    private EncoderListener encoderListener = new EncoderListener() {
        @Override

        public void onPrepared(EncodeEvent event) {
            CameraStatsReporter.videoRecordProgress = "onPrepared";
            // Only the video track's prepared event starts recording; an audio prepared event, or
            // one arriving with no hardware recorder, only updates the stats marker.
            if (event instanceof VideoEncodeEvent && hardwareRecorder != null) {
                CameraGLSurfaceView view = viewRef.get();
                // If the view has been collected, the encoder stays prepared but recording never
                // starts.
                if (view == null) {
                    return;
                }
                attachViewListener(view);
                Logger.INSTANCE.logDebug("VideoRecorder", "onPrepared finished ..");
            }
        }

        private void attachViewListener(final CameraGLSurfaceView view) {
            // Runs on the GL thread so eglGetCurrentContext returns the view's rendering context.
            // The view then gets the watermark, orientation and mirror settings and the recorder
            // that it feeds frames to.
            view.runOnGlThread(() -> {
                hardwareRecorder.start(EGL14.eglGetCurrentContext());
                view.setWatermarks(watermarks);
                view.setShootDeviceOrient(orientation);
                view.setMirror(mirror);
                view.setHardwareRecorder(hardwareRecorder);
            });
        }

        @Override
        public void onStarted(EncodeEvent event) {
            CameraStatsReporter.videoRecordProgress = "onStarted";
            // A new recording clears any count left over from an earlier one.
            stoppedCount = 0;
            Logger.INSTANCE.logDebug("VideoRecorder", "onStarted finished ..");
        }

        @Override
        public void onStopped(EncodeEvent event) {
            CameraStatsReporter.videoRecordProgress = "onStopped";
            // Video and audio stop events update stoppedCount under one lock, so the completion
            // check below sees both increments.
            synchronized (stopLock) {
                if (event instanceof VideoEncodeEvent && hardwareRecorder != null) {
                    stoppedCount++;
                    CameraGLSurfaceView view = viewRef.get();
                    if (view != null) {
                        view.setHardwareRecorder(null);
                    }
                    Logger.INSTANCE.logDebug("VideoRecorder", "onStopped video finished ..");
                } else if (event instanceof AudioEncodeEvent && hardwareRecorder != null) {
                    Logger.INSTANCE.logDebug("VideoRecorder", "onStopped audio finished ..");
                    stoppedCount++;
                } else {
                    Logger.INSTANCE.logFatal("VideoRecorder", "onStopped invalid callback");
                }
                // With audio, two events are needed: the first stop brings the count to 1, the
                // second to 2, and onAllStopped fires on the second. Without audio the first
                // counted event completes the stop.
                if ((stoppedCount == 2 && withAudio) || (stoppedCount == 1 && !withAudio)) {
                    stoppedCount = 0;
                    if (callback != null) {
                        Logger.INSTANCE.logDebug("VideoRecorder", "onStopped all finished ..");
                        callback.onAllStopped();
                    }
                }
            }
        }

        @Override
        public void onReleased(EncodeEvent event) {
            CameraStatsReporter.videoRecordProgress = "onReleased";
            Logger.INSTANCE.logDebug("VideoRecorder", "onReleased ..");
        }

        @Override
        public void onError(int code) {
            if (callback != null) callback.onError(code);
            Logger.INSTANCE.logFatal("VideoRecorder", "onError errorCode: " + code);
            CVEventListener listener = ServiceLocator.getInstance(CVEventListener.class);
            // The failure also reaches the CVEventListener service, with an empty message.
            listener.onFailure(code, "");
        }

        @Override
        public void onTrackError(int code, String message) {
            // Any exception from the service lookup or the report is caught and logged, so it does
            // not propagate out of onTrackError.
            try {
                Logger.INSTANCE.logFatal("VideoRecorder", "onTrackMistake errorCode: " + code);
                CVEventListener listener = ServiceLocator.getInstance(CVEventListener.class);
                listener.onFailure(code, Check.INSTANCE.getSafeString(message));
            } catch (Exception e) {
                Logger.INSTANCE.logFatal("VideoRecorder", "onTrackMistake exception: " + Check.INSTANCE.getSafeException(e));
            }
        }

        @Override
        public void onTimestamp(final long current) {
            // Throttles progress: after an accepted timestamp, later ones less than 100 apart are
            // dropped. For example, with last = 1000, the value 1050 is dropped and 1100 is
            // accepted. Because start() resets lastTimestamp to 0, the first timestamp of a
            // recording always passes.
            if (lastTimestamp > 0 && current - lastTimestamp < 100) return;
            lastTimestamp = current;
            // The RecordingCallback therefore receives timestamps on the Android main thread.
            AndroidSchedulers.mainThread().scheduleDirect(() -> dispatchTimestamp(current));
            Logger.INSTANCE.logDebug("VideoRecorder", "onRecordTimestamp: " + current + "ms");
        }

        private void dispatchTimestamp(long current) {
            if (callback != null) {
                callback.onTimestamp(current);
            }
        }
    };

    public void start() {
        // Only checks that setView was called, so a cleared weak reference still passes. Each
        // failure here reports its own negative code through VideoUtils before throwing.
        if (viewRef == null) {
            VideoUtils.setFrameConfigAndWait(-4);
            throw new IllegalStateException("must appoint a render!");
        }
        // Each call builds a fresh recorder for the mode, replacing any earlier one.
        if (encodeMode == 1) {
            configureHardware();
        } else if (encodeMode == 2) {
            configureSoftware();
        } else {
            VideoUtils.setFrameConfigAndWait(-5);
            throw new RuntimeException("must appoint an encode mode!");
        }
        lastTimestamp = 0;
    }

    /**
     * Needs start() first for the current mode. Hardware mode only begins the prepare and returns
     * true, and recording itself starts in encoderListener.onPrepared. Software mode returns
     * whether the native recording started. An encodeMode other than 1 or 2 returns false.
     */
    public boolean startRecording() throws IllegalArgumentException, IllegalStateException {
        Logger.INSTANCE.logDebug(
                "VideoRecorder",
                "startRecording"
                        + " mOutputPath = " + Check.INSTANCE.getSafeString(outputPath)
                        + ";mVideoWidth = " + width
                        + ";mVideoHeight = " + height
        );
        if (TextUtils.isEmpty(outputPath)) {
            VideoUtils.setFrameConfigAndWait(-6);
            throw new IllegalArgumentException("output file path is empty");
        }
        if (width <= 0 || height <= 0) {
            VideoUtils.setFrameConfigAndWait(-7);
            throw new IllegalArgumentException("illegal resolution");
        }

        if (encodeMode == 1) {
            if (hardwareRecorder == null) {
                VideoUtils.setFrameConfigAndWait(-8);
                throw new IllegalStateException("hardware encoder is not initialization");
            }
            hardwareRecorder.prepare(outputPath, withAudio, width, height, bitrate);
            return true;
        } else if (encodeMode == 2) {
            if (softwareRecorder == null) {
                VideoUtils.setFrameConfigAndWait(-9);
                throw new IllegalStateException("software encoder is not initialization");
            }
            // The default software bitrate is width × 0.15 × height × frameRate. For 544×960 at 30
            // fps that is 522240 × 0.15 × 30 = 2350080.
            int videoBitrate = (int) (width * 0.15f * height * frameRate);
            // A non-zero value from setBitrate overrides the derived one.
            videoBitrate = bitrate != 0 ? bitrate : videoBitrate;
            return softwareRecorder.start(outputPath, width, height, frameRate, videoBitrate, audioSampleRate, audioChannels, audioBitrate);
        }
        return false;
    }

    /**
     * Hardware stop is asynchronous, and onAllStopped arrives later from
     * encoderListener.onStopped. Software stop is synchronous: it reports onAllStopped and then
     * drops the recorder, so startRecording needs a new start() afterwards.
     */
    public void stop() {
        if (encodeMode == 1) {
            if (hardwareRecorder == null) {
                // Stop, pause and resume report a missing recorder through
                // VideoUtils.setFrameConfig without throwing.
                VideoUtils.setFrameConfig(-13);
            } else {
                hardwareRecorder.stop();
            }
        } else if (encodeMode == 2) {
            if (softwareRecorder == null) {
                VideoUtils.setFrameConfig(-14);
            } else {
                softwareRecorder.stop();
                if (callback != null) callback.onAllStopped();
                releaseSoftware();
            }
        }
    }

    /**
     * Pause and resume act only in hardware mode; in software mode they do nothing.
     */
    public void pause() {
        if (encodeMode == 1) {
            if (hardwareRecorder == null) {
                VideoUtils.setFrameConfig(-15);
            } else {
                hardwareRecorder.pause();
            }
        }
    }

    public void resume() {
        if (encodeMode == 1) {
            if (hardwareRecorder == null) {
                VideoUtils.setFrameConfig(-16);
            } else {
                hardwareRecorder.resume();
            }
        }
    }

    private void configureSoftware() {
        softwareRecorder = new SoftwareRecorder(renderCallback);

        // For example, orientation 90 gives 960×544, so isLandscape() then returns true, while
        // orientation 0 gives 544×960.
        if (orientation == 0 || orientation == 180 || orientation == 360) {
            if (aspectRatio == 0.5625) {
                width = 544;
                height = 960;
            } else {
                width = 544;
                height = 720;
            }
        } else {
            if (aspectRatio == 0.5625) {
                width = 960;
                height = 544;
            } else {
                width = 720;
                height = 544;
            }
        }
    }

    private void configureHardware() {
        hardwareRecorder = new HardwareRecorder(encoderListener);
    }

    private void releaseSoftware() {
        if (softwareRecorder != null) {
            softwareRecorder = null;
        }
    }

    /**
     * Used by SoftwareRecorder: onRender prepares the encoder, setSampler hands it to the view
     * with the current watermarks and orientation, and clearSampler takes it back.
     */
    private RenderCallback renderCallback = new RenderCallback() {
        @Override
        public void onRender(final VideoEncoder encoder, final int videoWidth, final int videoHeight) {
            CameraGLSurfaceView view = viewRef.get();
            if (view != null) {
                // encoder.prepare runs on the GL thread so that it receives the view's current EGL
                // context.
                view.runOnGlThread(() -> renderOnGlThread(encoder, videoWidth, videoHeight));
            }
        }

        private void renderOnGlThread(VideoEncoder encoder, int videoWidth, int videoHeight) {
            encoder.prepare(EGL14.eglGetCurrentContext(), videoWidth, videoHeight);
        }

        @Override
        public void setSampler(VideoEncoder mVideoEncoder) {
            if (viewRef.get() != null) {
                viewRef.get().setVideoSampler(mVideoEncoder);
                viewRef.get().setWatermarks(watermarks);
                viewRef.get().setShootDeviceOrient(orientation);
            }
        }

        @Override
        public void clearSampler() {
            if (viewRef.get() != null) viewRef.get().setVideoSampler(null);
        }
    };

    public interface RenderCallback {
        void onRender(VideoEncoder encoder, int width, int height);

        void setSampler(VideoEncoder encoder);

        void clearSampler();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * The contract through which HardwareRecorder relays EncoderManager events; implemented here
     * by encoderListener.
     */
    public interface EncoderListener {
        void onPrepared(EncodeEvent event);

        void onStarted(EncodeEvent event);

        void onStopped(EncodeEvent event);

        void onReleased(EncodeEvent event);

        void onError(int code);

        void onTrackError(int code, String message);

        void onTimestamp(long current);
    }

    /**
     * Results for the client: onAllStopped after a stop completes, onError for hardware encoder
     * errors, and onTimestamp throttled and delivered on the main thread.
     */
    public interface RecordingCallback {
        void onAllStopped();

        void onError(int code);

        void onTimestamp(long current);
    }

    private static final class InstanceHolder {
        private static final VideoRecorder instance = new VideoRecorder();
    }
}
