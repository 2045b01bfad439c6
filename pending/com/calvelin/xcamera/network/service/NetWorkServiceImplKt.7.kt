package com.calvelin.xcamera.network.service

import com.calvelin.android.framework.log.GsonHolder
import com.calvelin.xcamera.data.model.bean.Status
import com.calvelin.xcamera.data.model.bean.WechatLoginResponse
import com.calvelin.xcamera.data.model.bean.accurate.LocationInfoData
import com.calvelin.xcamera.data.model.bean.accurate.PlaceItemData
import com.calvelin.xcamera.data.model.bean.album.AlbumFilterBean
import com.calvelin.xcamera.data.model.bean.album.AlbumFilterBody
import com.calvelin.xcamera.data.model.bean.album.AlbumHomeListBean
import com.calvelin.xcamera.data.model.bean.album.AlbumIdName
import com.calvelin.xcamera.data.model.bean.album.AlbumInfoBean
import com.calvelin.xcamera.data.model.bean.album.AlbumListBean
import com.calvelin.xcamera.data.model.bean.album.CreateAlbumBean
import com.calvelin.xcamera.data.model.bean.album.CreateAlbumRequestBean
import com.calvelin.xcamera.data.model.bean.album.PhotoListBean
import com.calvelin.xcamera.data.model.bean.album.SearchPhotoListBean
import com.calvelin.xcamera.data.model.bean.album.WaterMarkListBean
import com.calvelin.xcamera.data.model.bean.attendance.AttendanceRules
import com.calvelin.xcamera.data.model.bean.logo.LogoCutoutResponse
import com.calvelin.xcamera.data.model.bean.logo.LogoReportRequest
import com.calvelin.xcamera.data.model.bean.logo.LogoSearchList
import com.calvelin.xcamera.data.model.bean.notice.HomeNoticeListResponse
import com.calvelin.xcamera.data.model.bean.notice.NoticeCreateResponse
import com.calvelin.xcamera.data.model.bean.notice.NoticeListResponse
import com.calvelin.xcamera.data.model.bean.workgroup.template.WaterMarkTemplateList
import com.calvelin.xcamera.data.model.request.RequestJson
import com.calvelin.xcamera.util.HashUtil
import io.reactivex.Observable
import org.json.JSONObject
import xhey.com.network.model.BaseResponse
import xhey.com.network.model.BaseResponseData
import xhey.com.network.model.IRequestObject
import xhey.com.network.retrofit2.BaseApiService

class NetWorkServiceImplKt : BaseApiService<TodayApiServiceKt>(), NetWorkServiceKt {
    override fun requestTemplate(groupId: String, userID: String): Observable<BaseResponse<WaterMarkTemplateList>> {
        val json = RequestJson()
        with(json) {
            putParams("groupID", groupId)
            putParams("userID", userID)
            putParams("sign", HashUtil.encode("${userID}YOUR_SIGN_KEY"))
        }
        return netScheduler(api.requestTemplate(json.build()))
    }

    override fun requestPlaceText(lat: Double, lng: Double, text: String, coordSys: String): Observable<BaseResponse<PlaceItemData>> {
        val json = RequestJson()
        with(json) {
            putParams("lat", lat)
            putParams("lng", lng)
            putParams("text", text)
            putParams("coordSys", coordSys)
        }
        return netScheduler(api.requestPlaceText(json.build()))
    }

    override fun requestPlaceList(lat: Double, lng: Double, coordSys: String, typecodes: List<String>, preciseLocations: List<String>): Observable<BaseResponse<LocationInfoData>> {
        val json = RequestJson()
        with(json) {
            putParams("lat", lat)
            putParams("lng", lng)
            putParams("coordSys", coordSys)
            putLisParams("typecodes", typecodes)
            putLisParams("preciseLocations", preciseLocations)
        }
        return netScheduler(api.requestPlaceList(json.build()))
    }

    override fun selectWaterMark(userId: String, groupId: String): Observable<BaseResponse<WaterMarkListBean>> {
        val json = RequestJson()
        with(json) {
            putParams("userID", userId)
            putParams("groupID", groupId)
            putParams("sign", HashUtil.encode("${userId}YOUR_SIGN_KEY"))
        }
        return netScheduler(api.selectWaterMark(json.build()))
    }

