/*
 * Turns a chosen logo image into a watermark logo and uploads it. It reads or downloads the image,
 * checks whether it is transparent or already bordered, can send it to a network cutout service,
 * can auto-crop it, draws a white stroke or rounded corners, uploads the result to OSS and reports
 * it. Most steps are RxJava Observables chained with concatMap that move between IO and
 * main-thread schedulers. Results are kept in maps keyed by path or URL (transparency, background,
 * cutout status, stroke bitmaps, downloads, OSS URLs) and in hash-keyed file caches, so
 * isTransparent, compositeBitmap and putOss give correct answers only after the checks that fill
 * those maps have run. The path fields, resolved through getImagePath and getDefaultPath, decide
 * which image is composed and uploaded, and resetAll or resetErase clear part of that state
 * between logos.
 */
package com.calvelin.xcamera.ui.logo

import android.accounts.NetworkErrorException
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.media.ExifInterface
import android.net.Uri
import android.text.TextUtils
import androidx.databinding.ObservableArrayList
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import com.luck.picture.lib.bitmap.BitmapUtils
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.services.IImageService
import com.calvelin.android.framework.log.GsonHolder
import com.calvelin.android.framework.util.Xlog
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel
import com.calvelin.xcamera.business.PersonalVipHelper
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.model.bean.logo.LogoItem
import com.calvelin.xcamera.data.model.bean.logo.LogoReportRequest
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.oss.OssUploadManager
import com.calvelin.xcamera.oss.OssUploader
import com.calvelin.xcamera.ui.ChooseColor.ColorBean
import com.calvelin.xcamera.ui.watermark.logo.LogoParam
import com.calvelin.android.framework.log.UiUtils
import xhey.com.common.utils.CommonUtils
import com.calvelin.xcamera.util.FileUtil
import com.calvelin.xcamera.util.ToastUtils
import com.calvelin.xcamera.util.UploadTrackUtil
import com.calvelin.xcamerasdk.algorithm.ImageAlgorithm
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.net.URL
import java.util.Locale
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import xhey.com.network.model.BaseResponse
import xhey.com.network.model.BaseResponseData
import xhey.com.network.reactivex.RxUtil
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.services.LogService

/**
 * Holds all editing state for one logo session: path fields, effect flags and the lookup maps that
 * the Observable pipelines below fill and later read.
 */
class NewLogoViewModel : BaseViewModel() {
    companion object {
        private const val TAG = "NewLogoViewModel"

        /**
         * logo临时位图存储目录
         */
        private var logoTmpDir: File? = null

        private val strokeWidthPx = UiUtils.dpToPx(5f)
        private val defaultRadius = 10F

        /** processImage's autoCropType for no auto crop (ImageAlgorithm's crop types are 0 and up). */
        const val AUTO_CROP_NONE = -1

        /**
         * 保存位图，返回保存路径
         */
        fun saveBitmapToFile(bitmap: Bitmap): String {
            // Writes a lossless PNG, which keeps the alpha channel that later transparency checks
            // read. Returns an empty string when the temp folder cannot be made. Callers such as
            // startRound and autoCropFullBg wrap the result in File, so that case gives File("").
            val path = createLogoTmpPath()
            return if (path.isNotEmpty()) {
                BitmapUtils.saveBitmapWithQuality(bitmap, path, Bitmap.CompressFormat.PNG, 100)
                path
            } else {
                ""
            }
        }

        /**
         * Files are named by the current time in milliseconds inside one shared folder. That
         * folder is the one clearLogoTmpDir empties after an upload.
         */
        fun createLogoTmpPath(): String {
            if (logoTmpDir == null) {
                val fileHome = File(TodayApplication.appContext.filesDir, "logoTmp")
                // If the folder is missing and mkdir fails, the method returns an empty path and
                // logoTmpDir stays null, so the next call tries to create the folder again.
                if (!fileHome.exists() && !fileHome.mkdir()) {
                    Xlog.d(TAG, "fail to make logoTmp")
                    return ""
                }
                logoTmpDir = fileHome
            }
            return File(logoTmpDir, "${System.currentTimeMillis()}.png").absolutePath
        }
    }

    /**
     * Only read in rotateBitmap, and only after an isInitialized check, so a view model without an
     * activity still works.
     */
    lateinit var activity: FragmentActivity

    private var watermarkContent: WatermarkContent? = null

    val vipState = MutableLiveData(VipState(false, false))

    /**
     * Every assignment also overwrites localPath. Setting logoPath after setImageSource(CUT, ...)
     * therefore replaces the cut-out path that getImagePath would return when no background is
     * erased.
     */
    var logoPath: String = ""
        set(value) {
            //保持Path与local的path一致
            localPath = value
            field = value
        }

    var logoSourcePath: String = ""

    var logoTemplateUrl: String = ""

    // 去背景之后的路径
    var localPath: String = ""

    /**
     * When true, getDefaultPath and getImagePath use the erased-background path, and reportLogo
     * adds the erased-background report type.
     */
    var hasEraseBg: Boolean = false

    var hasStroke: Boolean = false

    /**
     * Read directly by compositeBitmap to decide on the corner radius at upload time.
     * createCompositeBitmap takes its round flag as a parameter instead.
     */
    var hasRound: Boolean = false

    /**
     * Only takes effect while hasEraseBg is true and eraseBgPathAutoCrop is not empty (see
     * getImagePath).
     */
    var useAutoCrop: Boolean = false

    var eraseBgPathAutoCrop: String = ""

    var eraseBgPath: String = ""

    var templateLogoPath: String = ""

    var currentLogoUrl: String = ""

    /**
     * Maps a source path or URL to its cutout URL, or to itself when the image is already
     * transparent. resetAll clears it.
     */
    private var urlToOssUrlMap: HashMap<String, String> = HashMap()

    var recommendLogoUrl: String = ""

    var isRecommendLogo: Boolean = false

    var recommendOriginalUrl: String = ""

    /**
     * Written by addStrokeOrRoundIfNeedNext: false when the next action is stroke, true when it is
     * round. resetErase and resetAll clear it.
     */
    private var roundEnabledMap: HashMap<String, Boolean> = HashMap()

    /**
     * Set to true once a path has been cut out or found transparent. isTransparent and
     * hasStrokeBorder read it, so a true entry suppresses the painted white outline in
     * compositeBitmap.
     */
    private var cutOutStatusMap: HashMap<String, Boolean> = HashMap()

    var isEdited: Boolean = false

    /**
     * Maps a source to its transparent version. Local files that are transparent map to
     * themselves. cutoutLogo returns the stored value instead of calling the network again.
     */
    private var urlTransparentMap: HashMap<String, String> = HashMap()

    /**
     * Filled by startImageFileBackgroundChecker with the isOpaque result per file path. Only
     * hasStrokeBorder reads it.
     */
    private var hasBackgroundMap: HashMap<String, Boolean> = HashMap()

    /**
     * Half of this value is added to the painted outline width in both composite methods. Example:
     * scale 2 widens a 10 px stroke to 11 px.
     */
    var logoScale: Float = 1f

    /**
     * Set by uploadLogo whenever it has to upload the user's own image. When it is false,
     * reportLogo with an empty template returns without reporting.
     */
    var shouldReport: Boolean = false

    /**
     * Passed unchanged to ImageAlgorithm.addBorder in borderProcess.
     */
    private var keepOriginalSize: Boolean = false

    var logoParam: LogoParam? = null

    private val networkService = NetWorkServiceImplKt()

