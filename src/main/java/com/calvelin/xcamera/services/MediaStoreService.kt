/*
 * Watches the device's image and video media store and serves album queries as Rx observables.
 * Construction registers the instance with the process lifecycle and registers one shared content
 * observer on both the external image URI and the external video URI. The observer marks media as
 * changed. While the application model reports loading, it also checks each new URI once on a new
 * thread and logs an event when the path looks like a screenshot. Query methods read through a
 * lazily created AlbumReader on the io scheduler and deliver results on the main thread. The
 * process ON_DESTROY event clears the screenshot names and unregisters the observer.
 */
package com.calvelin.xcamera.services

import android.database.ContentObserver
import android.database.Cursor
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.AppContext
import com.calvelin.android.framework.log.CollectionUtils
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.services.AlbumService
import com.calvelin.android.framework.services.ConditionService
import com.calvelin.android.framework.services.LogService
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.data.album.AlbumReader
import com.calvelin.xcamera.data.model.bean.AlbumFile
import com.calvelin.xcamera.data.model.bean.AlbumFolder
import com.calvelin.xcamera.data.model.bean.Filter
import com.calvelin.xcamera.util.MimeTypeHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import xhey.com.common.utils.FileProxy

/**
 * Serves callers as an AlbumService and observes the process lifecycle so the content observer can
 * be unregistered on destroy.
 */
