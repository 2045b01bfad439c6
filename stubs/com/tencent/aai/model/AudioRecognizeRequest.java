// Stand-in for Tencent speech recognition (com.tencent.aai), not served by a registry: one
// recognition's audio source and options; each request built gets the next id.
package com.tencent.aai.model;

import com.tencent.aai.audio.recorder.Recorder;

import java.util.concurrent.atomic.AtomicInteger;

public class AudioRecognizeRequest {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int requestId = NEXT_ID.getAndIncrement();
    private Recorder recorder;
    private int filterLevel;
    private int channelCount;
    private int retryCount;
    private int sampleRateIndex;
    private int voiceActivityDetection;

    public int getRequestId() {
        return requestId;
    }

    public Recorder getRecorder() {
        return recorder;
    }

    public static class Builder {
        private final AudioRecognizeRequest request = new AudioRecognizeRequest();

        public Builder recorder(Recorder recorder) {
            request.recorder = recorder;
            return this;
        }

        public Builder filterLevel(int level) {
            request.filterLevel = level;
            return this;
        }

        public Builder channelCount(int count) {
            request.channelCount = count;
            return this;
        }

        public Builder retryCount(int count) {
            request.retryCount = count;
            return this;
        }

        public Builder sampleRateIndex(int index) {
            request.sampleRateIndex = index;
            return this;
        }

        public Builder voiceActivityDetection(int mode) {
            request.voiceActivityDetection = mode;
            return this;
        }

        public AudioRecognizeRequest build() {
            return request;
        }
    }
}
