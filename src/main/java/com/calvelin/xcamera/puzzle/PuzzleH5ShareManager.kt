/*
 * Compresses puzzle photos in the background, uploads them and the puzzle's JSON to OSS, and
 * reports progress, success or failure through one UploadListener. Callers pass local paths to
 * compressPaths as they appear. One job compresses them one at a time into a private cache folder
 * and records each result in a map keyed by the original path. sharePuzzle works on a copy of the
 * puzzle data, finds the media that still need compressing, then starts or schedules the upload.
 * The upload rewrites media sources to CDN URLs and then uploads the JSON. The isCompressing,
 * isCompressError, isUploadError and isRetryPending flags carry state between these steps, so a
 * later share call resumes from the step that failed.
 */
package com.calvelin.xcamera.puzzle

import android.text.TextUtils
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.calvelin.android.framework.log.CollectionUtils
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.camera.picture.ExifUtils
import com.calvelin.xcamera.data.model.bean.ShareInfo
import com.calvelin.xcamera.data.model.bean.puzzle.PuzzleImageBean
import com.calvelin.xcamera.oss.OssUploadManager
import com.calvelin.xcamera.oss.OssUploader
import com.calvelin.xcamera.puzzle.model.BodyItem
import com.calvelin.xcamera.puzzle.model.ImageItem
import com.calvelin.xcamera.puzzle.model.Item
import com.calvelin.xcamera.puzzle.model.JsonModelBaseData
import com.calvelin.xcamera.puzzle.model.Media
import com.calvelin.xcamera.puzzle.model.PuzzleJsonHelper
import com.calvelin.xcamera.puzzle.model.TextItem
import com.calvelin.xcamera.util.FileUtil
import com.calvelin.xcamera.util.compressimg.Biscuit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext
import xhey.com.common.utils.FileProxy
import java.io.File
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * 拼图"上传+图片压缩"管理类。
 *
 * 1.每当有新增的待压缩文件，都通过compressPaths函数采集进来
 * 2.可以主动调用removePath函数，移除不需要压缩和上传的图片
 * 3.分享时，可以主动调用sharePuzzle函数，进行数据同步和失败重试
 */
class PuzzleH5ShareManager {

    private val TAG = "PuzzleH5ShareManager"

    /**
     * 传递压缩和上传成功/失败信息的接口。
     */
    interface UploadListener {
        /**
         * 每次压缩和上传图片后，上报最新进度。
         * @param progress 进度（0~1）
         */
        fun onProgress(progress: Float)

        /**
         * 上传成功，返回JSON文件名
         * @param path 返回上传成功后的JSON，只有JSON文件名，并非OSS访问路径
         */
        fun onSuccess(path: String)

        /**
         * 任何步骤（图片压缩/图片上传/文件上传）失败后，返回异常信息
         * @param e 异常类
         */
        fun onError(e: Exception)
    }

    /**
     * compressPath is the compressed copy in cacheDir. ossName is the object key built from the
     * source path, and the photo is uploaded under shareJigsaw/photos/ with that name.
     */
    data class CompressedInfo(val compressPath: String, val ossName: String)

    /**
     * Private folder under the app's files dir that holds every compressed output. init creates
     * it, and clearCache empties it.
     */
    private val cacheDir: String =
        TodayApplication.appContext.filesDir.absolutePath + File.separator + "puzzletoh5" + File.separator
    private val compressingPaths: MutableList<String> = mutableListOf()  // 当前压缩队列
    private val queuedPaths: MutableList<String> = mutableListOf()   // 正在压缩时新增的路径放到等待队列
    /**
     * Keyed by the original local path, which is also the media src before upload. Entries written
     * by compressSingleFile are read by startUpload.
     */
    private val compressedInfoMap = ConcurrentHashMap<String, CompressedInfo>()
    private val pathsToRemove: MutableList<String> = mutableListOf()
    private val imageBeans: MutableList<PuzzleImageBean> = mutableListOf()
    private var uploadListener: UploadListener? = null
    /**
     * A single worker thread, so the compression, rotation and upload coroutines never run code in
     * parallel with each other.
     */
    private val compressDispatcher = newFixedThreadPoolContext(1, "compress-puzzle-image")
    private val lock = Any()
    private var isCompressing = false
    private var isCompressError = false
    private var isUploadError = false
    /**
     * Set by sharePuzzle when a share is requested while compression is running or after it
     * failed. The compression job reads it on completion to go straight on to the rotation pass or
     * the upload.
     */
    private var isRetryPending = false
    private var ossClient: OssUploader? = null
    private var compressJob: Job? = null
    private var rotationJob: Job? = null
    private var uploadJob: Job? = null
    private var puzzleData: JsonModelBaseData? = null
    private val rotationMediaList = mutableListOf<Media>()
    private val pendingRemovals = mutableListOf<String>()
    /**
     * Progress is compressedCount / totalCount. With 3 paths, totalCount is 6, so after all 3
     * compress the listener sees 0.5, and each uploaded media adds one more step.
     */
    private var compressedCount = 0
    private var totalCount = 0

