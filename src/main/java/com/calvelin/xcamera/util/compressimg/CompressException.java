package com.calvelin.xcamera.util.compressimg;

/**
 * Why a picture could not be compressed; carries the source path.
 */
public class CompressException extends Exception {
    public final String originalPath;

    public CompressException(String message, String originalPath) {
        super(message);
        this.originalPath = originalPath;
    }

    public CompressException(String message, String originalPath, Throwable cause) {
        super(message, cause);
        this.originalPath = originalPath;
    }
}
