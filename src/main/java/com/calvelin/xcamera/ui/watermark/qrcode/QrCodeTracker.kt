/*
 * Builds analytics events for the QR code watermark screens and sends them through the LogService
 * fetched from ServiceLocator. Each method creates a fresh JsonBuilder, adds its fields and logs
 * under a fixed event name. The intro, preview and information clicks attach the current watermark
 * id as baseID, and only the intro and preview clicks add groupID. The failure event carries only
 * failType, and the photo preview event sends no builder at all.
 */
package com.calvelin.xcamera.ui.watermark.qrcode

import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.services.LogService
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.ui.watermark.WatermarkHelper

object QrCodeTracker {

    @JvmStatic
    fun trackClickItem(clickItem: String){
        val jsonBuilder = JsonHelper.JsonBuilder()
        jsonBuilder.put("clickItem",clickItem)
        jsonBuilder.put("baseID", PrefsStore.getWaterMarkId())
        // When no group watermark content exists, groupID is left out of the JSON entirely rather
        // than sent empty.
        if (WatermarkHelper.hasGroupWatermarkContent()){
            jsonBuilder.put("groupID", WatermarkHelper.getGroupIdOfCurrent())
        }
        ServiceLocator.getInstance(LogService::class.java).logEvent("click_page_QRcode_introduction",jsonBuilder.json)
    }

    @JvmStatic
    fun trackPreviewClick() {
        val jsonBuilder = JsonHelper.JsonBuilder()
        jsonBuilder.put("place", "QRcode")
        jsonBuilder.put("clickItem", "QRcodePreview")
        jsonBuilder.put("baseID", PrefsStore.getWaterMarkId())
        if (WatermarkHelper.hasGroupWatermarkContent()){
            jsonBuilder.put("groupID", WatermarkHelper.getGroupIdOfCurrent())
        }
        ServiceLocator.getInstance(LogService::class.java).logEvent("click_button_watermark_map", jsonBuilder.json)
    }

    /**
     * 二维码信息页面点击
     */
    @JvmStatic
    fun trackInformationClick(clickItem: String){
        val jsonBuilder = JsonHelper.JsonBuilder()
        jsonBuilder.put("clickItem",clickItem)
        jsonBuilder.put("baseID", PrefsStore.getWaterMarkId())
        // Unlike the intro and preview clicks, no groupID is attached here even when a group
        // watermark is active.
        ServiceLocator.getInstance(LogService::class.java).logEvent("click_page_QRcode_information",jsonBuilder.json)
    }

    /**
     * 二维码信息页面失败
     */
    @JvmStatic
    fun trackInformationFail(failType: String){
        // Only failType is sent; baseID is not included for failures.
        val jsonBuilder = JsonHelper.JsonBuilder()
        jsonBuilder.put("failType",failType)
        ServiceLocator.getInstance(LogService::class.java).logEvent("show_page_QRcode_information_fail",jsonBuilder.json)
    }

    @JvmStatic
    fun trackPhotoPreviewDistinguish() {
        // Logged with a null payload; no JsonBuilder is created for this event.
        ServiceLocator.getInstance(LogService::class.java).logEvent("show_photo_preview_QRcode_distinguish", null)
    }
}
