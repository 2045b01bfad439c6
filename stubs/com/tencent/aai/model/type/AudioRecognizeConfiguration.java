// Stand-in for Tencent speech recognition (com.tencent.aai), not served by a registry: silence
// detection and timing of one recognition.
package com.tencent.aai.model.type;

public class AudioRecognizeConfiguration {
    private boolean silenceDetection;
    private int firstVoiceTimeoutMillis;
    private int nextVoiceTimeoutMillis;
    private int volumeIntervalMillis;

    public static class Builder {
        private final AudioRecognizeConfiguration configuration = new AudioRecognizeConfiguration();

        public Builder silenceDetection(boolean enabled) {
            configuration.silenceDetection = enabled;
            return this;
        }

        public Builder firstVoiceTimeoutMillis(int millis) {
            configuration.firstVoiceTimeoutMillis = millis;
            return this;
        }

        public Builder nextVoiceTimeoutMillis(int millis) {
            configuration.nextVoiceTimeoutMillis = millis;
            return this;
        }

        public Builder volumeIntervalMillis(int millis) {
            configuration.volumeIntervalMillis = millis;
            return this;
        }

        public AudioRecognizeConfiguration build() {
            return configuration;
        }
    }
}