    init {
        FileProxy(cacheDir).apply {
            if (!exists()) mkdir()
        }
    }

    var onUploadListener: UploadListener?
        get() = uploadListener
        set(value) {
            uploadListener = value
        }

    /**
     * 添加需要压缩上传的图片地址。
     */
    fun compressPaths(paths: List<String>) {
        // The lock makes checking and setting isCompressing one step, so two concurrent calls
        // cannot both launch a job.
        synchronized(lock) {
            // While a job is running, new paths only go to the wait queue. This keeps the running
            // loop's list unchanged, and no second job is launched. The next job takes the
            // waiting paths first.
            if (isCompressing) {
                queuedPaths.addAll(paths)
                return
            }
            isCompressing = true
            // Waiting paths are appended to the existing list rather than replacing it. Earlier
            // paths are later skipped by the exists check below.
            compressingPaths.addAll(queuedPaths)
            queuedPaths.clear()
        }
        compressingPaths.addAll(paths)
        // Each path counts twice, once for compression and once for upload. For example, 4 paths
        // give a total of 8 steps.
        totalCount = compressingPaths.size * 2
        compressJob = GlobalScope.launch(compressDispatcher) {
            val spendTime = System.currentTimeMillis()
            var path: String
            for (i in compressingPaths.indices) {
                // On cancellation the flag is cleared so that a later compressPaths call can start
                // a new job.
                if (!isActive) {
                    isCompressing = false
                    return@launch
                }
                path = compressingPaths[i]
                val compressedPath = compressedInfoMap[path]?.compressPath
                // A path is compressed again only if it has no map entry or its output file has
                // gone. This makes re-running over the whole list after an error or a queue drain
                // cheap.
                if (compressedPath == null || !FileProxy(compressedPath).exists()) {
                    val result = compressSingleFile(path, 0)
                    if (result) {
                        synchronized(lock) {
                            compressedCount++
                            if (totalCount > 0)
                                uploadListener?.onProgress(compressedCount * 1.0f / totalCount)
                        }
                    } else {
                        // A failure stops the whole job and sets isCompressError, so the next
                        // sharePuzzle reruns compression instead of uploading.
                        synchronized(lock) {
                            isCompressError = true
                            isCompressing = false
                        }
                        uploadListener?.onError(Exception("fail to compress $path"))
                        return@launch
                    }

                } else {
                    Logger.instance.logInfo(TAG, "$path has compressed, continue")
                }
            }
            synchronized(lock) {
                isCompressError = false
                isCompressing = false
                // 移除标记删除的路径
                pendingRemovals.forEach {
                    compressingPaths.remove(it)
                    // 如果要删除的路径仍在队列中(重复)，不清理其压缩信息
                    if (!isPathQueuedLocal(it)) {
                        compressedInfoMap.remove(it)
                    }
                }
            }
            // sharePuzzle sets isRetryPending when it finds compression running. In that case this
            // job goes on to the rotation pass or the upload itself. Otherwise the paths that
            // waited start the next job.
            if (isRetryPending) {
                if (CollectionUtils.isEmpty(rotationMediaList)) {
                    startUpload()
                } else {
                    compressRotationAll(this)
                }
            } else if (!CollectionUtils.isEmpty(queuedPaths)) {
                // An empty call makes the next job take the waiting paths into compressingPaths.
                compressPaths(mutableListOf())
            }
            Logger.instance.logInfo(TAG, "spent ${System.currentTimeMillis() - spendTime} ms for compress")
        }
    }