    /**
     * Bitmap produced by addBorder for each input path. compositeBitmap uses it as the drawing
     * source when the path is transparent and a stroke is wanted.
     */
    private var strokeBitmapMap: HashMap<String, Bitmap> = HashMap()

    /**
     * The uploader arrives asynchronously from OssUploadManager. The task's callable only returns
     * this reference, and the task runs once the uploader is set.
     */
    private var ossClientRef = AtomicReference<OssUploader>()

    /**
     * putOss blocks on this task for up to 5 s. Until the init callback has run, get() waits and
     * then times out, and putOss returns an empty URL.
     */
    private var ossClientTask = FutureTask { ossClientRef.get() }

    private var disposable: Disposable? = null

    var recommendListData: ObservableArrayList<RecommendListBean> = ObservableArrayList()

    var colorListData: ObservableArrayList<ColorBean> = ObservableArrayList()

    val originalImageInfo = ImageInfo(File(""), false, false, false, false) // 原图
    val strokeImageInfo = ImageInfo(File(""), false, false, false, false) //抠图加白边
    val roundImageInfo = ImageInfo(File(""), false, false, false, false) //圆角效果

    var imageSourceType: ImageSourceType = ImageSourceType.ORIGINAL

    init {
        // Requests the OSS uploader as soon as the view model is built, so the uploader is usually
        // ready before the first putOss.
        OssUploadManager.getUploader(TodayApplication.appContext) { client ->
            ossClientRef.set(client)
            ossClientTask.run()
        }
    }

    /**
     * Caches finished files by Objects.hash of the call's arguments; cutOutIfNeed and
     * borderProcess use it. An entry is ignored once its file no longer exists, for example after
     * clearLogoTmpDir.
     */
    private var fileCache: ConcurrentHashMap<Int, File> = ConcurrentHashMap()

    var preLogoTemplate: WatermarkContent.LogoTemplateBean? = null

    /**正在检查*/
    private var isCheckingBorder = false

    /**
     * Lock and condition for the handshake in isCheckBorder between the probe callback and the
     * thread waiting for it.
     */
    private val checkLock = ReentrantLock()
    private val checkCondition = checkLock.newCondition()

    /**
     * Maps a URL or path to the File that startFetchBitmapFile produced. Lookups only use it for
     * http inputs.
     */
    private var bitmapUrlCache: ConcurrentHashMap<String, File> = ConcurrentHashMap()
    /**
     * Maps a local path to its uploaded OSS URL, so putOss uploads each path at most once per view
     * model.
     */
    private var ossCache: ConcurrentHashMap<String, String> = ConcurrentHashMap()
    /**
     * Auto-crop results keyed by Objects.hash(inputFile, autoCropType).
     */
    private var autoCropCache: ConcurrentHashMap<Int, File> = ConcurrentHashMap()

    fun setWatermarkContent(content: WatermarkContent?) {
        this.watermarkContent = content
    }

    /**
     * Example: CUT with "/a.png" sets only localPath. Any other type with "/b.png" sets logoPath
     * and, through its setter, localPath as well.
     */
    fun setImageSource(sourceType: ImageSourceType, inputImagePath: String) {
        this.imageSourceType = sourceType
        if (sourceType == ImageSourceType.CUT) {
            localPath = inputImagePath
        } else {
            logoPath = inputImagePath
        }
    }

    /**
     * Unlike getImagePath, this ignores the auto-crop and template paths. It gives the erased
     * image or the original logo, and uploadLogo uses it for file size and original uploads.
     */
    fun getDefaultPath(): String {
        return if (hasEraseBg) eraseBgPath else logoPath
    }

    /**
     * URLs are downloaded first, so the maps filled by the checker are keyed by the downloaded
     * file's path, not by the URL.
     */
    fun startImageBackgroundChecker(fileOrUrl: String): Observable<BitmapInfo> {
        if (fileOrUrl.startsWith("http")) {
            return startFetchBitmapFile(fileOrUrl).concatMap {
                startImageFileBackgroundChecker(it)
            }
        }
        return startImageFileBackgroundChecker(File(fileOrUrl))
    }

    /**
     * Decodes the file and emits one BitmapInfo. isTransparent in that info needs an alpha channel
     * and isOpaque to be false. isOpaque is true when ImageAlgorithm does not call the bitmap
     * transparent at the 0.2 threshold.
     */
    fun startImageFileBackgroundChecker(path: File): Observable<BitmapInfo> {
        return RxUtil.applySchedulers(Observable.create<BitmapInfo> {
            val bitmap = BitmapUtils.decodeFile(path.path)
            val hasAlpha = BitmapUtils.hasAlpha(bitmap)
            val hasBackground = isOpaque(bitmap)
            it.onNext(BitmapInfo(hasAlpha, hasBackground, bitmap))
        }).doOnNext {
            // The path maps to itself only when the check finds it transparent.
            if (it.isTransparent) {
                urlTransparentMap[path.path] = path.path
            }
            // Stored for every checked file, so hasStrokeBorder can tell opaque, uncut images
            // apart later.
            hasBackgroundMap[path.path] = it.hasBackground
        }.doOnError {
            Xlog.e(TAG, " image background checker file:$path error $it")
        }
    }

    /**
     * Short-circuits when the input is already known as transparent and returns the stored
     * transparent address wrapped in a URL.
     */
    fun cutoutLogo(imageURL: URL, cutoutFrom: NetWorkServiceImplKt.CutOutFrom): Observable<URL> {
        if (isTransparent(imageURL.toString())) {
            return Observable.just(URL(urlTransparentMap[imageURL.toString()]))
        }
        return networkService
            .cutoutLogo(CommonUtils.DeviceInfoUtil.getDeviceId(TodayApplication.appContext), imageURL.toString(), cutoutFrom)
            .map {
                // Both the outer response and its data must be OK, otherwise the stream fails with
                // NetworkErrorException and no map entry is written.
                if (!BaseResponse.isOk(it) || !BaseResponseData.isOk(it.data)) {
                    throw NetworkErrorException("response error :$it")
                }
                // Records the cutout URL and marks the source as cut out, so later isTransparent
                // calls for this URL return true.
                urlTransparentMap[imageURL.toString()] = it.data.logoCutout
                cutOutStatusMap[imageURL.toString()] = true
                URL(it.data.logoCutout)
            }
    }

    /**
     * A URL is downloaded to a file first, and the File overload below does the rest.
     */
    fun addStrokeOrRoundIfNeed(fileOrUrl: String): Observable<AutoStrokeOrRoundInfo> {
        if (fileOrUrl.startsWith("http")) {
            return startFetchBitmapFile(fileOrUrl).concatMap { addStrokeOrRoundIfNeed(it) }
        }
        return addStrokeOrRoundIfNeed(File(fileOrUrl))
    }

    /**
     * Runs the checks, then follows the chosen action: stroke on a transparent image, rounded
     * corners on an opaque one, or otherwise passes the file (fetched as a File) through
     * unchanged.
     */
    fun addStrokeOrRoundIfNeed(path: File): Observable<AutoStrokeOrRoundInfo> {
        return addStrokeOrRoundIfNeedNext(path).concatMap { info ->
            if (info.nextEnableAction == NextEnableAction.NEXT_STROKE) {
                borderProcess(path, true, false, false).map {
                    AutoStrokeOrRoundInfo(NextEnableAction.NEXT_STROKE, it, info.bitmapInfo, true, info.hasBorder)
                }
            } else if (info.nextEnableAction == NextEnableAction.NEXT_ROUND) {
                borderProcess(path, false, true, false).map {
                    AutoStrokeOrRoundInfo(NextEnableAction.NEXT_ROUND, it, info.bitmapInfo, false, info.hasBorder)
                }
            } else {
                startFetchBitmapFile(path.path).map {
                    AutoStrokeOrRoundInfo(NextEnableAction.NEXT_UNKOWN, it, info.bitmapInfo, info.hasBorder)
                }
            }
        }
    }

