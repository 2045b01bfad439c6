package com.calvelin.xcamera.ui.calendar

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.data.model.bean.ShareInfo
import com.calvelin.xcamera.ui.share.ShareBottomSheetDialog
import com.calvelin.xcamera.util.BundleUtils.ShareBundles
import com.calvelin.xcamera.util.FileUtil
import java.io.FileOutputStream

/**
 * Shares the calendar as one picture: the two parts stacked, the first on top, offered in the
 * share sheet.
 */
class ShareHelper {

    fun share(partOne: View, partTwo: View, activity: FragmentActivity) {
        val parts = listOf(partOne, partTwo).filter { it.width > 0 && it.height > 0 }
        if (parts.isEmpty()) return
        val bitmap = Bitmap.createBitmap(parts.maxOf { it.width }, parts.sumOf { it.height }, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        parts.forEach { part ->
            part.draw(canvas)
            canvas.translate(0f, part.height.toFloat())
        }
        val file = FileUtil.getExternalCacheFile(activity, "photo_calendar_share.jpg")
        try {
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        } catch (e: Exception) {
            Logger.logError("ShareHelper", e)
            return
        } finally {
            bitmap.recycle()
        }
        val shareInfo = ShareInfo()
        shareInfo.mediaFile = file.absolutePath
        shareInfo.shareMediaType = 1
        val bundle = ShareBundles.toShareBundle(shareInfo)
        UiUtils.showBottomSheet(activity, ShareBottomSheetDialog::class.java, ShareBottomSheetDialog::class.java.simpleName, bundle)
    }
}
