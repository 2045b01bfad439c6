/*
 * Downloads remote photos and videos described by PhotoBean into the app's cache directory and
 * turns each one into an AlbumFile2 with its size, dimensions, type and location. enqueue submits
 * one task per bean to a shared three-thread pool. awaitAll then blocks on an IO thread for the
 * tasks pending when it runs and emits the successful results. A process-wide LRU cache keyed by
 * URL, together with files already on disk, lets repeated requests skip the network.
 */
package com.calvelin.xcamera.puzzle.pictureselector

import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.LruCache
import com.calvelin.android.framework.log.AppContext
import com.calvelin.android.framework.log.Logger
import com.calvelin.xcamera.data.model.bean.album.PhotoBean
import com.calvelin.xcamera.exception.NetworkThrowable
import com.calvelin.xcamera.puzzle.pictureselector.model.AlbumFile2
import com.calvelin.xcamera.puzzle.pictureselector.model.MediaItem
import com.calvelin.xcamera.util.parseFloatSafe
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.net.Proxy
import java.util.LinkedList
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.OkHttpClient
import okhttp3.Request
import okio.buffer
import okio.sink
import xhey.com.common.utils.FileProxy

class MediaDownloader {
    companion object {
        /**
         * Shared by all instances; requests bypass any system proxy.
         */
        private val CLIENT = OkHttpClient.Builder().proxy(Proxy.NO_PROXY).build()
        /**
         * At most three downloads run at once across all instances; the rest wait in the pool's
         * queue.
         */
        private val executor: ExecutorService = Executors.newFixedThreadPool(3, object : ThreadFactory {
            private val threadCount = AtomicInteger(0)

            override fun newThread(r: Runnable): Thread = Thread(r).apply { name = "mediaDownloader-${threadCount.getAndIncrement()}" }
        })
        // 缓存
        private val cache = LruCache<String, AlbumFile2>(30)
    }

    private val TAG = "MediaDownloader"
    private val queue = LinkedList<PhotoBean>()
    private var downloadedAlbums = hashMapOf<PhotoBean, AlbumFile2>()
    private val pendingTasks: HashMap<PhotoBean, Future<AlbumFile2>> = hashMapOf<PhotoBean, Future<AlbumFile2>>()


    fun enqueue(photoBean: PhotoBean) {
        // A bean that is already pending is not submitted twice; once awaitAll clears the map, it
        // can be submitted again.
        if (pendingTasks.containsKey(photoBean)) {
            Logger.instance.logDebug(TAG, "download task queue has photo{id:${photoBean.id}}, do not enqueue multi times")
            return
        }
        pendingTasks[photoBean] = submitDownload(photoBean)
    }

    fun awaitAll(): Observable<HashMap<PhotoBean, AlbumFile2>> {
        Logger.instance.logDebug(TAG, "invoke checkFinish2()")
        val results = hashMapOf<PhotoBean, AlbumFile2>()
        return Observable.create<HashMap<PhotoBean, AlbumFile2>> { emitter ->
            pendingTasks.forEach {
                try {
                    val result = it.value.get()
                    results[it.key] = result
                    Logger.instance.logDebug(TAG, "photo{id:${it.key.id},url:${it.key.url}} download success")
                } catch (throwable: Throwable) {
                    Logger.instance.logDebug(TAG, "photo{id:${it.key.id},url:${it.key.url}} download failed", throwable)
                }
            }
            pendingTasks.clear()
            emitter.onNext(results)
            emitter.onComplete()
        }.subscribeOn(Schedulers.io())

    }


