/*
 * Bundles a QR bitmap with its URL and an optional type.
 */
package com.calvelin.xcamera.ui.watermark.qrcode

import android.graphics.Bitmap

data class QrShareInfo(val bitmap: Bitmap, val url: String, val type: Int?)