class MediaStoreService : LifecycleEventObserver, AlbumService {
    /**
     * 最新拍摄的文件缓冲区
     */
    private val latestFiles = ArrayList<AlbumFile>()
    /**
     * Columns read in checkLatestScreenshot; the DATA path is what drives the screenshot match.
     */
    private val projection = arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN)
    /**
     * Holds the subscription of the latest getAlbums call, stored by its doOnSubscribe.
     */
    private var reloadTask: Disposable? = null

    /**
     * Written by the main-thread observer and by io threads in loadFilteredAlbum. It starts true,
     * so media counts as changed before any load.
     */
    @Volatile
    private var mediaChanged = true
    private var albumManager: AlbumReader? = null

    /**
     * Creates the AlbumReader on first access, with false as its second argument, and returns the
     * same reader afterwards.
     */
    private val albumManagerInternal: AlbumReader?
        get() {
            if (albumManager == null) {
                albumManager = AlbumReader(AppContext.context, false)
            }
            return albumManager
        }

    private var contentObserver: ContentObserver? = null

    /**
     * Built once so that the registrations in init and the unregister call in onStateChanged all
     * receive the same instance. Its Handler delivers callbacks on the main looper.
     */
    private val contentObserverInternal: ContentObserver
        get() {
            if (contentObserver == null) {
                contentObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
                    override fun onChange(selfChange: Boolean) {
                        mediaChanged = true
                    }

                    override fun onChange(selfChange: Boolean, uri: Uri?) {
                        // The default two-argument onChange forwards to the one-argument version,
                        // so this call also sets mediaChanged.
                        super.onChange(selfChange, uri)
                        // processedUris lives in the companion object, so a URI already seen by
                        // any instance is skipped. Checks run only while the application model
                        // reports loading.
                        if (uri != null && !processedUris.contains(uri) && TodayApplication.getApplicationModel().isLoading) {
                            processedUris.add(uri)
                            // Moves the cursor query in checkLatestScreenshot off the main thread.
                            Observable.just(uri)
                                .observeOn(Schedulers.newThread())
                                .doOnNext { imageUri -> checkLatestScreenshot(imageUri) }.subscribe()
                            Logger.instance.logInfo(TAG, "Media file changed " + uri.toString())
                        }
                    }
                }
            }
            return contentObserver!!
        }

    /**
     * Descendant notifications are enabled (true), so changes to individual item URIs under each
     * collection reach the observer.
     */
    init {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        AppContext.context.contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, contentObserverInternal)
        AppContext.context.contentResolver.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, contentObserverInternal)
    }

    /**
     * Queries the changed URI for its newest row and reports a take_screen_shot event when the
     * path contains a screenshot folder name. Any error is logged and swallowed, and the cursor is
     * closed in finally.
     */
    private fun checkLatestScreenshot(anchor: Uri?) {
        if (anchor == null) {
            return
        }
        var cursor: Cursor? = null
        try {
            // The sort-order string also carries "limit 1", so at most one row comes back.
            cursor = AppContext.context.contentResolver.query(anchor, projection, null, null, "date_added desc limit 1")
            if (cursor != null && cursor.moveToFirst()) {
                val imgPath: String
                val idxData = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                val idxDate = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN)

                // 获取文件路径信息
                imgPath = cursor.getString(idxData)

                // 获取日期信息
                cursor.getLong(idxDate)

                // 路径中包含截屏目录名时上报截屏事件
                for (name in screenshotFolderNames) {
                    // Substring match anywhere in the path. The event is logged once, on the first
                    // matching name.
                    if (imgPath.contains(name)) {
                        Logger.instance.logInfo(TAG, "find captured image")
                        ServiceLocator.getInstance(LogService::class.java).logEvent("take_screen_shot",
                            JsonHelper.JsonBuilder().put("place", TodayApplication.applicationViewModel?.cachedKey).json)
                        break
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            Logger.instance.logInfo(TAG, "check screen shot exception")
        } finally {
            cursor?.close()
        }
    }

    /**
     * An empty path is logged as an error and ignored. Otherwise, 400 ms later on the main
     * scheduler, the file goes to the media scanner and then setChecked runs.
     */
    override fun setSelected(path: String, selected: Boolean) {
        Logger.instance.logInfo(TAG, "sync2FileSystem: $path $selected")
        if (TextUtils.isEmpty(path)) {
            Logger.instance.logError(TAG, IllegalArgumentException("sync path is empty $path"))
            return
        }
        AndroidSchedulers.mainThread().scheduleDirect({
            try {
                val fileProxy = FileProxy(path)
                val mimeType = MimeTypeHelper.getMimeType(path, fileProxy.isDirectory)
                // When no MIME type can be derived, the scanner is offered jpeg, png and mp4.
                MediaScannerConnection.scanFile(AppContext.context, arrayOf(path), if (mimeType.isNullOrBlank()) {
                    arrayOf("image/jpeg",
                        "image/png",
                        "video/mp4")
                } else {
                    arrayOf(mimeType)
                }) { _, uri -> Logger.instance.logInfo(TAG, "scanFile $path  $uri") }
            } catch (e: Exception) {
                // A failed scan is only logged; setChecked below still runs.
                Logger.instance.logInfo(TAG, "path:$path backtrace:${Log.getStackTraceString(e)}")
            }
            // The block is already scheduled on the main thread, so the first branch is the usual
            // one; the else branch re-posts to the main thread.
            if (UiUtils.isMainThread()) {
                this.setChecked(path, selected)
            } else {
                AndroidSchedulers.mainThread().scheduleDirect {
                    this.setChecked(path, selected)
                }
            }
        }, 400, TimeUnit.MILLISECONDS)
    }

    /**
     * Only unchecking a path adds it to the recent-files buffer; checking one does nothing here.
     */
    override fun setChecked(path: String, checked: Boolean) {
        if (!checked) {
            val albumFile = AlbumReader.createAlbumFile(path)
            addRecentFile(albumFile)
        }
    }

    /**
     * Flattens every video folder of the given type into one list. If the reader returns null, the
     * observable neither emits nor completes.
     */
    override fun getAlbumsPage(type: Int): Observable<List<AlbumFile>> = Observable.create<List<AlbumFile>> { emitter ->
        val manager = albumManagerInternal
        val folders = manager?.getAllVideos(type)
        if (folders == null) {
            return@create
        }
        val files = ArrayList<AlbumFile>()
        for (folder in folders) {
            files.addAll(folder.albumFiles)
        }
        emitter.onNext(files)
        emitter.onComplete()
    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun setReloadTask(reloadTask: Disposable?) {
        this.reloadTask = reloadTask
    }

    /**
     * Merges images and videos, both queried with type 5, sorts them newest first and emits one
     * list. The ConditionService calls mark the query and sort stages under one shared key.
     */
    override fun getAlbums(): Observable<List<AlbumFile>> = Observable.create<List<AlbumFile>> { emitter ->
        val images = ArrayList<AlbumFile>()
        ServiceLocator.getInstance(ConditionService::class.java)
            .first("查询系统的相册")
            .and("start query")
        val albumManager = albumManagerInternal
        var folder: AlbumFolder? = null
        if (albumManager != null) {
            // A null filter reads the images unfiltered.
            folder = albumManager.getAllImages(5, null)
        }
        if (folder != null) {
            images.addAll(folder.albumFiles)
        }

        val videoAlbumManager = albumManagerInternal
        val folders = videoAlbumManager?.getAllVideos(5)
        if (folders != null) {
            for (videoFolder in folders) {
                val videoFiles = videoFolder.albumFiles
                images.addAll(videoFiles)
            }
        }

        ServiceLocator.getInstance(ConditionService::class.java)
            .second("查询系统的相册")
            .and("start sort").evaluate()
        images.sortWith(AddDateComparator)
        ServiceLocator.getInstance(ConditionService::class.java)
            .second("查询系统的相册")
            .and("end query that size is " + images.size).evaluate()

        emitter.onNext(images)
        emitter.onComplete()
    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe { disposable -> setReloadTask(disposable) }

    /**
     * 查询单个文件
     */
    override fun getAlbumByUri(uri: Uri): Observable<AlbumFile> = Observable.create<AlbumFile> { emitter ->
        val albumFile = albumManagerInternal?.readAlbumFile(uri)
        // With a null result, the observable neither emits nor completes.
        if (albumFile != null) {
            emitter.onNext(albumFile)
            emitter.onComplete()
        }
    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * Same query as loadFilteredAlbum with no filter.
     */
    override fun getAlbumsByType(type: Int): Observable<List<AlbumFile>> = loadFilteredAlbum(type, null)

    /**
     * Reads one image folder for the type, optionally filtered. A successful read clears
     * mediaChanged, so the flag then tracks only changes made after this load.
     */
    fun loadFilteredAlbum(type: Int, filter: Filter<AlbumFile>?): Observable<List<AlbumFile>> = Observable.create<List<AlbumFile>> { emitter ->
        val folder = albumManagerInternal?.getAllImages(type, filter)
        if (folder == null) {
            return@create
        }
        val files = ArrayList<AlbumFile>()
        files.addAll(folder.albumFiles)
        mediaChanged = false
        emitter.onNext(files)
        emitter.onComplete()
    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * Guarded by this instance's monitor. New files go to index 0, and only an immediate repeat is
     * skipped: adding A then A keeps one entry, while adding A, B, A keeps three.
     */
    @Synchronized
    fun addRecentFile(file: AlbumFile) {
        if (CollectionUtils.isEmpty(latestFiles) || !latestFiles[0].equals(file)) {
            latestFiles.add(0, file)
        }
    }

    /**
     * Only ON_DESTROY is handled; every other event is ignored.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_DESTROY -> {
                // The list is shared through the companion object, so clearing it stops screenshot
                // matching for every instance.
                screenshotFolderNames.clear()
                AppContext.context
                    .contentResolver.unregisterContentObserver(contentObserverInternal)
            }

            else -> {}
        }
    }

    companion object {
        private val TAG: String = "MediaStoreService"

        /**
         * 截屏文件路径匹配规则
         */
        private val screenshotFolderNames = arrayListOf("Screenshots", "截屏")

        /**
         * Shared by all instances; each handled URI is appended to it.
         */
        private val processedUris = ArrayList<Uri>()
    }
}
