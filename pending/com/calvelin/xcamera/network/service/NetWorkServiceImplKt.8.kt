package com.calvelin.xcamera.network.service

import com.calvelin.xcamera.data.model.bean.FormatedAddressInfo
import com.calvelin.xcamera.data.model.bean.accurate.LocationInfoData
import com.calvelin.xcamera.data.model.bean.album.PhotoListBean
import com.calvelin.xcamera.data.model.bean.album.UserList
import com.calvelin.xcamera.data.model.bean.attendance.AttendanceResult
import com.calvelin.xcamera.data.model.bean.location.DailyReportAllResponse
import com.calvelin.xcamera.data.model.bean.location.DailyReportSingleResponse
import com.calvelin.xcamera.data.model.bean.location.LocationConfigResponse
import com.calvelin.xcamera.data.model.bean.permission.DelPicPermissionBean
import com.calvelin.xcamera.data.model.bean.share.GroupInfoListShare
import com.calvelin.xcamera.data.model.bean.watermark.WaterMarkList
import com.calvelin.xcamera.data.model.request.RequestJson
import com.calvelin.xcamera.ui.workspace.checkin.model.AttendanceFileData
import com.calvelin.xcamera.ui.workspace.checkin.model.AttendanceStatus
import com.calvelin.xcamera.ui.workspace.checkin.model.ExportRequestObject
import com.calvelin.xcamera.util.HashUtil
import io.reactivex.Observable
import xhey.com.network.model.BaseResponse
import xhey.com.network.model.BaseResponseData
import xhey.com.network.retrofit2.BaseNetworkService

// Server requests: each builds a JSON body and passes the API call through netScheduler.
class NetWorkServiceImplKt : BaseNetworkService<TodayApiServiceKt>(), NetWorkServiceKt {
    /**
     * Evaluated once when this service is constructed. It is null when hostName1 equals
     * PRODUCT_HOST and "B" otherwise, so a later host change is not picked up by an existing
     * instance. Only requestAddressGroup sends it, under the key "os".
     */
    private val OS_TYPE = if (WifiController.hostName1 == PRODUCT_HOST) null else "B"

    /**
     * The three time values are nullable and are passed to putParams as given.
     */
    override fun setAttendanceRules(userID: String, groupID: String, dayBeginTime: String?, afternoonTime: String?, nightTime: String?): Observable<BaseResponse<BaseResponseData>> {
        return netScheduler(api.setAttendanceRules(requestJson().apply {
            putParams("userID", userID)
            putParams("sign", sign(userID))
            putParams("groupID", groupID)
            putParams("dayBeginTime", dayBeginTime)
            putParams("afternoonTime", afternoonTime)
            putParams("nightTime", nightTime)
        }.build()))
    }

    /**
     * starttime, endtime and exportType are forwarded as strings with no parsing or checks here.
     */
    override fun exportAttendanceResult(userID: String, groupID: String, starttime: String, endtime: String, exportType: String): Observable<BaseResponse<AttendanceResult>> {
        return netScheduler(api.exportAttendanceResult(requestJson().apply {
            putParams("userID", userID)
            putParams("sign", sign(userID))
            putParams("groupID", groupID)
            putParams("starttime", starttime)
            putParams("endtime", endtime)
            putParams("exportType", exportType)
        }.build()))
    }

    override fun changeIndustrytype(userID: String, groupID: String, industryType: String): Observable<BaseResponse<BaseResponseData>> {
        return netScheduler(api.changeIndustrytype(requestJson().apply {
            putParams("userID", userID)
            putParams("sign", sign(userID))
            putParams("groupID", groupID)
            putParams("industryType", industryType)
        }.build()))
    }

    override fun photoDeleteTypeQuery(userID: String, groupID: String): Observable<BaseResponse<DelPicPermissionBean>> {
        return netScheduler(api.photoDeleteTypeQuery(requestJson().apply {
            putParams("userID", userID)
            putParams("sign", sign(userID))
            putParams("groupID", groupID)
        }.build()))
    }


    override fun photoDeleteTypeSet(userID: String, groupID: String, type: Int): Observable<BaseResponse<BaseResponseData>> {
        return netScheduler(api.photoDeleteTypeSet(requestJson().apply {
            putParams("userID", userID)
            putParams("sign", sign(userID))
            putParams("groupID", groupID)
            // The type argument is sent under the key "deleteType".
            putParams("deleteType", type)
        }.build()))
    }

    override fun waterMarkTypeSet(userID: String, groupID: String, type: Int): Observable<BaseResponse<BaseResponseData>> {
        return netScheduler(api.waterMarkTypeSet(requestJson().apply {
            putParams("userID", userID)
            putParams("sign", sign(userID))
            putParams("groupID", groupID)
            // The type argument is sent under the key "onlyGroupWatermark".
            putParams("onlyGroupWatermark", type)
        }.build()))
    }

