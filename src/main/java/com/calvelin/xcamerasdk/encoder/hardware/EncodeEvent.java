package com.calvelin.xcamerasdk.encoder.hardware;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.calvelin.android.framework.log.Logger;

import java.nio.ByteBuffer;

/**
 * One hardware encoder (video or audio) of an EncoderManager recording. The event that reaches the
 * listener is the encoder itself, so callers tell video from audio by its type. Its output is
 * drained on its own thread into the manager's muxer until the end of stream.
 */
public abstract class EncodeEvent {

    /**
     * Progress of a recording, per encoder; errors and timestamps for the whole recording.
     */
    public interface EncodeEventListener {
        void onPrepared(EncodeEvent event);

        void onStarted(EncodeEvent event);

        void onStopped(EncodeEvent event);

        void onReleased(EncodeEvent event);

        /**
         * -1: the video encoder could not be made; -2: the audio encoder could not be made;
         * -3: the microphone could not be recorded.
         */
        void onError(int errorCode);

        void onTrackError(int errorCode, String message);

        /**
         * @param timestamp milliseconds recorded so far, pauses left out
         */
        void onTimestamp(long timestamp);
    }

    private static final long DRAIN_TIMEOUT_US = 10_000;

    protected final String tag = getClass().getSimpleName();
    protected final EncoderManager manager;
    protected MediaCodec codec;
    protected volatile boolean capturing = false;
    protected volatile boolean paused = false;
    private volatile boolean stopRequested = false;
    private Thread drainThread;
    private int trackIndex = -1;
    private long lastPresentationUs = -1;
    private long pauseStartNs = -1;
    private long pausedNs = 0;

    protected EncodeEvent(EncoderManager manager) {
        this.manager = manager;
    }

    /**
     * Makes and configures the codec; throws when the device has none for this format.
     */
    abstract void prepare() throws Exception;

    /**
     * The error code reported when this encoder cannot be made.
     */
    abstract int prepareErrorCode();

    /**
     * Asks the codec to end its stream once the input that is queued is done.
     */
    abstract void signalEndOfStream();

    void startDraining() {
        capturing = true;
        stopRequested = false;
        drainThread = new Thread(this::drainLoop, tag);
        drainThread.start();
    }

    void stopRecording() {
        if (!capturing || stopRequested) {
            return;
        }
        stopRequested = true;
        signalEndOfStream();
    }

    void pause() {
        if (!paused) {
            paused = true;
            pauseStartNs = System.nanoTime();
        }
    }

    void resume() {
        if (paused) {
            pausedNs += System.nanoTime() - pauseStartNs;
            pauseStartNs = -1;
            paused = false;
        }
    }

    /**
     * A capture time in nanoseconds, less the time spent paused, as the codec's microseconds.
     */
    protected long toPresentationUs(long timestampNs) {
        return (timestampNs - pausedNs) / 1000L;
    }

    boolean isStopRequested() {
        return stopRequested;
    }

    private void drainLoop() {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        try {
            while (true) {
                int index = codec.dequeueOutputBuffer(info, DRAIN_TIMEOUT_US);
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat format = codec.getOutputFormat();
                    trackIndex = manager.addTrack(format);
                } else if (index >= 0) {
                    ByteBuffer data = codec.getOutputBuffer(index);
                    boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                    if (!config && info.size > 0 && data != null && trackIndex >= 0
                            && info.presentationTimeUs > lastPresentationUs) {
                        if (manager.waitUntilMuxerStarted()) {
                            data.position(info.offset);
                            data.limit(info.offset + info.size);
                            manager.writeSample(trackIndex, data, info);
                            lastPresentationUs = info.presentationTimeUs;
                            onSampleWritten(info.presentationTimeUs);
                        }
                    }
                    codec.releaseOutputBuffer(index, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Logger.INSTANCE.logFatal(tag, "drain failed: " + e);
            manager.onTrackError(prepareErrorCode(), tag + " drain failed: " + e.getMessage());
        }
        capturing = false;
        manager.onEncoderStopped(this);
    }

    /**
     * Called on the drain thread for every sample that went into the file.
     */
    protected void onSampleWritten(long presentationUs) {
    }

    void release() {
        capturing = false;
        try {
            if (codec != null) {
                codec.stop();
            }
        } catch (Exception e) {
            Logger.INSTANCE.logDebug(tag, "codec stop: " + e);
        }
        if (codec != null) {
            codec.release();
            codec = null;
        }
    }
}
