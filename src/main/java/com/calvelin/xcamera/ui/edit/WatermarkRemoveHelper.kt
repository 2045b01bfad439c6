package com.calvelin.xcamera.ui.edit

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.calvelin.android.framework.util.Xlog
import com.calvelin.xcamera.camera.picture.ExifUtils
import com.calvelin.xcamera.camera.picture.JpegExtension
import com.calvelin.xcamera.util.RevertWatermarkUtil
import com.calvelin.xcamera.util.ToastUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream

/**
 * Takes the watermark off a photo: the photo part that the file's data names is cut out into a
 * copy, which the removal result page (RevertWaterMarkActivity) shows and saves.
 */
object WatermarkRemoveHelper {
    private const val TAG = "WatermarkRemoveHelper"
    private const val REQUEST_REMOVE = 0x5257

    /**
     * Cuts the photo out of srcPath into a copy named like dstPath in the cache, keeps the EXIF
     * data on it, and opens the result page for a result.
     */
    @JvmStatic
    fun start(
        activity: Activity,
        srcPath: String,
        dstPath: String,
        dataInfo: RevertWatermarkUtil.DataInfo,
        extension: JpegExtension?
    ) {
        if (!dataInfo.canRemove()) {
            ToastUtils.showToast("这张照片没有可去除的水印")
            return
        }
        val out = File(activity.cacheDir, "revert_" + File(dstPath).name)
        Observable.fromCallable { cutPhoto(srcPath, out, dataInfo, extension) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ done ->
                if (!done || activity.isFinishing) {
                    if (!done) ToastUtils.showToast("去水印失败")
                    return@subscribe
                }
                val intent = Intent(activity, RevertWaterMarkActivity::class.java)
                intent.putExtra(RevertWaterMarkExtras.imageFileKey(), out)
                activity.startActivityForResult(intent, REQUEST_REMOVE)
            }, {
                Xlog.e(TAG, "remove watermark error: $it")
                ToastUtils.showToast("去水印失败")
            })
    }

    /** Whether an activity result is the result page's success. */
    @JvmStatic
    fun isRemoveResult(requestCode: Int, resultCode: Int): Boolean =
        requestCode == REQUEST_REMOVE && resultCode == Activity.RESULT_OK

    private fun cutPhoto(
        srcPath: String,
        out: File,
        dataInfo: RevertWatermarkUtil.DataInfo,
        extension: JpegExtension?
    ): Boolean {
        val source = BitmapFactory.decodeFile(srcPath) ?: return false
        val photo = Bitmap.createBitmap(source, 0, 0, dataInfo.photoWidth, dataInfo.photoHeight)
        val written = FileOutputStream(out).use { photo.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        if (photo !== source) photo.recycle()
        source.recycle()
        if (written && extension != null) {
            ExifUtils.writeExifAttributes(out.path, extension)
        }
        return written
    }
}
