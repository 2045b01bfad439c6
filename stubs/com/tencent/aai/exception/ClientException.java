// Stand-in for Tencent speech recognition (com.tencent.aai), not served by a registry: a failure
// on this side (set-up, audio, network).
package com.tencent.aai.exception;

public class ClientException extends Exception {
    public ClientException(String message) {
        super(message);
    }
}
