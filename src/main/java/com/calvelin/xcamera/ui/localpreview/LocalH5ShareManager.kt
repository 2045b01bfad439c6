/*
 * Compresses a batch of local images and videos into a private cache folder, uploads each result
 * to object storage, and then uploads a JSON description of the whole batch, whose file name is
 * reported to a listener. A caller builds a LocalUploadBean with buildUploadBean and passes it to
 * setUploadBean, which starts or joins a compression walk. When that walk finishes with
 * pendingUpload set, upload runs. The two stages share compressedFiles (original path to
 * compressed path and object key), the progress counters and the error flags, mostly guarded by
 * lock. cancel and clearCache reset all of this, including the listener.
 */
package com.calvelin.xcamera.ui.localpreview

import android.net.Uri
import android.text.TextUtils
import androidx.core.util.Consumer
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.calvelin.android.framework.log.GsonHolder
import com.calvelin.android.framework.log.Logger
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.camera.picture.ExifUtils
import com.calvelin.xcamera.data.model.bean.exif.ExifInfoUserComment
import com.calvelin.xcamera.data.model.bean.local.LocalImageBean
import com.calvelin.xcamera.data.model.bean.local.LocalUploadBean
import com.calvelin.xcamera.oss.OssUploadManager
import com.calvelin.xcamera.oss.OssUploader
import com.calvelin.xcamera.puzzle.pictureselector.model.MediaItem
import com.calvelin.xcamera.ui.workspace.share2.MediaCompressor
import com.calvelin.xcamera.util.FileUtil
import com.calvelin.xcamera.util.compressimg.Biscuit
import com.calvelin.xcamera.util.compressimg.MediaTypeUtil
import com.calvelin.xcamerasdk.registry.VideoUtils
import xhey.com.common.utils.FileProxy
import xhey.com.network.retrofit2.AESUtil
import java.io.File
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext

class LocalH5ShareManager {
    private val logTag: String = "LocalH5ShareManager"
    /**
     * Compressed outputs are written here, and clearCache empties it. Video outputs are named by
     * their object key.
     */
    private val cacheDir: String =
        TodayApplication.appContext.filesDir.absolutePath + File.separator + "localtoh5" + File.separator
    /**
     * Set by setUploadBean. Its mediaList is where upload records each URL, and the whole bean is
     * serialized as the JSON config once every file is uploaded.
     */
    private var uploadBean: LocalUploadBean? = null

    /**
     * 待压缩的url
     */
    private val pendingPaths = ArrayList<String>()

    /**
     * 已压缩的Map key:原始url，CompressedInfo:压缩后的url以及对应的oss key name
     */
    private val compressedFiles: ConcurrentHashMap<String, CompressedInfo> = ConcurrentHashMap()
    /**
     * compressing, compressError, uploadError and pendingUpload are what setUploadBean reads to
     * choose between retrying the upload, restarting compression, or waiting for a running walk.
     */
    private var compressing = false
    private var compressError = false
    private var uploadError = false
    private var pendingUpload = false
    /**
     * Counts finished compress steps and finished upload steps together, so progress is
     * compressedCount / totalCount.
     */
    private var compressedCount = 0
    /**
     * Twice the number of paths: one step to compress each file and one to upload it. With 3 paths
     * it is 6, so progress reaches 3/6 = 0.5 after all compressions and 6/6 = 1.0 after all
     * uploads.
     */
    private var totalCount = 0
    private var compressJob: Job? = null
    private var uploadJob: Job? = null
    private var ossUploader: OssUploader? = null
    private val lock = Object()

    private val uploadedPaths = ArrayList<String>()

    /**
     * A single thread, so compression steps run one after another on it.
     */
    private val compressDispatcher = newFixedThreadPoolContext(1, "compress-puzzle-image")
    private var currentPath = ""

    /**
     * Set by the video compression callback, which may run on another thread, and read by the
     * compress thread while it waits on lock.
     */
    @Volatile
    private var singleDone = false

