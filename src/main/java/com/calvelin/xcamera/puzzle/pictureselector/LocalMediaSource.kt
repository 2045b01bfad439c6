/*
 * Pages local images out of the device media store for a picture picker, wrapping the picture
 * library's page loader in RxJava Observables. Callers list folders with loadFolders, choose one
 * with setCurrentFolder, then call loadMedia repeatedly. The first call for a folder replays the
 * data that folder already holds, and later calls fetch the next page and append it to the folder.
 * Paging state lives on the LocalMediaFolder itself, as its page counter, hasMore flag and data
 * list, so it survives switching between folders.
 */
package com.calvelin.xcamera.puzzle.pictureselector

import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.entity.LocalMediaFolder
import com.luck.picture.lib.listener.OnQueryDataResultListener
import com.luck.picture.lib.tools.MediaUtils
import com.luck.picture.lib.model.LocalMediaPageLoader
import com.calvelin.android.framework.log.AppContext
import com.calvelin.android.framework.log.Logger
import com.calvelin.xcamera.puzzle.pictureselector.model.PictureSelectorConfig
import com.calvelin.xcamera.ui.album.PictureImageLoader
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class LocalMediaSource {
    private val TAG = "LocalMediaSource"

    private var currentFolder: LocalMediaFolder? = null
    private val pageLoader: LocalMediaPageLoader = LocalMediaPageLoader(AppContext.context, PictureSelectionConfig.getInstance())
    private val pageSize = 100

    // set once the current folder has been served for the first time, reset when the folder changes
    private var folderLoaded: Boolean = false


    /**
     * Sets the library's statically held selection config to image paging with 100 items a page
     * and no GIFs; these settings are not private to this instance.
     */
    init {
        val config = PictureSelectionConfig.getCleanInstance()
        config.chooseMode = 0
        PictureSelectionConfig.imageEngine = PictureImageLoader.getInstance()
        config.isPageStrategy = true
        config.pageSize = pageSize
        config.isGif = false
    }

    fun setCurrentFolder(folder: LocalMediaFolder) {
        // Compared by identity: passing the same folder object again keeps its loaded state, while
        // any other object makes the next loadMedia start over.
        if (currentFolder !== folder) {
            currentFolder = folder
            folderLoaded = false
        }
    }

    fun loadFolders(): Observable<List<LocalMediaFolder>> = Observable.create { emitter ->
        try {
            pageLoader.loadAllMedia(object : OnQueryDataResultListener<LocalMediaFolder>() {
                override fun onComplete(folders: List<LocalMediaFolder>) {
                    // Nameless folders get the literal text null, so every emitted folder has a
                    // non-null name.
                    folders.filter { it.name == null }.forEach { it.name = "null" }
                    emitter.onNext(folders)
                    emitter.onComplete()
                }
            })
        } catch (throwable: Throwable) {
            emitter.onError(throwable)
        }
    }


    fun loadMedia(): Observable<List<LocalMedia>> {
        val folder = currentFolder ?: return Observable.just(listOf())
        // This is a cold Observable: each subscription runs FolderPageLoader again and requests
        // one more page.
        var observable: Observable<List<LocalMedia>> = Observable.create(FolderPageLoader(folder, this))
        if (!folderLoaded) {
            folderLoaded = true
            // On the first call for a folder, an empty data list forces hasMore so that a page is
            // fetched. A non-empty list is emitted as it is, with no query and no change to the
            // page counter.
            if (folder.data.isEmpty()) {
                // 没有更多可以观察，需要初始化数据
                folder.setHasMore(true)
            } else {
                observable = Observable.just(folder.data)
            }
        }
        return observable
    }

    private class FolderPageLoader(
            private val folder: LocalMediaFolder,
            private val source: LocalMediaSource
    ) : ObservableOnSubscribe<List<LocalMedia>> {
        override fun subscribe(emitter: ObservableEmitter<List<LocalMedia>>) {
            if (folder.isHasMore) {
                loadNextPage(emitter)
            } else {
                emitter.onNext(listOf())
                emitter.onComplete()
            }
        }

        /**
         * Pages whose items are all filtered out are skipped: the next page is asked for until one
         * keeps items or there is no more, and only that last page is emitted and appended to
         * folder.data. The loader reads each page in the background and answers on the main thread.
         */
        private fun loadNextPage(emitter: ObservableEmitter<List<LocalMedia>>) {
            try {
                // The counter advances before the query, so a skipped page is never asked for
                // again.
                folder.currentDataPage = folder.currentDataPage + 1
                source.pageLoader.loadPageMediaData(folder.bucketId, folder.currentDataPage, source.pageSize, source.pageSize, object : OnQueryDataResultListener<LocalMedia>() {
                    override fun onComplete(result: List<LocalMedia>, page: Int, isHasMore: Boolean) {
                        val data = result.filter {
                            // Items with both dimensions at 0 are measured before the filter runs,
                            // so the filter sees their real size.
                            if (it.height == 0 && it.width == 0) {
                                source.readMediaSize(it)
                            }
                            PictureSelectorConfig.mediaFilter(it)
                        }
                        // Example: if page 3 reports more pages but all its items are filtered
                        // out, page 4 is requested on the same emitter and page 3 adds nothing to
                        // folder.data.
                        if (isHasMore && data.isEmpty()) {
                            loadNextPage(emitter)
                            return
                        }
                        folder.setHasMore(isHasMore)
                        folder.data.addAll(data)
                        emitter.onNext(data)
                        emitter.onComplete()
                    }
                })
            } catch (throwThrowable: Throwable) {
                emitter.onError(throwThrowable)
            }
        }
    }


    private fun readMediaSize(media: LocalMedia) {
        Logger.instance.logDebug(TAG, "check local media size, media path:{${media.path}}  width:${media.width}  height:${media.height}")
        // Orientation and size are overwritten even when nothing is measured, so non-image media
        // end up at 0 by 0. Content paths and file paths are measured the same way.
        media.orientation = -1
        var width = 0
        var height = 0
        if (com.luck.picture.lib.config.PictureMimeType.isContent(media.path)) {
            if (com.luck.picture.lib.config.PictureMimeType.isHasImage(media.mimeType)) {
                val size = MediaUtils.getImageSize(media.path)
                width = size.width
                height = size.height
            }
        } else {
            if (com.luck.picture.lib.config.PictureMimeType.isHasImage(media.mimeType)) {
                val size = MediaUtils.getImageSize(media.path)
                width = size.width
                height = size.height
            }
        }
        media.width = width
        media.height = height
        Logger.instance.logDebug(TAG, "got local media size, media width:${media.width} media height:${media.height}")
    }
}