    override fun createAlbum(userId: String, groupId: String, createAlbumRequestBean: CreateAlbumRequestBean): Observable<BaseResponse<CreateAlbumBean>> {
        val json = RequestJson()
        with(json) {
            putParams("userID", userId)
            putParams("groupID", groupId)
            putParams("sign", HashUtil.encode("${userId}YOUR_SIGN_KEY"))
            putParams("album", JSONObject(GsonHolder.getGson().toJson(createAlbumRequestBean)))
        }
        return netScheduler(api.createAlbum(json.build()))
    }

    override fun updateAlbum(userId: String, groupId: String, createAlbumRequestBean: CreateAlbumRequestBean): Observable<BaseResponse<Status>> {
        val json = RequestJson()
        with(json) {
            putParams("userID", userId)
            putParams("groupID", groupId)
            putParams("sign", HashUtil.encode("${userId}YOUR_SIGN_KEY"))
            putParams("album", JSONObject(GsonHolder.getGson().toJson(createAlbumRequestBean)))
        }
        return netScheduler(api.updateAlbum(json.build()))
    }

    override fun changeAlbumName(userId: String, groupId: String, albumIdName: AlbumIdName): Observable<BaseResponse<BaseResponseData>> {
        val json = RequestJson()
        with(json) {
            putParams("userID", userId)
            putParams("groupID", groupId)
            putParams("sign", HashUtil.encode("${userId}YOUR_SIGN_KEY"))
            putParams("album", JSONObject(GsonHolder.getGson().toJson(albumIdName)))
        }
        return netScheduler(api.changeAlbumName(json.build()))
    }

    override fun deleteAlbum(userId: String, groupId: String, id: Long): Observable<BaseResponse<BaseResponseData>> {
        val json = RequestJson()
        with(json) {
            putParams("userID", userId)
            putParams("groupID", groupId)
            putParams("sign", HashUtil.encode("${userId}YOUR_SIGN_KEY"))
            putParams("id", id)
        }
        return netScheduler(api.deleteAlbum(json.build()))
    }

    override fun albumHomeList(userId: String, groupId: String, lastPageCond: String): Observable<BaseResponse<AlbumHomeListBean>> {
        val json = RequestJson()
        with(json) {
            putParams("userID", userId)
            putParams("groupID", groupId)
            putParams("sign", HashUtil.encode("${userId}YOUR_SIGN_KEY"))
            putParams("lastPageCond", lastPageCond)
        }
        return netScheduler(api.albumHomeList(json.build()))
    }

    override fun albumTypeList(userId: String, groupId: String, lastPageCond: String, type: Int): Observable<BaseResponse<AlbumListBean>> {
        val json = RequestJson()
        with(json) {
            putParams("userID", userId)
            putParams("groupID", groupId)
            putParams("sign", HashUtil.encode("${userId}YOUR_SIGN_KEY"))
            putParams("lastPageCond", lastPageCond)
            putParams("type", type)
        }
        return netScheduler(api.albumTypeList(json.build()))
    }

    override fun albumPhotos(userId: String, groupId: String, lastPageCond: String, type: Int, albumFilter: AlbumFilterBean): Observable<BaseResponse<PhotoListBean>> {
        val json = RequestJson()
        with(json) {
            putParams("userID", userId)
            putParams("groupID", groupId)
            putParams("sign", HashUtil.encode("${userId}YOUR_SIGN_KEY"))
            putParams("lastPageCond", lastPageCond)
            putParams("type", type)
            putParams("album", JSONObject(GsonHolder.getGson().toJson(albumFilter)))
        }
        return netScheduler(api.albumPhotos(json.build()))
    }