    /**
     * Creates the cache folder once. mkdir makes only the last level of the path.
     */
    init {
        val fixCacheDir = FileProxy(cacheDir)
        if (!fixCacheDir.exists()) {
            fixCacheDir.mkdir()
        }
    }

    /**
     * Adds paths to the pending list and launches a walk over it on the compress thread.
     * setUploadBean calls it with an empty list just to restart the walk over the paths it has
     * set.
     */
    fun compress(paths: List<String>) {
        synchronized(lock) {
            compressing = true
        }
        pendingPaths.addAll(paths)
        // Recomputed from the whole pending list, not only from the newly added paths.
        totalCount = pendingPaths.size * 2
        compressJob = GlobalScope.launch(compressDispatcher) {
            val compressBeginTime = System.currentTimeMillis()
            // The paths are copied when the walk starts. If the list has changed by the time the
            // walk ends, the walk starts again on the new list and skips files already compressed.
            var walkPaths: List<String> = synchronized(lock) { ArrayList(pendingPaths) }
            var count = walkPaths.size
            var i = 0
            while (i < count) {
                if (isActive) {
                    val path = walkPaths.get(i)
                    val compressedInfo = compressedFiles.get(path)
                    // A file is skipped only if it was compressed before and its output still
                    // exists, so a rerun after an error or a list change redoes only the missing
                    // outputs.
                    if (compressedInfo == null || !FileProxy(compressedInfo.compressPath).exists()) {
                        val success = compressSingleFile(path)
                        if (!success) {
                            // 压缩失败，不继续压缩后面的文件，而且不能上传
                            synchronized(lock) {
                                compressError = true
                            }
                            onUploadListener?.onError(Exception("fail to compress $path"))
                            // Breaking leaves i below count, so the finishing block below is
                            // skipped and no upload starts. compressError makes the next
                            // setUploadBean restart the walk.
                            break
                        } else {
                            synchronized(lock) {
                                compressedCount++
                                if (totalCount > 0) {
                                    onUploadListener?.onProgress(1.0F * compressedCount / totalCount)
                                }
                            }
                        }
                    } else {
                        Logger.logInfo(logTag, "$path has compressed, continue")
                    }
                    i++
                    if (i == count) {
                        synchronized(lock) {
                            // ArrayList equality compares elements in order, so only a changed
                            // list of paths triggers a rescan. On a rescan, totalCount is reset to
                            // the new size times two.
                            if (walkPaths != pendingPaths) {
                                walkPaths = ArrayList(pendingPaths)
                                count = walkPaths.size
                                totalCount = count * 2
                                i = 0
                            } else {
                                compressing = false
                            }
                        }
                    }
                } else {
                    // Cancellation is checked only between files, so a file that is already being
                    // compressed runs to its end.
                    compressing = false
                    return@launch
                }
            }
            // True only when the walk reached the end without a failure.
            if (count == i) {
                synchronized(lock) {
                    compressError = false
                    compressing = false
                }
                // Only setUploadBean sets pendingUpload, so a direct compress call compresses
                // without uploading.
                if (pendingUpload) {
                    upload()
                }
                val spent = System.currentTimeMillis() - compressBeginTime
                Logger.logInfo(logTag, "spent $spent ms for compress")
            }
        }
    }

