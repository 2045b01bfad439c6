package com.calvelin.xcamera.network.service

import com.calvelin.xcamera.data.model.bean.Status
import com.calvelin.xcamera.data.model.bean.accurate.PlaceItemData
import com.calvelin.xcamera.data.model.bean.join.ApplicantList
import com.calvelin.xcamera.data.model.bean.location.LocationTypeResponse
import com.calvelin.xcamera.data.model.bean.remind.TakePhotoRemindModel
import com.calvelin.xcamera.data.model.request.RequestJson
import com.calvelin.xcamera.ui.score.model.PersonalScoreResponse
import com.calvelin.xcamera.ui.score.model.RankResponse
import com.calvelin.xcamera.ui.shake.model.InviteeResponseForShake
import com.calvelin.xcamera.ui.shake.model.InviterMembersFromShakeResponse
import com.calvelin.xcamera.ui.shake.model.ShakeNumberResponse
import com.calvelin.xcamera.ui.shake.model.ShakeStartResponse
import com.calvelin.xcamera.ui.workspace.cityrole.model.CityRoleResponse
import com.calvelin.xcamera.util.HashUtil

import io.reactivex.Observable
import io.reactivex.Single
import xhey.com.network.model.BaseResponse
import xhey.com.network.model.BaseResponseData
import xhey.com.network.reactivex.SingleFlatMap
import xhey.com.network.retrofit2.BaseRetrofitService

class NetWorkServiceImplKt : BaseRetrofitService<TodayApiServiceKt>(), NetWorkServiceKt {

    override fun requestVerifyCodeSend(
        type: String,
        scenes: String,
        mobile: String
    ): Observable<BaseResponse<BaseResponseData>> {
        val requestJson = RequestJson()
        requestJson.putParams("mobile", mobile)
        requestJson.putParams("scenes", scenes)
        requestJson.putParams("sign", HashUtil.hash(mobile + "YOUR_SIGN_SALT"))
        requestJson.putParams("type", type)
        return netScheduler(
            api.requestVerifyCodeSend(
                body = requestJson.build()
            )
        )
    }


    override fun requestVerifyCheck(userId: String, veriCode: String, mobile: String):
            Observable<BaseResponse<BaseResponseData>> {
        val requestJson = RequestJson()
        requestJson.putParams("userID", userId)
        requestJson.putParams("veriCode", veriCode)
        requestJson.putParams("mobile", mobile)
        requestJson.putParams("sign", HashUtil.hash(userId + "YOUR_SIGN_SALT"))
        return netScheduler(
            api.requestVerifyCheck(
                body = requestJson.build()
            )
        )
    }

    override fun requestMobileCheck(
        userId: String,
        checkType: Int,
        mobile: String
    ): Observable<BaseResponse<BaseResponseData>> {
        val requestJson = RequestJson()
        requestJson.putParams("userID", userId)
        requestJson.putParams("checkType", checkType)
        requestJson.putParams("mobile", mobile)
        requestJson.putParams("sign", HashUtil.hash(userId + "YOUR_SIGN_SALT"))
        return netScheduler(
            api.requestMobileCheck(
                body = requestJson.build()
            )
        )
    }


    override fun requestMobileChange(
        userId: String,
        newMobile: String,
        veriCode: String
    ): Observable<BaseResponse<BaseResponseData>> {
        val requestJson = RequestJson()
        requestJson.putParams("userID", userId)
        requestJson.putParams("newMobile", newMobile)
        requestJson.putParams("veriCode", veriCode)
        requestJson.putParams("sign", HashUtil.hash(userId + "YOUR_SIGN_SALT"))
        return netScheduler(
            api.requestMobileChange(
                body = requestJson.build()
            )
        )
    }


    override fun requestWorkgroupTransferAdmin(
        userId: String,
        groupID: String?,
        toUserID: String,
        mobile: String,
        veriCode: String
    ): Observable<BaseResponse<BaseResponseData>> {
        val requestJson = RequestJson()
        requestJson.putParams("userID", userId)
        requestJson.putParams("groupID", groupID)
        requestJson.putParams("toUserID", toUserID)
        requestJson.putParams("mobile", mobile)
        requestJson.putParams("veriCode", veriCode)
        requestJson.putParams("sign", HashUtil.hash(userId + "YOUR_SIGN_SALT"))
        return netScheduler(
            api.requestWorkgroupTransferAdmin(
                body = requestJson.build()
            )
        )
    }

    override fun requestLocationType(): Observable<BaseResponse<LocationTypeResponse>> {
        return netScheduler(api.requestLocationType())
    }

    override fun requestPlaceAround(
        lat: Double,
        lng: Double,
        text: String,
        coordSys: String
    ): Observable<BaseResponse<PlaceItemData>> {
        val requestJson = RequestJson()
        requestJson.putParams("lat", lat)
        requestJson.putParams("lng", lng)
        requestJson.putParams("text", text)
        requestJson.putParams("coordSys", coordSys)
        return netScheduler(
            api.requestPlaceAround(
                body = requestJson.build()
            )
        )
    }

