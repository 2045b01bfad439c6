package com.calvelin.xcamera.network.service

import com.google.gson.Gson
import com.calvelin.xcamera.data.model.bean.Status
import com.calvelin.xcamera.data.model.bean.TimeStatus
import com.calvelin.xcamera.data.model.bean.UserGroupInfoData
import com.calvelin.xcamera.data.model.bean.WorkStatus
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContentWrapper
import com.calvelin.xcamera.data.model.bean.workgroup.GroupRole
import com.calvelin.xcamera.data.model.bean.workgroup.UserInfo
import com.calvelin.xcamera.data.model.bean.workgroup.UserOneDayData
import com.calvelin.xcamera.data.model.bean.workgroup.UserPhotos
import com.calvelin.xcamera.data.model.bean.workgroup.UserStatus
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupInfo
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupList
import com.calvelin.xcamera.data.model.request.RequestJson
import com.calvelin.xcamera.util.HashUtil
import io.reactivex.Observable
import io.reactivex.Single
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject
import xhey.com.common.utils.FileProxy
import xhey.com.network.model.BaseResponse
import xhey.com.network.reactivex.SingleFlatMap
import xhey.com.network.retrofit2.BaseRetrofitService

class NetWorkServiceImplKt : BaseRetrofitService<TodayApiServiceKt>(), NetWorkServiceKt {

    private val MEDIA_TYPE = MediaType.parse("image/jpeg")

    override fun requestUserStatus(device_id: String, user_id: String): Single<BaseResponse<UserStatus>> = scheduler(api.requestUserStatus(
            RequestJson().apply {
                putParams("device_id", device_id)
                putParams("user_id", user_id)
                putParams("sign", HashUtil.hash(device_id + "SIGN_SALT_PLACEHOLDER"))
            }.build()
    )).flatMap(SingleFlatMap.create())

    override fun updateWorkGroupSyncList(user_id: String, sync_group_ids: List<String>): Single<BaseResponse<Status>> = scheduler(api.updateWorkGroupSyncList(
            RequestJson().apply {
                putParams("user_id", user_id)
                putParams("sign", HashUtil.hash(user_id + "SIGN_SALT_PLACEHOLDER"))
                putLisParams("sync_group_ids", sync_group_ids)
            }.build()
    )).flatMap(SingleFlatMap.create())

    override fun requestWorkGroupHomeList(user_id: String): Single<BaseResponse<WorkGroupList>> = scheduler(api.requestWorkGroupHomeList(
            RequestJson().apply {
                putParams("user_id", user_id)
                putParams("sign", HashUtil.hash(user_id + "SIGN_SALT_PLACEHOLDER"))
            }.build()
    )).flatMap(SingleFlatMap.create())

    override fun queryGroupInfoList(userID: String): Observable<BaseResponse<UserGroupInfoData>> = netScheduler(api.queryGroupInfoList(
            RequestJson().apply {
                putParams("userID", userID)
                putParams("sign", HashUtil.hash(userID + "SIGN_SALT_PLACEHOLDER"))
            }.build()
    ))

    override fun requestWorkGroupInfo(group_id: String, user_id: String): Single<BaseResponse<WorkGroupInfo>> = scheduler(api.requestWorkGroupInfo(
            RequestJson().apply {
                putParams("user_id", user_id)
                putParams("group_id", group_id)
                putParams("sign", HashUtil.hash(group_id + "SIGN_SALT_PLACEHOLDER"))
            }.build()
    )).flatMap(SingleFlatMap.create())

    override fun requestWorkGroupUserRole(group_id: String, user_id: String): Single<BaseResponse<GroupRole>> = scheduler(api.requestWorkGroupUserRole(
            RequestJson().apply {
                putParams("user_id", user_id)
                putParams("group_id", group_id)
                putParams("sign", HashUtil.hash(user_id + "SIGN_SALT_PLACEHOLDER"))
            }.build()
    )).flatMap(SingleFlatMap.create())

    override fun requestUserInfo(user_id: String): Single<BaseResponse<UserInfo>> = scheduler(api.requestUserInfo(RequestJson()
            .apply {
                putParams("user_id", user_id)
                putParams("sign", HashUtil.hash(user_id + "SIGN_SALT_PLACEHOLDER"))
            }.build()
    )).flatMap(SingleFlatMap.create())

