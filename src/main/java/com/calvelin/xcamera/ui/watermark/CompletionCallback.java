/*
 * A single-method callback signalling that some work has finished, without a result.
 */
package com.calvelin.xcamera.ui.watermark;

public interface CompletionCallback {
    void onComplete();
}