    /**
     * Pairs one background result with one border result. Transparent with no border gives
     * NEXT_STROKE, opaque gives NEXT_ROUND whatever the border, and transparent with a border
     * gives NEXT_UNKOWN.
     */
    fun addStrokeOrRoundIfNeedNext(path: File): Observable<AutoStrokeRoundInfo> {
        return Observable.zip(
            startImageFileBackgroundChecker(path),
            startCheckBorder(path.path),
            BiFunction<BitmapInfo, Boolean, AutoStrokeRoundInfo> { bitmapInfo, hasBorder ->
                if (bitmapInfo.isTransparent && !hasBorder) {
                    AutoStrokeRoundInfo(bitmapInfo, NextEnableAction.NEXT_STROKE, hasBorder)
                } else if (!bitmapInfo.isTransparent) {
                    AutoStrokeRoundInfo(bitmapInfo, NextEnableAction.NEXT_ROUND, hasBorder)
                } else {
                    AutoStrokeRoundInfo(bitmapInfo, NextEnableAction.NEXT_UNKOWN)
                }
            }
        ).subscribeOn(Schedulers.io()).doOnNext { info ->
            if (info.bitmapInfo.isTransparent) {
                cutOutStatusMap[path.path] = true
                urlTransparentMap[path.path] = path.path
                urlToOssUrlMap[path.path] = path.path
            }
            if (info.nextEnableAction == NextEnableAction.NEXT_STROKE) {
                roundEnabledMap[path.path] = false
            } else if (info.nextEnableAction == NextEnableAction.NEXT_ROUND) {
                roundEnabledMap[path.path] = true
            }
        }
    }