    override fun searchPhotos(userId: String, groupId: String, lastPageCond: String, albumFilter: AlbumFilterBody): Observable<BaseResponse<SearchPhotoListBean>> {
        val json = RequestJson()
        with(json) {
            putParams("userID", userId)
            putParams("groupID", groupId)
            putParams("sign", HashUtil.encode("${userId}YOUR_SIGN_KEY"))
            putParams("lastPageCond", lastPageCond)
            putParams("album", JSONObject(GsonHolder.getGson().toJson(albumFilter)))
        }
        return netScheduler(api.searchPhotos(json.build()))
    }

    override fun albumInfo(userId: String, groupId: String, id: Long): Observable<BaseResponse<AlbumInfoBean>> {
        val json = RequestJson()
        with(json) {
            putParams("userID", userId)
            putParams("groupID", groupId)
            putParams("sign", HashUtil.encode("${userId}YOUR_SIGN_KEY"))
            putParams("id", id)
        }
        return netScheduler(api.albumInfo(json.build()))
    }

    override fun tryStart(deviceID: String): Observable<BaseResponse<WechatLoginResponse>> {
        val json = RequestJson()
        with(json) {
            putParams("deviceID", deviceID)
            putParams("sign", HashUtil.encode("${deviceID}YOUR_SIGN_KEY"))
        }
        return netScheduler(api.tryStart(json.build()))
    }

    override fun tryEnd(userID: String): Observable<BaseResponse<Status>> {
        val json = RequestJson()
        with(json) {
            putParams("userID", userID)
            putParams("sign", HashUtil.encode("${userID}YOUR_SIGN_KEY"))
        }
        return netScheduler(api.tryEnd(json.build()))
    }

    // Request signature: hash of the value with the shared key appended.
    fun sign(value: String): String =
            HashUtil.encode("${value}YOUR_SIGN_KEY")

    private fun requestJson() = RequestJson()

    override fun searchLogo(deviceID: String, keys: List<String>, lastPageCond: String): Observable<BaseResponse<LogoSearchList>> =
            netScheduler(api.searchLogo(requestJson().apply {
                putParams("deviceID", deviceID)
                putParams("sign", sign(deviceID))
                putParams("keys", keys)
                putParams("lastPageCond", lastPageCond)
            }.build()))

    override fun cutoutLogo(deviceID: String, logo: String): Observable<BaseResponse<LogoCutoutResponse>> =
            netScheduler(api.cutoutLogo(requestJson().apply {
                putParams("deviceID", deviceID)
                putParams("sign", sign(deviceID))
                putParams("logo", logo)
            }.build()))

    override fun reportLogo(deviceID: String, keys: List<String>, logo: LogoReportRequest): Observable<BaseResponse<BaseResponseData>> =
            netScheduler(api.reportLogo(requestJson().apply {
                putParams("deviceID", deviceID)
                putParams("sign", sign(deviceID))
                putParams("keys", keys)
                putParams("logo", logo as IRequestObject)
            }.build()))

    override fun workgroupNoticeList(userID: String, groupID: String, lastPageCond: String): Observable<BaseResponse<NoticeListResponse>> =
            netScheduler(api.workgroupNoticeList(requestJson().apply {
                putParams("userID", userID)
                putParams("sign", sign(userID))
                putParams("groupID", groupID)
                putParams("lastPageCond", lastPageCond)
            }.build()))

    override fun workgroupNoticeCreate(userID: String, groupID: String, content: String): Observable<BaseResponse<NoticeCreateResponse>> =
            netScheduler(api.workgroupNoticeCreate(requestJson().apply {
                putParams("userID", userID)
                putParams("sign", sign(userID))
                putParams("groupID", groupID)
                putParams("content", content)
            }.build()))

    override fun homeNoticeList(deviceID: String, userID: String): Observable<BaseResponse<HomeNoticeListResponse>> =
            netScheduler(api.homeNoticeList(requestJson().apply {
                putParams("deviceID", deviceID)
                putParams("sign", sign(deviceID))
                putParams("userID", userID)
            }.build()))

    override fun queryAttendanceRules(userID: String, groupID: String): Observable<BaseResponse<AttendanceRules>> =
            netScheduler(api.queryAttendanceRules(requestJson().apply {
                putParams("userID", userID)
                putParams("sign", sign(userID))
                putParams("groupID", groupID)
            }.build()))

}
