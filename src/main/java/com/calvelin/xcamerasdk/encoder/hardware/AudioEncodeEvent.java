package com.calvelin.xcamerasdk.encoder.hardware;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import com.calvelin.android.framework.log.Logger;

import java.nio.ByteBuffer;

/**
 * AAC encoder fed from the microphone: 44100 Hz stereo 16-bit PCM, read on its own thread.
 */
public class AudioEncodeEvent extends EncodeEvent {

    private static final String MIME = MediaFormat.MIMETYPE_AUDIO_AAC;
    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNELS = 2;
    private static final int BITRATE = 96 * 1000;
    private static final long INPUT_TIMEOUT_US = 10_000;
    private Thread recordThread;

    AudioEncodeEvent(EncoderManager manager) {
        super(manager);
    }

    @Override
    void prepare() throws Exception {
        MediaFormat format = MediaFormat.createAudioFormat(MIME, SAMPLE_RATE, CHANNELS);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BITRATE);
        codec = MediaCodec.createEncoderByType(MIME);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
    }

    @Override
    int prepareErrorCode() {
        return -2;
    }

    void start() {
        startDraining();
        recordThread = new Thread(this::record, tag + "Record");
        recordThread.start();
    }

    private void record() {
        int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
        int encoding = AudioFormat.ENCODING_PCM_16BIT;
        AudioRecord audioRecord = null;
        try {
            int minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, channelConfig, encoding);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, channelConfig, encoding, Math.max(minBufferSize, 4096) * 2);
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IllegalStateException("AudioRecord not initialized");
            }
            audioRecord.startRecording();
            byte[] buffer = new byte[Math.max(minBufferSize, 4096)];
            while (!isStopRequested()) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read > 0 && !paused) {
                    queue(buffer, read, System.nanoTime(), 0);
                }
            }
        } catch (Exception e) {
            Logger.INSTANCE.logFatal(tag, "record failed: " + e);
            manager.onError(-3);
        } finally {
            if (audioRecord != null) {
                try {
                    audioRecord.stop();
                } catch (Exception ignored) {
                    // never started
                }
                audioRecord.release();
            }
        }
        queue(new byte[0], 0, System.nanoTime(), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
    }

    private void queue(byte[] data, int length, long timestampNs, int flags) {
        try {
            int offset = 0;
            do {
                int index = codec.dequeueInputBuffer(INPUT_TIMEOUT_US);
                while (index < 0 && (flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    index = codec.dequeueInputBuffer(INPUT_TIMEOUT_US);
                }
                if (index < 0) {
                    return;
                }
                ByteBuffer input = codec.getInputBuffer(index);
                input.clear();
                int size = Math.min(length - offset, input.remaining());
                input.put(data, offset, size);
                long chunkNs = timestampNs + (offset / (CHANNELS * 2)) * 1_000_000_000L / SAMPLE_RATE;
                codec.queueInputBuffer(index, 0, size, toPresentationUs(chunkNs), flags);
                offset += size;
            } while (offset < length);
        } catch (Exception e) {
            Logger.INSTANCE.logFatal(tag, "queue failed: " + e);
        }
    }

    /**
     * The recording thread ends the stream once it sees the stop.
     */
    @Override
    void signalEndOfStream() {
    }
}
