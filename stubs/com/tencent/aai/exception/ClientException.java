// Stand-in for Tencent speech recognition (com.tencent.aai), not served by a registry: a failure
// on this side (set-up, audio, network), with a code; toString gives "code=<code>, message=<text>".
package com.tencent.aai.exception;

public class ClientException extends Exception {
    public final int code;
    public final String message;

    public ClientException(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "code=" + code + ", message=" + message;
    }
}
