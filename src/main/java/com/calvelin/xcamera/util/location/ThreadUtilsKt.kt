/*
 * Helpers that test for the main looper and move a callback off the main thread.
 */
@file:JvmName("ThreadUtilsKt")

package com.calvelin.xcamera.util.location

import android.os.Looper

fun isMainThread() = Looper.myLooper() == Looper.getMainLooper()

/**
 * 回调线程可能位于子线程、或主线程，判断主线程后将回调放在子线程中
 */
fun runOffMainThread(callback: () -> Unit) {
    if (isMainThread()) {
        Thread { callback() }.start()
    } else {
        callback()
    }
}
