package com.calvelin.xcamera.util

import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.services.LogService

/**
 * Upload events: how long an upload took and how large the uploaded file was.
 */
object UploadTrackUtil {
    /** A logo put on OSS: the time from start to both URLs, and the original file's size. */
    fun trackLogoUpload(costMillis: Long, fileSizeKb: Long) {
        val json = JsonHelper.JsonBuilder()
            .put("costTime", costMillis)
            .put("fileSize", fileSizeKb)
            .getJson()
        ServiceLocator.getInstance(LogService::class.java).track("logo_upload", json)
    }
}
