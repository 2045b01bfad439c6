/*
 * Glide transformation that redraws a bitmap into a same-sized ARGB_8888 bitmap with rounded
 * corners and an optional colored border. The source is painted through a clamped BitmapShader so
 * the rounded rectangle clips it, and the border is a second stroke pass. The three constructor
 * values feed equals, hashCode and the disk cache key together, so Glide reuses a result only for
 * identical settings.
 */
package com.calvelin.xcamera.util

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.util.Util
import java.nio.ByteBuffer
import java.security.MessageDigest

class RoundBorderTransform(private val radius: Float, private val strokeWidth: Float = 0f, private val strokeColor: Int = 0) : BitmapTransformation() {

    private val transformId = "com.calvelin.xcamera.util.GlideRoundBorderTransform"

    /**
     * outWidth and outHeight are ignored; the result always keeps the source dimensions.
     */
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        return drawRoundedBitmap(pool, toTransform)
    }

    private fun drawRoundedBitmap(pool: BitmapPool, bitmap: Bitmap): Bitmap {

        val targetBitmap = pool.get(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888) ?: Bitmap.createBitmap(
            bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(targetBitmap)
        val paint = Paint().apply {
            shader = BitmapShader(
                bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP
            )
            isAntiAlias = true
        }

        val rectF = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        if (strokeWidth > 0) {
            paint.apply {
                // 绘制边框，需要注意边框
                // 1. 圆角矩形的路径要根据描边大小调整
                // 2. 描边前要将 Paint 的 shader 设为 null
                strokeWidth = this@RoundBorderTransform.strokeWidth

                // Insetting by half the stroke keeps the whole stroke inside the bitmap, because
                // strokes are centered on the path; for a 100 by 100 bitmap with stroke 4 the
                // rectangle spans 2 to 98.
                rectF.left += strokeWidth / 2
                rectF.top += strokeWidth / 2
                rectF.right -= strokeWidth / 2
                rectF.bottom -= strokeWidth / 2

                style = Paint.Style.FILL
                canvas.drawRoundRect(rectF, radius, radius, paint)
                // Clearing the shader before stroking makes the border use strokeColor instead of
                // the image.
                shader = null
                color = strokeColor
                style = Paint.Style.STROKE
                canvas.drawRoundRect(rectF, radius, radius, paint)
            }
        } else {
            canvas.drawRoundRect(rectF, radius, radius, paint)
        }
        return targetBitmap
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        //缓存键由变换标识、圆角、描边宽度和描边颜色组成
        messageDigest.update(transformId.toByteArray(Charsets.UTF_8))
        // Two floats and one int fill 12 of the 20 allocated bytes; the remaining bytes stay zero.
        val radiusData = ByteBuffer.allocate(20).putFloat(radius).putFloat(strokeWidth).putInt(strokeColor).array()
        messageDigest.update(radiusData)
    }

    override fun equals(o: Any?): Boolean {
        return if (o is RoundBorderTransform) {
            radius == o.radius && strokeWidth == o.strokeWidth && strokeColor == o.strokeColor
        } else {
            super.equals(o)
        }
    }

    override fun hashCode(): Int {
        return Util.hashCode(transformId.hashCode(), Util.hashCode(radius, Util.hashCode(strokeWidth, Util.hashCode(strokeColor))))
    }

}