    private fun submitDownload(photoBean: PhotoBean): Future<AlbumFile2> {
        return executor.submit(object : Callable<AlbumFile2> {
            @Throws(Exception::class)
            override fun call(): AlbumFile2 {
                // mediaType 1 downloads the video URL; any other value downloads the photo URL.
                val url = if (photoBean.mediaType == 1) photoBean.videoURL else photoBean.url
                // A cache hit counts only if its file still exists and is not empty; otherwise the
                // code below runs again.
                if (cache[url] != null) {
                    val path = cache[url].path
                    val file = FileProxy(path)
                    if (file.exists() && file.length() > 0) {
                        Logger.instance.logDebug(TAG, "photo{id:${photoBean.id},url:${url}} had downloaded,path:${cache[url].path}")
                        return cache[url]
                    }
                }
                // 去请求网络
                val dir: File = AppContext.context.cacheDir
                val pictureDir: File = FileProxy(dir, "pic")
                if (!pictureDir.exists()) {
                    pictureDir.mkdirs()
                }
                // 获取视频后缀
                val name = url.substringBefore('?').substringBefore('#').substringAfterLast('/')
                val index = name.lastIndexOf(".")
                val suffix: String = if (index >= 0) name.substring(index) else ""
                val pictureFile: File = FileProxy(pictureDir, photoBean.id + suffix)
                val downloadedFile = AlbumFile2().apply {
                    latitude = photoBean.lat.parseFloatSafe()
                    longitude = photoBean.lng.parseFloatSafe()
                    addDate = photoBean.timeLong
                }
                // A non-empty file left from an earlier run is reused without a request, so its
                // mime type can come only from the image decode below.
                if (!pictureFile.exists() || pictureFile.length() == 0L) {
                    Logger.instance.logDebug(TAG, "The local file corresponding to photo{id:${photoBean.id},url:${url}} does not exist")
                    // The file is created before the request. If the download fails it is
                    // deleted, and the next call downloads it again because it does not exist.
                    pictureFile.createNewFile()
                    val request = Request.Builder().get().url(url).build()

                    try {
                    CLIENT.newCall(request).execute().use { response -> response.run {
                        if (isSuccessful) {
                            val body = this.body()
                            if (body == null) {
                                throw NetworkThrowable("下载失败")
                            }
                            // The size from Content-Length is provisional; the file length
                            // replaces it at the end.
                            val mimeType = body.contentType()?.toString() ?: ""
                            downloadedFile.mimeType = mimeType
                            downloadedFile.size = body.contentLength()
                            val sink = pictureFile.sink().buffer()
                            try {
                            val source = sink.buffer
                            val _source = body.source()
                            // Reads up to 200 KiB at a time into the sink's own buffer.
                            // emitCompleteSegments writes full segments to the file so memory
                            // stays bounded, and close flushes the rest.
                            while (_source.read(source, 200 * 1024L) != -1L) {
                                sink.emitCompleteSegments()
                            }
                            _source.close()
                            } finally {
                            sink.close()
                            }
                            Logger.instance.logDebug(TAG, "The local file corresponding to photo{id:${photoBean.id},url:${url}} download success")
                            // Cached before path, dimensions and type are set. These are filled in
                            // on this same object below, and a later cache hit reads that path.
                            cache.put(url, downloadedFile)
                        } else {
                            throw NetworkThrowable("下载失败")
                        }
                    } }
                    } catch (e: Throwable) {
                        pictureFile.delete()
                        throw e
                    }
                } else {
                    cache.put(url, downloadedFile)
                }
                // 额外的数据
                if (photoBean.mediaType == 0) {
                    downloadedFile.mediaType = 0
                    // Decodes only the header, giving width, height and mime type without
                    // allocating pixels.
                    val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                    BitmapFactory.decodeFile(pictureFile.path, options)
                    downloadedFile.width = options.outWidth
                    downloadedFile.height = options.outHeight
                    if (TextUtils.isEmpty(downloadedFile.mimeType) && !TextUtils.isEmpty(options.outMimeType)) {
                        downloadedFile.mimeType = options.outMimeType
                    }
                    Logger.instance.logDebug(TAG, "decode local image file, width:${options.outWidth} height:${options.outHeight} mimeType:${options.outMimeType}")

                } else {
                    // Any mediaType other than 0 takes its dimensions, duration and cover URL from
                    // the bean's videoInfo instead of reading the file.
                    photoBean.videoInfo.apply {
                        downloadedFile.width = this.width
                        downloadedFile.height = this.height
                        downloadedFile.duration = this.duration
                        downloadedFile.mediaType = 1
                        downloadedFile.coverUrl = photoBean.largeurl
                    }
                }
                downloadedFile.size = pictureFile.length()
                downloadedFile.path = pictureFile.path
                downloadedFile.sourceType = MediaItem.typeSection
                return downloadedFile
            }

        })
    }

}
