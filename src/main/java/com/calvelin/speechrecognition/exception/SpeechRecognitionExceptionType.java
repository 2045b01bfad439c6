/*
 * Fixed local error kinds with negative codes and short messages. The package-private fields are
 * copied by the SpeechRecognitionException constructor that takes a type.
 */
package com.calvelin.speechrecognition.exception;

public enum SpeechRecognitionExceptionType {


    MISS_PERMISSIONS(-1, "miss permissions"),
    RECORDING_FAILED(-2, "recording failed"),
    START_RECOGNITION_FAILED(-3, "start recognition failed");


    final int code;
    final String message;

    SpeechRecognitionExceptionType(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
