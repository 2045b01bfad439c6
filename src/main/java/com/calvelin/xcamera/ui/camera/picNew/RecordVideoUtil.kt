package com.calvelin.xcamera.ui.camera.picNew

import com.calvelin.android.framework.log.Logger
import com.calvelin.xcamera.services.ServiceRegistry
import com.calvelin.xcamera.ui.camera.picNew.bean.getSuffixFile
import com.calvelin.xcamerasdk.util.ConstantsKey
import xhey.com.common.utils.CommonUtils

object RecordVideoUtil {

    /**
     * Front camera recordings use the result of getSuffixFile on the new video path. Other
     * recordings keep that path unchanged.
     */
    fun createVideoFilePath(isCameraFacingFront: Boolean): String {
        Logger.instance.logDebug("RecordVideoUtil", "createVideoFilePath use system path")
        val logger = ServiceRegistry.groupEventService.second(ConstantsKey.Key.KEY_VIDEO_RECORD)
        logger.and("createVideoFilePath use system path")
        var videoFilePath = CommonUtils.StoragePaths.getVideoPath()
        if (isCameraFacingFront)
            videoFilePath = getSuffixFile(videoFilePath).path
        return videoFilePath
    }
}
