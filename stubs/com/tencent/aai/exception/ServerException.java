// Stand-in for Tencent speech recognition (com.tencent.aai), not served by a registry: a failure
// that the recognition service reported.
package com.tencent.aai.exception;

public class ServerException extends Exception {
    public ServerException(String message) {
        super(message);
    }
}
