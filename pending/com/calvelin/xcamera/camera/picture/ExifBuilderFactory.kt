/*
 * Chooses between two builders, d.a for mode 1 (confirm) and g.a for every other mode (take).
 * offer pushes a mode onto a FIFO queue, and popMode removes the head. getExifBuilder follows the
 * queue head, while getUIExifBuilder follows the mode set most recently.
 */
package com.calvelin.xcamera.camera.picture

import com.calvelin.android.framework.c
import com.calvelin.android.framework.services.l
import com.calvelin.xcamera.e_2
import com.calvelin.xcamera.watermark.d
import com.calvelin.xcamera.watermark.g

import java.util.LinkedList

object ExifBuilderFactory {
    /**
     * The head decides getExifBuilder. After offer(1) and then offer(0), d.a is used until one
     * popMode.
     */
    private val builderQueue = LinkedList<Int>()
    const val EXIF_BUILDER_CONFIRM = 1
    const val EXIF_BUILDER_TAKE = 0
    private var exifBuilderMode = 0

    fun getExifBuilder(): IExifBuilder {
        if (peekBuilderMode() == 1) {
            return d.a
        }
        return g.a
    }

    fun getUIExifBuilder(): IExifBuilder {
        if (exifBuilderMode != 1) {
            return g.a
        }
        return d.a
    }

    fun offer(mode: Int) {
        setMode(mode)
        // Any mode other than 1 is queued as 0.
        if (mode != 1) {
            builderQueue.offer(0)
        } else {
            builderQueue.offer(1)
            // Each confirm entry calls d.a.a(). popMode calls b() on it when that entry leaves.
            d.a.a()
        }
    }

    fun setMode(mode: Int) {
        exifBuilderMode = mode
        // Only take mode sends the azimuth to the location service, using -1.0f when it is null.
        if (mode == 0) {
            val locationService = c.a(l::class.java)
            val value = e_2.e().cb().value
            locationService.a(value ?: -1.0f)
        }
    }

    fun popMode() {
        // Read before poll, so b() applies to the entry being removed.
        val exifBuilder = getExifBuilder()
        (exifBuilder as? d)?.b()
        builderQueue.poll()
    }

    private fun peekBuilderMode(): Int {
        return if (builderQueue.size > 0) builderQueue.peek() else 0
    }
}
