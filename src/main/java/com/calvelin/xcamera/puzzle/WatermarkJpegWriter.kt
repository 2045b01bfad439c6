/*
 * Renders a watermark layout into a bitmap and writes it, stacked below a raw photo buffer, into
 * one JPEG file. writePuzzleJpeg moves to the main thread, inflateWatermarkView inflates the cover
 * asynchronously and waits briefly after a layout request, then encodeWatermarkJpeg snapshots the
 * view, scales it to the photo width and streams photo then watermark to XHeyJpeg on an IO thread.
 * On success it writes EXIF, registers the file with its location and reports 100; on failure it
 * deletes the file and reports -1. In every outcome the inflated view is unbound and detached on
 * the main thread.
 */
package com.calvelin.xcamera.puzzle

import android.graphics.Bitmap
import android.graphics.Matrix
import android.location.Location
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.core.util.Consumer
import androidx.core.util.Supplier
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentActivity
import com.app.framework.widget.WidgetFactory
import com.calvelin.android.framework.extension.attachNoOp
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.binding.WatermarkPanelBaseBinding2
import com.calvelin.xcamera.camera.picture.ExifUtils
import com.calvelin.xcamera.camera.picture.JpegExtension
import com.calvelin.xcamera.ui.camera.WatermarkViewModel
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.util.CameraUtils
import com.calvelin.xcamera.util.FileUtil
import com.calvelin.xcamera.watermark.IWatermarkNames
import com.calvelin.xcamera.camera.picture.JpegProgress
import com.calvelin.xcamerasdk.picture.PuzzleParam
import com.calvelin.xcamera.camera.picture.XHeyJpeg
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.nio.ByteBuffer
import java.util.concurrent.locks.ReentrantLock
import kotlin.math.max
import kotlin.math.min

/**
 * 把水印布局渲染成位图，拼接到照片下方后写出最终 JPEG。
 */
