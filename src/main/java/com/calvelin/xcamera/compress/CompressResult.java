package com.calvelin.xcamera.compress;

/**
 * The outcome of compressing a media file for upload: whether it worked and the compressed file.
 */
public class CompressResult {
    public final boolean success;
    public final String outputPath;

    public CompressResult(boolean success, String outputPath) {
        this.success = success;
        this.outputPath = outputPath;
    }
}
