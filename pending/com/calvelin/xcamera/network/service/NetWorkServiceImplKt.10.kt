package com.calvelin.xcamera.network.service

import com.calvelin.xcamera.data.model.bean.CustomerListResponse
import com.calvelin.xcamera.data.model.bean.JoinWorkGroupResponse
import com.calvelin.xcamera.data.model.bean.QRCodeResponse
import com.calvelin.xcamera.data.model.bean.UnauthorizedGroupResponse
import com.calvelin.xcamera.data.model.bean.checkv4.UserListResponse
import com.calvelin.xcamera.data.model.bean.groupsearch.GroupSearchList
import com.calvelin.xcamera.data.model.bean.photodata.PhotoLeaderBoard
import com.calvelin.xcamera.data.model.bean.photodata.PhotoStatistics
import com.calvelin.xcamera.data.model.bean.states.AndroidModule
import com.calvelin.xcamera.data.model.bean.voice.VoiceAppConfigRespose
import com.calvelin.xcamera.data.model.bean.workgroup.OperateConfigData
import com.calvelin.xcamera.data.model.bean.workgroup.OperationEntry
import com.calvelin.xcamera.data.model.request.RequestJson
import com.calvelin.xcamera.puzzle.model.CreateWorkReportTemplateResponse
import com.calvelin.xcamera.puzzle.model.TemplateListResponse
import com.calvelin.xcamera.ui.workspace.checkin.model.AttendanceStatus
import com.calvelin.xcamera.ui.workspace.roadmap.model.AllGroupTrackUserSettingResponse
import com.calvelin.xcamera.ui.workspace.roadmap.model.GroupTrackSettingResponse
import com.calvelin.xcamera.ui.workspace.roadmap.model.TerminalResponse
import com.calvelin.xcamera.util.HashUtil
import io.reactivex.Observable
import io.reactivex.Single
import java.util.ArrayList
import xhey.com.network.model.BaseResponse
import xhey.com.network.model.BaseResponseData
import xhey.com.network.retrofit2.BaseRetrofitService

class NetWorkServiceImplKt : BaseRetrofitService<TodayApiServiceKt>(), NetWorkServiceKt {

    override fun requestTrackTerminalId(userID: String): Single<BaseResponse<TerminalResponse>> {
        val json = RequestJson().apply {
            putParams("userID", userID)
            putParams("sign", HashUtil.getMD5String(userID + "SIGN_SALT_PLACEHOLDER"))
        }
        return scheduler(api.requestTerminalId(json.build()))
    }

    override fun queryAllGroupTrackUserSetting(userID: String): Observable<BaseResponse<AllGroupTrackUserSettingResponse>> {
        val json = RequestJson().apply {
            putParams("userID", userID)
            putParams("sign", HashUtil.getMD5String(userID + "SIGN_SALT_PLACEHOLDER"))
        }
        return netScheduler(api.queryAllGroupTrackUserSetting(json.build()))
    }

    override fun queryGroupTrackSetting(userID: String, groupID: String): Observable<BaseResponse<GroupTrackSettingResponse>> {
        val json = RequestJson().apply {
            putParams("userID", userID)
            putParams("groupID", groupID)
            putParams("sign", HashUtil.getMD5String(userID + "SIGN_SALT_PLACEHOLDER"))
        }
        return netScheduler(api.queryGroupTrackSetting(json.build()))
    }

    override fun updateUserTrackSetting(userID: String, groupID: String, enable: Boolean): Observable<BaseResponse<BaseResponseData>> {
        val json = RequestJson().apply {
            putParams("userID", userID)
            putParams("groupID", groupID)
            putParams("enable", enable)
            putParams("sign", HashUtil.getMD5String(userID + "SIGN_SALT_PLACEHOLDER"))
        }
        return netScheduler(api.updateUserTrackSetting(json.build()))
    }

    override fun updateGroupTrackSetting(userID: String, groupID: String, startTime: String, endTime: String, enable: Boolean): Observable<BaseResponse<BaseResponseData>> {
        val json = RequestJson().apply {
            putParams("userID", userID)
            putParams("groupID", groupID)
            putParams("enable", enable)
            putParams("startTime", startTime)
            putParams("endTime", endTime)
            putParams("sign", HashUtil.getMD5String(userID + "SIGN_SALT_PLACEHOLDER"))
        }
        return netScheduler(api.updateGroupTrackSetting(json.build()))
    }

