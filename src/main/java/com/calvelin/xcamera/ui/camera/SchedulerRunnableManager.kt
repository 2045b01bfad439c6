package com.calvelin.xcamera.ui.camera

import android.content.Context
import android.os.Handler
import android.os.Looper

/**
 * Holds work that must wait for a later moment of the screen (the shot's watermark bitmap being
 * ready) and runs it all, in the order it was added, on the main thread when runAll is called.
 */
class SchedulerRunnableManager(context: Context) {

    private val pending = ArrayList<Runnable>()
    private val handler = Handler(Looper.getMainLooper())

    fun addRunnable(runnable: Runnable) {
        synchronized(pending) { pending.add(runnable) }
    }

    fun runAll() {
        val toRun = synchronized(pending) { ArrayList(pending).also { pending.clear() } }
        if (toRun.isEmpty()) return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toRun.forEach { it.run() }
        } else {
            handler.post { toRun.forEach { it.run() } }
        }
    }
}