    /**
     * Returns true only when an output was produced and recorded in compressedFiles. Images go
     * through Biscuit and applyExif, while videos go through MediaCompressor with a blocking wait
     * for its callback.
     */
    private suspend fun compressSingleFile(originPath: String): Boolean {
        var success = false
        val begin = System.currentTimeMillis()
        if (MediaTypeUtil.isImageFile(originPath)) {
            // 图片压缩
            val objects: MutableList<String> =
                Biscuit.with(TodayApplication.appContext)
                    .load(originPath)
                    .setAutoRotate(false)
                    .setKeepSource(false)
                    .setLimit(-1).setForce(true)
                    .setOutputDir(cacheDir).build().get()
            if (objects.isNotEmpty()) {
                // A compression counts only if the returned path differs from the source. An empty
                // result list leaves success false.
                success = originPath != objects[0]
                if (success) {
                    val ossPath = applyExif(originPath, objects[0])
                    success = (if (ossPath.isNotEmpty()) {
                        synchronized(lock) {
                            compressedFiles.put(
                                originPath,
                                CompressedInfo(objects[0], ossPath)
                            )
                        }
                        true
                    } else {
                        false
                    })
                }
            }
        } else {
            // 视频压缩
            val videoStr = VideoUtils.readVideoDescription(originPath)
            val exif = GsonHolder.getGson()
                .fromJson(
                    Uri.decode(AESUtil.decrypt(videoStr)),
                    ExifInfoUserComment::class.java
                )
            // The object key also serves as the output file name in the cache folder.
            val ossName = OssUploadManager.generateObjectKeyFromPath(originPath)
            val compressFile = FileProxy(cacheDir, ossName)
            // Reset before the compressor starts, so the wait below cannot see a flag left over
            // from an earlier video.
            singleDone = false
            val callback = object : Consumer<Boolean> {
                override fun accept(t: Boolean) {
                    onResult(t)
                }

                fun onResult(it: Boolean) {
                    if (it) {
                        synchronized(lock) {
                            compressedFiles.put(
                                originPath,
                                CompressedInfo(compressFile.absolutePath, ossName)
                            )
                        }
                        success = true
                    } else {
                        success = false
                    }
                    // 结果写入后再标记完成，避免等待方读到旧结果
                    synchronized(lock) {
                        singleDone = true
                        lock.notify()
                    }
                }
            }
            MediaCompressor.compressVideo(
                originPath,
                compressFile.absolutePath,
                exif,
                callback
            )
            // singleDone is checked under the same lock the callback takes. If the callback has
            // already run, no wait happens; otherwise its notify can only fire after wait has
            // released the lock. The compress thread stays blocked until the callback runs.
            synchronized(lock) {
                if (!singleDone) {
                    lock.wait()
                }
            }
        }
        val end = System.currentTimeMillis()
        Logger.logInfo(logTag, "spend ${end - begin} ms for single file")
        return success
    }

    /**
     * 将原图的exif信息写入到压缩图中
     */
    private fun applyExif(originPath: String, compressPath: String): String {
        // The object key is derived from the original path and returned on success, so the caller
        // can store it next to the compressed path. An empty string means the EXIF write failed.
        val ossPath: String = OssUploadManager.generateObjectKeyFromPath(originPath)
        val exifData = ExifUtils.readExtensionWithLocation(originPath, ossPath, null)
        // The rotation field is set to "1" before writing. A null read result is passed on as
        // null.
        exifData?.rotation = "1"
        val success = ExifUtils.writeExifInfo(compressPath, exifData)
        return if (success) {
            ossPath
        } else {
            Logger.logInfo(logTag, "fail to write exif")
            ""
        }
    }