    /**
     * 移除指定图片。
     */
    fun removePath(path: String) {
        synchronized(lock) {
            // While a job runs, removal is deferred to the end of that job.
            if (isCompressing) {
                pendingRemovals.add(path)
            } else {
                compressingPaths.remove(path)
                queuedPaths.remove(path)
                if (!isPathQueuedLocal(path)) {
                    compressedInfoMap.remove(path)
                }
                // Removal while idle drops one step from the done count and recomputes the total
                // from the list that remains.
                compressedCount--
                totalCount = compressingPaths.size * 2
            }
        }
    }

    /**
     * True if any copy of the path is still in the running list or the wait queue, meaning its
     * compressed result is still needed.
     */
    private fun isPathQueuedLocal(path: String): Boolean {
        var count = 0
        count += compressingPaths.count { it == path }
        count += queuedPaths.count { it == path }
        return count > 0
    }

    /**
     * Used by sharePuzzle when no compression job is running. While one is running, the
     * compression job calls compressRotationAll itself.
     */
    private fun compressRotations() {
        rotationJob = GlobalScope.launch(compressDispatcher) {
            compressRotationAll(this)
        }
    }

    /**
     * Succeeds only if Biscuit returns at least one output, the output path differs from the
     * input, and the EXIF copy yields an object key. Only then is the map entry written. The map
     * is updated under the lock because sharePuzzle and removePath touch shared state from other
     * threads.
     */
    private suspend fun compressSingleFile(path: String, rotationValue: Int): Boolean {
        val spendTime = System.currentTimeMillis()
        var result = false
        // Compresses with auto-rotate off and writes into cacheDir. get() returns the list of
        // output paths, which is empty on failure.
        val paths = Biscuit.with(TodayApplication.appContext).load(path).setAutoRotate(false).setKeepSource(false).setLimit(-1).setForce(true)
            .setOutputDir(cacheDir).build().get()
        if (paths.size > 0) {
            if (path != paths[0]) {
                val ossName = writeExifRotation(path, paths[0])
                if (ossName.isNotEmpty()) {
                    synchronized(lock) {
                        compressedInfoMap[path] = CompressedInfo(paths[0], ossName)
                    }
                    result = true
                }
            }
        }
        Logger.instance.logInfo(TAG, "spend ${System.currentTimeMillis() - spendTime} ms for single file")
        return result
    }

    /**
     * Copies the source's EXIF, with rotation set to "1", into the compressed file. Returns the
     * object key built from the source path, or an empty string if the write fails, which
     * compressSingleFile treats as failure.
     */
    private fun writeExifRotation(src: String, dst: String): String {
        var objectKey = OssUploadManager.generateObjectKeyFromPath(src)
        val exif = ExifUtils.readExtensionWithLocation(src, objectKey, null)
        exif?.rotation = "1"
        val result = ExifUtils.writeExifInfo(dst, exif)
        if (!result) {
            objectKey = ""
            Logger.instance.logInfo(TAG, "fail to write exif")
        }
        return objectKey
    }

    /**
     * Adds the rotation media to the total before compressing them. For example, 6 steps plus 2
     * rotation media gives 8. It stops at the first failure with onError and starts the upload
     * only if the calling coroutine is still active.
     */
    private suspend fun compressRotationAll(scope: CoroutineScope) {
        totalCount += rotationMediaList.size
        for (index in rotationMediaList.indices) {
            if (!scope.isActive) {
                return
            }
            val media = rotationMediaList[index]
            // The key stored for each item is media.src, so startUpload later finds these files
            // under that src.
            if (compressSingleFile(media.src, media.rotate)) {
                compressedCount++
                if (totalCount > 0)
                    uploadListener?.onProgress(compressedCount * 1.0f / totalCount)
            } else {
                uploadListener?.onError(Exception("fail to compress rotation image: ${media.src}"))
                return
            }
        }
        if (scope.isActive) {
            startUpload()
        }
    }

