package com.calvelin.xcamera.network.service

import android.text.TextUtils
import com.calvelin.android.framework.log.GsonHolder
import com.calvelin.android.framework.log.Logger
import com.calvelin.xcamera.data.model.bean.AttendancePeopleData
import com.calvelin.xcamera.data.model.bean.ConfigStatus
import com.calvelin.xcamera.data.model.bean.JoinWorkGroupResponse
import com.calvelin.xcamera.data.model.bean.WechatLoginResponse
import com.calvelin.xcamera.data.model.bean.WorkGroupCreateResponse
import com.calvelin.xcamera.data.model.bean.WorkGroupInfoByGroupId
import com.calvelin.xcamera.data.model.bean.WorkGroupInfoByInviteCode
import com.calvelin.xcamera.data.model.bean.edit.RecommendSymbolList
import com.calvelin.xcamera.data.model.bean.workgroup.GroupCalendar
import com.calvelin.xcamera.data.model.bean.workgroup.GroupJoinParam
import com.calvelin.xcamera.data.model.bean.workgroup.GroupOneDayData
import com.calvelin.xcamera.data.model.bean.workgroup.GroupProfileData
import com.calvelin.xcamera.data.model.request.RequestJson
import com.calvelin.xcamera.ui.workspace.checkin.model.Attendance
import com.calvelin.xcamera.ui.workspace.checkin.model.PhotoStatisticsData
import com.calvelin.xcamera.ui.workspace.checkin.model.RecountAttendance
import com.calvelin.xcamera.ui.workspace.roadmap.model.VisitorData
import com.calvelin.xcamera.util.HashUtil
import com.calvelin.xcamera.util.ScreenUtil
import io.reactivex.Single
import xhey.com.network.model.BaseResponse
import xhey.com.network.reactivex.SingleFlatMap
import xhey.com.network.retrofit2.BaseApiService
import org.json.JSONObject

class NetWorkServiceImplKt : BaseApiService<TodayApiServiceKt>(), NetWorkServiceKt {
    private val TAG: String = this.javaClass.simpleName

    /**
     * wechat 登录
     * @param device_id 设备标识
     * @param code  微信授权码
     */
    override fun wechatLogin(
        device_id: String,
        code: String
    ): Single<BaseResponse<WechatLoginResponse>> {
        val json = RequestJson()
        json.putParams("deviceID", device_id)
        json.putParams("code", code)

        val origin = "${device_id}YOUR_SIGN_SALT"
        val sign = HashUtil.hash(origin)
        json.putParams("sign", sign)

        return scheduler(api.wechatLogin(json.build())).doAfterSuccess(WechatLoginConsumer(this))
    }

    override fun createWorkGroup(
            user_id: String, group_name: String
    ): Single<BaseResponse<WorkGroupCreateResponse>> {
        val json = RequestJson()
        json.putParams("user_id", user_id)
        json.putParams("group_name", group_name)

        val origin = "${user_id}YOUR_SIGN_SALT"
        val sign = HashUtil.hash(origin)
        json.putParams("sign", sign)
        return scheduler(api.createWorkGroup(json.build())).flatMap(SingleFlatMap.create())
    }

    override fun joinWorkGroup(user_id: String, group_id: String, type: Int, inviter: String?, inviteId: String?,deviceID: String): Single<BaseResponse<JoinWorkGroupResponse>> {
        val json = RequestJson()
        json.putParams("user_id", user_id)
        json.putParams("group_id", group_id)
        Logger.instance.logInfo(TAG,"joinWorkGroup group_id = $group_id,type = $type")
        val sourceJson = JSONObject()
        sourceJson.put("type",type)
        val infoJson = JSONObject()
        if(!inviter.isNullOrEmpty()){
            infoJson.put("inviter",inviter)
        }
        if(!inviteId.isNullOrEmpty()){
            infoJson.put("inviteID",inviteId)
        }
        infoJson.put("deviceID", deviceID)
        sourceJson.put("info", infoJson)

        json.putParams("source",sourceJson)

        Logger.instance.logInfo(TAG,"joinWorkGroup=${GsonHolder.gson.toJson(sourceJson)}")

        val origin = "${user_id}YOUR_SIGN_SALT"
        val sign = HashUtil.hash(origin)
        json.putParams("sign", sign)

        return scheduler(api.joinWorkGroup(json.build())).flatMap(SingleFlatMap.create())
    }

