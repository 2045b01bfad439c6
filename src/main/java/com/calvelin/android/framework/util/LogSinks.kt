package com.calvelin.android.framework.util

import android.app.Application
import android.util.Log

/**
 * The device log behind Xlog: each entry goes to android.util.Log at its level, so nothing is held
 * back and there is nothing to flush. A null message is written as an empty one.
 */
object LogSinks {

    /** android.util.Log needs no setup. */
    fun init(application: Application) {
    }

    fun d(tag: String?, msg: String?) {
        Log.d(tag, msg.orEmpty())
    }

    fun d(tag: String?, throwable: Throwable?) {
        Log.d(tag, "", throwable)
    }

    fun d(tag: String?, msg: String?, throwable: Throwable?) {
        Log.d(tag, msg.orEmpty(), throwable)
    }

    fun i(tag: String?, msg: String?) {
        Log.i(tag, msg.orEmpty())
    }

    fun w(tag: String?, throwable: Throwable?) {
        Log.w(tag, "", throwable)
    }

    fun w(tag: String?, msg: String?, throwable: Throwable?) {
        Log.w(tag, msg.orEmpty(), throwable)
    }

    fun e(tag: String?, msg: String?) {
        Log.e(tag, msg.orEmpty())
    }

    fun e(tag: String?, msg: String?, throwable: Throwable?) {
        Log.e(tag, msg.orEmpty(), throwable)
    }

    /** android.util.Log has written every entry already. */
    fun plogReport() {
    }
}
