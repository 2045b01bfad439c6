/*
 * Single-method contract: handle a throwable with a context and report a boolean result.
 */
package com.calvelin.xcamera.exception;

import android.content.Context;

public interface ExceptionHandler {
    boolean handle(Context context,final Throwable throwable);
}