    private fun cutOutIfNeed(
        fileOrUrl: String,
        needCutout: Boolean,
        cutoutFrom: NetWorkServiceImplKt.CutOutFrom
    ): Observable<File> {
        // Keyed by Objects.hash(fileOrUrl, needCutout), so the same source asked with and without
        // cutout gets separate cached files.
        val file = fileCache[Objects.hash(fileOrUrl, needCutout)]
        if (file != null && file.exists()) {
            return Observable.just(file)
        }
        return Observable.just(fileOrUrl)
            .observeOn(Schedulers.io())
            .concatMap {
                if (needCutout) {
                    startImageBackgroundChecker(fileOrUrl)
                        .observeOn(Schedulers.io())
                        .concatMap { info ->
                            if (info.isTransparent) {
                                Observable.just(fileOrUrl)
                            } else {
                                cutoutLogo(URL(putOss(fileOrUrl)), cutoutFrom)
                                    .doOnNext { url -> urlToOssUrlMap[fileOrUrl] = url.toString() }
                                    .map { url -> url.toString() }
                            }
                        }
                        .subscribeOn(Schedulers.io())
                } else {
                    Observable.just(it)
                }
            }
            .concatMap { startFetchBitmapFile(it.toString()) }
            .doOnNext { fileCache[Objects.hash(fileOrUrl, needCutout)] = it }
            .compose { traceCost(it, "CutOutLogo") }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Pipeline: cutout when needCutout, then optional auto crop, then stroke or round, then the
     * result. One ProcessImageInfo per call collects the intermediate files. eraseFile is set only
     * when needCutout is true, and eraseBgPathAutoCrop only when autoCropType is not
     * AUTO_CROP_NONE.
     */
    fun processImage(
        fileOrUrl: String,
        needStroke: Boolean = false,
        outlineOnly: Boolean = false,
        needCutout: Boolean = true,
        needRound: Boolean = false,
        checkBorder: Boolean = false,
        cutoutFrom: NetWorkServiceImplKt.CutOutFrom = NetWorkServiceImplKt.CutOutFrom.DRIVE,
        autoCropType: Int = AUTO_CROP_NONE
    ): Observable<ProcessImageInfo> {
        val processImageInfo = ProcessImageInfo(null, null)
        return Observable.just(fileOrUrl)
            .concatMap {
                cutOutIfNeed(it, needCutout, cutoutFrom).doOnNext { file ->
                    if (needCutout) {
                        processImageInfo.eraseFile = file
                    }
                }
            }
            .concatMap {
                if (autoCropType == AUTO_CROP_NONE) {
                    Observable.just(it)
                } else {
                    // Downstream steps work on the cropped file, so stroke and round are applied
                    // to the auto-crop result.
                    autoCropFullBg(it, autoCropType).doOnNext { file ->
                        processImageInfo.eraseBgPathAutoCrop = file
                    }
                }
            }
            .observeOn(Schedulers.io())
            .concatMap { eraseFile ->
                if (needStroke && !checkBorder) {
                    // Example: needStroke=true, checkBorder=false always draws the stroke, with
                    // rounded corners too when needRound is set.
                    borderProcess(eraseFile, true, needRound, outlineOnly).doOnNext {
                        processImageInfo.strokeFile = it
                    }
                } else if (needStroke && checkBorder) {
                    // Runs the blocking border probe on the IO thread and can wait up to 3 s. If a
                    // border already exists, the cut-out file itself becomes both strokeFile and
                    // originalStokeFile and no stroke is added.
                    if (checkBorder(eraseFile.path)) {
                        Observable.just(eraseFile).doOnNext {
                            processImageInfo.strokeFile = it
                            processImageInfo.originalStokeFile = it
                        }
                    } else {
                        borderProcess(eraseFile, true, needRound, outlineOnly).doOnNext {
                            processImageInfo.strokeFile = it
                        }
                    }
                } else {
                    Xlog.d(TAG, "response stroke not need stroke")
                    // Without a stroke, only the round step can change the image. With neither
                    // flag, the cut-out or cropped file is the result.
                    if (needRound) {
                        borderProcess(eraseFile, false, true, outlineOnly)
                    } else {
                        Observable.just(eraseFile)
                    }
                }
            }
            .map {
                // Sets the result last, after whichever branch ran, and emits the same
                // ProcessImageInfo object that the earlier steps filled.
                processImageInfo.resultFile = it
                processImageInfo
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError {
                Xlog.d(TAG, "default location error :$it")
            }
    }

    fun disposeSubscription() {
        disposable?.dispose()
    }

    /**
     * Clears only the stroke and round flags and maps. Paths, caches and transparency data stay.
     */
    fun resetErase() {
        hasStroke = false
        hasRound = false
        roundEnabledMap.clear()
        strokeBitmapMap.clear()
    }

    /**
     * Assigning logoPath also empties localPath through its setter. The file, OSS, transparency,
     * background and cutout caches are not cleared, so a path processed before the reset is still
     * treated as known.
     */
    fun resetAll() {
        templateLogoPath = ""
        currentLogoUrl = ""
        logoPath = ""
        localPath = ""
        eraseBgPath = ""
        urlToOssUrlMap.clear()
        hasStroke = false
        hasRound = false
        roundEnabledMap.clear()
        hasEraseBg = false
        isEdited = false
        shouldReport = false
        logoScale = 1.0f
        logoParam = null
        strokeBitmapMap.clear()
        useAutoCrop = false
        eraseBgPathAutoCrop = ""
    }

    /**
     * A null bitmap gives an empty path instead of writing a file.
     */
    private fun saveBitmapPath(bitmap: Bitmap?): String {
        return if (bitmap == null) "" else saveBitmapToFile(bitmap)
    }

    /**
     * On subscription it makes sure a LogoParam exists, picks the original URL and the displayed
     * logo URL (uploading through putOss where needed), reports, clears the temp folder and emits
     * a LogoInfo. Any failure emits an empty LogoInfo and drops a LogoParam made during this call.
     * The callback gets exactly one LogoInfo per call.
     */
    fun uploadLogo(
        key: String,
        logoTemplatePath: String,
        templateBean: WatermarkContent.LogoTemplateBean?,
        permittedToShare: Boolean,
        callback: Consumer<LogoInfo>
    ) {
        RxUtil.applySchedulers(Observable.create<LogoInfo> { emitter ->
            var createdParam = false
            if (logoParam == null) {
                logoParam = createLogoParam()
                createdParam = true
            }
            Xlog.d(TAG, "key = $key, logoTemplatePath = $logoTemplatePath,permittedToShare = $permittedToShare")
            var success = false
            val logoItem = logoParam?.logoItem
            if (logoItem != null) {
                // Size in whole kilobytes by integer division, measured before upload for
                // tracking. Example: 3000 bytes gives 2.
                val fileSizeKb = FileUtil.getFileSize(getDefaultPath()) / 1024
                val startTime = System.currentTimeMillis()
                // The key is added only when keys is an ArrayList, which is what createLogoParam
                // provides.
                if (!TextUtils.isEmpty(key)) {
                    (logoParam!!.keys as? ArrayList<String>)?.add(key)
                }
                // With a template, a recommended logo's http original is reused and any other
                // source is uploaded.
                val originalUrl: String = if (logoTemplatePath.isNotEmpty()) {
                    if (isRecommendLogo && recommendOriginalUrl.startsWith("http")) {
                        recommendOriginalUrl
                    } else {
                        putOss(getDefaultPath())
                    }
                } else if (isValidLogoParamId(logoItem.id) && !hasEraseBg || !shouldReport) {
                    val itemUrl = logoItem.url
                    if (!itemUrl.isNullOrEmpty()) {
                        itemUrl
                    } else {
                        shouldReport = true
                        putOss(getDefaultPath())
                    }
                } else {
                    shouldReport = true
                    putOss(getDefaultPath())
                }
                if (originalUrl.isNotEmpty()) {
                    var logoUsed = logoTemplatePath
                    // A local template image is uploaded. With no template, the current image is
                    // composed with the stroke and rounding state and uploaded.
                    if (logoTemplatePath.isNotEmpty()) {
                        if (!logoTemplatePath.startsWith("http")) {
                            logoUsed = putOss(logoTemplatePath)
                        }
                    } else {
                        logoUsed = putOss(saveBitmapPath(compositeBitmap(getImagePath(), hasStroke)))
                    }
                    if (logoUsed.isNotEmpty()) {
                        // Only the original URL goes into the LogoItem. The composed or template
                        // URL goes to LogoInfo and to the share copy.
                        logoParam?.logoItem?.url = originalUrl
                        Xlog.d(
                            TAG,
                            "logoTemplatePath=$logoTemplatePath, templateBean=" + GsonHolder.gson.toJson(templateBean) +
                                    ", preLogoTemplate=" + GsonHolder.gson.toJson(preLogoTemplate)
                        )
                        if (logoTemplatePath.isNotEmpty() && isTemplateChanged(templateBean)) {
                            // A JSON round trip gives an independent copy, so setting its URL to
                            // the template image leaves logoParam unchanged.
                            val shareParam = GsonHolder.gson
                                .fromJson(GsonHolder.gson.toJson(logoParam), LogoParam::class.java)
                            shareParam?.logoItem?.url = logoUsed
                            if (permittedToShare) {
                                reportLogo(logoTemplatePath, shareParam)
                            }
                        }
                        if (permittedToShare) {
                            reportLogo("", logoParam)
                        }
                        // Empties the temp folder, which includes files that fileCache and
                        // autoCropCache point to. Those entries then fail their exists() check and
                        // are rebuilt.
                        clearLogoTmpDir()
                        Xlog.d(TAG, "originalUrl=$originalUrl, logoUsed=$logoUsed")
                        UploadTrackUtil.trackLogoUpload(System.currentTimeMillis() - startTime, fileSizeKb)
                        emitter.onNext(LogoInfo(originalUrl, logoUsed))
                        success = true
                    } else {
                        Xlog.d(TAG, "fail to upload to oss,logoUrl=$logoPath logoUsed = $logoUsed")
                    }
                } else {
                    Xlog.d(TAG, "fail to upload to oss,originalUrl=$logoPath originalUrl= $originalUrl")
                }
            }
            // If createdParam is false, the caller's LogoParam is kept, including any key added
            // above.
            if (!success) {
                if (createdParam) {
                    logoParam = null
                }
                emitter.onNext(LogoInfo())
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).subscribe {
            callback.accept(it)
        }
    }

    /**
     * With no previous template, the template counts as changed when its slogan differs from the
     * defaults. With the same id, it counts when the slogan JSON differs. With another id, the
     * default check applies again. A null template or id counts as unchanged.
     */
    private fun isTemplateChanged(templateBean: WatermarkContent.LogoTemplateBean?): Boolean {
        var changed = false
        if (preLogoTemplate == null) {
            changed = isSloganModified(templateBean)
        } else if (templateBean != null) {
            val id = templateBean.id
            if (id != null) {
                if (id == preLogoTemplate!!.id) {
                    if (GsonHolder.gson.toJson(templateBean.slogan) != GsonHolder.gson.toJson(preLogoTemplate?.slogan)) {
                        changed = true
                    }
                } else {
                    changed = isSloganModified(templateBean)
                }
            }
        }
        return changed
    }

    private fun isSloganModified(templateBean: WatermarkContent.LogoTemplateBean?): Boolean {
        var modified = false
        // Only templates "3" and "1" are compared with default slogans. For any other id the
        // slogan counts as unmodified.
        when (templateBean?.id) {
            "3" -> {
                val slogan = templateBean?.slogan
                if (slogan != null) {
                    modified = slogan.subtitle != DefaultSlogans.secondarySubtitle()
                }
            }
            "1" -> {
                val slogan = templateBean?.slogan
                if (slogan != null && (slogan.title != DefaultSlogans.defaultTitle() || slogan.subtitle != DefaultSlogans.defaultSubtitle())) {
                    modified = true
                }
            }
        }
        return modified
    }

    /**
     * Blocks the calling thread for up to 3 s, so it belongs on a background thread.
     */
    fun checkBorder(filePath: String = getImagePath()): Boolean {
        val bitmap = BitmapUtils.decodeFile(filePath)
        return isCheckBorder(bitmap)
    }

    private fun isCheckBorder(bitmap: Bitmap): Boolean {
        Xlog.d(TAG, "checkBorder, isChecking=$isCheckingBorder")
        // Set before the probe starts and cleared by the callback under the lock. The waiter below
        // waits only while it is still set, which covers a callback that ran before the wait
        // began.
        isCheckingBorder = true
        var hasBorder = false
        val processor = ImageAlgorithm()
        processor.probeBorder({ probeBorderRequestModel ->
            probeBorderRequestModel.probeType = ImageAlgorithm.PROBE_TYPE_DEFAULT
            probeBorderRequestModel.outerColor = -1
            probeBorderRequestModel.innerColor = -1
            probeBorderRequestModel.bitmap = bitmap
        }) { probeResultModel ->
            Xlog.d(
                TAG,
                "probeBorder hasInnerBorder:${probeResultModel.hasInnerBorder}, inner color" +
                        Integer.toHexString(probeResultModel.innerColor) +
                        ", hasOuterBorder:${probeResultModel.hasOuterBorder}, outer color" +
                        Integer.toHexString(probeResultModel.outerColor)
            )
            // Counts either an inner or an outer border.
            hasBorder = probeResultModel.hasInnerBorder || probeResultModel.hasOuterBorder
            //唤醒
            checkLock.withLock {
                isCheckingBorder = false
                Xlog.d(TAG, "signal")
                checkCondition.signal()
            }
        }
        //阻塞查询结果
        checkLock.withLock {
            Xlog.d(TAG, "isChecking=$isCheckingBorder")
            if (isCheckingBorder) {
                // Waits at most 3 s. If the probe has not answered by then, hasBorder is still
                // false and the method reports no border.
                checkCondition.await(3L, TimeUnit.SECONDS)
            }
        }
        // Released only after the result has arrived or the wait has timed out.
        processor.release()
        Xlog.d(TAG, "hasBorder=$hasBorder")
        return hasBorder
    }

    /**
     * The blocking check runs on the thread that emits the bitmap (IO from startFetchBitmap), and
     * only the Boolean result moves to the main thread.
     */
    fun startCheckBorder(fileOrUrl: String): Observable<Boolean> {
        return Observable.just(fileOrUrl)
            .concatMap { startFetchBitmap(it) }
            .map { isCheckBorder(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
            }
    }

    /**
     * URLs are loaded through IImageService and local paths are decoded directly, all subscribed
     * on IO.
     */
    fun startFetchBitmap(fileOrUrl: String): Observable<Bitmap> {
        return Observable.just(fileOrUrl)
            .concatMap {
                if (fileOrUrl.startsWith("http")) {
                    ServiceLocator.getInstance(IImageService::class.java).loadBitmap(fileOrUrl)
                } else {
                    Observable.just(BitmapUtils.decodeFile(fileOrUrl))
                }
            }
            .doOnError {
                Xlog.e(TAG, "fetch bitmap error file:$fileOrUrl error:$it")
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Only http inputs are served from the cache. Local paths are wrapped in a File without being
     * read. Results are emitted on the main thread and stored in bitmapUrlCache.
     */
    fun startFetchBitmapFile(fileOrUrl: String): Observable<File> {
        if (fileOrUrl.startsWith("http") && bitmapUrlCache[fileOrUrl] != null) {
            return Observable.just(bitmapUrlCache[fileOrUrl]!!)
        }
        return Observable.just(fileOrUrl)
            .concatMap {
                if (fileOrUrl.startsWith("http")) {
                    ServiceLocator.getInstance(IImageService::class.java).downloadFile(fileOrUrl)
                } else {
                    Observable.just(File(fileOrUrl))
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { bitmapUrlCache[fileOrUrl] = it }
            .doOnError {
                Xlog.e(TAG, "fetch bitmap error file:$fileOrUrl error:$it")
            }
    }

    fun borderProcess(
        inputBitmapFile: File,
        needStroke: Boolean,
        needRound: Boolean,
        outlineOnly: Boolean
    ): Observable<File> {
        // Keyed by the hash of file and all three flags, so each combination of effects gets its
        // own cached output.
        val file = fileCache[Objects.hash(inputBitmapFile, needStroke, needRound, outlineOnly)]
        if (file != null && file.exists()) {
            return Observable.just(file)
        }
        return Observable.create<Bitmap> { emitter ->
            val bitmap = rotateBitmap(BitmapUtils.decodeFile(inputBitmapFile.path), inputBitmapFile.path)
            if (bitmap != null) {
                try {
                    if (needStroke) {
                        // addBorder returns the stroked bitmap through its callback. A null result
                        // fails the stream, and without a stroke the rotated bitmap passes
                        // through.
                        val processor = ImageAlgorithm()
                        processor.addBorder({ requestModel ->
                            requestModel.outlineOnly = outlineOnly
                            requestModel.bitmap = bitmap
                            requestModel.keepOriginalSize = keepOriginalSize
                            requestModel.borderWidth = 12.0f
                            requestModel.smooth = true
                        }) { borderResultModel ->
                            if (borderResultModel.bitmap == null) {
                                emitter.onError(Throwable("stroke bitmap is null"))
                            } else {
                                emitter.onNext(borderResultModel.bitmap)
                                emitter.onComplete()
                            }
                        }
                        processor.release()
                    } else {
                        emitter.onNext(bitmap)
                        emitter.onComplete()
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    emitter.onError(e)
                }
            } else {
                emitter.onError(Throwable("decode bitmap null"))
            }
        }.doOnError {
            Xlog.e(TAG, "start border file:$inputBitmapFile error:$it")
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // Kept so compositeBitmap can reuse the stroked bitmap at upload time without
                // running addBorder again.
                if (needStroke) {
                    strokeBitmapMap[inputBitmapFile.path] = it
                }
            }
            .concatMap { bitmap -> startRound(inputBitmapFile, needStroke, needRound, bitmap) }
            .doOnNext { fileCache[Objects.hash(inputBitmapFile, needStroke, needRound, outlineOnly)] = it }
            .compose { traceCost(it, "BorderProcess") }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Checks the transparency of the input file, not of the stroked bitmap. That choice decides
     * whether the stroke bitmap is used as the source or a white outline is painted.
     */
    private fun startRound(file: File, hasStroke: Boolean, hasRound: Boolean, strokeBitmap: Bitmap): Observable<File> {
        return startImageFileBackgroundChecker(file)
            .map { bitmapInfo -> CompositeInfo(file, bitmapInfo.isTransparent, hasStroke, hasRound, strokeBitmap) }
            .concatMap {
                createCompositeBitmap(it.file, it.isTransparent, it.hasStroke, it.hasRound, it.strokeBitmap)
            }
            .doOnError {
                Xlog.e(TAG, "start round file:$file error:$it")
            }
            .map { File(saveBitmapToFile(it)) }
    }

    fun isOpaque(bitmap: Bitmap): Boolean = !ImageAlgorithm.isTransparent(bitmap, 0.2f)

    /**
     * With a local template, it reports report type 15 with the keys. An http template is not
     * reported. With no template, it reports only when shouldReport is true, adding type 1 when
     * the background was erased.
     */
    private fun reportLogo(logoTemplate: String, param: LogoParam?) {
        if (param == null) {
            Xlog.d("RequestJson", "reportLogo logoItem= null")
            return
        }
        val reportRequest = LogoReportRequest.valueOf(param.logoItem)
        val types = ArrayList<Int>()
        Xlog.d("RequestJson", "reportLogo logoTemplate= $logoTemplate shouldReport= $shouldReport")
        if (logoTemplate.isNotEmpty()) {
            if (!logoTemplate.startsWith("http")) {
                types.add(15)
                networkService.reportLogo(CommonUtils.DeviceInfoUtil.getDeviceId(TodayApplication.appContext), param.keys, types, reportRequest).subscribe {
                    Xlog.e("RequestJson", "reportLogo end " + GsonHolder.gson.toJson(it))
                }
            }
        } else {
            if (!shouldReport) {
                return
            }
            val logoItem = param.logoItem
            if (logoItem != null) {
                // For an erased logo with a real id, the id is copied into logoID before the
                // request, which was built from this same LogoItem.
                if (isValidLogoParamId(logoItem.id) && hasEraseBg) {
                    logoItem.logoID = logoItem.id
                }
                Xlog.d(TAG, "reportLogo logoItem=$logoItem, hasEraseBg=$hasEraseBg")
            }
            if (hasEraseBg) {
                types.add(1)
            }
            networkService.reportLogo(CommonUtils.DeviceInfoUtil.getDeviceId(TodayApplication.appContext), param.keys, types, reportRequest).subscribe {
                Xlog.e("RequestJson", "reportLogo end " + GsonHolder.gson.toJson(it))
            }
        }
    }

    private fun isValidLogoParamId(logId: String?): Boolean {
        // Null, empty and "-1" all count as no id.
        return !logId.isNullOrEmpty() && logId != "-1"
    }

    /**
     * Blocking upload that returns the public URL or an empty string. http inputs come back
     * unchanged, cached paths return their cached URL, and otherwise it waits up to 5 s for the
     * uploader.
     */
    fun putOss(path: String): String {
        if (path.startsWith("http")) {
            Xlog.d(TAG, "put oss not need ,for http")
            return path
        }
        Xlog.d(TAG, "oss cache $ossCache")
        if (ossCache[path] != null) {
            Xlog.d(TAG, "put oss not need from oss cache")
            return ossCache[path]!!
        }
        var url = ""
        try {
            Xlog.d(TAG, "put oss start path:$path")
            ossClientTask.get(5L, TimeUnit.SECONDS)
            var picName = OssUploadManager.generateObjectKeyFromPath(path)
            if (picName.endsWith(".0")) {
                picName = picName.replace(".0", ".png")
            }
            try {
                val result = ossClientRef.get().uploadFile("group/logo/$picName", path)
                if (result != null && result.statusCode == 200) {
                    // The URL is the bucket address from resources followed by "group/logo/" and
                    // the object name. It is cached only after a 200 status.
                    url = String.format(Locale.ENGLISH, "%sgroup/logo/%s", TodayApplication.appContext.getString(R.string.oss_bucket_url), picName)
                    ossCache[path] = url
                } else {
                    // A non-200 or null result shows a toast and returns "". Exceptions are only
                    // logged.
                    ToastUtils.showToastResId(R.string.upload_fail_tip)
                }
                Xlog.d(TAG, "put oss result=$result")
            } catch (e: Exception) {
                Xlog.d(TAG, "put oss error ", e)
            }
            Xlog.d(TAG, "put oss  end , input path =$path, out put url=$url")
        } catch (e: Throwable) {
            Xlog.d(TAG, "put oss path=$path, error:$e")
        }
        return url
    }

    /**
     * Example: a 750×500 opaque image with stroke and round gives a stroke width of 750×5/375 = 10
     * and a radius of 500×0.12 = 60. It is clipped with radius 50 onto a 770×520 canvas at
     * (10,10), and the outline is drawn on the rect (5,5,765,515).
     */
    private fun createCompositeBitmap(
        file: File,
        isTransparent: Boolean,
        hasStroke: Boolean,
        hasRound: Boolean,
        strokeBitmap: Bitmap?
    ): Observable<Bitmap> {
        return Observable.create<Bitmap> { emitter ->
            val rotated = rotateBitmap(BitmapUtils.decodeFile(file.path), file.path)
            var result: Bitmap? = null
            if (rotated != null) {
                // The stroke bitmap replaces the image only for transparent inputs. It is scaled
                // into a canvas the size of the source.
                val source = if (isTransparent && hasStroke && strokeBitmap != null) strokeBitmap else rotated
                val radius = if (hasRound) Math.min(source.width, source.height) * 0.12f else 0f
                val strokeWidth = if (hasStroke) scaleRadiusForWidth(rotated.width) else 0f
                val offset = 3 * strokeWidth / 2
                val strokeRect = RectF(strokeWidth / 2, strokeWidth / 2, rotated.width + offset, rotated.height + offset)
                val roundSource = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(roundSource)
                val paint = Paint()
                paint.isAntiAlias = true
                paint.style = Paint.Style.FILL
                if (isTransparent && hasStroke && strokeBitmap != null) {
                    canvas.drawBitmap(strokeBitmap, null, Rect(0, 0, roundSource.width, roundSource.height), paint)
                } else {
                    canvas.drawBitmap(rotated, 0f, 0f, paint)
                }
                val rect = RectF(0f, 0f, roundSource.width.toFloat(), roundSource.height.toFloat())
                // The clip radius is the corner radius minus strokeWidth. A radius not above
                // strokeWidth gives square corners. Without round, radius 0 always gives square
                // corners.
                val rounded = clipRoundRect(roundSource, if (radius > strokeWidth) radius - strokeWidth else 0f, rect)
                // Adds strokeWidth on every side, which leaves room for the outline around the
                // clipped image.
                val extra = (2 * strokeWidth).toInt()
                result = Bitmap.createBitmap(rounded.width + extra, rounded.height + extra, Bitmap.Config.ARGB_8888)
                canvas.setBitmap(result)
                canvas.drawBitmap(rounded, strokeWidth, strokeWidth, paint)
                // Only opaque images get the painted outline. Transparent ones already carry
                // addBorder's stroke.
                if (!isTransparent && hasStroke) {
                    // The stroke is opaque white, centred on strokeRect's edge and thickened by
                    // half of logoScale.
                    paint.color = Color.WHITE
                    paint.style = Paint.Style.STROKE
                    paint.strokeWidth = strokeWidth + logoScale * 0.5f
                    canvas.drawRoundRect(strokeRect, radius, radius, paint)
                }
            }
            if (result == null) {
                emitter.onError(Throwable("process bitmap null error"))
            } else {
                emitter.onNext(result)
                emitter.onComplete()
            }
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Uses the same geometry as createCompositeBitmap, but reads its inputs from state: the
     * hasRound field, strokeBitmapMap, isTransparent(path) and hasStrokeBorder. uploadLogo calls
     * it to build the image it uploads.
     */
    private fun compositeBitmap(path: String, withStroke: Boolean): Bitmap? {
        val bitmap = rotateBitmap(BitmapUtils.decodeFile(path), path)
        var result: Bitmap? = null
        if (bitmap != null) {
            // The stored stroke bitmap is used only when the path is known to be transparent and
            // an entry exists for that exact path.
            val source = if (isTransparent(path) && withStroke && strokeBitmapMap[path] != null) strokeBitmapMap[path]!! else bitmap
            val radius = if (hasRound) Math.min(source.width, source.height) * 0.12f else 0f
            val strokeWidth = if (withStroke) scaleRadiusForWidth(bitmap.width) else 0f
            val offset = 3 * strokeWidth / 2
            val strokeRect = RectF(strokeWidth / 2, strokeWidth / 2, bitmap.width + offset, bitmap.height + offset)
            val roundSource = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(roundSource)
            val paint = Paint()
            paint.isAntiAlias = true
            paint.style = Paint.Style.FILL
            if (isTransparent(path) && withStroke && strokeBitmapMap[path] != null) {
                canvas.drawBitmap(strokeBitmapMap[path]!!, null, Rect(0, 0, roundSource.width, roundSource.height), paint)
            } else {
                canvas.drawBitmap(bitmap, 0f, 0f, paint)
            }
            val rect = RectF(0f, 0f, roundSource.width.toFloat(), roundSource.height.toFloat())
            val rounded = clipRoundRect(roundSource, if (radius > strokeWidth) radius - strokeWidth else 0f, rect)
            val extra = (2 * strokeWidth).toInt()
            result = Bitmap.createBitmap(rounded.width + extra, rounded.height + extra, Bitmap.Config.ARGB_8888)
            canvas.setBitmap(result)
            canvas.drawBitmap(rounded, strokeWidth, strokeWidth, paint)
            // hasStrokeBorder needs cutOutStatusMap[path] to be anything but true, so an opaque
            // path with no entry gets the painted outline.
            if (hasStrokeBorder(path) && withStroke) {
                paint.color = Color.WHITE
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = strokeWidth + logoScale * 0.5f
                canvas.drawRoundRect(strokeRect, radius, radius, paint)
            }
        }
        Xlog.d(TAG, "compositeBitmap success=${result != null}")
        return result
    }

    // 按照exif方向旋转位图，并画到原尺寸的新位图上
    private fun rotateBitmap(bitmap: Bitmap?, path: String): Bitmap? {
        // Returns null for a null input. Any other input is redrawn onto a fresh ARGB_8888 bitmap
        // with the original width and height.
        var result = bitmap
        if (bitmap != null) {
            if (this::activity.isInitialized) {
                (activity as? LogoPreviewActivity)?.getLogoScale()
            }
            val rect = Rect(0, 0, bitmap.width, bitmap.height)
            // Returns 0 when the EXIF tag is absent. Only 3, 6 and 8, the pure rotation values of
            // the EXIF standard, are rotated, while the other values are redrawn as they are.
            val orientation = ExifInterface(path).getAttributeInt("Orientation", 0)
            Xlog.d(TAG, "rotate bitmap orientation=$orientation, realRect=$rect")
            val output: Bitmap
            if (orientation != 3 && orientation != 6 && orientation != 8) {
                output = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888)
                Canvas(output).drawBitmap(bitmap, null, rect, null)
            } else {
                val matrix = Matrix()
                matrix.setRotate(BitmapUtils.exifOrientationToDegrees(orientation).toFloat())
                val rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false)
                output = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888)
                // The rotated bitmap is drawn into the original width×height rect. Example: a
                // 400×300 image rotated by 90° is 300×400 and is scaled back into 400×300.
                Canvas(output).drawBitmap(rotated, null, rect, null)
            }
            result = output
        }
        return result
    }

    /**
     * The CLAMP BitmapShader paints the bitmap only inside the rounded rect, so the corners
     * outside it stay transparent. The output takes the size of rect.
     */
    private fun clipRoundRect(bitmap: Bitmap, radius: Float, rect: RectF): Bitmap {
        Xlog.d(TAG, "roundRect=$rect,radius=$radius")
        val paint = Paint()
        paint.isAntiAlias = true
        val retBitmap = Bitmap.createBitmap(rect.width().toInt(), rect.height().toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(retBitmap)
        paint.shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        canvas.drawRoundRect(rect, radius, radius, paint)
        return retBitmap
    }

    /**
     * True once either a transparent address is stored or the path is marked as cut out.
     */
    fun isTransparent(path: String): Boolean = urlTransparentMap[path] != null || cutOutStatusMap[path] == true

    /**
     * True only after a background check found the path opaque and the path has not been marked as
     * cut out.
     */
    private fun hasStrokeBorder(url: String) = hasBackgroundMap[url] == true && cutOutStatusMap[url] != true

    /**
     * Precedence: the erased path (its auto-crop version when enabled and present) comes first,
     * then the template path unless the source is CUT, then localPath. Example: hasEraseBg=false,
     * a template set and source TEMPLATE give templateLogoPath.
     */
    fun getImagePath(): String {
        return if (hasEraseBg) {
            if (useAutoCrop && eraseBgPathAutoCrop.isNotEmpty()) eraseBgPathAutoCrop else eraseBgPath
        } else if (LogoSetItemsUtil.hasLogoTemplate(watermarkContent) &&
            imageSourceType != ImageSourceType.CUT &&
            templateLogoPath.isNotEmpty()
        ) {
            templateLogoPath
        } else {
            localPath
        }
    }

    private fun createLogoParam(): LogoParam {
        // The keys list is an ArrayList, so uploadLogo's cast succeeds and keys can be appended.
        return LogoParam(LogoItem(), ArrayList<String>())
    }

    private fun clearLogoTmpDir() {
        // Deletes the files but keeps the folder. Nothing happens if the folder was never created.
        logoTmpDir?.apply {
            listFiles()?.forEach {
                it.delete()
            }
        }
    }

    fun trackPageClick(
        clickItem: String,
        pageType: String?,
        logoTemplateId: String? = null,
        styleIndex: String? = null,
        isTurnUpVipH5: Boolean = false
    ) {
        // Nothing is tracked without watermark content. groupID, pageType, logoId and keyword are
        // added only when they are present and not empty.
        watermarkContent?.let { content ->
            val builder = JsonHelper.JsonBuilder()
                .put("clickItem", clickItem)
                .put("isVip", PersonalVipHelper.isVip)
                .put("baseID", content.base_id)
            if (content.groupId.isNotEmpty()) {
                builder.put("groupID", content.groupId)
            }
            if (pageType != null) {
                builder.put("pageType", pageType)
            }
            logoParam?.let { param ->
                val keyword = if (param.keys.isNotEmpty() && !TextUtils.isEmpty(param.keys[0])) {
                    param.keys[0]
                } else {
                    ""
                }
                // logoId and keyword are sent together, and only when the item id and the first
                // key are both non-empty.
                if (!TextUtils.isEmpty(param.logoItem.id) && param.keys.isNotEmpty() && !TextUtils.isEmpty(keyword)) {
                    builder.put("logoId", param.logoItem.id).put("keyword", keyword)
                }
            }
            if (clickItem == "template") {
                builder.put("logoTemplateID", logoTemplateId ?: "")
            }
            if (clickItem == "style" && styleIndex != null) {
                builder.put("styleIndex", styleIndex)
            }
            if (clickItem == "save" || clickItem == "complete") {
                builder.put("isTurnUpVipH5", isTurnUpVipH5)
            }
            ServiceLocator.getInstance(LogService::class.java)
                .track("watermark_uplord_logo_page_click", builder.getJson())
        }
    }

    /**
     * A click in a logo menu sheet: the page click event with the menu (logoKey) as its page type
     * and whether the click changed the value.
     */
    fun trackLogoClick(clickItem: String, pageType: String, isChange: Boolean = true) {
        val builder = JsonHelper.JsonBuilder()
            .put("clickItem", clickItem)
            .put("pageType", pageType)
            .put("isChange", isChange)
            .put("isVip", PersonalVipHelper.isVip)
        // Unlike trackPageClick, this still tracks without watermark content and just leaves out
        // baseID.
        watermarkContent?.let { builder.put("baseID", it.base_id) }
        ServiceLocator.getInstance(LogService::class.java)
            .track("watermark_uplord_logo_page_click", builder.getJson())
    }

    fun fetchRecommendLogoPath(callback: Consumer<String>) {
        // A non-empty, non-http value is already a local file. Anything else is downloaded,
        // including an empty string.
        if (recommendLogoUrl.isNotEmpty() && !recommendLogoUrl.startsWith("http")) {
            callback.accept(recommendLogoUrl)
        } else {
            ServiceLocator.getInstance(IImageService::class.java).downloadFile(recommendLogoUrl).subscribe({ file ->
                val mimeType = FileUtil.getMimeType(Uri.fromFile(file))
                // A GIF is refused with a toast and the callback is never called. On a download
                // error the callback is not called either.
                if (TextUtils.equals("image/gif", mimeType)) {
                    ToastUtils.showToastResId(R.string.not_support_format)
                } else {
                    val absolutePath = file.absolutePath
                    // Storing the local path makes the next call return it directly without
                    // downloading again.
                    recommendLogoUrl = absolutePath
                    callback.accept(absolutePath)
                }
            }, {
                ToastUtils.showToastResId(R.string.network_error)
            })
        }
    }

    fun getCurrentLogoPath(callback: Consumer<String>) {
        // A recommended logo may need a download, so the path comes back through the callback
        // instead of a return value.
        if (isRecommendLogo) {
            fetchRecommendLogoPath(callback)
        } else {
            callback.accept(getImagePath())
        }
    }

    fun probeEdgeColor(bitmap: Bitmap, backResult: (ImageAlgorithm.ProbeEdgeColorResultModel) -> Unit) {
        // Samples edge colours with a 30 px margin on each axis. The result goes straight to
        // backResult from the probe's callback.
        ImageAlgorithm().probeEdgeColor({ requestModel ->
            requestModel.bitmap = bitmap
            requestModel.marginX = 30
            requestModel.marginY = 30
        }) { resultModel ->
            backResult(resultModel)
        }
    }

    fun probeEdgeColor(bitmap: Bitmap): Observable<ImageAlgorithm.ProbeEdgeColorResultModel> {
        // Emits the first probe result and completes. With no subscribeOn, it runs on the
        // subscribing thread.
        return Observable.create { emiter ->
            ImageAlgorithm().probeEdgeColor({ requestModel ->
                requestModel.bitmap = bitmap
                requestModel.marginX = 30
                requestModel.marginY = 30
            }) { resultModel ->
                try {
                    emiter.onNext(resultModel)
                } catch (e: Throwable) {
                    emiter.onError(e)
                }
                emiter.onComplete()
            }
        }
    }

    fun autoCropFullBg(inputFileOrUrl: String, autoCropType: Int): Observable<File> {
        if (inputFileOrUrl.startsWith("http")) {
            // A URL is downloaded to a file, and the File overload does the crop and caching.
            return startFetchBitmapFile(inputFileOrUrl).concatMap { autoCropFullBg(it, autoCropType) }
        }
        return autoCropFullBg(File(inputFileOrUrl), autoCropType)
    }

    fun autoCropFullBg(inputFile: File, autoCropType: Int): Observable<File> {
        // Keyed by the combined hash of file and crop type. The cached file is returned only while
        // it still exists.
        val cache = autoCropCache[Objects.hash(inputFile, autoCropType)]
        if (cache != null && cache.exists()) {
            return Observable.just(cache)
        }
        // The bitmap is decoded on IO, cropped by ImageAlgorithm, and the cropped image is saved
        // as a temp PNG.
        return startFetchBitmap(inputFile.path)
            .concatMap { autoCrop(it, autoCropType) }
            .map { File(saveBitmapToFile(it.image)) }
            .doOnNext {
                autoCropCache[Objects.hash(inputFile, autoCropType)] = it
            }
    }

    private fun autoCrop(bitmap: Bitmap, autoCropType: Int): Observable<ImageAlgorithm.AutoCropResultModel> {
        // The crop result comes from the processor's callback. The processor is released once the
        // autoCrop call returns.
        return Observable.create<ImageAlgorithm.AutoCropResultModel> { emitter ->
            val processor = ImageAlgorithm()
            processor.autoCrop({ requestModel ->
                requestModel.image = bitmap
                requestModel.cropType = autoCropType
            }) { autoCropResultModel ->
                try {
                    emitter.onNext(autoCropResultModel)
                } catch (e: Throwable) {
                    emitter.onError(e)
                }
                emitter.onComplete()
            }
            processor.release()
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Logs how long a stage took, from subscription to its first result or its error.
     */
    private fun <T> traceCost(upstream: Observable<T>, name: String): Observable<T> {
        var start = 0L
        // start is set on each subscription, and every emitted item logs the time since then.
        return upstream
            .doOnSubscribe { start = System.currentTimeMillis() }
            .doOnNext { Xlog.d(TAG, "$name cost ${System.currentTimeMillis() - start}ms") }
            .doOnError { Xlog.d(TAG, "$name failed after ${System.currentTimeMillis() - start}ms: $it") }
    }

    // 描边宽度按宽度375等比缩放
    private fun scaleRadiusForWidth(width: Int): Float = width * 5.0f / 375

    data class VipState(
        var transparentVip: Boolean,
        var recommendVip: Boolean
    )

    data class RecommendListBean(
        var color: String,
        var title: String,
        var logo: String,
        var isSelect: Boolean,
        var isRecommendColor: Boolean
    )

    data class ImageInfo(
        var filePath: File,
        var hasBackground: Boolean,
        var hasEraseBackground: Boolean,
        var hasStroke: Boolean,
        var hasRound: Boolean
    )

    /**
     * Only CUT is handled specially here: setImageSource writes localPath for it, and getImagePath
     * then skips the template path.
     */
    enum class ImageSourceType {
        ORIGINAL, CUT, CHANGE_LOGO, TEMPLATE
    }

    /**
     * Built by addStrokeOrRoundIfNeed. strokeOrRoundFile is the processed file, or the unchanged
     * input when no action applies.
     */
    data class AutoStrokeOrRoundInfo(
        val action: NextEnableAction,
        var strokeOrRoundFile: File,
        var bitmapInfo: BitmapInfo,
        var isTransparent: Boolean = false,
        var hasStroke: Boolean = false
    )

    /**
     * Pairs the background check with the border probe and the action chosen from them in
     * addStrokeOrRoundIfNeedNext.
     */
    data class AutoStrokeRoundInfo(
        var bitmapInfo: BitmapInfo,
        var nextEnableAction: NextEnableAction,
        var hasBorder: Boolean = false
    )

    /**
     * Filled step by step by processImage. resultFile and eraseBgPathAutoCrop stay File("") until
     * their steps run.
     */
    data class ProcessImageInfo(
        var eraseFile: File?,
        var originalStokeFile: File? = null,
        var strokeFile: File? = null,
        var resultFile: File = File(""),
        var eraseBgPathAutoCrop: File = File("")
    )

    data class BitmapInfo(
        val hasAlpha: Boolean, //是否有透明区域，即是否去掉了背景
        val hasBackground: Boolean,
        var bitmap: Bitmap
    ) {
        // 实际效果是否透明
        val isTransparent: Boolean = hasAlpha && !hasBackground
    }

    /**
     * Carries startRound's parameters and the checked transparency into createCompositeBitmap.
     */
    data class CompositeInfo(
        var file: File,
        var isTransparent: Boolean,
        var hasStroke: Boolean,
        var hasRound: Boolean,
        var strokeBitmap: Bitmap?
    )

    /**
     * Both fields empty, the defaults, means the upload failed.
     */
    data class LogoInfo(val originalUrl: String = "", val usedLogoUrl: String = "")
}
