/*
 * A plain value object, not a Throwable, that carries an error code and message to listeners; it
 * can be built from raw values or from a SpeechRecognitionExceptionType.
 */
package com.calvelin.speechrecognition.exception;

public class SpeechRecognitionException {

    public final int code;
    public final String message;

    public SpeechRecognitionException(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public SpeechRecognitionException(SpeechRecognitionExceptionType type) {
        this(type.code, type.message);
    }

    @Override
    public String toString() {
        // Produces the same shape that parseException reads back.
        return "code=" + code + ", message=" + message;
    }
}
