/*
 * Renders a multi-photo collage by drawing a hidden, full-resolution copy of the puzzle layout one
 * strip at a time and streaming each strip to a JPEG encoder. savePuzzle returns a cold Observable
 * whose PuzzleWriter runs on an io thread. It measures the total height, allocates one bitmap and
 * byte buffer sized for the tallest strip, and hands the encoder a supplier. Each supplier call
 * draws the next strip (header, one photo or a row of photos, then footer) into that shared
 * bitmap, usually on the main thread after an async image load. Meanwhile the writer thread waits
 * on a lock condition until the pixels are copied. curIndex, the bitmap, canvas, buffer and
 * PuzzleParam are shared by every step, so only one save may run at a time.
 */
package com.calvelin.xcamera.puzzle

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.util.Consumer
import androidx.core.util.Supplier
import androidx.fragment.app.FragmentActivity
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.CollectionUtils
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.ConditionService
import com.calvelin.android.framework.services.IImageService
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.ui.widget.ScalableTextView
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.camera.picture.ExifUtils
import com.calvelin.xcamera.camera.picture.JpegExtension
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.puzzle.model.calcImageSize
import com.calvelin.xcamera.services.ServiceRegistry
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.util.FileUtil
import com.calvelin.xcamera.util.FontManager2
import com.calvelin.xcamera.util.ToastUtils
import com.calvelin.xcamera.camera.picture.JpegProgress
import com.calvelin.xcamerasdk.picture.PuzzleParam
import com.calvelin.xcamera.camera.picture.XHeyJpeg
import com.calvelin.xcamerasdk.util.ConstantsKey
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.HashSet
import java.util.concurrent.locks.ReentrantLock
import kotlin.math.ceil
import kotlin.math.min
import xhey.com.common.utils.AppFileDirs
import xhey.com.common.utils.CommonUtils
import xhey.com.common.utils.FileProxy

/**
 * Owns the hidden view fakePuzzleView, which init inserts at index 0 of parentView so it is drawn
 * behind its siblings. layoutStyle 1 puts one photo with a caption in each strip; higher styles
 * put layoutStyle photos side by side in one strip.
 */