    override fun requestVeriCode(user_id: String, mobile: String): Single<BaseResponse<Status>> = scheduler(api.requestVeriCode(
            RequestJson().apply {
                putParams("user_id", user_id)
                putParams("mobile", mobile)
                putParams("sign", HashUtil.hash(user_id + "SIGN_SALT_PLACEHOLDER"))
            }.build()
    )).flatMap(SingleFlatMap.create())

    override fun requestBindVeriCode(user_id: String, mobile: String, veri_code: String): Single<BaseResponse<Status>> = scheduler(api.requestBindVeriCode(
            RequestJson().apply {
                putParams("userID", user_id)
                putParams("mobile", mobile)
                putParams("veriCode", veri_code)
                putParams("sign", HashUtil.hash(user_id + "SIGN_SALT_PLACEHOLDER"))
            }.build()
    )).flatMap(SingleFlatMap.create())

    override fun requestBindOneKey(user_id: String, access_token: String): Single<BaseResponse<Status>> = scheduler(api.requestBindOneKey(
            RequestJson().apply {
                putParams("userID", user_id)
                putParams("accessToken", access_token)
                putParams("sign", HashUtil.hash(user_id + "SIGN_SALT_PLACEHOLDER"))
            }.build()
    )).flatMap(SingleFlatMap.create())

    override fun requestBindVeriCodeNew(code: String, mobile: String, veri_code: String): Single<BaseResponse<Status>> = scheduler(api.requestBindVeriCodeNew(
            RequestJson().apply {
                putParams("code", code)
                putParams("mobile", mobile)
                putParams("veriCode", veri_code)
                putParams("sign", HashUtil.hash(mobile + "SIGN_SALT_PLACEHOLDER"))
            }.build()
    )).doAfterSuccess {
        if (!it.caseSensitiveCode) {
            Client.setToken(it.t.token)
            it.t.run {
                if (!ExifHelper.isFilterUserId(uid) && !isLocalReal) {
                    ProjectManager.syncFDHome()
                    ProjectManager.syncFdList()
                }
            }
        }
    }

    override fun requestBindOneKeyNew(code: String, access_token: String): Single<BaseResponse<Status>> = scheduler(api.requestBindOneKeyNew(
            RequestJson().apply {
                putParams("code", code)
                putParams("accessToken", access_token)
                putParams("sign", HashUtil.hash(access_token + "SIGN_SALT_PLACEHOLDER"))
            }.build()
    )).doAfterSuccess {
        if (!it.caseSensitiveCode) {
            Client.setToken(it.t.token)
            it.t.run {
                if (!ExifHelper.isFilterUserId(uid) && !isLocalReal) {
                    ProjectManager.syncFDHome()
                    ProjectManager.syncFdList()
                }
            }
        }
    }

    override fun requestGetLunchBreakTime(user_id: String, group_id: String): Single<BaseResponse<Status>> = scheduler(api.requestGetLunchBreakTime(
            RequestJson().apply {
                putParams("user_id", user_id)
                putParams("group_id", group_id)
                putParams("sign", HashUtil.hash(user_id + "SIGN_SALT_PLACEHOLDER"))
            }.build()
    )).flatMap(SingleFlatMap.create())

    override fun requestSetLunchBreakTime(user_id: String, group_id: String, start_time: String): Single<BaseResponse<Status>> = scheduler(api.requestSetLunchBreakTime(
            RequestJson().apply {
                putParams("user_id", user_id)
                putParams("group_id", group_id)
                putParams("start_time", start_time)
                putParams("sign", HashUtil.hash(user_id + "SIGN_SALT_PLACEHOLDER"))
            }.build()
    )).flatMap(SingleFlatMap.create())

    override fun requestWorkGroupUserPhotos(
        user_id: String,
        group_id: String?,
        colleague_user_id: String,
        page_start_time: String,
        page_start_id: String,
    ): Single<BaseResponse<UserPhotos>> = scheduler(api.requestWorkGroupUserPhotos(
            RequestJson().apply {
                putParams("user_id", user_id)
                putParams("group_id", group_id)
                putParams("colleague_user_id", colleague_user_id)
                putParams("page_start_time", page_start_time)
                putParams("page_start_id", page_start_id)
                putParams("sign", HashUtil.hash(user_id + "SIGN_SALT_PLACEHOLDER"))
            }.build()
    )).flatMap(SingleFlatMap.create())