    private fun startUpload() {
        uploadJob = GlobalScope.launch(compressDispatcher) {
            val spendTime = System.currentTimeMillis()
            // The uploader is created once and then shared with uploadAndGetUrl.
            if (ossClient == null) {
                ossClient = OssUploadManager.createUploaderNow(TodayApplication.appContext)
            }
            try {
                // 先处理logo
                PuzzleJsonHelper.getHeadLogo(puzzleData)?.let { headImageItem ->
                    if (!TextUtils.isEmpty(headImageItem.url) && !headImageItem.url.startsWith("http")) {
                        // Only local paths are uploaded, since a value starting with "http" is
                        // already remote. If the upload fails, uploadAndGetUrl returns "" and the
                        // url becomes empty.
                        headImageItem.url = uploadAndGetUrl("shareJigsaw/logo/", headImageItem.url)
                    }
                }
                // 处理自定义背景图
                PuzzleJsonHelper.getHeadImageItem(puzzleData, 300)?.let {
                    if (!it.url.startsWith("http")) {
                        it.url = uploadAndGetUrl("shareJigsaw/bg/", it.url)
                    }
                }

                // 再处理媒体信息
                var uploadResult: PutObjectResult?
                for ((key, value) in compressedInfoMap) {
                    if (!isActive) {
                        isRetryPending = false
                        return@launch
                    }
                    // A missing compressed file marks a compression error, so the next share
                    // compresses again instead of only retrying the upload.
                    if (!FileProxy(value.compressPath).exists()) {
                        isCompressError = true
                        uploadListener?.onError(Exception("fail to upload because compressed file is not exist"))
                        return@launch
                    }
                    val media = findMediaBySrcLocal(key)
                    // Only the first media with this src is checked. If it already holds an http
                    // URL, the file is not uploaded again.
                    if (media != null && isRemoteMediaLocal(media)) {
                        Logger.instance.logInfo(TAG, "${media.src} has upload")
                        continue
                    }
                    val ossName = value.ossName
                    if (TextUtils.isEmpty(ossName)) {
                        isUploadError = true
                        uploadListener?.onError(Exception("fail to upload because file name is empty"))
                        return@launch
                    }
                    uploadResult = ossClient?.uploadFile("shareJigsaw/photos/$ossName", value.compressPath)
                    if (isUploadResultOk(uploadResult)) {
                        // The same local file can back several cells. Each of them gets the CDN
                        // URL, and progress advances by that number of cells.
                        val mediaList = findMediaListBySrcLocal(key)
                        mediaList.forEach { mediaItem ->
                            mediaItem.src = buildCdnUrlLocal("shareJigsaw/photos/", ossName)
                        }
                        Logger.instance.logInfo(TAG, "path=${key} upload success,url=${media?.src}")
                        compressedCount += CollectionUtils.sizeOf(mediaList)
                        if (totalCount > 0)
                            uploadListener?.onProgress(compressedCount * 1.0f / totalCount)
                    } else {
                        isUploadError = true
                        uploadListener?.onError(Exception("fail to upload image, error code=${uploadResult?.statusCode}"))
                        return@launch
                    }
                }
                Logger.instance.logInfo(TAG, "spend ${System.currentTimeMillis() - spendTime} ms for upload all")
                // The JSON is serialized only after the photo loop, so it carries the rewritten
                // CDN URLs. It is uploaded under a random UUID name, and onSuccess gets just that
                // file name.
                isUploadError = false
                puzzleData?.let { data ->
                    val jsonText = WorkReportDataProcessor.serialize(data)
                    val fileName = UUID.randomUUID().toString() + ".json"
                    uploadResult = ossClient?.uploadBytesChecked("shareJigsaw/configs/$fileName", jsonText.toByteArray())
                    if (isUploadResultOk(uploadResult)) {
                        Logger.instance.logInfo(TAG, "jsonFileName=" + buildCdnUrlLocal("shareJigsaw/configs/", fileName))
                        uploadListener?.onSuccess(fileName)
                    } else {
                        uploadListener?.onError(Exception("fail to upload json, error code=${uploadResult?.statusCode}"))
                    }
                }
            } catch (e: Exception) {
                // Any exception from the uploader or serializer ends the job here. isRetryPending
                // is left as it was.
                uploadListener?.onError(e)
                return@launch
            }
            // Reached when the photo loop finishes, and also when the JSON upload fails or
            // puzzleData is null.
            isRetryPending = false
        }
    }

    fun clearCache() {
        // Jobs are cancelled before the files are deleted, so no step still in progress expects
        // the cache to exist.
        cancelJobsAndReset()
        FileProxy(cacheDir).apply {
            if (exists()) {
                listFiles()?.forEach {
                    FileUtil.deleteWithAppContext(it)
                }
            }
        }
    }