    override fun joinWorkGroup(
        groupJoinParam: GroupJoinParam
    ): Single<BaseResponse<JoinWorkGroupResponse>> {
        val json = RequestJson()
        json.putParams("user_id", groupJoinParam.getUserID())
        json.putParams("group_id", groupJoinParam.getGroupID())
        val sourceJson = JSONObject()
        sourceJson.put("type", groupJoinParam.getJoinType())
        Logger.instance.logInfo(TAG, "join group = $groupJoinParam")
        val infoJson = JSONObject()
        val inviter = groupJoinParam.getInviter()
        if (inviter != null && inviter.isNotEmpty()) {
            infoJson.put("inviter", inviter)
        }
        val inviteID = groupJoinParam.getInviteID()
        if (inviteID != null && inviteID.isNotEmpty()) {
            infoJson.put("inviteID", inviteID)
        }
        if (TextUtils.isEmpty(groupJoinParam.getDeviceID())) {
            infoJson.put("deviceID", ScreenUtil.getServiceInfo())
        }
        Logger.instance.logInfo(TAG, "joinWorkGroup param  = $groupJoinParam")
        sourceJson.put("info", infoJson)

        Logger.instance.logInfo(TAG,"joinWorkGroup param of source = ${GsonHolder.gson.toJson(sourceJson)}")
        json.putParams("source", sourceJson)


        val verifyJson = JSONObject()
        verifyJson.put("verifyType", groupJoinParam.getVerifyType())
        verifyJson.put("ticket", groupJoinParam.ticket)
        verifyJson.put("randStr", groupJoinParam.randStr)
        json.putParams("verify", verifyJson)
        Logger.instance.logInfo(TAG,"joinWorkGroup param of verify = ${GsonHolder.gson.toJson(sourceJson)}")

        val origin = groupJoinParam.getUserID() + "YOUR_SIGN_SALT"
        val sign = HashUtil.hash(origin)
        json.putParams("sign", sign)

        return scheduler(api.joinWorkGroup(json.build())).flatMap(SingleFlatMap.create())
    }

    override fun groupInfoByGroupId(group_id: String): Single<BaseResponse<WorkGroupInfoByGroupId>> {
        val json = RequestJson()
        json.putParams("group_id", group_id)
        val origin = "${group_id}YOUR_SIGN_SALT"
        val sign = HashUtil.hash(origin)
        json.putParams("sign", sign)
        return scheduler(api.groupInfoByGroupId(json.build())).flatMap(SingleFlatMap.create())
    }

