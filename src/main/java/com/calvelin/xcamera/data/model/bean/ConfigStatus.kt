/*
 * Holds a remote configuration read from JSON, with each property bound to a JSON key through its
 * SerializedName annotation. Most nested sections and URLs are nullable, so a section the payload
 * omits stays null and callers must check for it. A few scalar settings carry defaults such as 600
 * for maxCommentLength, which apply when the class is built in Kotlin with those arguments left
 * out.
 */
package com.calvelin.xcamera.data.model.bean

import com.google.gson.annotations.SerializedName
import com.calvelin.xcamera.data.model.bean.accurate.PlaceRefresh
import com.calvelin.xcamera.data.model.bean.guild.GuildStatusInfo
import com.calvelin.xcamera.data.model.bean.manage.Service
import com.calvelin.xcamera.data.model.bean.manage.WorkGroupLearn
import com.calvelin.xcamera.util.FileUtil

/**
 * Every annotated property is a var, so values can be changed after parsing. The last three
 * properties have no annotation and are matched by their own names, and infoOneDayCoverThumbnail
 * is the only one of the three declared as a non-null String with no default.
 */
data class ConfigStatus(
    @SerializedName("upload_status") var upload_status: UploadStatusInfo?,
    @SerializedName("guild") var guild: GuildStatusInfo?,
    @SerializedName("picture_entry") var picture_entry: PictureEntryStatus?,
    @SerializedName("native_entry") var native_entry: NativeEntryStatus?,
    @SerializedName("workgroup") var workgroup: WorkGroupLearn?,
    // 地址过期时长（秒）
    @SerializedName("addr_expire_seconds") var addr_expire_seconds: Int,
    @SerializedName("service") var service: Service?,
    @SerializedName("server") var server: ServerIp?,
    @SerializedName("twoDimCodeURL") var twoDimCodeURL: String?,
    @SerializedName("h5WeatherUrl") var h5WeatherUrl: String?,
    @SerializedName("h5ConfirmLocationURL") var h5ConfirmLocationURL: String?,
    @SerializedName("h5GroupLocationUrl") var h5GroupLocationUrl: String?,
    @SerializedName("maxCommentLength") var maxCommentLength: Int = 600,
    @SerializedName("weburlMoon") var webUrlMoon: BizOperationInfo?,
    @SerializedName("placeRefresh") var placeRefresh: PlaceRefresh?,
    @SerializedName("precisePlaceHelpURL") var precisePlaceHelpURL: String?,
    @SerializedName("cameraAPI") var cameraApi: Int = 2,
    @SerializedName("hWCameraKitAb") var hWCameraKitAb: Int = 1,
    /** 保存相册接口 */
    @SerializedName("saveAlbumAPI") var saveAlbumApi: Int = FileUtil.MODE_INSERT,
    /** 旧用户展示加群的首页弹窗*/
    @SerializedName("showGuideToGroupOnSplashForOld") var showGuideToGroupOnSplashForOld: Boolean = false,
    @SerializedName("android") var android: AndroidData?,
    @SerializedName("common") var common: Common?,
    @SerializedName("speed_upload_source") var speed_upload_source: Int = 0,
    @SerializedName("speech_custom_id") var speech_custom_id: String = "",
    @SerializedName("recommendSymbolVersion") var recommendSymbolVersion: Long = 0L,
    val infoOneDayCover: String?,
    val infoOneDayVideo: String?,
    val infoOneDayCoverThumbnail: String
) {
    companion object {
        /**
         * A compile-time constant, read as ConfigStatus.DEFAULT_MOBILE_INVITATION_WEB_URL without
         * any instance.
         */
        const val DEFAULT_MOBILE_INVITATION_WEB_URL = "https://h5.vendor.example/web-import-intro"
    }
}
