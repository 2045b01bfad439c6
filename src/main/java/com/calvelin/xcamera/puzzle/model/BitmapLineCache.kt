/*
 * Keeps bitmaps keyed by integer, one map per instance; callers can check containsKey before
 * building a bitmap, and addBitmap overwrites any earlier entry.
 */
package com.calvelin.xcamera.puzzle.model

import android.graphics.Bitmap

class BitmapLineCache {
    private val cache = HashMap<Int, Bitmap>()

    fun containsKey(key: Int): Boolean = cache.containsKey(key)

    fun addBitmap(key: Int, bitmap: Bitmap) {
        cache[key] = bitmap
    }

    fun getBitmap(key: Int): Bitmap? = cache[key]
}