    override fun groupInfoByInviteCode(user_id: String, invite_id: String): Single<BaseResponse<WorkGroupInfoByInviteCode>> {
        val json = RequestJson()
        json.putParams("user_id", user_id)
        json.putParams("invite_id", invite_id)
        val origin = "${user_id}YOUR_SIGN_SALT"
        val sign = HashUtil.hash(origin)
        json.putParams("sign", sign)
        return scheduler(api.wgInfoByInviteCode(json.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestConfig(device_id: String, version: Int): Single<BaseResponse<ConfigStatus>> {
        val json = RequestJson()
        json.putParams("deviceID", device_id)
        json.putParams("version", version)

        return scheduler(api.requestConfig(json.build())).flatMap(SingleFlatMap.create())
    }

    override fun getRecommendSymbolList(): Single<BaseResponse<RecommendSymbolList>> {
        return scheduler(api.getRecommendSymbolList()).flatMap(SingleFlatMap.create())
    }

    override fun apiClass(): Class<TodayApiServiceKt> {
        return TodayApiServiceKt::class.java
    }

    /**
     * 单日的时间加统计
     */
    override fun requestAttendanceInfoOneDay(user_id: String, group_id: String, time: String, type:Int): Single<BaseResponse<AttendancePeopleData>> {
        val json = RequestJson()
        json.putParams("userID", user_id)
        json.putParams("groupID", group_id)
        json.putParams("time", time)
        json.putParams("type", type)
        val origin = "${user_id}YOUR_SIGN_SALT"
        val sign = HashUtil.hash(origin)
        json.putParams("sign", sign)
        return scheduler(api.requestAttendanceInfoOneDay(json.build())).flatMap(SingleFlatMap.create())
    }

    override fun queryAttendance(userID: String, groupID: String, startDate: String, endDate: String,
            userIDs: List<String>, departments: List<String>): Single<BaseResponse<Attendance>> {
        val json = RequestJson()
        val datajson = RequestJson()

        json.putParams("userID", userID)
        json.putParams("groupID", groupID)
        val origin = "${userID}YOUR_SIGN_SALT"
        val sign = HashUtil.hash(origin)
        json.putParams("sign", sign)
        datajson.putParams("startDate", startDate)
        datajson.putParams("endDate", endDate)
        datajson.putLisParams("userIDs", userIDs)
        datajson.putLisParams("departments", departments)
        json.putParams("parameters", datajson.getJSONObject())
        return scheduler(api.queryAttendance(json.build())).flatMap(SingleFlatMap.create())
    }

    override fun photoStatisticsOnePerson(userID: String, groupID: String, time: String,dstUserID: String): Single<BaseResponse<PhotoStatisticsData>> {
        val json = RequestJson()
        json.putParams("userID", userID)
        json.putParams("groupID", groupID)
        val origin = "${userID}YOUR_SIGN_SALT"
        val sign = HashUtil.hash(origin)
        json.putParams("sign", sign)
        json.putParams("time", time)
        json.putLisParams("userIDs", listOf(dstUserID))
        return scheduler(api.groupPhotoStatistics(json.build())).flatMap(SingleFlatMap.create())
    }
    override fun groupPhotoStatistics(userID: String, groupID: String, time: String, pageCond: String,
            userIDs: List<String>, departments: List<String>): Single<BaseResponse<PhotoStatisticsData>> {
        val json = RequestJson()
        json.putParams("userID", userID)
        json.putParams("groupID", groupID)
        val origin = "${userID}YOUR_SIGN_SALT"
        val sign = HashUtil.hash(origin)
        json.putParams("sign", sign)
        json.putParams("time", time)
        json.putParams("pageCond", pageCond)
        json.putLisParams("userIDs", userIDs)
        json.putLisParams("departments", departments)
        return scheduler(api.groupPhotoStatistics(json.build())).flatMap(SingleFlatMap.create())
    }

    override fun getSiteCountInAttendance(groupID: String,
                                          time: String,
                                          pageCond: String,
                                          userIDs:List<String>,
                                          departments:List<String>) : Single<BaseResponse<VisitorData>> {
        val json = RequestJson()
        json.putParams("groupID", groupID)
        json.putParams("time", time)
        json.putParams("pageCond", pageCond)
        json.putLisParams("userIDs", userIDs)
        json.putLisParams("departments", departments)
        return scheduler(api.getSiteCountInAttendance(json.build())).flatMap(SingleFlatMap.create())
    }
    override fun recountAttendance(date: String, recountUserID: String, userID: String, groupID: String) : Single<BaseResponse<RecountAttendance>> {
        val json = RequestJson()
        val datajson = RequestJson()

        json.putParams("groupID", groupID)
        json.putParams("userID", userID)
        val origin = "${userID}YOUR_SIGN_SALT"
        val sign = HashUtil.hash(origin)
        json.putParams("sign", sign)
        datajson.putParams("date", date)
        datajson.putParams("userID", recountUserID)
        json.putParams("parameters", datajson.getJSONObject())
        return scheduler(api.recountAttendance(json.build())).flatMap(SingleFlatMap.create())
    }

    /**
     * 一天分页
     */
    override fun requestGroupInfoOneDay(
        user_id: String,
        group_id: String,
        time: String,
        page_start_time: String,
        page_start_id: String,
        type: String,
        userIDList: List<String>,
        departmentIDList: List<String>
    ): Single<BaseResponse<GroupOneDayData>> {
        val json = RequestJson()
        json.putParams("userID", user_id)
        json.putParams("groupID", group_id)
        json.putParams("time", time)
        json.putParams("pageStartTime", page_start_time)
        json.putParams("pageStartID", page_start_id)
        json.putParams("kind", type)
        json.putLisParams("userIDList", userIDList)
        json.putLisParams("departmentIDList", departmentIDList)

        val origin = "${user_id}YOUR_SIGN_SALT"
        val sign = HashUtil.hash(origin)
        json.putParams("sign", sign)
        return scheduler(api.requestGroupInfoOneday(json.build())).flatMap(SingleFlatMap.create())
    }

    override fun getGroupProfile(
        userID: String,
        groupID: String,
        time: String,
        userIDList: List<String>,
        departmentIDList: List<String>
    ): Single<BaseResponse<GroupProfileData>> {
        val json = RequestJson()
        json.putParams("userID", userID)
        json.putParams("groupID", groupID)
        json.putParams("time", time)
        json.putLisParams("userIDList", userIDList)
        json.putLisParams("departmentIDList", departmentIDList)
        return scheduler(api.getGroupProfile(json.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestGroupWorkReport(
        user_id: String,
        group_id: String,
        time: String,
        page_start_time: String,
        page_start_id: String,
        type: String,
        userIDList: List<String>,
        departmentIDList: List<String>
    ): Single<BaseResponse<GroupOneDayData>> {
        val json = RequestJson()
        json.putParams("userID", user_id)
        json.putParams("groupID", group_id)
        json.putParams("time", time)
        json.putParams("pageStartTime", page_start_time)
        json.putParams("pageStartID", page_start_id)
        json.putParams("kind", type)
        json.putLisParams("userIDList", userIDList)
        json.putLisParams("departmentIDList", departmentIDList)

        val origin = "${user_id}YOUR_SIGN_SALT"
        val sign = HashUtil.hash(origin)
        json.putParams("sign", sign)
        return scheduler(api.requestGroupWorkReport(json.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestGroupCalendar(userID: String, groupID: String, month: String): Single<BaseResponse<GroupCalendar>> {
        val json = RequestJson()
        json.putParams("userID", userID)
        json.putParams("groupID", groupID)
        json.putParams("month", month)

        val origin = "${userID}YOUR_SIGN_SALT"
        val sign = HashUtil.hash(origin)
        json.putParams("sign", sign)
        return scheduler(api.requestGroupCalendar(json.build())).flatMap(SingleFlatMap.create())
    }

}
