/*
 * Ignores its Boolean input and returns a QR code bitmap for a fixed address, throwing if the
 * generator returns null.
 */
package com.calvelin.xcamera.ui.score.rank

import android.graphics.Bitmap
import com.calvelin.xcamera.ui.workspace.share2.QrCodeGenerator
import io.reactivex.functions.Function

internal object GradeBitmapMapper : Function<Boolean, Bitmap> {
    override fun apply(it: Boolean): Bitmap =
        QrCodeGenerator.createQrCode("https://app.example/app/promote/grade")!!
}