    /**
     * Cancels all three jobs, then clears the queues, the map and the flags under the lock.
     * Clearing the listener means a job step that still finishes reports to nobody.
     */
    fun cancelJobsAndReset() {
        compressJob?.cancel()
        rotationJob?.cancel()
        uploadJob?.cancel()
        synchronized(lock) {
            compressingPaths.clear()
            compressedInfoMap.clear()
            pathsToRemove.clear()
            imageBeans.clear()
            pendingRemovals.clear()
            queuedPaths.clear()
            uploadListener = null
            isCompressError = false
            isCompressing = false
            isRetryPending = false
            isUploadError = false
            compressedCount = 0
        }
    }

    /**
     * Only an HTTP 200 status counts as success. A null result, from a missing client or a caught
     * exception, counts as failure.
     */
    private fun isUploadResultOk(result: PutObjectResult?) = result?.statusCode == 200

    /**
     * Returns the first media whose src equals the given path, or null when there is no puzzle
     * data or no match.
     */
    private fun findMediaBySrcLocal(src: String): Media? {
        puzzleData?.body?.forEach { bodyItem ->
            if (isMediaItem(bodyItem)) {
                (bodyItem as ImageItem).media?.forEach { m ->
                    if (m.src == src) {
                        return m
                    }
                }
            }
        }
        return null
    }

    /**
     * Returns every matching media, because one local photo may appear in several image items.
     */
    private fun findMediaListBySrcLocal(src: String): MutableList<Media> {
        val result = mutableListOf<Media>()
        puzzleData?.run {
            body?.filter { isMediaItem(it) }?.forEach { bodyItem ->
                (bodyItem as ImageItem).media.forEach { m ->
                    if (m.src == src) {
                        result.add(m)
                    }
                }
            }
        }
        return result
    }

    /**
     * Uploads to ossDir plus the file's own name. It returns the CDN URL on success and "" on any
     * failure, including thrown exceptions, which are logged.
     */
    fun uploadAndGetUrl(ossDir: String, path: String): String {
        if (ossClient == null) {
            ossClient = OssUploadManager.createUploaderNow(TodayApplication.appContext)
        }
        val fileName = FileUtil.getFileName(path)
        val logoPutObjectResult = try {
            ossClient?.uploadFile(ossDir + fileName, path)
        } catch (e: Exception) {
            Logger.instance.logDebug(TAG, "uploadFileSync", e)
            null
        }
        return if (isUploadResultOk(logoPutObjectResult)) {
            buildCdnUrlLocal(ossDir, fileName)
        } else ""
    }

    /**
     * Joins the bucket base URL resource, the folder and the name. For example, folder
     * "shareJigsaw/photos/" and name "a.jpg" give the base URL followed by
     * shareJigsaw/photos/a.jpg.
     */
    private fun buildCdnUrlLocal(folder: String, name: String): String {
        return TodayApplication.appContext.getString(R.string.oss_bucket_url) + folder + name
    }

    fun sharePuzzle(puzzleBean: JsonModelBaseData?) {
        if (puzzleBean == null) {
            Logger.instance.logInfo(TAG, "puzzle data is null,cannot share to other app.")
            return
        }
        // The round trip through JSON gives a separate object, so rewriting media src during
        // upload does not touch the caller's puzzleBean.
        val jsonString = WorkReportDataProcessor.serialize(puzzleBean)
        puzzleData = WorkReportDataProcessor.fromJsonString(jsonString)

        puzzleData!!.apply {
            if (hasImageMedia(this)) {
                // Runs under the same lock as compressPaths, so the queues read below cannot
                // change while the rotation list is built.
                synchronized(lock) {  // 需要和compressPaths函数进行同步，避免数据更新不一致
                    rotationMediaList.clear()
                    body.filter { isMediaItem(it) }.forEach { bodyItem ->
                        (bodyItem as ImageItem).media.forEach { m ->
                            if (isRightAngle(m.rotate) || queuedPaths.contains(m.src) || !compressingPaths.contains(m.src)) {
                                rotationMediaList.add(m)
                            }
                        }
                    }
                    Logger.instance.logInfo(
                        TAG, "isUploadError=${isUploadError}, isCompressError=${isCompressError}," +
                                "isCompressing=${isCompressing}"
                    )
                    // The branches are checked in order. An upload error retries only the upload
                    // and reuses the compressed files. A compression error reruns compression over
                    // the existing list and then lets that job continue. When idle, the upload or
                    // the rotation pass starts. When compression is running, only a flag is set.
                    if (isUploadError) {
                        startUpload()
                    } else if (isCompressError) {
                        isRetryPending = true
                        // The nested call takes the same lock again, which is allowed because JVM
                        // monitors are reentrant.
                        compressPaths(mutableListOf())
                    } else if (!isCompressing) {
                        if (CollectionUtils.isEmpty(rotationMediaList)) {
                            startUpload()
                        } else {
                            compressRotations()
                        }
                    } else {
                        isRetryPending = true  // 如果既没有上传错误，也没有压缩错误，但是还在压缩过程中，设置成重试状态
                    }
                }

            } else {
                // Without any image media there is nothing to compress, so only the logo,
                // background and JSON are uploaded.
                startUpload()
            }
        }
    }