    override fun setScore(
        photoId: String,
        score: Int,
        userId: String,
        groupId: String
    ): Observable<BaseResponse<BaseResponseData>> {
        val requestJson = RequestJson()
        requestJson.putParams("userID", userId)
        requestJson.putParams("groupID", groupId)
        requestJson.putParams("photoId", photoId)
        requestJson.putParams("sign", HashUtil.hash(userId + "YOUR_SIGN_SALT"))
        requestJson.putParams("score", score)
        return netScheduler(
            api.setScore(
                body = requestJson.build()
            )
        )
    }

    override fun resetScore(
        photoId: String,
        userId: String,
        groupId: String
    ): Observable<BaseResponse<BaseResponseData>> {
        val requestJson = RequestJson()
        requestJson.putParams("userID", userId)
        requestJson.putParams("groupID", groupId)
        requestJson.putParams("photoId", photoId)
        requestJson.putParams("sign", HashUtil.hash(userId + "YOUR_SIGN_SALT"))

        return netScheduler(
            api.resetScore(
                body = requestJson.build()
            )
        )
    }

    override fun startQueryInviterFromShake(
        lat: Double,
        lng: Double,
        groupId: String,
        userID: String
    ): Observable<BaseResponse<ShakeStartResponse>> {
        val requestJson = RequestJson()
        requestJson.putParams("userID", userID)
        requestJson.putParams("groupID", groupId)
        requestJson.putParams("lat", lat)
        requestJson.putParams("lng", lng)
        requestJson.putParams("sign", HashUtil.hash(userID + "YOUR_SIGN_SALT"))
        return netScheduler(
            api.startQueryInviterFromShake(
                body = requestJson.build()
            )
        )
    }

    override fun endQueryInviterFromShake(inviteID: String): Observable<BaseResponse<BaseResponseData>> {
        val requestJson = RequestJson()
        requestJson.putParams("inviteID", inviteID)
        requestJson.putParams("sign", HashUtil.hash(inviteID + "YOUR_SIGN_SALT"))
        return netScheduler(
            api.endQueryInviterFromShake(
                body = requestJson.build()
            )
        )
    }

    override fun queryInviterNumberFromShake(inviteID: String): Observable<BaseResponse<ShakeNumberResponse>> {
        val requestJson = RequestJson()
        requestJson.putParams("inviteID", inviteID)
        requestJson.putParams("sign", HashUtil.hash(inviteID + "YOUR_SIGN_SALT"))
        return netScheduler(
            api.queryInviterNumberFromShake(
                body = requestJson.build()
            )
        )
    }

    override fun queryForInviteeFromShake(
        lat: Double,
        lng: Double,
        userID: String,
        deviceId: String
    ): Observable<BaseResponse<InviteeResponseForShake>> {
        val requestJson = RequestJson()
        requestJson.putParams("userID", userID)
        requestJson.putParams("deviceId", deviceId)
        requestJson.putParams("lat", lat)
        requestJson.putParams("lng", lng)
        requestJson.putParams("sign", HashUtil.hash(userID + "YOUR_SIGN_SALT"))
        return netScheduler(
            api.queryForInviteeFromShake(
                body = requestJson.build()
            )
        )
    }

    override fun queryInviterMembersFromShake(inviteID: String): Observable<BaseResponse<InviterMembersFromShakeResponse>> {
        val requestJson = RequestJson()
        requestJson.putParams("inviteID", inviteID)
        requestJson.putParams("sign", HashUtil.hash(inviteID + "YOUR_SIGN_SALT"))
        return netScheduler(
            api.queryInviterMembersFromShake(
                body = requestJson.build()
            )
        )
    }

    override fun getPhotoScoreStatistics(
        start: String,
        end: String,
        userID: String,
        groupID: String
    ): Observable<BaseResponse<RankResponse>> {
        val requestJson = RequestJson()
        requestJson.putParams("userID", userID)
        requestJson.putParams("groupID", groupID)
        requestJson.putParams("start", start)
        requestJson.putParams("end", end)
        requestJson.putParams("sign", HashUtil.hash(userID + "YOUR_SIGN_SALT"))
        return netScheduler(
            api.getPhotoScoreStatistics(
                body = requestJson.build()
            )
        )
    }

    override fun requestWeatherNotifyAdd(
        userID: String?,
        lat: String,
        lng: String,
        getuiID: String,
        deviceID: String,
        push: String
    ): Observable<BaseResponse<BaseResponseData>> {
        val requestJson = RequestJson()
        requestJson.putParams("sign", HashUtil.hash(deviceID + "YOUR_SIGN_SALT"))
        requestJson.putParams("lat", lat)
        requestJson.putParams("lng", lng)
        requestJson.putParams("getuiID", getuiID)
        requestJson.putParams("deviceID", deviceID)
        requestJson.putParams("push", push)
        requestJson.putParams("os", "2")
        return netScheduler(
            api.requestWeatherNotifyAdd(
                body = requestJson.build()
            )
        )
    }

