// Stand-in for Tencent speech recognition (com.tencent.aai), not served by a registry: the audio
// format recognition takes (16 kHz, as speech services expect).
package com.tencent.aai.config;

public class AudioConfig {
    public static int getSampleRate() {
        return 16000;
    }
}
