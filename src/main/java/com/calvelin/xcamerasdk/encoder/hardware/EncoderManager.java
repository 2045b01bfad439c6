package com.calvelin.xcamerasdk.encoder.hardware;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGLContext;

import com.calvelin.android.framework.log.Logger;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The one hardware recording of the process: a video encoder fed with GL textures, an optional
 * microphone encoder, and the MP4 muxer both write into. Used through HardwareRecorder:
 * builder()...prepare, startRecording, encodeFrame per frame, stopRecording, then reset.
 */
public class EncoderManager {

    private static final String TAG = "EncoderManager";
    private static final long MUXER_WAIT_MS = 2000;

    private String outputPath;
    private boolean audioEnabled = true;
    private EncodeEvent.EncodeEventListener listener;
    private VideoEncodeEvent videoEncoder;
    private AudioEncodeEvent audioEncoder;
    private MediaMuxer muxer;
    private final Object muxerLock = new Object();
    private int expectedTracks;
    private int addedTracks;
    private boolean muxerStarted;
    private int stoppedEncoders;
    private boolean recording;
    private boolean released = true;

    public static EncoderManager getInstance() {
        return InstanceHolder.instance;
    }

    public Builder builder() {
        return new Builder();
    }

    /**
     * Settings of the next recording.
     */
    public class Builder {
        public Builder setOutputPath(String path) {
            outputPath = path;
            return this;
        }

        public Builder setAudioEnabled(boolean enabled) {
            audioEnabled = enabled;
            return this;
        }

        /**
         * Makes the muxer and the encoders. Each encoder that is ready is reported by onPrepared;
         * one that cannot be made is reported by onError and nothing is recorded.
         */
        public void prepare(int width, int height, int bitrate, EncodeEvent.EncodeEventListener eventListener) {
            listener = eventListener;
            synchronized (muxerLock) {
                addedTracks = 0;
                muxerStarted = false;
                stoppedEncoders = 0;
                expectedTracks = audioEnabled ? 2 : 1;
            }
            List<EncodeEvent> prepared = new ArrayList<>();
            try {
                muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                released = false;
                recording = true;
                videoEncoder = new VideoEncodeEvent(EncoderManager.this, width, height, bitrate);
                prepare(videoEncoder);
                prepared.add(videoEncoder);
                if (audioEnabled) {
                    audioEncoder = new AudioEncodeEvent(EncoderManager.this);
                    prepare(audioEncoder);
                    prepared.add(audioEncoder);
                }
            } catch (PrepareException e) {
                releaseAll();
                onError(e.code);
                return;
            } catch (Exception e) {
                Logger.INSTANCE.logFatal(TAG, "muxer: " + e);
                releaseAll();
                onError(-1);
                return;
            }
            for (EncodeEvent event : prepared) {
                if (listener != null) listener.onPrepared(event);
            }
        }

        private void prepare(EncodeEvent encoder) throws PrepareException {
            try {
                encoder.prepare();
            } catch (Exception e) {
                Logger.INSTANCE.logFatal(TAG, encoder.tag + " prepare: " + e);
                throw new PrepareException(encoder.prepareErrorCode());
            }
        }
    }

    private static class PrepareException extends Exception {
        final int code;

        PrepareException(int code) {
            this.code = code;
        }
    }

    /**
     * Starts the encoders; the video encoder shares the given context, current on the caller.
     */
    public void startRecording(EGLContext context) {
        if (videoEncoder == null) {
            return;
        }
        recording = true;
        videoEncoder.start(context);
        if (listener != null) listener.onStarted(videoEncoder);
        if (audioEncoder != null) {
            audioEncoder.start();
            if (listener != null) listener.onStarted(audioEncoder);
        }
    }

    public void encodeFrame(int textureId, long timestampNs) {
        VideoEncodeEvent encoder = videoEncoder;
        if (encoder != null) {
            encoder.encodeFrame(textureId, timestampNs);
        }
    }

    public void pauseRecording() {
        if (videoEncoder != null) videoEncoder.pause();
        if (audioEncoder != null) audioEncoder.pause();
    }

    public void resumeRecording() {
        if (videoEncoder != null) videoEncoder.resume();
        if (audioEncoder != null) audioEncoder.resume();
    }

    /**
     * Ends both streams; each encoder is reported by onStopped once its last sample is written,
     * and the file is closed after the last one.
     */
    public void stopRecording() {
        if (videoEncoder != null) videoEncoder.stopRecording();
        if (audioEncoder != null) audioEncoder.stopRecording();
    }

    /**
     * Frees the encoders and the muxer once the recording has ended; while it runs this does
     * nothing, so it may be called after every frame.
     */
    public void release() {
        if (!recording) {
            releaseAll();
        }
    }

    /**
     * Forgets the finished recording, so the next prepare starts from its defaults.
     */
    public void reset() {
        releaseAll();
        videoEncoder = null;
        audioEncoder = null;
        outputPath = null;
        audioEnabled = true;
    }

    int addTrack(MediaFormat format) {
        synchronized (muxerLock) {
            int index = muxer.addTrack(format);
            addedTracks++;
            if (addedTracks == expectedTracks) {
                muxer.start();
                muxerStarted = true;
                muxerLock.notifyAll();
            }
            return index;
        }
    }

    /**
     * Waits for the other track before the first sample; false when the muxer never started.
     */
    boolean waitUntilMuxerStarted() {
        synchronized (muxerLock) {
            long end = System.currentTimeMillis() + MUXER_WAIT_MS;
            while (!muxerStarted && muxer != null) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    break;
                }
                try {
                    muxerLock.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            return muxerStarted;
        }
    }

    void writeSample(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
        synchronized (muxerLock) {
            if (muxerStarted) {
                muxer.writeSampleData(track, data, info);
            }
        }
    }

    void onTimestamp(long millis) {
        if (listener != null) listener.onTimestamp(millis);
    }

    void onError(int code) {
        if (listener != null) listener.onError(code);
    }

    void onTrackError(int code, String message) {
        if (listener != null) listener.onTrackError(code, message);
    }

    void onEncoderStopped(EncodeEvent encoder) {
        boolean all;
        synchronized (muxerLock) {
            stoppedEncoders++;
            all = stoppedEncoders == expectedTracks;
        }
        if (listener != null) listener.onStopped(encoder);
        if (all) {
            recording = false;
            releaseAll();
        }
    }

    private void releaseAll() {
        synchronized (muxerLock) {
            if (this.released) {
                return;
            }
            this.released = true;
            if (muxer != null) {
                try {
                    if (muxerStarted) {
                        muxer.stop();
                    }
                } catch (Exception e) {
                    Logger.INSTANCE.logFatal(TAG, "muxer stop: " + e);
                    onTrackError(-1, "muxer stop failed: " + e.getMessage());
                }
                muxer.release();
                muxer = null;
            }
            muxerStarted = false;
            muxerLock.notifyAll();
        }
        recording = false;
        if (audioEncoder != null) audioEncoder.release();
        if (videoEncoder != null) videoEncoder.release();
        if (listener != null && videoEncoder != null) listener.onReleased(videoEncoder);
    }

    private static final class InstanceHolder {
        private static final EncoderManager instance = new EncoderManager();
    }
}
