/*
 * Shares an application Context and creates Retrofit service implementations from a download
 * Retrofit instance.
 */
package com.calvelin.xcamera.util.manager

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import retrofit2.Retrofit

object HttpManager {
    private val mainHandler = Handler(Looper.getMainLooper())
    private val gson = Gson()

    /**
     * Must be assigned before the first read, because DownloadPreferences reads it as soon as it
     * is first used.
     */
    lateinit var context: Context

    private lateinit var retrofitDownLoad: Retrofit

    fun <T> createService(tClass: Class<T>): T {
        return retrofitDownLoad.create(tClass)
    }

}