    /**
     * The parameter order is groupID first, then userID, which is the reverse of most methods
     * here. Callers passing positional strings must follow this order.
     */
    override fun attendanceRuleQuery(groupID: String, userID: String): Observable<BaseResponse<AttendanceStatus>> {
        return netScheduler(api.attendanceRuleQuery(requestJson().apply {
            putParams("userID", userID)
            putParams("sign", sign(userID))
            putParams("groupID", groupID)
        }.build()))
    }

    /**
     * parameters is put as an object under one key rather than spread into separate fields.
     */
    override fun attendanceExport(groupID: String, userID: String, parameters: ExportRequestObject): Observable<BaseResponse<AttendanceFileData>> {
        return netScheduler(api.attendanceExport(requestJson().apply {
            putParams("userID", userID)
            putParams("sign", sign(userID))
            putParams("groupID", groupID)
            putParams("parameters", parameters)
        }.build()))
    }

    /**
     * groupID comes before userID here as well. The whole RuleBean is sent under "rule".
     */
    override fun workgroupAttendanceRule(groupID: String, userID: String, rule: AttendanceStatus.RuleBean): Observable<BaseResponse<BaseResponseData>> {
        return netScheduler(api.workgroupAttendanceRule(requestJson().apply {
            putParams("userID", userID)
            putParams("sign", sign(userID))
            putParams("groupID", groupID)
            putParams("rule", rule)
        }.build()))
    }

    /**
     * groupID comes before userID. The type argument is sent as "syncType".
     */
    override fun workgroupSyncTypeSet(groupID: String, userID: String, type: Int): Observable<BaseResponse<BaseResponseData>> {
        return netScheduler(api.workgroupSyncTypeSet(requestJson().apply {
            putParams("userID", userID)
            putParams("sign", sign(userID))
            putParams("groupID", groupID)
            putParams("syncType", type)
        }.build()))
    }

    override fun workgroupPhotoUpdateNoticeSet(userID: String, groupID: String, type: Int): Observable<BaseResponse<BaseResponseData>> {
        return netScheduler(api.workgroupPhotoUpdateNoticeSet(requestJson().apply {
            putParams("userID", userID)
            putParams("sign", sign(userID))
            putParams("groupID", groupID)
            // The type argument is sent under the key "noticeType".
            putParams("noticeType", type)
        }.build()))
    }

    override fun workgroupLocationSizeSet(userID: String, groupID: String, type: Int): Observable<BaseResponse<BaseResponseData>> {
        return netScheduler(api.workgroupLocationSizeSet(requestJson().apply {
            putParams("userID", userID)
            putParams("sign", sign(userID))
            putParams("groupID", groupID)
            // The type argument is sent under the key "locationSize".
            putParams("locationSize", type)
        }.build()))
    }

    override fun locationConfig(userID: String, groupID: String): Observable<BaseResponse<LocationConfigResponse>> {
        return netScheduler(api.locationConfig(requestJson().apply {
            putParams("userID", userID)
            putParams("sign", sign(userID))
            putParams("groupID", groupID)
        }.build()))
    }

    override fun locationDailyReportAll(userID: String, groupID: String, day: String): Observable<BaseResponse<DailyReportAllResponse>> {
        return netScheduler(api.locationDailyReportAll(requestJson().apply {
            putParams("userID", userID)
            putParams("sign", sign(userID))
            putParams("groupID", groupID)
            putParams("day", day)
        }.build()))
    }

    override fun locationDailyReportSingle(userID: String, groupID: String, colleagueUserID: String, day: String): Observable<BaseResponse<DailyReportSingleResponse>> {
        return netScheduler(api.locationDailyReportSingle(requestJson().apply {
            putParams("userID", userID)
            putParams("sign", sign(userID))
            putParams("groupID", groupID)
            // colleagueUserID names the member whose report is requested, while userID and sign
            // identify the caller.
            putParams("colleagueUserID", colleagueUserID)
            putParams("day", day)
        }.build()))
    }

