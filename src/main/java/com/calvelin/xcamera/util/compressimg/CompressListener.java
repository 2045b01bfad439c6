package com.calvelin.xcamera.util.compressimg;

/**
 * Result of one picture compressed by {@link Biscuit#start()}, on the main thread.
 */
public interface CompressListener {
    void onSuccess(String outFilePath);

    void onError(CompressException e);
}
