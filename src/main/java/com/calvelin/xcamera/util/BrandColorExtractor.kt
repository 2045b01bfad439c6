/*
 * Extracts up to two dominant colours from a brand icon. getBrandColors loads the bitmap and
 * passes it to extractPaletteColors. Strings starting with "http" are fetched over
 * HttpURLConnection, and others go through Glide's blocking submit().get(), so the call must run
 * off the main thread. Both public entry points clear the single shared dominantColors list first.
 * Callers get that same list back, so they must read it before the next call refills it.
 */
package com.calvelin.xcamera.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.palette.graphics.Palette
import com.bumptech.glide.Glide
import com.calvelin.xcamera.TodayApplication
import java.io.BufferedInputStream
import java.net.HttpURLConnection
import java.net.URL

object BrandColorExtractor {

    private var dominantColors: MutableList<Int> = ArrayList()
    /**
     * This is the upper bound on colours returned. Fewer come back when the palette has fewer
     * swatches.
     */
    private var colorCount = 2//提取主要颜色数量

    /**
     * 图片URL（通过glide的缓存去取，要异步线程加载）
     *
     * @return 所有提取到的rgb
     */
    fun getBrandColors(brandIconUrl: String): List<Int> {
        dominantColors.clear()
        try {
            val bitmap: Bitmap? = if (brandIconUrl.startsWith("http")) {
                downloadBitmap(brandIconUrl)
            } else {
                Glide.with(TodayApplication.appContext!!).asBitmap().load(brandIconUrl).submit().get()
            }
            // A null bitmap, or an exception while loading, leaves the cleared list empty.
            bitmap?.let { extractPaletteColors(it) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return dominantColors
    }

    /**
     * 下载bitmap（网络图片）
     *
     * @param iconUrl 图片路径
     * @return bitmap
     */
    fun downloadBitmap(iconUrl: String): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val connection = URL(iconUrl).openConnection() as HttpURLConnection
            val length = connection.contentLength
            connection.connect()
            val inputStream = connection.inputStream
            // 未返回长度时使用默认缓冲区
            val bufferedStream = if (length > 0) BufferedInputStream(inputStream, length) else BufferedInputStream(inputStream)
            bitmap = BitmapFactory.decodeStream(bufferedStream)
            bufferedStream.close()
            inputStream.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bitmap
    }

    /**
     * 从palette里面获取颜色列表
     *
     * @param bitmap bitmap
     */
    fun extractPaletteColors(bitmap: Bitmap?) {
        dominantColors.clear()
        bitmap?.let {
            // At most 16 swatches are built and then sorted by population, largest first.
            val palette: Palette = Palette.Builder(bitmap).maximumColorCount(16).generate()
            (palette.swatches as List<Palette.Swatch>).let { swatches ->
                val rgbSwatchList = swatches.takeIf { list ->
                    list.size > 0
                }?.sortedWith { first, second ->
                    second.population.compareTo(first.population)
                }
                // For example, 5 swatches give takeCount 2 and 1 swatch gives 1. An empty swatch
                // list makes rgbSwatchList null, so nothing is added.
                var takeCount = colorCount
                if (rgbSwatchList != null && rgbSwatchList.size < 2) {
                    takeCount = rgbSwatchList.size
                }
                rgbSwatchList?.take(takeCount)?.forEach { swatch: Palette.Swatch ->
                    val rgb: Int = swatch.rgb
                    swatch.population
                    // Colours are appended in descending population order, so index 0 is the most
                    // common colour.
                    dominantColors.add(rgb)
                }
            }
        }
    }
}
