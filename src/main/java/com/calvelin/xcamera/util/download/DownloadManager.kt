/*
 * Tracks each download by a string key across three concurrent maps, one each for its coroutine
 * scope, its progress listener and its file path. The put methods fill these maps independently,
 * and release tears all of them down for one key.
 */
package com.calvelin.xcamera.util.download

import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive

object DownloadManager {
    private val jobs: ConcurrentHashMap<String, CoroutineScope> = ConcurrentHashMap<String, CoroutineScope>()
    private val paths: ConcurrentHashMap<String, String> = ConcurrentHashMap<String, String>()
    private val listeners: ConcurrentHashMap<String, LoadListener> =
        ConcurrentHashMap<String, LoadListener>()

    /**
     * 存储任务的Job
     */
    fun putJob(key: String, job: CoroutineScope) {
        jobs[key] = job
    }

    /**
     * 添加进度监听器
     */
    fun putListener(key: String, loadListener: LoadListener) {
        listeners[key] = loadListener
    }

    /**
     * 添加下载文件存储路径
     */
    fun putPath(key: String, path: String) {
        paths[key] = path
    }

    /**
     * Cancels first, while the scope is still in jobs where cancelJob can find it, then drops
     * every entry for the key, including its stored preference.
     */
    fun release(key: String) {
        cancelJob(key)
        jobs.remove(key)
        listeners.remove(key)
        paths.remove(key)
        DownloadPreferences.remove(key)
    }


    fun cancelJob(key: String) {
        val job: CoroutineScope? = jobs[key]
        // Only an active scope is cancelled; a missing key or a scope that has already finished or
        // been cancelled is left alone.
        if (job != null && job.isActive) {
            job.cancel()
        }
    }

    fun removeJob(key: String) {
        jobs.remove(key)
    }

    fun getJob(key: String) = jobs[key]
}
