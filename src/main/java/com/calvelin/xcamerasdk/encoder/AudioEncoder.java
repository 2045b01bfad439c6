/*
 * Captures stereo 16-bit PCM at 44100 Hz from the microphone on its own thread and forwards it to
 * VideoEditInterface in chunks of exactly frameSize bytes. setFrameSize must come before
 * startRecording, because the thread checks frameSize once and sizes its staging buffer from it.
 * requestStop ends the read loop, after which the thread stops and releases the AudioRecord. stop
 * clears the staging buffer under the same lock that appendPcm uses, so audio read afterwards is
 * dropped.
 */
package com.calvelin.xcamerasdk.encoder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.calvelin.android.framework.log.Logger;
import com.calvelin.videoedit.VideoEditInterface;

import java.nio.ByteBuffer;

public class AudioEncoder extends EncoderBase {
    private static final String TAG = AudioEncoder.class.getSimpleName();

    private RecordThread recordThread;
    /**
     * Checked by the record loop before each read; set by requestStop.
     */
    private boolean stopRequested = false;
    private int frameSize;
    /**
     * Staging buffer five frames long, marked at position 0 so that reset() returns to its start;
     * guarded by this object's lock.
     */
    private ByteBuffer pcmBuffer;

    private final class RecordThread extends Thread {
        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            if (frameSize <= 0) {
                Logger.INSTANCE.logFatal(TAG, "init audio encoder error!");
                return;
            }

            pcmBuffer = ByteBuffer.allocate(frameSize * 5);
            pcmBuffer.mark();

            AudioRecord audioRecord = null;
            final int audioSource = MediaRecorder.AudioSource.MIC;
            final int sampleRate = 44100;
            final int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
            final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
            int minBufferSize = 0;

            try {
                // minBufferSize is also used as the size of each read.
                minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
                audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, minBufferSize);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A creation failure is thrown on the recording thread, not to the caller of
            // startRecording.
            if (audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                if (audioRecord != null)
                    audioRecord.release();
                throw new RuntimeException("Create AudioRecord failed!");
            }

            try {
                audioRecord.startRecording();
                final byte[] buffer = new byte[minBufferSize];
                while (!stopRequested) {
                    int readBytes = readAudio(minBufferSize, buffer, audioRecord);
                    if (readBytes > 0)
                        appendPcm(buffer, 0, readBytes);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs whether the loop ended by stop request or by exception, so the recorder is
                // always freed.
                audioRecord.stop();
                audioRecord.release();
            }
        }
    }

    public AudioEncoder(EncoderListener listener) {
        super(listener);
    }

    public void start() {
        if (listener != null)
            listener.onEncoderStop(this);
    }

    public void stop() {
        if (listener != null)
            listener.onEncoderRelease(this);

        recordThread = null;
        // Same lock as appendPcm, so a concurrent append either finishes first or sees null and
        // returns.
        synchronized (this) {
            if (pcmBuffer != null) {
                pcmBuffer.clear();
                pcmBuffer = null;
            }
        }
    }

    public void setFrameSize(int size) {
        frameSize = size;
    }

    /**
     * Starts at most one thread; only stop clears recordThread, so further calls before stop do
     * nothing.
     */
    public void startRecording() {
        if (recordThread == null) {
            stopRequested = false;
            recordThread = new RecordThread();
            recordThread.start();
        }
    }

    public void requestStop() {
        this.stopRequested = true;
    }

    /**
     * Returns the byte count from AudioRecord.read or its negative error code; the loop appends
     * only positive counts.
     */
    private int readAudio(int bufferSize, byte[] buffer, AudioRecord audioRecord) {
        int result = 0;
        if (audioRecord != null) {
            result = audioRecord.read(buffer, 0, bufferSize);
        }

        return result;
    }

    /**
     * Sends every full frame and keeps the remainder at the front of the buffer; e.g. with
     * frameSize 4096 and 6000 bytes buffered, one frame is sent and the leftover 1904 bytes move
     * to offset 0.
     */
    private synchronized void appendPcm(byte[] buffer, int offset, int length) {
        if (pcmBuffer == null) {
            return;
        }

        // Each read plus the leftover (less than one frame) must fit in five frames; otherwise put
        // throws BufferOverflowException and the catch in run ends recording.
        pcmBuffer.put(buffer, offset, length);
        int remaining = pcmBuffer.position();
        while (remaining >= frameSize) {
            byte[] data = new byte[frameSize];
            pcmBuffer.reset();
            pcmBuffer.get(data, 0, frameSize);
            remaining = remaining - frameSize;

            VideoEditInterface.getInstance().appendAudioSample(data, frameSize);
            byte[] tempBuffer = pcmBuffer.array();

            // shift the leftover bytes back to the start of the buffer
            pcmBuffer.reset();
            pcmBuffer.put(tempBuffer, frameSize, remaining);
            remaining = pcmBuffer.position();
        }
    }
}