class WatermarkJpegWriter(
    private val widgetProviders: WidgetFactory,
    private val parentView: View,
    private val activity: FragmentActivity
) {

    private val lock = ReentrantLock()
    private val condition = lock.newCondition()
    /**
     * Recomputed on each encode as the taller of photo and watermark and passed to the writer as
     * the largest part height.
     */
    private var maxPartHeight = 1

    /**
     * Set by the inflation callback; encodeWatermarkJpeg reads it, so encoding must only start
     * after inflation has completed.
     */
    lateinit var waterMarkView: View

    /**
     * Root of the inflated binding, kept so it can be removed from the parent once writing ends.
     */
    lateinit var waterMarkViewParent: View

    /**
     * 在主线程注入水印布局，随后异步写出拼接后的 JPEG，进度通过 extensionConsumer 回调。
     */
    fun writePuzzleJpeg(
        viewModel: WatermarkViewModel,
        photo: ByteBuffer,
        photoWidth: Int,
        photoHeight: Int,
        path: String,
        pageIndex: Int,
        jpegExtension: JpegExtension?,
        extensionConsumer: Consumer<Float>?
    ) {
        // Inflation touches views, so it runs directly on the main thread or is posted there.
        if (UiUtils.isMainThread()) {
            inflateWatermarkView(
                viewModel, pageIndex, path, photo,
                photoWidth, photoHeight, jpegExtension, extensionConsumer
            )
        } else {
            AndroidSchedulers.mainThread().scheduleDirect {
                inflateWatermarkView(
                    viewModel, pageIndex, path, photo,
                    photoWidth, photoHeight, jpegExtension, extensionConsumer
                )
            }
        }
    }

    private fun inflateWatermarkView(
        viewModel: WatermarkViewModel,
        pageIndex: Int,
        path: String,
        photo: ByteBuffer,
        photoWidth: Int,
        photoHeight: Int,
        jpegExtension: JpegExtension?,
        extensionConsumer: Consumer<Float>?
    ) {
        IWatermarkNames.asyncInflateRotatedCover(
            widgetProviders,
            pageIndex,
            R.layout.watermark_bottom_cover_id20,
            parentView as ViewGroup,
            viewModel,
            activity,
            Consumer<ViewDataBinding> { any ->
                val binding = any as WatermarkPanelBaseBinding2
                waterMarkViewParent = binding.root
                waterMarkView = binding.contentLayout
                // Layout is requested so the view gets measured before the delayed snapshot.
                waterMarkView.requestLayout()
                // 等布局完成后再截取水印位图
                waterMarkView.postDelayed({
                    encodeWatermarkJpeg(
                        binding, path, photo, photoWidth, photoHeight,
                        jpegExtension, extensionConsumer
                    )
                }, 200L)
            }
        )
    }

    private fun encodeWatermarkJpeg(
        viewDataBinding: ViewDataBinding,
        path: String,
        photo: ByteBuffer,
        photoWidth: Int,
        photoHeight: Int,
        jpegExtension: JpegExtension?,
        extensionConsumer: Consumer<Float>?
    ) {
        // The snapshot uses the view's current measured size.
        var waterMark = UiUtils.viewToBitmap(waterMarkView)
        Logger.logInfo(
            "puzzleLog",
            "encode: bitmapW:" + waterMark!!.width +
                    "  view:" + waterMarkView.measuredWidth + " photoW:" + photoWidth
        )
        // Scales uniformly to match the photo width, e.g. photoWidth 3000 with a 1080-wide bitmap
        // gives scale ≈2.78, so a 300-high watermark becomes about 833 high.
        if (waterMarkView.measuredWidth != photoWidth) {
            val scale = 1.0f * photoWidth / waterMark!!.width
            val matrix = Matrix()
            matrix.postScale(scale, scale)
            waterMark = Bitmap.createBitmap(
                waterMark!!, 0, 0, waterMark!!.width, waterMark!!.height, matrix, true
            )
        }

        Observable.create<Pair<Int, String>> { emitter ->
                val initialStep = 0
                val totalHeight = photoHeight + waterMark!!.height
                maxPartHeight = max(photoHeight, waterMark!!.height)
                // The one buffer holds each part in turn, so it is sized for the larger one: the
                // photo's capacity, or the watermark's bitmap bytes when the watermark is at least
                // as tall.
                var capacity = photo.capacity()
                if (photoHeight <= waterMark!!.height) {
                    capacity = waterMark!!.allocationByteCount
                }
                val buffer = ByteBuffer.allocate(capacity)
                // One PuzzleParam wrapping the buffer's backing array is shared by both parts;
                // only h changes between steps.
                val puzzleParam = PuzzleParam(photoWidth, 0, buffer.array())
                val instance = XHeyJpeg.getInstance()

                // 第一次提供照片数据，第二次提供水印位图，之后结束
                val step = intArrayOf(initialStep)
                // Each call returns the same PuzzleParam object, overwriting the buffer, and any
                // call after the second returns null.
                val supplier = Supplier<PuzzleParam> {
                    if (step[0] > 1) {
                        return@Supplier null
                    }
                    // Rewinding first makes every part start at offset 0 of the buffer.
                    buffer.rewind()
                    if (step[0] == 0) {
                        puzzleParam.h = photoHeight
                        photo.rewind()
                        buffer.put(photo)
                    } else if (step[0] == 1) {
                        puzzleParam.h = waterMark!!.height
                        // Raw bitmap pixels are copied here, unlike the photo step, which copies
                        // the photo buffer as given.
                        waterMark!!.copyPixelsToBuffer(buffer)
                    }
                    step[0] = step[0] + 1
                    puzzleParam
                }
                // Progress is capped at 99 so that 100 is only reported after EXIF and media
                // saving complete.
                val consumer = Consumer { progress: Float ->
                    extensionConsumer?.accept(
                        (if (progress > 99.0f) 99.0f else progress)
                    )
                }
                // The output height is clamped, e.g. 4000 + 800 gives 4800 unchanged, while 29500
                // + 1000 becomes 30000.
                val jpegHeight = min(totalHeight, 30000)
                val saved = instance.write2JpegByDataSupplier(
                    supplier,
                    consumer,
                    path,
                    photoWidth,
                    jpegHeight,
                    maxPartHeight,
                    XHeyJpeg.getInstance().colorSpace,
                    4,
                    85
                )
                // Only a return value of 1 counts as success; any other value deletes the file and
                // reports -1.
                if (saved == 1) {
                    if (jpegExtension != null) {
                        ExifUtils.writeExifInfo(path, jpegExtension)
                    }
                    val latLng: Location? =
                        jpegExtension?.let { ext ->
                            if (ext.gpsLatitude == null || ext.gpsLongitude == null) return@let null
                            Location("").also { loc ->
                                var gpsLatitude = CameraUtils.parseGpsCoordinate(
                                    ext.gpsLatitude
                                )?.toDouble()!!
                                var gpsLongitude = CameraUtils.parseGpsCoordinate(
                                    ext.gpsLongitude
                                )?.toDouble()!!
                                // Southern and western references negate the parsed value, e.g.
                                // latitude 30.5 with ref "S" becomes -30.5.
                                if (TextUtils.equals(ext.gpsLatitudeRef, "S")) {
                                    gpsLatitude = -gpsLatitude
                                }
                                if (TextUtils.equals(ext.gpsLongitudeRef, "W")) {
                                    gpsLongitude = -gpsLongitude
                                }
                                loc.latitude = gpsLatitude
                                loc.longitude = gpsLongitude
                            }
                        }
                    // The file is registered with the location, or with null when no coordinates
                    // were available.
                    FileUtil.saveMedia(path, latLng, false)
                    extensionConsumer?.accept(100.0f)
                } else {
                    FileUtil.deleteFileByPath(path)
                    extensionConsumer?.accept(-1.0f)
                }
                emitter.onNext(Pair(saved, path))
                emitter.onComplete()
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // The success path runs on the main thread, unbinding and detaching the
                        // watermark view whatever the saved result was.
                        viewDataBinding.unbind()
                        ViewUtils.removeFromParent(waterMarkViewParent)
                    },
                    {
                        // Any exception thrown in the create block lands here, deleting the file,
                        // reporting -1 and doing the same view cleanup.
                        FileUtil.deleteFileByPath(path)
                        extensionConsumer?.accept(-1.0f)
                        viewDataBinding.unbind()
                        ViewUtils.removeFromParent(waterMarkViewParent)
                    }
                ).attachNoOp(activity)
    }
}