    override fun queryUnauthorizedGroup(userID: String): Observable<BaseResponse<UnauthorizedGroupResponse>> {
        val json = RequestJson().apply {
            putParams("userID", userID)
            putParams("sign", HashUtil.getMD5String(userID + "SIGN_SALT_PLACEHOLDER"))
        }
        return netScheduler(api.queryUnauthorizedGroup(json.build()))
    }

    override fun requestGroupJoinReject(userID: String, groupID: String, applicantID: String): Observable<BaseResponse<BaseResponseData>> {
        val json = RequestJson().apply {
            putParams("userID", userID)
            putParams("groupID", groupID)
            putParams("applicantID", applicantID)
            putParams("sign", HashUtil.getMD5String(userID + "SIGN_SALT_PLACEHOLDER"))
        }
        return netScheduler(api.requestGroupJoinReject(json.build()))
    }

    override fun requestGroupJoinApprove(userID: String, groupID: String, applicantID: String): Observable<BaseResponse<BaseResponseData>> {
        val json = RequestJson().apply {
            putParams("userID", userID)
            putParams("groupID", groupID)
            putParams("applicantID", applicantID)
            putParams("sign", HashUtil.getMD5String(userID + "SIGN_SALT_PLACEHOLDER"))
        }
        return netScheduler(api.requestGroupJoinApprove(json.build()))
    }

    override fun requestAppVersionFeatureStates(userID: String, groupID: String): Observable<BaseResponse<AndroidModule>> {
        val json = RequestJson().apply {
            putParams("userID", userID)
            putParams("groupID", groupID)
            putParams("sign", HashUtil.getMD5String(userID + "SIGN_SALT_PLACEHOLDER"))
        }
        return netScheduler(api.requestAppVersionFeatureStates(json.build()))
    }

    override fun requestHomeOperationStrategy(userID: String, deviceID: String, type: Int): Observable<BaseResponse<OperationEntry>> {
        val json = RequestJson().apply {
            putParams("userID", userID)
            putParams("deviceID", deviceID)
            putParams("sign", HashUtil.getMD5String(deviceID + "SIGN_SALT_PLACEHOLDER"))
            putParams("type", type)
        }
        return netScheduler(api.requestOperationStrategy(json.build()))
    }

    override fun reportOperationClosed(userID: String, deviceID: String, strategyID: String): Observable<BaseResponse<BaseResponseData>> {
        val json = RequestJson().apply {
            putParams("userID", userID)
            putParams("deviceID", deviceID)
            putParams("sign", HashUtil.getMD5String(deviceID + "SIGN_SALT_PLACEHOLDER"))
            putParams("strategyID", strategyID)
        }
        return netScheduler(api.reportOperationClosed(json.build()))
    }

    override fun requestOperateConfigQuery(): Observable<BaseResponse<OperateConfigData>> {
        return netScheduler(api.requestOperateConfigQuery())
    }

    override fun requestPhotoStatistics(userId: String?, groupId: String?, date: String): Observable<BaseResponse<PhotoStatistics>> {
        val json = RequestJson().apply {
            putParams("userID", userId)
            putParams("groupID", groupId)
            putParams("date", date)
            putParams("sign", HashUtil.getMD5String(userId + "SIGN_SALT_PLACEHOLDER"))
        }
        return netScheduler(api.requestPhotoStatistics(json.build()))
    }

    override fun requestPhotoLeaderBoard(userId: String?, groupId: String?, pageSize: Int, pageNo: Int, data: String): Observable<BaseResponse<PhotoLeaderBoard>> {
        val json = RequestJson().apply {
            putParams("userID", userId)
            putParams("groupID", groupId)
            putParams("pageSize", pageSize)
            putParams("pageNo", pageNo)
            putParams("date", data)
            putParams("sign", HashUtil.getMD5String(userId + "SIGN_SALT_PLACEHOLDER"))
        }
        return netScheduler(api.requestPhotoLeaderBoard(json.build()))
    }

    override fun requestGroupSearch(userId: String?, searchName: String?): Observable<BaseResponse<GroupSearchList>> {
        val json = RequestJson().apply {
            putParams("userID", userId)
            putParams("searchName", searchName)
            putParams("sign", HashUtil.getMD5String(userId + "SIGN_SALT_PLACEHOLDER"))
        }
        return netScheduler(api.requestGroupSearch(json.build()))
    }

    override fun requestGroupSearchJoin(userId: String?, groupId: String?): Observable<BaseResponse<JoinWorkGroupResponse>> {
        val json = RequestJson().apply {
            putParams("user_id", userId)
            putParams("group_id", groupId)
            putParams("sign", HashUtil.getMD5String(userId + "SIGN_SALT_PLACEHOLDER"))
        }
        return netScheduler(api.requestGroupSearchJoin(json.build()))
    }