    /**
     * Runs on GlobalScope's default dispatcher, so listener callbacks arrive on a worker thread.
     * It uploads every entry of compressedFiles and records each URL on its bean, then uploads the
     * serialized bean as a JSON file named by a random UUID.
     */
    private fun upload() {
        uploadJob = GlobalScope.launch {
            val begin = System.currentTimeMillis()
            // Created once and reused on retries.
            if (ossUploader == null) {
                ossUploader =
                    OssUploadManager.createUploaderNow(TodayApplication.appContext)
            }
            try {
                for ((path, compressInfo) in compressedFiles) {
                    if (isActive) {
                        // A compressed file that was removed after compression stops the whole
                        // upload and sets compressError, so the next setUploadBean recompresses
                        // instead of retrying the upload.
                        if (!FileProxy(compressInfo.compressPath).exists()) {
                            compressError = true
                            onUploadListener?.onError(Exception("fail to upload because compressed file is not exist"))
                            return@launch
                        }
                        val imageBean = findImageBean(path)
                        // A bean that already has a URL was uploaded on an earlier try, so a retry
                        // after uploadError skips it.
                        if (imageBean != null && !TextUtils.isEmpty(imageBean.url)) {
                            val url = imageBean.url
                            Logger.logInfo(logTag, "$url has upload")
                            continue
                        }
                        val ossName = compressInfo.ossName
                        if (!TextUtils.isEmpty(ossName)) {
                            val result = ossUploader?.uploadFile(
                                "shareJigsaw/photos/" + ossName,
                                compressInfo.compressPath
                            )
                            // Only status 200 counts as success. If the path has no bean in the
                            // current list, the file is still uploaded but its URL is not recorded
                            // anywhere.
                            if (isUploadSuccess(result)) {
                                if (MediaTypeUtil.isImageFile(imageBean?.filePath)) {
                                    imageBean?.url = buildUrl(
                                        "shareJigsaw/photos/",
                                        ossName
                                    )
                                } else {
                                    imageBean?.url = buildUrl(
                                        "shareJigsaw/photos/",
                                        ossName
                                    )
                                }
                                Logger.logInfo(logTag, "path=$path upload success,url=${imageBean?.url}")
                                compressedCount++
                                if (totalCount > 0) {
                                    onUploadListener?.onProgress(1.0F * compressedCount / totalCount)
                                }
                            } else {
                                // Upload stops at the first failure. uploadError makes the next
                                // setUploadBean upload again without recompressing.
                                uploadError = true
                                onUploadListener?.onError(Exception("fail to upload image, error code=${result?.statusCode}"))
                                return@launch
                            }
                        } else {
                            uploadError = true
                            onUploadListener?.onError(Exception("fail to upload because file name is empty"))
                            return@launch
                        }
                    } else {
                        pendingUpload = false
                        return@launch
                    }
                }
                val end = System.currentTimeMillis()
                Logger.logInfo(logTag, "spend ${end - begin} ms for upload all")
                uploadError = false
                // Runs only after every entry has been handled, so the JSON carries each bean's
                // URL.
                val json = GsonHolder.getGson().toJson(uploadBean, LocalUploadBean::class.java)
                val jsonFileName = UUID.randomUUID().toString() + ".json"
                val uploadResult = ossUploader?.uploadBytesChecked(
                    "shareJigsaw/configs/" + jsonFileName,
                    json.toByteArray()
                )
                if (isUploadSuccess(uploadResult)) {
                    Logger.logInfo(
                        logTag,
                        "jsonFileName=" + buildUrl(
                            "shareJigsaw/configs/",
                            jsonFileName
                        )
                    )
                    // The listener receives the JSON file name, not the full URL built for the
                    // log.
                    onUploadListener?.onSuccess(jsonFileName)
                } else {
                    onUploadListener?.onError(Exception("fail to upload json, error code=${uploadResult?.statusCode}"))
                }
            } catch (e: Exception) {
                // Exceptions from the uploader reach the listener but set no error flag and leave
                // pendingUpload unchanged.
                onUploadListener?.onError(e)
                return@launch
            }
            pendingUpload = false
        }
    }


