/*
 * Keeps a FIFO queue with one mode per requested photo build, so each build keeps the mode that
 * was current when it was queued. switchMode sets the current mode, queues a 0 or 1 entry and
 * caches watermark data for mode 1. popBuilder then clears that cache for the head entry and
 * removes it. Mode 1 maps to WatermarkCache, and 0 or any other value maps to NoneWatermark.
 */
package com.calvelin.xcamera.camera.picture

import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.services.StatusBarService
import com.calvelin.xcamera.MainViewModel
import com.calvelin.xcamera.watermark.NoneWatermark
import com.calvelin.xcamera.watermark.WatermarkCache
import java.util.LinkedList

object PictureBuilderManager {
    private val builderQueue = LinkedList<Int>()

    // Source for the oldest build still waiting in the queue.
    fun getBuilderSource(): WatermarkPictureSource = when (peekMode()) {
        0 -> NoneWatermark
        1 -> WatermarkCache
        else -> NoneWatermark
    }

    // Source for the mode that is currently set.
    fun getSource(): WatermarkPictureSource = when (currentMode) {
        0 -> NoneWatermark
        1 -> WatermarkCache
        else -> NoneWatermark
    }

    private var currentMode = 0

    fun switchMode(mode: Int) {
        setMode(mode)
        // Any mode other than 1 is queued as 0, so switchMode(2) queues 0 while currentMode
        // becomes 2.
        if (mode != 1) builderQueue.offer(0) else {
            builderQueue.offer(1)
            WatermarkCache.cacheWatermarkData()
        }
    }

    fun setMode(mode: Int) {
        currentMode = mode
        if (mode == 0) {
            ServiceLocator.getInstance(StatusBarService::class.java)
                .setAlpha(MainViewModel.getInstance().azimuthAngel.value?:- 1f)
        }
    }

    fun popBuilder() {
        // The cache is cleared before polling, while the finished build is still at the head of
        // the queue.
        val watermarkCache = getBuilderSource() as? WatermarkCache
        watermarkCache?.clearCache()
        builderQueue.poll()
    }

    private fun peekMode(): Int {
        // An empty queue reads as mode 0, which maps to NoneWatermark.
        return if (builderQueue.size > 0) builderQueue.peek() else 0
    }
}