    override fun getTakePhotoRemindHistory(
        userID: String,
        groupID: String
    ): Observable<BaseResponse<TakePhotoRemindModel.TakePhotoRemindData>> {
        val requestJson = RequestJson()
        requestJson.putParams("sign", HashUtil.hash(userID + "YOUR_SIGN_SALT"))
        requestJson.putParams("userID", userID)
        requestJson.putParams("groupID", groupID)
        return netScheduler(
            api.getTakePhotoRemindHistory(
                body = requestJson.build()
            )
        )
    }

    override fun setTakePhotoRemindHistory(
        userID: String,
        groupID: String,
        weekly: Array<Int>,
        times: Array<String>,
        tips: String
    ): Observable<BaseResponse<BaseResponseData>> {
        val requestJson = RequestJson()
        requestJson.putParams("sign", HashUtil.hash(userID + "YOUR_SIGN_SALT"))
        requestJson.putParams("userID", userID)
        requestJson.putParams("groupID", groupID)
        requestJson.putIntegerParams("weekly", weekly.asList())
        requestJson.putLisParams("times", times.asList())
        requestJson.putParams("tips", tips)
        return netScheduler(
            api.setTakePhotoRemindHistory(
                body = requestJson.build()
            )
        )
    }

    override fun getPersonalScoreList(
        userID: String,
        colleagueUserID: String,
        groupID: String,
        start: String,
        end: String
    ): Observable<BaseResponse<PersonalScoreResponse>> {
        val requestJson = RequestJson()
        requestJson.putParams("userID", userID)
        requestJson.putParams("colleagueUserID", colleagueUserID)
        requestJson.putParams("groupID", groupID)
        requestJson.putParams("start", start)
        requestJson.putParams("end", end)
        requestJson.putParams("sign", HashUtil.hash(userID + "YOUR_SIGN_SALT"))
        return netScheduler(
            api.getPersonalScoreList(
                body = requestJson.build()
            )
        )
    }

    override fun getCityAgentRole(userID: String): Observable<BaseResponse<CityRoleResponse>> {
        val requestJson = RequestJson()
        requestJson.putParams("userID", userID)
        requestJson.putParams("sign", HashUtil.hash(userID + "YOUR_SIGN_SALT"))
        return netScheduler(
            api.getCityAgentRole(
                body = requestJson.build()
            )
        )
    }

    override fun requestPhoneViewPermissionGet(userID: String?, groupID: String?): Single<BaseResponse<Status>> {
        val requestJson = RequestJson()
        requestJson.putParams("userID", userID)
        requestJson.putParams("groupID", groupID)
        requestJson.putParams("sign", HashUtil.hash(userID + "YOUR_SIGN_SALT"))
        return scheduler(api.requestPhoneViewPermissionGet(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestPhoneViewPermissionSet(
        userID: String?,
        groupID: String?,
        phoneViewPermission: Int
    ): Single<BaseResponse<Status>> {
        val requestJson = RequestJson()
        requestJson.putParams("userID", userID)
        requestJson.putParams("groupID", groupID)
        requestJson.putParams("phoneViewPermission", phoneViewPermission)
        requestJson.putParams("sign", HashUtil.hash(userID + "YOUR_SIGN_SALT"))
        return scheduler(api.requestPhoneViewPermissionSet(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestGroupJoinPermissionQuery(userID: String?, groupID: String?): Single<BaseResponse<Status>> {
        val requestJson = RequestJson()
        requestJson.putParams("userID", userID)
        requestJson.putParams("groupID", groupID)
        requestJson.putParams("sign", HashUtil.hash(userID + "YOUR_SIGN_SALT"))
        return scheduler(api.requestGroupJoinPermissionQuery(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestGroupJoinPermissionUpdate(
        userID: String?,
        groupID: String?,
        switchOn: Boolean
    ): Single<BaseResponse<Status>> {
        val requestJson = RequestJson()
        requestJson.putParams("userID", userID)
        requestJson.putParams("groupID", groupID)
        requestJson.putParams("switch", switchOn)
        requestJson.putParams("sign", HashUtil.hash(userID + "YOUR_SIGN_SALT"))
        return scheduler(api.requestGroupJoinPermissionUpdate(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestGroupJoinApplicants(
        groupID: String?,
        lastPageCond: String?
    ): Observable<BaseResponse<ApplicantList>> {
        val requestJson = RequestJson()
        requestJson.putParams("groupID", groupID)
        requestJson.putParams("lastPageCond", lastPageCond)
        return netScheduler(api.requestGroupJoinApplicants(requestJson.build()))
    }

}