    /**
     * Replaces the pending paths with the bean's file paths and then picks the next step. After an
     * upload error it retries the upload. After a compression error, or when idle, it restarts
     * compression. Otherwise it only marks pendingUpload, so the running walk uploads when it
     * ends.
     */
    fun setUploadBean(puzzleUploadBean: LocalUploadBean) {
        uploadBean = puzzleUploadBean
        synchronized(lock) {
            pendingPaths.clear()
            for (imageBean in puzzleUploadBean.mediaList) {
                pendingPaths.add(imageBean.filePath)
            }
            Logger.logInfo(
                logTag,
                "isUploadError=$uploadError, isCompressError=$compressError,isCompressing=$compressing"
            )
            if (uploadError) {
                upload()
            } else {
                if (compressError || !compressing) {
                    pendingUpload = true
                    // An empty list adds nothing; the new walk re-reads pendingPaths and skips
                    // files already compressed. JVM monitors are reentrant, so calling compress
                    // while holding lock works.
                    compress(ArrayList())
                } else {
                    // The running walk sees the changed list at its end, rescans it, and then
                    // uploads because of this flag.
                    pendingUpload = true
                }
            }
        }
    }

    /**
     * Builds one LocalImageBean per item that has media, with type "2" for a video MIME type and
     * "1" otherwise. The URL starts empty and is filled in by upload.
     */
    fun buildUploadBean(inviterID: String, images: List<MediaItem>): LocalUploadBean {
        val uploadBean = LocalUploadBean(inviterID, ArrayList())
        for (item in images) {
            val media = item.media
            if (media != null && uploadBean.mediaList != null) {
                val filePath = media.realPath
                val mediaType = if (com.luck.picture.lib.config.PictureMimeType.isHasVideo(media.mimeType)) {
                    "2"
                } else {
                    "1"
                }
                val width = media.width
                val height = media.height
                val imageBean =
                    LocalImageBean(filePath, mediaType, "", width, height)
                uploadBean.mediaList.add(imageBean)
            }
        }
        return uploadBean
    }

    /**
     * Cancels first so no job writes into the folder while its files are deleted. The folder
     * itself is kept.
     */
    fun clearCache() {
        cancel()
        val cacheDirFile = FileProxy(cacheDir)
        if (cacheDirFile.exists()) {
            val files = cacheDirFile.listFiles()
            files?.forEach {
                FileUtil.deleteWithAppContext(it)
            }
        }
    }

    /**
     * Job cancellation is cooperative, so the loops stop at their next isActive check. The
     * listener is cleared here, so a caller must set onUploadListener again before reusing the
     * manager.
     */
    fun cancel() {
        compressJob?.cancel()
        uploadJob?.cancel()
        synchronized(lock) {
            pendingPaths.clear()
            compressedFiles.clear()
            uploadedPaths.clear()
            uploadBean = null
            onUploadListener = null
            compressError = false
            compressing = false
            pendingUpload = false
            uploadError = false
            compressedCount = 0
        }
    }

    private fun isUploadSuccess(result: PutObjectResult?): Boolean {
        // A null result, as from an uploader that was never created, counts as a failure.
        return result != null && result.statusCode == 200
    }

    /**
     * Linear search by file path, where the first match wins. It returns null when there is no
     * bean or no match.
     */
    private fun findImageBean(path: String): LocalImageBean? {
        uploadBean?.mediaList?.also {
            for (item in it) {
                if (item.filePath == path) {
                    return item
                }
            }
        }
        return null
    }

    private fun buildUrl(dir: String, fileName: String): String {
        // The bucket base URL comes from a string resource and is joined by plain concatenation,
        // so dir must end with a slash, as both callers' dirs do.
        return TodayApplication.appContext.getString(R.string.oss_bucket_url) + dir + fileName
    }

    /**
     * compressPath is the local output file, and ossName is the object key used as the upload
     * name.
     */
    data class CompressedInfo(val compressPath: String, val ossName: String)

    interface UploadListener {

        /**
         * 上传成功回调
         * @param path 整个json文件在oss上的文件名
         */
        fun onSuccess(path: String?)

        /**
         * 压缩与上传进度
         * @param progress 进度比例(0~1)
         */
        fun onProgress(progress: Float)

        /**
         * 失败回调
         * @param e 异常
         */
        fun onError(e: Exception)
    }

    /**
     * Called on background threads (the compress thread and upload workers), not the main thread.
     */
    var onUploadListener: UploadListener? = null

    companion object
}