    /**
     * Fills the share title and description from the puzzle's text content and head items, with
     * the order of fallbacks depending on header.base_id. For an id not listed, shareInfo is left
     * unchanged.
     */
    fun fillShareInfo(shareInfo: ShareInfo, data: JsonModelBaseData?) {
        data?.apply {
            var title = ""
            var content = ""
            var address = ""
            var defaultContent = UiUtils.getString(R.string.click_to_view_puzzle_detail)

            getTextItemData(PuzzleJsonHelper.getFirstNotEmptyContent(this)).apply {
                content = this
            }
            getItemContent(PuzzleJsonHelper.getHeadItem(this, 13L)).apply {
                title = this
            }
            getItemContent(PuzzleJsonHelper.getHeadItem(this, 14L)).apply {
                address = this
            }

            when (header.base_id) {
                "c001" -> {
                    shareInfo.rcmd_title = UiUtils.getString(R.string.no_theme)
                    shareInfo.rcmd_desc = if (content.isNotEmpty()) content else defaultContent
                }

                "c002", "c004", "c005" -> {
                    shareInfo.rcmd_title = title.ifEmpty {
                        when (header.base_id) {
                            "c005" -> {
                                UiUtils.getString(R.string.puzzle_title_compare)
                            }

                            "c002" -> {
                                UiUtils.getString(R.string.default_puzzle_title)
                            }

                            else -> {
                                UiUtils.getString(R.string.puzzle_title_file)
                            }
                        }
                    }
                    // For these layouts the address head item comes before the first non-empty
                    // text, and the fixed string is used last.
                    shareInfo.rcmd_desc = if (address.isNotEmpty()) {
                        address
                    } else if (content.isNotEmpty()) {
                        content
                    } else {
                        defaultContent
                    }
                }

                "c003", "c006" -> {
                    // The else branch cannot be reached here, because the outer case only admits
                    // "c003" and "c006".
                    shareInfo.rcmd_title = title.ifEmpty {
                        when (header.base_id) {
                            "c003" -> {
                                UiUtils.getString(R.string.puzzle_title_supervision)
                            }

                            "c006" -> {
                                UiUtils.getString(R.string.puzzle_form)
                            }

                            else -> {
                                ""
                            }
                        }
                    }
                    shareInfo.rcmd_desc = if (content.isNotEmpty()) content else defaultContent
                }
            }
        }
    }

    /**
     * Null items and null content both become an empty string, so the callers only need to test
     * isNotEmpty.
     */
    private fun getItemContent(item: Item?) = item?.content ?: ""

    private fun getTextItemData(item: TextItem?) = item?.content?.data ?: ""

    /**
     * True as soon as one media body item has a non-empty media list.
     */
    private fun hasImageMedia(bean: JsonModelBaseData): Boolean {
        for (item in bean.body) {
            if (isMediaItem(item)) {
                if ((item as ImageItem).media.isNotEmpty()) {
                    return true
                }
            }
        }
        return false
    }

    private fun isMediaItem(body: BodyItem?) = body != null && PuzzleJsonHelper.isMedia(body)

    /**
     * Any src starting with "http", including https, counts as already uploaded.
     */
    private fun isRemoteMediaLocal(media: Media) = media.src.startsWith("http")

    /**
     * Only exact right angles count. 0 and any other value return false.
     */
    private fun isRightAngle(value: Int) = value == 90 || value == 180 || value == 270

    companion object
}