    override fun requestPlaceListGroup(
        lat: Double,
        lng: Double,
        coordSys: String,
        preference: MutableList<String>,
        typecodes: MutableList<String>,
        preciseLocations: MutableList<String>,
        preciseLocationIDs: MutableList<String>,
        userId: String?,
        groupId: String?
    ): Observable<BaseResponse<LocationInfoData>> {
        // This builds RequestJson directly rather than through requestJson(), unlike the signed
        // group requests above.
        val requestJson = RequestJson().apply {
            putParams("lat", lat)
            putParams("lng", lng)
            putParams("coordSys", coordSys)
            putLisParams("preference", preference)
            putLisParams("typecodes", typecodes)
            putLisParams("preciseLocations", preciseLocations)
            putLisParams("preciseLocationIDs", preciseLocationIDs)
            // Null and empty ids are both sent as an empty string, so the userID and groupID keys
            // are always present in the body. This request carries no sign field.
            if (userId.isNullOrEmpty()) {
                putParams("userID", "")
            } else {
                putParams("userID", userId)
            }
            if (groupId.isNullOrEmpty()) {
                putParams("groupID", "")
            } else {
                putParams("groupID", groupId)
            }
        }
        return netScheduler(api.requestPlaceListGroup(requestJson.build()))
    }

    override fun requestNumbers(userId: String): Observable<BaseResponse<com.calvelin.xcamera.data.model.bean.Number>> {
        val requestJson = RequestJson().apply {
            putParams("userID", userId)
            // The sign is derived from the same userId that is sent in the body.
            putParams("sign", sign(userId))
        }
        return netScheduler(api.requestNumbers(requestJson.build()))
    }

    override fun requestAddressGroup(
        lat: Double,
        lng: Double,
        coord: String,
        typecodes: MutableList<String>,
        preciseLocations: MutableList<String>,
        userId: String?,
        groupId: String?,
        preference: MutableList<String>?,
        preciseLocationIDs: MutableList<String>?
    ): Observable<BaseResponse<FormatedAddressInfo>> {
        // Besides coordSys, this body adds "os" from OS_TYPE. preference and preciseLocationIDs
        // are nullable here and go straight to putLisParams.
        val requestJson = RequestJson().apply {
            putParams("lat", lat)
            putParams("lng", lng)
            putParams("coordSys", coord)
            putParams("os", OS_TYPE)
            putLisParams("typecodes", typecodes)
            putLisParams("preciseLocations", preciseLocations)
            putLisParams("preference", preference)
            putLisParams("preciseLocationIDs", preciseLocationIDs)
            // Same rule as requestPlaceListGroup: a missing id becomes "" rather than an absent
            // key.
            if (userId.isNullOrEmpty()) {
                putParams("userID", "")
            } else {
                putParams("userID", userId)
            }
            if (groupId.isNullOrEmpty()) {
                putParams("groupID", "")
            } else {
                putParams("groupID", groupId)
            }
        }
        return netScheduler(api.requestAddressGroup(requestJson.build()))
    }


    override fun workgroupV5UserList(groupId: String?, userId: String?): Observable<BaseResponse<UserList>> {
        val requestJson = RequestJson().apply {
            putParams("groupID", groupId)
            putParams("userID", userId)
            // The sign is computed inline by hashing userId with a fixed suffix, not through
            // sign(). groupId and userId are nullable and are passed to putParams as they are.
            putParams("sign", HashUtil.hash(userId + "SIGN_SALT_PLACEHOLDER"))
        }
        return netScheduler(api.workgroupV5UserList(requestJson.build()))
    }


    override fun albumPhotosAll(userId: String, groupId: String, lastPageCond: String): Observable<BaseResponse<PhotoListBean>> {
        val requestJson = RequestJson().apply {
            putParams("userID", userId)
            putParams("groupID", groupId)
            // The sign is built inline the same way as in workgroupV5UserList. lastPageCond is
            // forwarded unchanged.
            putParams("sign", HashUtil.hash(userId + "SIGN_SALT_PLACEHOLDER"))
            putParams("lastPageCond", lastPageCond)
        }
        return netScheduler(api.albumPhotosAll(requestJson.build()))
    }


    override fun requestCloudWaterMark(userId: String, checksum: String): Observable<BaseResponse<WaterMarkList>> {
        val requestJson = RequestJson().apply {
            putParams("userID", userId)
            putParams("checksum", checksum)
            // checksum is forwarded unchanged next to the inline-hashed sign.
            putParams("sign", HashUtil.hash(userId + "SIGN_SALT_PLACEHOLDER"))
        }
        return netScheduler(api.requestCloudWaterMark(requestJson.build()))
    }


    override fun requestWorkGroupGroups(userId: String): Observable<BaseResponse<GroupInfoListShare>> {
        val requestJson = RequestJson().apply {
            putParams("userID", userId)
            // Only the user id and its inline-hashed sign are sent. No group id is included.
            putParams("sign", HashUtil.hash(userId + "SIGN_SALT_PLACEHOLDER"))
        }
        return netScheduler(api.requestWorkGroupGroups(requestJson.build()))
    }

}
