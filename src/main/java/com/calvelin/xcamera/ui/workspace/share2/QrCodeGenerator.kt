/*
 * Renders text into a square black-and-white QR code Bitmap using ZXing. Both encoding paths use
 * low error correction, UTF-8 text and a one-module margin. They then copy the BitMatrix row by
 * row into an ARGB pixel array and build a Bitmap from it. The trimmed variant first crops the
 * matrix to the rectangle enclosing its dark modules, so its Bitmap can be smaller than the
 * requested size. A WriterException is printed and gives a null result.
 */
package com.calvelin.xcamera.ui.workspace.share2

import android.graphics.Bitmap
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import java.util.Hashtable

object QrCodeGenerator {
    private var defaultSize = 50

    /**
     * 通过默认大小生成二维码
     *
     * @param content 二维码内容
     * @return 二维码Bitmap
     */
    fun createQrCode(content: String?): Bitmap? {
        // Always produces a 150 by 150 pixel code.
        return createQrCodeOfSize(content, 150)
    }

    /**
     * 根据指定大小生成二维码
     *
     * @param content 二维码内容
     * @param size    指定大小
     * @return 二维码Bitmap
     */
    fun createQrCodeOfSize(content: String?, size: Int): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val hints: Hashtable<EncodeHintType, Any> = Hashtable()
            // 容错级别
            hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.L
            hints[EncodeHintType.CHARACTER_SET] = "utf-8"
            // 空白边缘宽度
            hints[EncodeHintType.MARGIN] = 1
            // ZXing returns a matrix at least size by size. The loops below read only its top-left
            // size by size area.
            val matrix = QRCodeWriter().encode(
                content,
                BarcodeFormat.QR_CODE, size, size, hints
            )
            val width = size
            val height = size
            // Pixels are stored row-major at index y * width + x, which is why width is passed as
            // the stride to setPixels.
            val pixels = IntArray(width * height)
            for (y in 0 until height) {
                for (x in 0 until width) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = -0x1000000 // black
                    } else {
                        // -0x1 is 0xFFFFFFFF, opaque white, just as -0x1000000 above is
                        // 0xFF000000, opaque black. Set modules become dark and all others white.
                        pixels[y * width + x] = -0x1
                    }
                }
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        } catch (e: WriterException) {
            // After a failure, bitmap stays null and null is returned.
            e.printStackTrace()
        }
        return bitmap
    }

    /**
     * 根据指定大小生成二维码并裁掉白边
     *
     * @param content 二维码内容
     * @param size    指定大小
     * @return 二维码Bitmap
     */
    fun createTrimmedQrCode(content: String?, size: Int): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val hints: Hashtable<EncodeHintType, Any> = Hashtable()
            // 容错级别
            hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.L
            hints[EncodeHintType.CHARACTER_SET] = "utf-8"
            // 空白边缘宽度
            hints[EncodeHintType.MARGIN] = 1
            val origin = QRCodeWriter().encode(
                content,
                BarcodeFormat.QR_CODE, size, size, hints
            )

            // Cropping removes the margin and the surrounding white, so the Bitmap's width is the
            // extent of the dark modules, not size.
            val matrix: BitMatrix = trimWhiteSpace(origin)

            val width = matrix.width
            // 按正方形处理，高度取宽度
            val height = width
            val pixels = IntArray(width * height)
            for (y in 0 until height) {
                for (x in 0 until width) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = -0x1000000 // black
                    } else {
                        pixels[y * width + x] = -0x1
                    }
                }
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        } catch (e: WriterException) {
            e.printStackTrace()
        }
        return bitmap
    }

    private fun trimWhiteSpace(origin: BitMatrix): BitMatrix {
        // ZXing returns the region holding set bits as [left, top, width, height]. The result
        // matrix is sized to that width and height.
        val bounds = origin.enclosingRectangle
        val result = BitMatrix(bounds[2], bounds[3])
        result.clear()
        var xOffset = 0
        var x = 0
        // 拷贝外接矩形内的黑点，边界值也包含在内
        while (x <= result.width) {
            var yOffset = 0
            var y = 0
            while (y <= result.height) {
                // Reads the source relative to the rectangle's top-left corner, so result (0, 0)
                // maps to source (left, top).
                if (origin.get(bounds[0] + xOffset, bounds[1] + yOffset)) {
                    result.set(x, y)
                }
                yOffset++
                y++
            }
            xOffset++
            x++
        }
        return result
    }
}