class ShootPuzzleHelper(
    private var layoutStyle: Int,
    private val parentView: ViewGroup,
    val activity:FragmentActivity
) {
    private val tag = "ShootPuzzleHelper"

    /**
     * Height in pixels of the tallest single strip (header, footer or one photo strip), recomputed
     * by calcTotalHeight. The shared bitmap and buffer hold exactly this many rows, and each strip
     * handed to the encoder is clamped to it.
     */
    private var maxCeilHeight = 1

    /**
     * Hand-off between the io thread that feeds the encoder and the callbacks that draw each
     * strip. The feeder holds lock while it starts a draw and then waits on condition; each draw
     * callback takes lock to signal once its pixels are in toWriteBuffer.
     */
    private val lock: ReentrantLock = ReentrantLock()
    private val condition = lock.newCondition()

    /**
     * Output width in pixels, set by setLayoutStyle and also applied as the fake view's layout
     * width, so PuzzleParam's width matches the bitmap width.
     */
    private var fullWidth = 1800
    /**
     * These four are created at the start of each save in PuzzleWriter.subscribe, so drawing
     * before that throws. contentBitmap is reused for every strip, canvas draws into it,
     * toWriteBuffer receives its pixels, and puzzleParam carries the buffer's backing array plus
     * the current strip height.
     */
    private lateinit var contentBitmap: Bitmap
    private lateinit var toWriteBuffer: ByteBuffer
    private lateinit var canvas: Canvas
    private lateinit var puzzleParam: PuzzleParam

    val fakePuzzleView: View

    private var headerHeight = 0
    private var footerHeight = 0
    private var headerPadding = 0
    private var containerPadding = 0 //fakeContainerStyle1 paddingTop * 2

    private var ivMarginStart = 0

    /**
     * Position of the next strip: -1 for the header, then album indices as photos are drawn,
     * reaching albums.size + 1 after the footer. It is written from drawing callbacks and read on
     * the io thread; -1 also marks the helper as idle for savePuzzle's check.
     */
    @Volatile
    private var curIndex = 0 // < 0  写header，== albumsList.size 写 footer

    /**
     * True from savePuzzle until the returned Observable terminates or is disposed; if the caller
     * never subscribes it stays true and later saves are refused.
     */
    @Volatile
    private var saving = false


    fun getFullWidth() = fullWidth

    /**
     * Reads the header padding, container padding and second image's start margin from the
     * inflated layout before applying the style, then adds the view at index 0; the caption font
     * is applied whenever FontManager2 delivers it.
     */
    init {

        fakePuzzleView = ViewUtils.inflate(activity, parentView, R.layout.layout_shoot_puzzle_fake)
        fakePuzzleView.findViewById<FrameLayout>(R.id.header).let {
            headerPadding = it.paddingLeft*2
        }

        fakePuzzleView.findViewById<ConstraintLayout>(R.id.fakeContainerStyle1).let {
            containerPadding = it.paddingTop*2
        }

        fakePuzzleView.findViewById<AppCompatImageView>(R.id.iv2).let {
            ivMarginStart = (it.layoutParams as ConstraintLayout.LayoutParams).marginStart
        }

        setLayoutStyle(layoutStyle)

        parentView.addView(fakePuzzleView,0)

        FontManager2.loadFont("HYXinRenWenSong55W", Consumer<Typeface> {
            ViewUtils.setTypefaces(it, fakePuzzleView.findViewById<ScalableTextView>(R.id.picInfoTv))
        })
        // Without this the default 0 would make savePuzzle refuse every save, since it treats
        // curIndex >= 0 as a save in progress.
        curIndex = -1

    }

    /**
     * Maps style 1 to 1200 px, style 2 to 2000 px and any other value to 2400 px of output width.
     * Style 3 and up shows the third image and style 2 hides it; style 1 leaves it as it was,
     * since style 1 strips draw from a separate container. The caption is rescaled with
     * getZoomRatio, which needs parentView measured.
     */
    fun setLayoutStyle(style: Int) {
        layoutStyle = style
        fullWidth = when (layoutStyle) {
            1 -> 1200
            2 -> 2000
            else -> 2400
        }
        fakePuzzleView.layoutParams.width = fullWidth

        if (layoutStyle >= 3) {
            fakePuzzleView.findViewById<AppCompatImageView>(R.id.iv3).visibility = View.VISIBLE
        } else if (layoutStyle >= 2){
            fakePuzzleView.findViewById<AppCompatImageView>(R.id.iv3).visibility = View.GONE
        }

        fakePuzzleView.findViewById<ScalableTextView>(R.id.picInfoTv).scaleTextSize(getZoomRatio())
        // Assigning the params back to the view makes it request a new layout, so the width change
        // takes effect.
        fakePuzzleView.layoutParams = fakePuzzleView.layoutParams
    }

    fun getContainerPadding() = containerPadding

    /**
     * Refuses with a toast and returns null while a save runs. Otherwise it marks the helper busy,
     * gathers each album's JpegExtension for the later EXIF merge, collects the distinct watermark
     * base IDs, and logs a finish event. Nothing is drawn or written until the returned Observable
     * is subscribed. albumsList must not be empty, because the event reads its first entry.
     */
    fun savePuzzle(albumsList: MutableList<SelectAlbumn>, consumer: Consumer<Float>?): Observable<PuzzleSlot>? {
        if (saving || curIndex >= 0) {
            ToastUtils.showCustomToast("拼图正在保存中，请稍后再试")
            ServiceLocator.getInstance(ConditionService::class.java)
                .second(ConstantsKey.Key.KEY_PUZZLE_RECORD).and("puzzle jpg is saving")
            return null
        }
        curIndex = -1
        saving = true

        // Distinct watermarkBaseID values; more than one sets isSeveralWatermarkID in the event.
        val baseWatermarkSet = HashSet<String>()
        val jpegExtensionList = ArrayList<JpegExtension>()
        albumsList.forEach { selectAlbumn ->
            val jpegExtension = selectAlbumn.jpegExtension
            jpegExtension?.let {
                jpegExtensionList.add(jpegExtension)

                ServiceLocator.getInstance(ConditionService::class.java)
                    .second(ConstantsKey.Key.KEY_PUZZLE_RECORD).and("puzzle jpeg extension that is $jpegExtension")

                val exifInfoUserComment = jpegExtension.exifInfoUserComment

                exifInfoUserComment?.let {
                    val dataJson = exifInfoUserComment.data

                    dataJson?.let {
                        val watermarkBaseID = dataJson.watermarkBaseID
                        if (watermarkBaseID != null) {
                            baseWatermarkSet.add(watermarkBaseID)
                            ServiceLocator.getInstance(ConditionService::class.java)
                                .second(ConstantsKey.Key.KEY_PUZZLE_RECORD).and("puzzle user comment that add water id from user comment by the $watermarkBaseID")
                        }
                    }
                }

            }
        }

        Logger.instance.logEvent("collage_photo_finish", JsonHelper.JsonBuilder().apply {
            put("photoNum", albumsList.size.toString())
            put("isWorkGroupSync", WorkGroupManager.getInstance().syncedGroupIds.size > 0)
            // Falls back to a fixed default when the first album has no extension, comment data or
            // ID.
            put("watermarkID", if (albumsList[0].jpegExtension != null) (albumsList[0].jpegExtension?.exifInfoUserComment)?.data?.watermarkID ?: "10000" else "10000")
            put("baseID", if (albumsList[0].jpegExtension != null) (albumsList[0].jpegExtension?.exifInfoUserComment)?.data?.watermarkBaseID ?: "10000" else "10000")
            put("isSeveralWatermarkID", baseWatermarkSet.size > 1)
        }.getJson())
        // Work runs on an io thread and the PuzzleSlot arrives on the main thread; doFinally
        // clears saving on completion, error or dispose.
        return Observable.create(PuzzleWriter(albumsList, consumer, jpegExtensionList))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { saving = false }

    }

    /**
     * Performs one save when subscribed. savedCount counts the rows already handed to the encoder,
     * so the supplier can stop at totalHeight.
     */
    private inner class PuzzleWriter(
        private val albums: MutableList<SelectAlbumn>,
        private val consumer: Consumer<Float>?,
        private val extensions: ArrayList<JpegExtension>
    ) : ObservableOnSubscribe<PuzzleSlot> {
        private var savedCount = 0

        override fun subscribe(emitter: ObservableEmitter<PuzzleSlot>) {

            // Same value as fullWidth, because setLayoutStyle writes it into these layout params.
            val width = fakePuzzleView.layoutParams.width

            // Must come first: it also sets maxCeilHeight, headerHeight and footerHeight, which
            // the allocation below and drawHeader depend on.
            val totalHeight = calcTotalHeight(albums)

            ServiceRegistry.logService
                .logInfo(ConstantsKey.Key.KEY_PUZZLE_RECORD.key, "puzzle create content bitmap that is width($width) and height($totalHeight) for start")

            // Only maxCeilHeight rows are allocated, not totalHeight. For example, a 2400 px width
            // and a 1000-row tallest strip in ARGB_8888 need 2400 × 1000 × 4 = 9,600,000 bytes,
            // regardless of how many strips the collage has.
            contentBitmap = Bitmap.createBitmap(width, maxCeilHeight, Bitmap.Config.ARGB_8888)
            ServiceRegistry.logService
                .logInfo(ConstantsKey.Key.KEY_PUZZLE_RECORD.key, "puzzle create content bitmap that is width($width) and height($totalHeight) for end")

            // Sized to exactly the bitmap's bytes so copyPixelsToBuffer can fill it; its backing
            // array is what PuzzleParam carries back to the encoder on each supplier call.
            toWriteBuffer = ByteBuffer.allocate(contentBitmap.byteCount)
            ServiceRegistry.logService
                .logInfo(ConstantsKey.Key.KEY_PUZZLE_RECORD.key, "puzzle create content bitmap that allocate info is $toWriteBuffer")

            canvas = Canvas(contentBitmap)
            // Height starts at 0; each draw method sets it to the height of the strip it just
            // rendered.
            puzzleParam = PuzzleParam(fullWidth, 0, toWriteBuffer.array())

            // Uses the app's image directory with a timestamped name when saving to local is off
            // and at least one work group is synced. Otherwise it uses the custom save path if
            // FileUtil.checkSavePath accepts it, and the default image path as the last choice.
            val fileName = when {
                !TodayApplication.getApplicationModel().saveToLocal && WorkGroupManager.getInstance().syncedGroupIds.size > 0  -> {
                    ServiceRegistry.logService
                        .logInfo(ConstantsKey.Key.KEY_PUZZLE_RECORD.key, "puzzle jpg that not save to local and sync work group size more than zero")
                    AppFileDirs.getInstance()
                        .getImageDir(TodayApplication.appContext) + "img_" + CommonUtils.DateUtils2
                        .formatTime(System.currentTimeMillis()) + ".jpg"
                }
                FileUtil.checkSavePath(PrefsStore.getCustomPathSave(), activity) -> {
                    ServiceRegistry.logService
                        .logInfo(ConstantsKey.Key.KEY_PUZZLE_RECORD.key, "puzzle jpg that not sync to work group by save path")
                    FileProxy(
                        PrefsStore.getCustomPathSave(),
                        FileUtil.generateImageName(".jpg")
                    ).path
                }
                else                                                                 -> {
                    ServiceRegistry.logService
                        .logInfo(ConstantsKey.Key.KEY_PUZZLE_RECORD.key, "puzzle jpg that not sync to work group by system path")
                    FileUtil.getImagePath(".jpg")
                }
            }
            ServiceRegistry.logService
                .logInfo(ConstantsKey.Key.KEY_PUZZLE_RECORD.key, "puzzle jpg that save path is $fileName")
            Logger.instance.logDebug(tag, "path===:$fileName")
            // Blocks this io thread while the encoder pulls strips through PuzzleParamSupplier,
            // which itself waits for each strip to be drawn; progress goes out through
            // ProgressConsumer, and the returned code decides the steps below.
            val result = XHeyJpeg.getInstance()
                .write2JpegByDataSupplier(PuzzleParamSupplier(totalHeight, emitter), ProgressConsumer(), fileName, width, totalHeight, maxCeilHeight, XHeyJpeg.getInstance().colorSpace, 4, 85)


            // Reports completion whatever the result code was.
            consumer?.accept(100f)


            ServiceRegistry.logService
                .logInfo(ConstantsKey.Key.KEY_PUZZLE_RECORD.key, "puzzle jpg that result code is $result")

            // On success the merged EXIF of all source extensions is written into the collage
            // before it is added to the gallery; any other code removes the output file.
            if (result == 1) // 成功
            {
                if (extensions.isNotEmpty()) {
                    ExifUtils.writeExifInfo(fileName, ExifUtils.mergeExtensions(extensions))
                    ServiceRegistry.logService
                        .logInfo(ConstantsKey.Key.KEY_PUZZLE_RECORD.key, "puzzle jpg that write exif from jpeg extension list")
                }
                FileUtil.saveMediaToGallery(fileName, false)
            } else {
                val delete = FileProxy(fileName).delete()
                ServiceRegistry.logService
                    .logInfo(ConstantsKey.Key.KEY_PUZZLE_RECORD.key, "puzzle jpg that write result bitmap file and delete that  path is $fileName and delete result is $delete")
            }
            // The single source photos are deleted only when the collage succeeded.
            if (result == 1) albums.forEach { sAlbum ->
                FileProxy(sAlbum.albumFile.mPath).delete()
                ServiceRegistry.logService
                    .logInfo(ConstantsKey.Key.KEY_PUZZLE_RECORD.key, "puzzle jpg that delete single path  ${sAlbum.albumFile.mPath}  from albums")
                FileUtil.saveMediaToGallery(sAlbum.albumFile.mPath, true)
            }
            // Returns the helper to idle so the next savePuzzle passes its curIndex check; saving
            // itself is cleared by doFinally.
            curIndex = -1
            ServiceLocator.getInstance(LogService::class.java).logEvent2("monitor_puzzle_code", JsonHelper.JsonBuilder().apply {
                put("code", result)
                put("_source_from", "puzzleShoot")
            }.getJson())
            // The label is the first album's watermarkFromGroupID, or empty when any part of that
            // chain is missing.
            PuzzleSlot(result, fileName).apply {
                label = albums[0].jpegExtension?.exifInfoUserComment?.data?.watermarkFromGroupID ?: ""
                emitter.onNext(this)
                emitter.onComplete()
            }
        }


        /**
         * drawXX()是异步的，需要等待 drawXX() 执行完再返回值
         */
        private inner class PuzzleParamSupplier(private val totalHeight: Int, private val emitter: ObservableEmitter<PuzzleSlot>) : Supplier<PuzzleParam?> {

            /**
             * Logs a draw or image-load failure to the log service with a fixed code and the
             * exception message, then fails the Observable through the emitter.
             */
            private inner class ErrorConsumer internal constructor() : Consumer<Exception> {
                override fun accept(e: Exception) {
                    ServiceLocator.getInstance(LogService::class.java).logEvent2("monitor_puzzle_code", JsonHelper.JsonBuilder().apply {
                        put("errorCode", e.message)
                        put("code", 10001)
                        put("_source_from", "puzzleShoot")
                    }.getJson())
                    emitter.onError(e)
                }

            }

            /**
             * Returns the next strip, or null to tell the encoder there is nothing more: after the
             * footer curIndex is albums.size + 1, and rows also stop once totalHeight is reached.
             * The caller holds lock while drawBitmap starts the draw, so a callback that needs
             * lock to signal cannot run before this thread is waiting. condition.await releases
             * every hold of lock at once, so no signal is lost.
             */
            override fun get(): PuzzleParam? {
                if (curIndex >= albums.size + 1) {
                    return null
                }
                if (savedCount >= totalHeight) {
                    return null
                }

                lock.lock()
                try {
                val signal = drawBitmap(albums, ErrorConsumer())

                //trick方式，wait “同时”释放锁
                signal?.run {
                    // This second lock() raises the hold count to two; await still releases both
                    // and restores them on wake, so the drawing callback can acquire the lock
                    // meanwhile.
                    this.lock()
                    try {
                        Logger.instance.logDebug(tag, "awaiting")
                        condition.await()
                        Logger.instance.logDebug(tag, "wake")
                    } finally {
                        this.unlock()
                    }
                }
                } finally {
                    lock.unlock()
                }

                Logger.instance.logDebug(tag, "after drawXX curIndex:$curIndex")

                // Clamps the strip to the rows left and to the buffer size. Example: totalHeight
                // 3050, savedCount 2900 and a footer drawn at 200 rows give min(min(200, 150),
                // maxCeilHeight) = 150, so the encoder never receives more rows than the image
                // has.
                puzzleParam.h = min(min(puzzleParam.h, totalHeight - savedCount), maxCeilHeight)
                savedCount += puzzleParam.h

                ServiceRegistry.logService
                    .logInfo(ConstantsKey.Key.KEY_PUZZLE_RECORD.key, "puzzle jpg that puzzle params is ${puzzleParam.w}  and ${puzzleParam.h}")

                return puzzleParam
            }

        }

        /**
         * Forwards the encoder's progress to the caller's optional consumer.
         */
        private inner class ProgressConsumer : Consumer<Float> {
            override fun accept(progress: Float) {
                consumer?.accept(progress)
            }

        }
    }




    /**
     * Gives all three multi-photo slots the first photo's orientation; albumsList must have at
     * least one entry.
     */
    fun applyFirstPhotoAspect(albumsList : MutableList<SelectAlbumn>){
        val mImageBounds = UiUtils.getImageBounds(albumsList[0].albumFile.path)
        setViewAspectRatio(mImageBounds, fakePuzzleView.findViewById<AppCompatImageView>(R.id.iv1), fakePuzzleView.findViewById<AppCompatImageView>(R.id.iv2), fakePuzzleView.findViewById<AppCompatImageView>(R.id.iv3))
    }


    /**
     * The H prefix makes ConstraintLayout derive height from width: a landscape photo gives 4:3
     * slots, so an 800 px wide slot is 600 px tall, and any other photo, square included, gives
     * 3:4.
     */
    private fun setViewAspectRatio( mImageBounds: RectF,vararg views: View) {
        views.forEach {
            val layoutParam = it.layoutParams as ConstraintLayout.LayoutParams
            if (mImageBounds.width() > mImageBounds.height()) {
                layoutParam.dimensionRatio = "H,4:3"
            } else {
                layoutParam.dimensionRatio = "H,3:4"
            }
            it.layoutParams = layoutParam
        }
    }
    /**
     * Chooses the strip for the current curIndex and starts drawing it. A non-null result is the
     * lock the caller must wait on, and null means the strip is already finished. Photo strips
     * always return the lock because their images load asynchronously.
     */
    fun drawBitmap(albumsList: MutableList<SelectAlbumn>, consumer: Consumer<Exception>): ReentrantLock? {
        Logger.instance.logDebug(tag, "drawBitmap() curIndex:$curIndex")
        return when {
            curIndex == -1                  -> drawHeader(consumer)
            curIndex >= albumsList.size     -> drawFooter(consumer)
            layoutStyle == 1 -> {
                drawFirstPhoto(albumsList, consumer)
                lock
            }
            else                                     -> {
                drawNPhotos(albumsList, consumer)
                lock
            }
        }
    }

    /**
     * Draws the footer on the main thread, copies the bitmap into toWriteBuffer and stores the
     * footer's measured height. curIndex advances even on failure, which moves it past albums.size
     * so the next supplier call ends the stream.
     */
    private fun drawFooter(consumer: Consumer<Exception>): ReentrantLock? {

        // Set only after the posted task has signalled under lock. When called from the supplier,
        // which holds lock, the task cannot reach that point before this method returns, so the
        // lock is returned for waiting.
        var flag = false

        AndroidSchedulers.mainThread().scheduleDirect {
            try {
                fakePuzzleView.findViewById<FrameLayout>(R.id.footer).draw(canvas)

                toWriteBuffer.rewind()
                contentBitmap.copyPixelsToBuffer(toWriteBuffer)
                puzzleParam.h = fakePuzzleView.findViewById<FrameLayout>(R.id.footer).measuredHeight
                Logger.instance.logDebug(tag, "drawFooter w:" + puzzleParam.w + "  h:" + puzzleParam.h)

            } catch (e: Exception) {
                consumer.accept(e)
                Logger.instance.logDebug(tag, "drawFooter failed", e)
            }
            curIndex++

            lock.lock()
            try {
                condition.signal()
                flag = true
                Logger.instance.logDebug(tag, "drawFooter done, release lock")
            } finally {
                lock.unlock()
            }

        }

        return if (flag) {
            null
        } else {
            lock
        }
    }

    /**
     * With no visible header (headerHeight 0 from calcTotalHeight) it skips drawing. It reports a
     * zero-height strip, moves curIndex to the first photo and signals under a lock the supplier
     * already holds, returning null so no wait happens. Otherwise it draws the header exactly as
     * drawFooter draws the footer.
     */
    private fun drawHeader(consumer: Consumer<Exception>): ReentrantLock? {
        if (headerHeight == 0) {
            Logger.instance.logDebug(tag, "drawHeader headH is 0")
            puzzleParam.h = headerHeight
            curIndex++
            lock.lock()
            try {
                condition.signal()
                Logger.instance.logDebug(tag, "drawHeader done, release lock")
            } finally {
                lock.unlock()
            }
            return null
        }

        var flag = false
        AndroidSchedulers.mainThread().scheduleDirect {
            try {
                fakePuzzleView.findViewById<FrameLayout>(R.id.header).draw(canvas)
                toWriteBuffer.rewind()
                contentBitmap.copyPixelsToBuffer(toWriteBuffer)
                puzzleParam.h = fakePuzzleView.findViewById<FrameLayout>(R.id.header).measuredHeight
                Logger.instance.logDebug(tag, "drawHeader w:" + puzzleParam.w + "  h:" + puzzleParam.h)
            } catch (e: Exception) {
                consumer.accept(e)
                Logger.instance.logDebug(tag, "drawHeader failed", e)
            }
            // Advances even when drawing failed. On failure, the error has already been
            // passed to the emitter.
            curIndex++

            lock.lock()
            try {
                condition.signal()
                flag = true
                Logger.instance.logDebug(tag, "drawHeader done, release lock")
            } finally {
                lock.unlock()
            }

        }
        return if (flag) {
            null
        } else {
            lock
        }
    }


    /**
     * Takes up to layoutStyle photos starting at curIndex, advancing curIndex past them right
     * away, and loads them at iv1's measured size. The callback fills the slots, clearing any slot
     * beyond the loaded count, then draws the multi-photo container into the canvas and signals.
     * Example: five photos in style 2 draw rows of 2, 2 and 1, the last row with iv2 empty.
     */
    private fun drawNPhotos(albumsList: MutableList<SelectAlbumn>, consumer: Consumer<Exception>) {

        //有可能为三个，也有可能是两个
        val fileList: MutableList<File> = ArrayList(layoutStyle)

        for (j in 1..layoutStyle) {
            if (curIndex >= albumsList.size) {
                break
            }
            fileList.add(FileProxy(albumsList[curIndex].albumFile.path))
            curIndex++

        }

        val iv1Width = fakePuzzleView.findViewById<AppCompatImageView>(R.id.iv1).measuredWidth
        val iv1Height = fakePuzzleView.findViewById<AppCompatImageView>(R.id.iv1).measuredHeight
        Logger.instance.logDebug(tag, "drawN iv1 width:$iv1Width,height:$iv1Height")
        ServiceLocator.getInstance(IImageService::class.java).loadFilesAsync(activity,
            fileList, iv1Width, iv1Height, { drawables: List<Drawable>?, throwable: Throwable? ->
                if (!CollectionUtils.isEmpty(drawables)) {
                    fakePuzzleView.findViewById<AppCompatImageView>(R.id.iv1).setImageDrawable(drawables!![0])
                    if (drawables.size >= 2) {
                        fakePuzzleView.findViewById<AppCompatImageView>(R.id.iv2).setImageDrawable(drawables[1])
                    } else {
                        fakePuzzleView.findViewById<AppCompatImageView>(R.id.iv2).setImageDrawable(null)
                    }
                    if (drawables.size >= 3) {
                        fakePuzzleView.findViewById<AppCompatImageView>(R.id.iv3).setImageDrawable(drawables[2])
                    } else {
                        fakePuzzleView.findViewById<AppCompatImageView>(R.id.iv3).setImageDrawable(null)
                    }
                } else {
                    fakePuzzleView.findViewById<AppCompatImageView>(R.id.iv1).setImageDrawable(null)
                    fakePuzzleView.findViewById<AppCompatImageView>(R.id.iv2).setImageDrawable(null)
                    fakePuzzleView.findViewById<AppCompatImageView>(R.id.iv3).setImageDrawable(null)
                    consumer.accept(throwable as? Exception ?: Exception(throwable))
                }
                try {

                    fakePuzzleView.findViewById<ConstraintLayout>(R.id.fakeContainerStyleN).draw(canvas)

                    toWriteBuffer.rewind()
                    contentBitmap.copyPixelsToBuffer(toWriteBuffer)

                    puzzleParam.h = fakePuzzleView.findViewById<ConstraintLayout>(R.id.fakeContainerStyleN).measuredHeight

                    Logger.instance
                        .logDebug(tag, "drawN width:" + fakePuzzleView.findViewById<ConstraintLayout>(R.id.fakeContainerStyleN).measuredWidth + ",height:" + fakePuzzleView.findViewById<ConstraintLayout>(R.id.fakeContainerStyleN).measuredHeight)
                } catch (e: Exception) {
                    consumer.accept(e)
                    Logger.instance.logDebug(tag, "drawN failed", e)
                }
                lock.lock()
                try {
                    condition.signal()
                    Logger.instance.logDebug(tag, "thread " + Thread.currentThread().name + " release lock")
                } finally {
                    lock.unlock()
                }
            }
        )

    }

    /**
     * Lays out one style-1 strip. The image height comes from calcImageSize for the style-1 image
     * width, and the caption height is the album's position value. Layout changes are posted to
     * the main thread, then the image is loaded at that size and drawn.
     */
    private fun drawFirstPhoto(albumsList: MutableList<SelectAlbumn>, consumer: Consumer<Exception>) {
        val selectAlbumn = albumsList[curIndex]
        val iv1Width = fakePuzzleView.findViewById<AppCompatImageView>(R.id.style1Iv).measuredWidth
        val standardImageSize = calcImageSize(iv1Width, selectAlbumn.albumFile.width, selectAlbumn.albumFile.height, albumsList[curIndex].albumFile.orientation)
        val iv1Height = standardImageSize.height
        // The container height is image height plus caption height plus containerPadding, the same
        // three terms calcTotalHeight adds for each style-1 photo.
        AndroidSchedulers.mainThread().scheduleDirect {
            if (!TextUtils.isEmpty(selectAlbumn.text)) {
                fakePuzzleView.findViewById<ScalableTextView>(R.id.picInfoTv).text = selectAlbumn.text
                val infoParams = fakePuzzleView.findViewById<ScalableTextView>(R.id.picInfoTv).layoutParams
                infoParams.height = selectAlbumn.position
                fakePuzzleView.findViewById<ScalableTextView>(R.id.picInfoTv).layoutParams = infoParams

            } else {
                fakePuzzleView.findViewById<ScalableTextView>(R.id.picInfoTv).text = ""
            }
            val imageParams = fakePuzzleView.findViewById<AppCompatImageView>(R.id.style1Iv).layoutParams
            if (iv1Height != imageParams.height) {
                imageParams.height = iv1Height
                fakePuzzleView.findViewById<AppCompatImageView>(R.id.style1Iv).layoutParams = imageParams
            }
            val containerParams = fakePuzzleView.findViewById<ConstraintLayout>(R.id.fakeContainerStyle1).layoutParams
            val containerHeight = iv1Height + selectAlbumn.position + containerPadding
            if (containerHeight != containerParams.height) {
                containerParams.height = containerHeight
                fakePuzzleView.findViewById<ConstraintLayout>(R.id.fakeContainerStyle1).layoutParams = containerParams
            }

        }

        ServiceLocator.getInstance(IImageService::class.java).loadFileAsyncSized(activity, FileProxy(selectAlbumn.albumFile.path), iv1Width, iv1Height) { drawable: Drawable?, throwable: Throwable? ->
            if (drawable != null) {
                fakePuzzleView.findViewById<AppCompatImageView>(R.id.style1Iv).setImageDrawable(drawable)
            } else {
                fakePuzzleView.findViewById<AppCompatImageView>(R.id.style1Iv).setImageDrawable(null)
                consumer.accept(throwable as? Exception ?: Exception(throwable))
            }
            try {

                fakePuzzleView.findViewById<ConstraintLayout>(R.id.fakeContainerStyle1).draw(canvas)

                toWriteBuffer.rewind()
                contentBitmap.copyPixelsToBuffer(toWriteBuffer)
                // Takes the layout-params height set by the posted task rather than
                // measuredHeight, so the strip height is the containerHeight computed above.
                puzzleParam.h = fakePuzzleView.findViewById<ConstraintLayout>(R.id.fakeContainerStyle1).layoutParams.height
                Logger.instance.logDebug(tag, "draw1 tH:" + puzzleParam.h + "   infoH:" + selectAlbumn.position)
                // Advances only after a successful draw; on failure the error has already gone to
                // the consumer.
                curIndex++
            } catch (e: Exception) {
                consumer.accept(e)
                Logger.instance.logDebug(tag, "draw1 failed", e)
            }

            lock.lock()
            try {
                condition.signal()
                Logger.instance.logDebug(tag, "thread " + Thread.currentThread().name + " release lock")
            } finally {
                lock.unlock()
            }
        }

    }


    /**
     * Plans the output: sums the header (only when visible), the footer and every photo strip, and
     * records the tallest strip in maxCeilHeight. It reads measured sizes, so the fake view must
     * already be laid out.
     */
    fun calcTotalHeight(albumsList: MutableList<SelectAlbumn>): Int {
        maxCeilHeight = 0
        headerHeight = if (fakePuzzleView.findViewById<FrameLayout>(R.id.header).visibility == View.VISIBLE) fakePuzzleView.findViewById<FrameLayout>(R.id.header).measuredHeight else 0
        footerHeight = fakePuzzleView.findViewById<FrameLayout>(R.id.footer).measuredHeight

        var total: Int

        //完全根据style1 进行对图片缩放
        if (layoutStyle == 1) {
            total = 0
            val iv1Width = fakePuzzleView.findViewById<AppCompatImageView>(R.id.style1Iv).measuredWidth
            for (j in albumsList){
                // A photo rotated by 90 or 270 degrees swaps width and height. Example: 1000×750
                // at orientation 0 with iv1Width 1100, position 120 and containerPadding 40 gives
                // 825 + 120 + 40 = 985 rows; at orientation 90 it gives 1466 + 160 = 1626.
                val imageHeight = if (j.albumFile.orientation % 180 == 90) {
                    ((j.albumFile.width.toFloat() / j.albumFile.height * iv1Width).toInt() + j.position + containerPadding)
                } else {
                    ((j.albumFile.height.toFloat() / j.albumFile.width * iv1Width).toInt() + j.position + containerPadding)
                }

                maxCeilHeight = Math.max(imageHeight, maxCeilHeight)
                total += imageHeight
            }


        } else {
            maxCeilHeight = Math.max(fakePuzzleView.findViewById<ConstraintLayout>(R.id.fakeContainerStyleN).measuredHeight, maxCeilHeight)
            // Every row of the multi-photo layout has the container's measured height, and a
            // partial last row counts in full: five photos in style 2 with a 900-row container
            // give 900 × ceil(2.5) = 2700.
            total = fakePuzzleView.findViewById<ConstraintLayout>(R.id.fakeContainerStyleN).measuredHeight * ceil((albumsList.size / layoutStyle.toFloat())).toInt()

        }
        // The buffer must also fit the header and footer strips; a header of 200 and a footer of
        // 150 against 900-row photo strips keep maxCeilHeight at 900.
        maxCeilHeight = Math.max(maxCeilHeight, Math.max(headerHeight, footerHeight))
        Logger.instance.logDebug(tag, "headH:$headerHeight  footerH:$footerHeight  picH:$total" + " totalH:" +
                "${headerHeight + footerHeight + total} " +
                " picW:${fakePuzzleView.measuredWidth}  maxCeilH:$maxCeilHeight")
        return headerHeight + footerHeight + total

    }

    /**
     * Adds the view at the end of parentView, unlike init, and only when it has no parent.
     */
    fun attachView(){
        if (fakePuzzleView.parent == null){
            parentView.addView(fakePuzzleView)
        }
    }

    fun detachView(){
        ViewUtils.removeFromParent(fakePuzzleView)
    }

    /**
     * Returns the factor between the output width and the on-screen parent width, each reduced by
     * 52 dp; the plain ratio is only logged. Example: fullWidth 2400, a 1080 px parent and 52 dp
     * at 156 px give (2400 − 156) / (1080 − 156) ≈ 2.43. parentView must already be measured.
     */
    fun getZoomRatio(): Float {
        val ratio = fullWidth.toFloat() / parentView.measuredWidth
        Logger.instance.logDebug(tag, "zoomRatio fullW:" + fullWidth + "   pW:" + parentView.measuredWidth + "  ratio:" + ratio)

        val intervalW = UiUtils.dpToPx(52f)
        return (fullWidth.toFloat() - intervalW) / (parentView.measuredWidth - intervalW)
    }


}
