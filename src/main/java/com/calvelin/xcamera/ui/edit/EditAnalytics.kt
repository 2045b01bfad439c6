/*
 * Sends one click event from the photo/video edit page: the clicked item and the place and source
 * labels are built into JSON and logged as click_page_photo_video_edit.
 */
package com.calvelin.xcamera.ui.edit

import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.services.LogService

/**
 * 照片/视频编辑页埋点辅助类
 */
class EditAnalytics {
    
    companion object {
        /**
         * 上报照片/视频编辑页点击事件
         * 
         * @param clickItem 点击项
         * @param editType 0 表示编辑照片，其他表示编辑视频
         * @param fromTodayCam true 来自今日相机，false 非今日相机
         */
        fun reportPhotoVideoClick(clickItem: String, editType: Int, fromTodayCam: Boolean) {
            JsonHelper.JsonBuilder().apply {
                put("clickItem", clickItem)
                // Only editType 0 maps to editPhoto; 1, -1 or any other value gives editVideo.
                put("place", if (editType == 0) "editPhoto" else "editVideo")
                put("sourceType", if (fromTodayCam) "todayCam" else "notTodayCam")
            }.getJson().also {
                ServiceLocator.getInstance(LogService::class.java).logEvent("click_page_photo_video_edit", it)
            }
        }
    }
}
