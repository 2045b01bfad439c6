package com.calvelin.xcamera.util.compressimg;

/**
 * Result of one picture compressed by {@link Biscuit#asyncCompress()}, on the main thread.
 */
public interface CompressCallback {
    void onCompressed(String compressFilePath);

    void onCompressFailed(CompressException e);
}
