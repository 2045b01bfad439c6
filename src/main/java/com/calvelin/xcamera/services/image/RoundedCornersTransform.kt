/*
 * Glide transformation that center-crops the bitmap to the requested size, then rounds its corners
 * with a fixed radius. Equality, hashCode and the disk cache key all depend on the radius, so
 * Glide caches results per radius.
 */
package com.calvelin.xcamera.services.image

import android.graphics.Bitmap

import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.bumptech.glide.util.Preconditions
import com.bumptech.glide.util.Util

import java.nio.ByteBuffer
import java.security.MessageDigest

class RoundedCornersTransform(private val roundingRadius: Int) : BitmapTransformation() {
    private val transformKey: String? = this::class.java.canonicalName
    private val keyBytes = transformKey!!.toByteArray(Key.CHARSET)

    init {
        Preconditions.checkArgument(roundingRadius > 0, "roundingRadius must be greater than 0.")
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        TransformationUtils.roundedCorners(pool, TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight), roundingRadius)


    override fun equals(other: Any?) =
        other is RoundedCornersTransform && roundingRadius == other.roundingRadius

    override fun hashCode(): Int = Util.hashCode(transformKey.hashCode(), Util.hashCode(roundingRadius))


    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.run {
            update(keyBytes)
            // Writes the radius as four big-endian bytes after the class name bytes, so a radius
            // of 8 and one of 16 give different disk cache keys.
            update(ByteBuffer.allocate(4).putInt(roundingRadius).array())
        }
    }
}
