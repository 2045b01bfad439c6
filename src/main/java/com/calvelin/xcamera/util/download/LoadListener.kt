/*
 * Callbacks for one download, identified by key, adding start, percent progress, success and
 * failure to DownloadCallback.
 */
package com.calvelin.xcamera.util.download

interface LoadListener : DownloadCallback {
    fun onStart(key: String)

    /**
     * 下载进度0-100
     */
    fun onProgress(key: String, progress: Int)

    /**
     * 下载成功
     */
    fun onSuccess(key: String, absolutePath: String)

    /**
     * 下载失败
     */
    fun onError(key: String, error: Throwable)
}
