/*
 * Keeps bitmaps in one map, keyed by string, shared by the whole process; adding under an existing
 * key replaces the old bitmap.
 */
package com.calvelin.xcamera.puzzle.model

import android.graphics.Bitmap
import android.text.TextUtils

object BitmapCache {
    private val cache = HashMap<String, Bitmap>()
    fun addBitmap(url: String, bitmap: Bitmap) {
        cache[url] = bitmap
    }

    fun getBitmap(url: String): Bitmap? = cache[url]

    fun clearBitmapCache(url: String?) {
        // Null or empty keys return early instead of reaching remove.
        if (TextUtils.isEmpty(url)) {
            return
        }
        cache.remove(url)
    }
}
