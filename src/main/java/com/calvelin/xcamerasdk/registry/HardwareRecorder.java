/*
 * Drives the EncoderManager singleton for one hardware recording and relays its encoder events to
 * the VideoRecorder.EncoderListener given at construction. The expected order is prepare, then
 * start with an EGL context once the listener reports onPrepared, then feedFrame for each texture,
 * then pause or resume as needed, then stop. mRecording follows the start, pause, resume and stop
 * calls made here, not the encoder's own state. When a release event arrives, the manager is reset
 * after the listener has been told.
 */
package com.calvelin.xcamerasdk.registry;

import android.opengl.EGLContext;

import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamerasdk.encoder.hardware.EncodeEvent;
import com.calvelin.xcamerasdk.encoder.hardware.EncoderManager;
import com.calvelin.xcamerasdk.managers.CameraStatsReporter;

public class HardwareRecorder {
    private static final String TAG = HardwareRecorder.class.getSimpleName();
    /**
     * May be null; every relay in mRecorderListener checks it before forwarding.
     */
    private VideoRecorder.EncoderListener mEncoderListener;
    private volatile boolean mRecording;
    private boolean mPrepared;

    public HardwareRecorder(VideoRecorder.EncoderListener listen) {
        mRecording = false;
        mPrepared = false;
        mEncoderListener = listen;
    }

    public void prepare(String path, boolean audio, int width, int height, int bit) {
        Logger.INSTANCE.logDebug(TAG, "prepare");
        mPrepared = false;
        // Records a progress marker in the shared stats reporter before asking the manager to
        // prepare; the outcome comes back through mRecorderListener.
        CameraStatsReporter.videoRecordProgress = "HardwareRecorderPrepare";
        EncoderManager.getInstance().builder().setOutputPath(path)
                .setAudioEnabled(audio)
                .prepare(width, height, bit, mRecorderListener);
    }

    /**
     * VideoRecorder calls this on the view's GL thread and passes that thread's current EGL
     * context, in which the textures given to feedFrame live.
     */
    public void start(EGLContext context) {
        EncoderManager.getInstance().startRecording(context);
        mRecording = true;
    }

    public void stop() {
        EncoderManager.getInstance().stopRecording();
        mRecording = false;
    }

    public void pause() {
        mRecording = false;
        EncoderManager.getInstance().pauseRecording();
    }

    public void resume() {
        mRecording = true;
        EncoderManager.getInstance().resumeRecording();
    }

    public void release() {
        EncoderManager.getInstance().release();
    }

    public void feedFrame(int tex, long timestamp_ns) {
        EncoderManager.getInstance().encodeFrame(tex, timestamp_ns);
    }

    public boolean isRecording() {
        return mRecording;
    }

    private EncodeEvent.EncodeEventListener mRecorderListener = new EncodeEvent.EncodeEventListener() {
        @Override
        public void onPrepared(EncodeEvent event) {
            if (mEncoderListener != null) mEncoderListener.onPrepared(event);
        }

        @Override
        public void onStarted(EncodeEvent event) {
            if (mEncoderListener != null) mEncoderListener.onStarted(event);
        }

        @Override
        public void onStopped(EncodeEvent event) {
            if (mEncoderListener != null) mEncoderListener.onStopped(event);
        }

        @Override
        public void onReleased(EncodeEvent event) {
            if (mEncoderListener != null) mEncoderListener.onReleased(event);
            // The reset happens only after the listener has been notified of the release.
            EncoderManager.getInstance().reset();
        }

        @Override
        public void onError(int errorCode) {
            if (mEncoderListener != null) mEncoderListener.onError(errorCode);
        }

        @Override
        public void onTrackError(int errorCode, String message) {
            if (mEncoderListener != null) mEncoderListener.onTrackError(errorCode, message);
        }

        @Override
        public void onTimestamp(long timestamp) {
            if (mEncoderListener != null) mEncoderListener.onTimestamp(timestamp);
        }
    };
}
