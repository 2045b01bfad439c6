// Stand-in for Tencent speech recognition (com.tencent.aai), not served by a registry: a
// recording failure of a known kind.
package com.tencent.aai.audio.exception;

public class AudioRecognizerException extends Exception {
    private final AudioRecognizerExceptionType type;

    public AudioRecognizerException(AudioRecognizerExceptionType type) {
        super(type.name());
        this.type = type;
    }

    public AudioRecognizerExceptionType getType() {
        return type;
    }
}
