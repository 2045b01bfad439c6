/*
 * A Glide bitmap transformation that rotates each loaded image by a fixed angle. The disk cache
 * key, equals and hashCode are all derived from the same ID and angle. As a result, cached results
 * are shared only between transformations with equal angles.
 */
package com.calvelin.xcamera.puzzle

import android.graphics.Bitmap
import android.graphics.Matrix
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.util.Util
import java.nio.ByteBuffer
import java.security.MessageDigest

class RotateTransformation : BitmapTransformation {

    private val rotationAngle: Float

    constructor(rotationAngle: Float) : super() {
        this.rotationAngle = rotationAngle
    }

    /**
     * createBitmap applies the matrix with filtering and moves the rotated image into its bounding
     * box. For example, 90 degrees turns a 100x50 source into a 50x100 bitmap.
     */
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val m = Matrix()
         // Setup rotation. This will rotate the image around its top left
        m.postRotate(rotationAngle)
         // Generate a Bitmap which is the original Bitmap rotated
        val rotatedBitmap = Bitmap.createBitmap(
            toTransform, 0, 0,
            toTransform.width, toTransform.height, m, true
        )
        return rotatedBitmap
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
        // ByteBuffer writes the float as 4 big-endian bytes after the ID bytes, so 90f and 180f
        // produce different cache keys.
        val radiusData = ByteBuffer.allocate(4).putFloat(rotationAngle).array()
        messageDigest.update(radiusData)
    }

    override fun equals(o: Any?): Boolean {
        return o is com.calvelin.xcamera.puzzle.RotateTransformation && rotationAngle == o.rotationAngle
    }

    override fun hashCode(): Int {
        return Util.hashCode(
            ID.hashCode(),
            Util.hashCode(rotationAngle)
        )
    }

    companion object {
        private val ID = "RotateTransformation"
        private val ID_BYTES: ByteArray = ID.toByteArray(Key.CHARSET)
    }
}
