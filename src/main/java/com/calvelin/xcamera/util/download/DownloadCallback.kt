package com.calvelin.xcamera.util.download

/**
 * Progress is reported per key, and done marks completion.
 */
interface DownloadCallback {
    /**
     * 进度回调接口
     * @param key key
     * @param progress 进度
     * @param total 总大小
     * @param done 是否下载完成
     */
    fun onProgress(
        key: String,
        downloadType: Int,
        progress: Long, total: Long, done: Boolean
    )
}