    override fun requestWorkGroupUserReportPhotos(
        user_id: String,
        group_id: String,
        colleague_user_id: String,
        page_start_time: String,
        page_start_id: String,
    ): Single<BaseResponse<UserPhotos>> = scheduler(api.requestWorkGroupUserReportPhotos(
            RequestJson().apply {
                putParams("user_id", user_id)
                putParams("group_id", group_id)
                putParams("colleague_user_id", colleague_user_id)
                putParams("page_start_time", page_start_time)
                putParams("page_start_id", page_start_id)
                putParams("sign", HashUtil.hash(user_id + "SIGN_SALT_PLACEHOLDER"))
            }.build()
    )).flatMap(SingleFlatMap.create())

    override fun requestWorkGroupUserOneday(user_id: String, group_id: String, time: String, colleague_user_id: String, pageStartTime: String?, pageStartID: String?): Single<BaseResponse<UserOneDayData>> = scheduler(api.requestWorkGroupUserOneday(
            RequestJson().apply {
                putParams("userID", user_id)
                putParams("sign", HashUtil.hash(user_id + "SIGN_SALT_PLACEHOLDER"))
                putParams("groupID", group_id)
                putParams("time", time)
                putParams("colleagueUserID", colleague_user_id)
                putParams("pageStartTime", pageStartTime)
                putParams("pageStartID", pageStartID)
            }.build()
    )).flatMap(SingleFlatMap.create())

    override fun requestTimeInChina(lat: Double, lng: Double, coord_type: String): Single<BaseResponse<TimeStatus>> = scheduler(api.requestTimeInChina(
            RequestJson().apply {
                putParams("lat", lat)
                putParams("lng", lng)
                putParams("coord_type", coord_type)
            }.build()
    )).flatMap(SingleFlatMap.create())

    override fun requestWorkgroupUploadFile(user_id: String, fileType: Int, file_name: String, filePath: String): Single<BaseResponse<WorkStatus>> = scheduler(api.requestWorkgroupUploadFile(
            mapOf(
                    "user_id" to RequestBody.create(MultipartBody.FORM, user_id),
                "sign" to RequestBody.create(MultipartBody.FORM, HashUtil.hash(user_id + "SIGN_SALT_PLACEHOLDER")),
                    "file_type" to RequestBody.create(MultipartBody.FORM, fileType.toString()),
                    "file_name" to RequestBody.create(MultipartBody.FORM, file_name)
            ), FileProxy(filePath).let { proxy -> MultipartBody.Part.createFormData("file_content", proxy.name, RequestBody.create(MEDIA_TYPE, proxy)) }
    )).flatMap(SingleFlatMap.create())

    override fun syncWorkgroupUploadFile(user_id: String, fileType: Int, file_name: String, filePath: String): Observable<BaseResponse<WorkStatus>> = netScheduler(api.syncWorkgroupUploadFile(
            mapOf(
                    "user_id" to RequestBody.create(MultipartBody.FORM, user_id),
                    "sign" to RequestBody.create(MultipartBody.FORM, HashUtil.hash(user_id + "SIGN_SALT_PLACEHOLDER")),
                    "file_type" to RequestBody.create(MultipartBody.FORM, fileType.toString()),
                    "file_name" to RequestBody.create(MultipartBody.FORM, file_name)
            ), FileProxy(filePath).let { proxy -> MultipartBody.Part.createFormData("file_content", proxy.name, RequestBody.create(MEDIA_TYPE, proxy)) }
    ))

    override fun requestWatermarkAddEdit(user_id: String, group_id: String, watermark: WatermarkContentWrapper): Single<BaseResponse<Status>> = scheduler(api.requestWatermarkAddEdit(
            RequestJson().apply {
                putParams("user_id", user_id)
                putParams("group_id", group_id)
                putParams("watermark", JSONObject(Gson().toJson(watermark)))
                putParams("sign", HashUtil.hash(user_id + "SIGN_SALT_PLACEHOLDER"))
            }.build()
    )).flatMap(SingleFlatMap.create())

    override fun requestWatermarkDel(user_id: String, group_id: String, watermark_id: String): Single<BaseResponse<Status>> = scheduler(api.requestWatermarkDel(
            RequestJson().apply {
                putParams("user_id", user_id)
                putParams("group_id", group_id)
                putParams("watermark_id", watermark_id)
                putParams("sign", HashUtil.hash(user_id + "SIGN_SALT_PLACEHOLDER"))
            }.build()
    )).flatMap(SingleFlatMap.create())

}