    override fun requestPhotoDateQRCode(userId: String?, groupId: String?): Observable<BaseResponse<QRCodeResponse>> {
        val json = RequestJson().apply {
            putParams("userID", userId)
            putParams("groupID", groupId)
            putParams("sign", HashUtil.getMD5String(userId + "SIGN_SALT_PLACEHOLDER"))
        }
        return netScheduler(api.requestPhotoDateQRCode(json.build()))
    }

    override fun requestShareUserPhotos(
        userId: String?,
        groupId: String?,
        pageStartId: String?,
        colleagueUserId: String?,
        page_start_time: String
    ): Observable<BaseResponse<QRCodeResponse>> {
        val json = RequestJson().apply {
            putParams("user_id", userId)
            putParams("group_id", groupId)
            putParams("page_start_id", pageStartId)
            putParams("colleague_user_id", colleagueUserId)
            putParams("page_start_time", page_start_time)
            putParams("sign", HashUtil.getMD5String(userId + "SIGN_SALT_PLACEHOLDER"))
        }
        return netScheduler(api.requestShareUserPhotos(json.build()))
    }

    override fun requestAttendanceRule(userId: String?, groupId: String?, bean: AttendanceStatus.RuleBean?): Observable<BaseResponse<BaseResponseData>> {
        val json = RequestJson().apply {
            putParams("userID", userId)
            putParams("groupID", groupId)
            putParams("sign", HashUtil.getMD5String(userId + "SIGN_SALT_PLACEHOLDER"))
            putParams("ruleChunk", bean)
        }
        return netScheduler(api.requestAttendanceRule(json.build()))
    }


    override fun requestWorkGroupV3UserList(userId: String?, groupId: String?, b1: Boolean?): Observable<BaseResponse<UserListResponse>> {
        val json = RequestJson().apply {
            putParams("user_id", userId)
            putParams("group_id", groupId)
            putParams("sign", HashUtil.getMD5String(groupId + "SIGN_SALT_PLACEHOLDER"))
            putParams("need_path", b1)
        }
        return netScheduler(api.requestWorkGroupV3UserList(json.build()))
    }

    override fun requestAppTokenAsr(userId: String?): Observable<BaseResponse<VoiceAppConfigRespose>> {

        val json = RequestJson().apply {
            val list = ArrayList<String>()
            list.add("tencent")
            putLisParams("channels", list)
        }
        return netScheduler(api.requestAppTokenAsr(json.build()))
    }

    override fun queryNearbyCustomerList(groupIdList: List<String>, lat: Double, lng: Double, locationType: String): Observable<BaseResponse<CustomerListResponse>> {
        val json = RequestJson().apply {
            putParams("lat", lat)
            putParams("lng", lng)
            putParams("locationType", locationType)
            putLisParams("groupIDs", groupIdList)
        }
        return netScheduler(api.queryNearbyCustomerList(json.build()))
    }

    override fun requestTemplateList(groupID: String, type: Int): Observable<BaseResponse<TemplateListResponse>> {
        val json = RequestJson().apply {
            putParams("groupId", groupID)
            putParams("type", type)
        }
        return netScheduler(api.requestTemplateList(json.build()))
    }

    override fun createWorkReportTemplate(groupId: String?, baseId: String?, templateTitle: String?, content: String): Observable<BaseResponse<CreateWorkReportTemplateResponse>> {
        val json = RequestJson().apply {
            putParams("groupId", groupId)
            putParams("baseId", baseId)
            putParams("templateTitle", templateTitle)
            putParams("content", content)
        }
        return netScheduler(api.createWorkReportTemplate(json.build()))
    }

    override fun updateWorkReportTemplate(groupId: String?, templateId: String?, templateTitle: String?, content: String): Observable<BaseResponse<BaseResponseData>> {
        val json = RequestJson().apply {
            putParams("groupId", groupId)
            putParams("templateId", templateId)
            putParams("templateTitle", templateTitle)
            putParams("content", content)
        }
        return netScheduler(api.updateWorkReportTemplate(json.build()))
    }

    override fun deleteWorkReportTemplate(groupID: String?, templateId: String?): Observable<BaseResponse<BaseResponseData>> {
        val json = RequestJson().apply {
            putParams("groupID", groupID)
            putParams("templateId", templateId)
        }
        return netScheduler(api.deleteWorkReportTemplate(json.build()))
    }
}
