/*
 * Downloads a slogan image from a URL with Glide and remembers the URL and the cached file's path
 * as JSON in SettingsStore, so the download is skipped while the same URL's file still exists.
 * readFileInfo returns a record only when the JSON parses and its file exists. loadSlogan uses
 * that record to skip the download, and getSloganFile uses it to return the file. One shared
 * instance is exposed through getInstance.
 */
package com.calvelin.xcamera.ui.camera.c

import android.text.TextUtils
import android.util.Log
import androidx.core.util.Consumer
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.services.Settings2
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.util.SettingsStore
import xhey.com.common.utils.FileProxy
import java.io.File
import java.util.Objects

class SloganManager {
    private val logTag = "SloganManager"
    private var fileInfoKey = "slogan_file_info"

    companion object {
        private val instance: SloganManager = SloganManager()
        fun getInstance(): SloganManager {
            return instance
        }
    }

    /**
     * Returns false without downloading when the stored URL equals url and its file exists. A
     * missing file makes readFileInfo return null, so the same URL is downloaded again. Otherwise
     * it returns true once the request is submitted, before the download finishes.
     */
    fun loadSlogan(url: String): Boolean {
        val fileInfo = readFileInfo()
        if (fileInfo != null && Objects.equals(url, fileInfo.url)) {
            return false
        }
        Glide.with(TodayApplication.appContext).downloadOnly().load(url).listener(object : RequestListener<File> {
            override fun onResourceReady(
                file: File,
                model: Any,
                target: Target<File>?,
                source: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                // Returning false from both listener methods lets Glide carry on with its normal
                // handling; only a successful download updates the stored record.
                if (file != null && file.exists()) {
                    saveFileInfo(url, file.path)
                }
                return false
            }

            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<File>,
                isFirstResource: Boolean
            ): Boolean {
                return false
            }
        }).submit()
        return true
    }


    /**
     * Returns true only if reading the key back gives exactly the JSON just written; any exception
     * yields false.
     */
    private fun saveFileInfo(url: String, path: String): Boolean {
        return try {
            val json = Gson().toJson(SloganInfo().apply {
                this.url = url
                this.path = path
            })
            SettingsStore.putString(fileInfoKey, json)
            return Objects.equals(SettingsStore.getString(fileInfoKey, ""), json)
        } catch (t: Throwable) {
            t.printStackTrace()
            false
        }

    }

    private fun readFileInfo():SloganInfo? {
        var infoJson = SettingsStore.getString(fileInfoKey, "");
        // An empty or absent value means nothing has been stored.
        if (TextUtils.isEmpty(infoJson)) {
            return null
        }
        try {
            var fileInfo = Gson().fromJson(infoJson, SloganInfo::class.java)
            try {
                val file = FileProxy(fileInfo.path)
                if (file.exists()) {
                    return fileInfo
                }
            }catch (t: Throwable) {
                t.printStackTrace()
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return null
    }

    fun getSloganFile(): File? {
        try {
            val fileInfo = readFileInfo()
            if (fileInfo != null) {
                val file = FileProxy(fileInfo.path)
                // The count keyed by logTag is refreshed on every call that finds a stored record,
                // even when the file is gone; the observer only logs each value.
                ServiceLocator.getInstance(Settings2::class.java).getCount(logTag).refresh()
                if (file.exists()) {
                    ServiceLocator.getInstance(Settings2::class.java).getCount(logTag).asValue().observe(object:Consumer<Long>{
                        override fun accept(t: Long?) {
                            Log.d(
                                logTag,
                                "getLastTaskImageResult: time = " + t
                            )
                        }
                    }
                    )
                    return file
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return null
    }

    /**
     * Gson maps url and path to the keys a and b, so url U and path P serialize as
     * {"a":"U","b":"P"}; missing keys keep the empty defaults.
     */
    class SloganInfo {
        // JSON keys as already stored in the settings
        @SerializedName("a")
        public var url: String = ""
        @SerializedName("b")
        public var path: String = ""

    }

}
