/*
 * Implements the app's network service on a Retrofit interface, TodayApiServiceKt, reached through
 * the inherited api property. Most methods fill a RequestJson, add a "sign" that HashUtil.hash
 * makes from one id plus a fixed suffix, call build(), and pass the api call to scheduler for a
 * Single or netScheduler for an Observable. The id is usually the user id, and elsewhere a group,
 * device, mobile, invite id or token. Uploads send OkHttp multipart parts read from FileProxy
 * files. Suspend methods call suspend api functions or await a Retrofit Call. The provide*
 * overrides give the base service its host, IPs, timeout, token, ids and device details, read
 * afresh on each call.
 */
package com.calvelin.xcamera.network.service

import com.calvelin.xcamera.ui.verification.PictureVerifyResult
import com.calvelin.xcamera.data.model.bean.groupWatermark.GroupWaterMarkManagerList
import com.calvelin.xcamera.data.model.bean.fence.GeoFenceData
import com.calvelin.xcamera.data.model.bean.fence.GeoFenceList
import com.calvelin.xcamera.data.model.bean.SwayingSwitch
import com.calvelin.xcamera.data.model.bean.album.PhotoListBean
import com.calvelin.xcamera.data.model.bean.album.ShareUrl
import com.calvelin.xcamera.data.model.bean.department.DepartmentCreateResponse
import com.calvelin.xcamera.data.model.bean.department.DepartmentDetailResponse
import com.calvelin.xcamera.data.model.bean.department.DepartmentListResponse
import com.calvelin.xcamera.data.model.bean.department.UserSearchResultResponse
import com.calvelin.xcamera.data.model.bean.search.PgcWMList
import com.calvelin.xcamera.data.model.bean.search.WMCategories
import com.calvelin.xcamera.data.model.bean.search.WMHotKeyWords
import com.calvelin.xcamera.data.model.bean.search.WatermarkCategories
import com.calvelin.xcamera.data.model.bean.search.WMSearchResult
import com.calvelin.xcamera.data.model.request.RequestJson
import com.calvelin.xcamera.data.model.bean.workgroup.AllLabels
import com.calvelin.xcamera.ui.workspace.album.placesearch.SearchResult
import com.calvelin.xcamera.ui.workspace.checkin.model.AttendanceRuleChunks
import com.calvelin.xcamera.ui.workspace.checkin.model.AttendanceRuleConflict
import com.calvelin.xcamera.ui.workspace.checkin.model.AttendanceStatus
import com.calvelin.xcamera.util.HashUtil
import io.reactivex.Observable
import io.reactivex.Single
import okhttp3.MediaType
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import xhey.com.network.model.BaseResponse
import xhey.com.network.model.BaseResponseData
import xhey.com.network.reactivex.SingleFlatMap
import xhey.com.network.retrofit2.BaseRetrofitService
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import com.calvelin.xcamera.data.model.bean.BizOperationInfo
import com.calvelin.xcamera.data.model.bean.FormatedAddressInfo
import com.calvelin.xcamera.data.model.bean.MoodWords
import com.calvelin.xcamera.data.model.bean.ShareInfo
import com.calvelin.xcamera.data.model.bean.SwayingMusic
import com.calvelin.xcamera.data.model.bean.TimeZoneInfo
import com.calvelin.xcamera.data.model.bean.UpdateInfo
import com.calvelin.xcamera.data.model.bean.UploadPicAuthInfo
import com.calvelin.xcamera.data.model.bean.UploadPicDetailInfo
import com.calvelin.xcamera.data.model.bean.UploadPicInfo
import com.calvelin.xcamera.data.model.bean.UploadStatusInfo
import com.calvelin.xcamera.data.model.bean.WeatherInfo
import com.calvelin.xcamera.ui.workspace.roadmap.model.MapMemberData
import com.calvelin.xcamera.ui.workspace.roadmap.model.TrackResponse
import com.calvelin.xcamera.ui.workspace.roadmap.model.VisitorData
import com.calvelin.xcamera.ui.workspace.sites.model.NearbySiteData
import com.calvelin.xcamera.ui.workspace.sites.model.NewSiteData
import com.calvelin.xcamera.ui.workspace.sites.model.Photo
import com.calvelin.xcamera.ui.workspace.sites.model.SiteDetail
import com.calvelin.xcamera.ui.workspace.sites.model.SiteVisitedData
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject
import xhey.com.common.utils.FileProxy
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
import com.calvelin.xcamera.ui.workspace.checkin.model.Attendance
import com.calvelin.xcamera.ui.workspace.checkin.model.PhotoStatisticsData
import com.calvelin.xcamera.ui.workspace.checkin.model.RecountAttendance
import com.calvelin.xcamera.util.ScreenUtil
import android.content.Context
import com.calvelin.xcamera.data.model.bean.Status
import com.calvelin.xcamera.data.model.bean.WorkStatus
import com.calvelin.xcamera.data.model.bean.department.DepartmentDetailRequest
import com.calvelin.xcamera.data.model.bean.exif.ExifInfoUserComment
import com.calvelin.xcamera.data.model.bean.manage.ManagerList
import com.calvelin.xcamera.data.model.bean.manage.MemberList
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSyncList
import org.json.JSONException
import xhey.com.common.utils.CommonUtils
import com.google.gson.Gson
import com.calvelin.xcamera.data.model.bean.TimeStatus
import com.calvelin.xcamera.data.model.bean.UserGroupInfoData
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContentWrapper
import com.calvelin.xcamera.data.model.bean.workgroup.GroupRole
import com.calvelin.xcamera.data.model.bean.workgroup.UserInfo
import com.calvelin.xcamera.data.model.bean.workgroup.UserOneDayData
import com.calvelin.xcamera.data.model.bean.workgroup.UserPhotos
import com.calvelin.xcamera.data.model.bean.workgroup.UserStatus
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupInfo
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupList
import com.calvelin.xcamera.data.model.bean.WorkGroupCreateIndustryResponse
import com.calvelin.xcamera.data.model.bean.comment.CommentStatus
import com.calvelin.xcamera.data.model.bean.groupWatermark.GroupWatermarkInfo
import com.calvelin.xcamera.data.model.bean.groupWatermark.GroupWatermarkInfoAll
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkVersion
import com.calvelin.xcamera.data.model.bean.login.DeviceStatus
import com.calvelin.xcamera.data.model.bean.login.OneKeyStatus
import com.calvelin.xcamera.data.model.bean.login.VericodeSendStatus
import com.calvelin.xcamera.data.model.bean.login.VericodeStatus
import com.calvelin.xcamera.data.model.bean.workgroup.CommentDetail
import com.calvelin.xcamera.data.model.bean.workgroup.CommentListBean
import com.calvelin.xcamera.data.model.bean.workgroup.HdGroupList
import com.calvelin.xcamera.data.model.bean.workgroup.IndustryTypeData
import com.calvelin.xcamera.data.model.bean.workgroup.InviteMobileResponse
import com.calvelin.xcamera.data.model.bean.workgroup.Mobile
import com.calvelin.xcamera.data.model.bean.workgroup.NotificationList
import com.calvelin.xcamera.ui.workspace.customcomment.model.CComment
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import io.reactivex.functions.Consumer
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
import com.calvelin.xcamera.data.model.bean.album.SearchPhotoListBean
import com.calvelin.xcamera.data.model.bean.album.WaterMarkListBean
import com.calvelin.xcamera.data.model.bean.attendance.AttendanceRules
import com.calvelin.xcamera.data.model.bean.logo.LogoDecorationItem
import com.calvelin.xcamera.data.model.bean.logo.LogoCutoutResponse
import com.calvelin.xcamera.data.model.bean.logo.LogoReportRequest
import com.calvelin.xcamera.data.model.bean.logo.LogoSearchList
import com.calvelin.xcamera.data.model.bean.notice.HomeNoticeListResponse
import com.calvelin.xcamera.data.model.bean.notice.NoticeCreateResponse
import com.calvelin.xcamera.data.model.bean.notice.NoticeListResponse
import com.calvelin.xcamera.data.model.bean.workgroup.template.WaterMarkTemplateList
import xhey.com.network.model.IRequestObject
import com.calvelin.xcamera.data.model.bean.album.UserList
import com.calvelin.xcamera.data.model.bean.attendance.AttendanceResult
import com.calvelin.xcamera.data.model.bean.location.DailyReportAllResponse
import com.calvelin.xcamera.data.model.bean.location.DailyReportSingleResponse
import com.calvelin.xcamera.data.model.bean.location.LocationConfigResponse
import com.calvelin.xcamera.data.model.bean.permission.DelPicPermissionBean
import com.calvelin.xcamera.data.model.bean.share.GroupInfoListShare
import com.calvelin.xcamera.data.model.bean.watermark.WaterMarkList
import com.calvelin.xcamera.ui.workspace.checkin.model.AttendanceFileData
import com.calvelin.xcamera.ui.workspace.checkin.model.ExportRequestObject
import com.calvelin.xcamera.data.model.bean.join.ApplicantList
import com.calvelin.xcamera.data.model.bean.location.LocationTypeResponse
import com.calvelin.xcamera.data.model.bean.remind.TakePhotoRemindModel
import com.calvelin.xcamera.ui.score.model.PersonalScoreResponse
import com.calvelin.xcamera.ui.score.model.RankResponse
import com.calvelin.xcamera.ui.shake.model.InviteeResponseForShake
import com.calvelin.xcamera.ui.shake.model.InviterMembersFromShakeResponse
import com.calvelin.xcamera.ui.shake.model.ShakeNumberResponse
import com.calvelin.xcamera.ui.shake.model.ShakeStartResponse
import com.calvelin.xcamera.ui.workspace.cityrole.model.CityRoleResponse
import com.calvelin.xcamera.data.model.bean.CustomerListResponse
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
import com.calvelin.xcamera.puzzle.model.CreateWorkReportTemplateResponse
import com.calvelin.xcamera.puzzle.model.TemplateListResponse
import com.calvelin.xcamera.ui.workspace.roadmap.model.AllGroupTrackUserSettingResponse
import com.calvelin.xcamera.ui.workspace.roadmap.model.GroupTrackSettingResponse
import com.calvelin.xcamera.ui.workspace.roadmap.model.TerminalResponse
import java.util.ArrayList
import android.os.Build
import com.calvelin.android.framework.log.AppContext
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.business.model.OrderInfo
import com.calvelin.xcamera.business.model.OrderStatus
import com.calvelin.xcamera.business.model.RevertWaterMarkState
import com.calvelin.xcamera.business.model.VipInfo
import com.calvelin.xcamera.data.model.bean.accurate.AddressData
import com.calvelin.xcamera.data.model.bean.customer.AddCustomerResponse
import com.calvelin.xcamera.data.model.bean.location.AddressConfigResponse
import com.calvelin.xcamera.data.model.bean.share.ShareInfoUpload
import com.calvelin.xcamera.data.model.bean.watermark.WaterMarkItemEditHistoryList
import com.calvelin.xcamera.puzzle.model.CombinationCloudTemplates
import com.calvelin.xcamera.ui.workspace.sites.model.ConsumerSearchData
import com.calvelin.xcamera.ui.workspace.sites.model.CustomerStatisticsData
import com.calvelin.xcamerasdk.model.cv.ResourceConfigInfoResponse
import xhey.com.common.utils.CommonUtils.BuildConfigReader
import xhey.com.common.utils.CommonUtils.NetworkUtils2
import xhey.com.network.interceptor.ConnectErrorListener

class NetWorkServiceImplKt constructor(serviceType: Int = 0) : BaseRetrofitService<TodayApiServiceKt>(serviceType), NetWorkServiceKt {

    /**
     * Sent as the "os" value by requestTime and requestAddress only; requestWeatherNotifyAdd
     * writes the literal "2" under the same key, and requestAddressGroup writes HOST_OS_TYPE.
     */
    private val OS_TYPE = "android"
    /**
     * Content type of the raw file part in requestPicUpload, requestUploadSwaying,
     * requestUploadSwayingFiles and requestPictureVerify; the two workgroup file uploads use
     * IMAGE_MEDIA_TYPE instead. MediaType.parse returns null rather than throwing when a string
     * cannot be parsed.
     */
    private val MEDIA_TYPE = MediaType.parse("application/octet-stream; charset=UTF-8")
    /**
     * Log tag used by the joinWorkGroup overloads and requestUploadPicWorkGroup; it is internal,
     * so other code in the same module can log under it too.
     */
    internal val TAG = "NetWorkServiceImplKt"

    /**
     * Runs createService once during construction with the same serviceType the base constructor
     * received; createService names that parameter timeOut. Later, recreateService calls
     * createService again with the base class's timeOut property rather than this constructor
     * value.
     */
    init {
        createService(serviceType)
    }

    // The login consumers rebuild the service after a login.
    public override fun createService(timeOut: Int) = super.createService(timeOut)

    /**
     * Scheduled Single chained through flatMap(SingleFlatMap.create()), the form most Single
     * methods here take. Others return scheduler(...) with no flatMap, such as getAlbumShareUrl,
     * collectPhoto, the site calls, requestTrackTerminalId and the customer calls. The login calls
     * attach doAfterSuccess consumers instead.
     */
    override fun requestSwayingOpen(): Single<BaseResponse<SwayingSwitch>> =
        scheduler(api.requestSwayingOpen()).flatMap(SingleFlatMap.create())

    /**
     * searchType 1 searches the templates a team can add, 0 all watermarks.
     */
    suspend fun searchWatermark(searchKeyWord: String, searchType: Int = 0): BaseResponse<WMSearchResult> =
        api.searchWatermark(RequestJson().apply {
            // This api function is a suspend call that returns the response object itself, so
            // unlike the department methods below there is no await step, and no sign is added to
            // this body.
            putParams("keyword", searchKeyWord)
            putParams("searchType", searchType)
        }.build())

    /**
     * No body is built here; as a Retrofit suspend call returning the body type, a failed request
     * throws out of this function instead of returning.
     */
    suspend fun getWMHotKeywords(): BaseResponse<WMHotKeyWords> =
        api.getWMHotKeywords()

    /**
     * An empty RequestJson is still built and sent, so the endpoint gets a body with no parameters
     * added rather than no body at all.
     */
    suspend fun getWMCategories(): BaseResponse<WMCategories> =
        api.getWMCategories(RequestJson().build())

    suspend fun getCategoryWatermarks(categoryId: String, cursor: String): BaseResponse<PgcWMList> =
        api.getCategoryWatermarks(RequestJson().apply {
            // categoryID and cursor are sent exactly as passed; the method keeps no cursor state,
            // so the caller must supply the cursor for every page it wants.
            putParams("categoryID", categoryId)
            putParams("cursor", cursor)
        }.build())

    /**
     * Same direct suspend pattern as getWMHotKeywords, with nothing built locally.
     */
    suspend fun getWatermarkIndustryCategories(): BaseResponse<WatermarkCategories> =
        api.getWatermarkIndustryCategories()

    suspend fun setWorkGroupModel(workGroupModel: Int): BaseResponse<BaseResponseData> =
        api.setWorkGroupModel(RequestJson().apply { putParams("work_group_model", workGroupModel) }.build())

    suspend fun getDepartments(userID: String, groupID: String, departmentID: String): BaseResponse<DepartmentListResponse> =
        api.getDepartments(RequestJson().apply {
            putParams("userID", userID)
            putParams("groupID", groupID)
            putParams("departmentID", departmentID)
            // The sign covers only userID joined to a fixed suffix, not groupID or departmentID.
            // It is therefore identical for every request by the same user: two calls with
            // different departmentID values carry the same sign.
            putParams("sign", HashUtil.hash("${userID}SIGN_KEY_PLACEHOLDER"))
        }.build()).await()

    suspend fun getDepartmentDetail(
        userID: String, groupID: String, departmentID: String, addDepartmentID: String, enableQuitUser: Boolean,
    ): BaseResponse<DepartmentDetailResponse> =
        api.getDepartmentDetail(RequestJson().apply {
            putParams("userID", userID)
            putParams("groupID", groupID)
            putParams("departmentID", departmentID)
            putParams("addDepartmentID", addDepartmentID)
            putParams("enableQuitUser", enableQuitUser)
            // all is true only for the exact string "0". "0" gives true, while "00", "" or "12"
            // give false. departmentID itself is still sent unchanged next to it.
            putParams("all", departmentID == "0")
            putParams("sign", HashUtil.hash("${userID}SIGN_KEY_PLACEHOLDER"))
        }.build()).await()

    suspend fun createDepartment(userID: String, groupID: String, parentDepartmentID: String, departmentName: String): BaseResponse<DepartmentCreateResponse> =
        api.createDepartment(RequestJson().apply {
            putParams("userID", userID)
            putParams("groupID", groupID)
            putParams("parentDepartmentID", parentDepartmentID)
            putParams("departmentName", departmentName)
            putParams("sign", HashUtil.hash("${userID}SIGN_KEY_PLACEHOLDER"))
        }.build()).await()

    suspend fun addMembers(userID: String, groupID: String, colleagueUserIDList: List<String>, parentIDs: List<String>, departmentID: String): BaseResponse<BaseResponseData> =
        api.addMembers(RequestJson().apply {
            putParams("userID", userID)
            putParams("groupID", groupID)
            // Lists go through putLisParams, not putParams. colleagueUserIDList becomes userList
            // and parentIDs becomes departmentList, while the destination is one departmentID sent
            // as a single value under destDepartment.
            putLisParams("userList", colleagueUserIDList)
            putLisParams("departmentList", parentIDs)
            putParams("destDepartment", departmentID)
            putParams("sign", HashUtil.hash("${userID}SIGN_KEY_PLACEHOLDER"))
        }.build()).await()

    suspend fun deleteDepartment(userID: String, groupID: String, departmentID: String): BaseResponse<BaseResponseData> =
        api.deleteDepartment(RequestJson().apply {
            putParams("userID", userID)
            putParams("groupID", groupID)
            putParams("departmentID", departmentID)
            putParams("sign", HashUtil.hash("${userID}SIGN_KEY_PLACEHOLDER"))
        }.build()).await()

    suspend fun modifyDepartment(userID: String, groupID: String, departmentID: String, departmentName: String): BaseResponse<BaseResponseData> =
        api.modifyDepartment(RequestJson().apply {
            putParams("userID", userID)
            putParams("groupID", groupID)
            putParams("departmentID", departmentID)
            putParams("departmentName", departmentName)
            putParams("sign", HashUtil.hash("${userID}SIGN_KEY_PLACEHOLDER"))
        }.build()).await()

    suspend fun belongToDepartment(
        userID: String, groupID: String, colleagueUserID: String, parentIds: List<String>,
    ): BaseResponse<BaseResponseData> =
        api.belongToDepartment(RequestJson().apply {
            // Sets the departments one colleague belongs to: colleagueUserID is a single id, while
            // parentIds goes through putLisParams as the departmentList array.
            putParams("userID", userID)
            putParams("groupID", groupID)
            putParams("colleagueUserID", colleagueUserID)
            putLisParams("departmentList", parentIds)
            putParams("sign", HashUtil.hash("${userID}SIGN_KEY_PLACEHOLDER"))
        }.build()).await()

    suspend fun batchMoveMemberAndepart(
        userID: String, groupID: String, colleagueUserID: List<String>,
        currentDepartment: List<String>, destDepartment: List<String>,
    ): BaseResponse<BaseResponseData> =
        api.batchMoveMemberAndDepart(RequestJson().apply {
            // All three id lists go through putLisParams, so destDepartment is an array here,
            // whereas addMembers sends it as one id. userList and departmentList name what is
            // moved.
            putParams("userID", userID)
            putParams("groupID", groupID)
            putLisParams("userList", colleagueUserID)
            putLisParams("departmentList", currentDepartment)
            putLisParams("destDepartment", destDepartment)
            putParams("sign", HashUtil.hash("${userID}SIGN_KEY_PLACEHOLDER"))
        }.build()).await()

    suspend fun searchUser(
        userID: String,
        groupID: String,
        page: Int,
        searchKeyWord: String,
    ): BaseResponse<UserSearchResultResponse> =
        api.searchUser(RequestJson().apply {
            putParams("userID", userID)
            putParams("groupID", groupID)
            // The keyword is sent under the key searchKey. As with the other department calls, the
            // reply arrives through await, so a non-2xx status surfaces as an HttpException.
            putParams("searchKey", searchKeyWord)
            putParams("sign", HashUtil.hash("${userID}SIGN_KEY_PLACEHOLDER"))
        }.build()).await()


    // an extension method.
    private suspend fun <T> Call<T>.await(): T =
        suspendCoroutine { continuation ->
            enqueue(object : Callback<T> {
                // OkHttp calls this for any HTTP reply, success or error status alike. Retrofit
                // leaves body() null for non-2xx replies and for an empty success body, so the
                // null check below decides between resuming with a value and failing.
                override fun onResponse(call: Call<T>, response: Response<T>) {
                    val body = response.body()
                    // A body was converted into T; for example a 200 reply whose JSON parsed into
                    // a BaseResponse resumes the coroutine with that object, whatever status
                    // fields the object itself holds.
                    if (body != null) {
                        continuation.resume(body)
                    } else {
                        // No body, as with a 404 or 500 reply: the coroutine fails with
                        // HttpException, which keeps the Response so a caller can read its code
                        // and error body.
                        continuation.resumeWithException(HttpException(response))
                    }
                }

                // Called for transport failures such as no connection or a timeout, and for a body
                // the converter could not parse. The Throwable is rethrown inside the suspended
                // coroutine. Because suspendCoroutine is used, the coroutine waits for exactly one
                // of these two callbacks before resuming.
                override fun onFailure(call: Call<T>, t: Throwable) {
                    continuation.resumeWithException(t)
                }
            })
        }

    /**
     * Fetches the group's attendance rule chunks; userID, groupID and the userID-based sign make
     * up the whole body, and the result comes back through await.
     */
    suspend fun queryRule(userID: String, groupID: String): BaseResponse<AttendanceRuleChunks> = api.queryRule(RequestJson().apply {
        putParams("userID", userID)
        putParams("groupID", groupID)
        putParams("sign", HashUtil.hash("${userID}SIGN_KEY_PLACEHOLDER"))
    }.build()).await()

    suspend fun addRule(userID: String, groupID: String, ruleChunk: AttendanceStatus.RuleBean) = api.addRule(RequestJson().apply {
        putParams("userID", userID)
        putParams("groupID", groupID)
        // The RuleBean is handed to putParams as an object rather than being turned into a JSON
        // string here first.
        putParams("ruleChunk", ruleChunk)
        putParams("sign", HashUtil.hash("${userID}SIGN_KEY_PLACEHOLDER"))
    }.build()).await()

    /**
     * Same body shape as addRule, sent to the update endpoint; this.putParams is the same call as
     * the bare putParams used above.
     */
    suspend fun updateRule(userID: String, groupID: String, ruleChunk: AttendanceStatus.RuleBean) = api.updateRule(RequestJson().apply {
        this.putParams("userID", userID)
        this.putParams("groupID", groupID)
        this.putParams("ruleChunk", ruleChunk)
        this.putParams("sign", HashUtil.hash("${userID}SIGN_KEY_PLACEHOLDER"))
    }.build()).await()

    /**
     * Deletes by ruleChunkID alone. Like addRule and updateRule it declares no return type, so the
     * result type is whatever api.deleteRule's Call carries after await.
     */
    suspend fun deleteRule(userID: String, groupID: String, ruleChunkID: String) = api.deleteRule(RequestJson().apply {
        this.putParams("userID", userID)
        this.putParams("groupID", groupID)
        this.putParams("ruleChunkID", ruleChunkID)
        this.putParams("sign", HashUtil.hash("${userID}SIGN_KEY_PLACEHOLDER"))
    }.build()).await()


    /**
     * Uses the private requestJson() helper, which just returns a new RequestJson. The two id
     * lists go to putParams here rather than putLisParams, so their encoding follows that
     * overload.
     */
    suspend fun checkRuleConflict(userID: String, groupID: String, ruleChunkID: String?, type: String,
                                  attendanceDepartmentIDs: List<String>, attendanceUserIDs: List<String>) =
        api.checkRuleConflict(requestJson().apply {
            this.putParams("userID", userID)
            this.putParams("groupID", groupID)
            // When ruleChunkID is null the key is left out entirely instead of being sent as null.
            // The body is then only userID, groupID, type, sign and the two id lists.
            if (ruleChunkID != null) {
                this.putParams("ruleChunkID", ruleChunkID)
            }
            this.putParams("type", type)
            this.putParams("sign", HashUtil.hash("${userID}SIGN_KEY_PLACEHOLDER"))

            this.putParams("attendanceDepartmentIDs", attendanceDepartmentIDs)
            this.putParams("attendanceUserIDs", attendanceUserIDs)
        }.build()).await()

    override fun getAlbumShareUrl(userID: String, groupID: String, type: Int, id: Long, filter: String): Single<BaseResponse<ShareUrl>> =
        scheduler(api.getAlbumShareUrl(RequestJson().apply {
            putParams("groupID", groupID)
            putParams("userID", userID)
            putParams("type", type)
            putParams("id", id)
            putParams("filter", filter)
            putParams("sign", HashUtil.hash(userID + "SIGN_KEY_PLACEHOLDER"))
        }.build()))

    override fun getCollectedPhoto(userID: String, groupID: String, lastPageCond: String): Observable<BaseResponse<PhotoListBean>> =
        netScheduler(api.getCollectedPhoto(RequestJson().apply {
            putParams("groupID", groupID)
            putParams("userID", userID)
            putParams("lastPageCond", lastPageCond)
            putParams("sign", HashUtil.hash(userID + "SIGN_KEY_PLACEHOLDER"))
        }.build()))


    override fun collectPhoto(userID: String, groupID: String, photoIds: List<String>): Single<BaseResponse<BaseResponseData>> =
        scheduler(api.collectPhoto(RequestJson().apply {
            putParams("groupID", groupID)
            putParams("userID", userID)
            putLisParams("photoIDs", photoIds)
            putParams("sign", HashUtil.hash(userID + "SIGN_KEY_PLACEHOLDER"))
        }.build()))


    override fun removeCollectedPhoto(userID: String, groupID: String, photoIds: List<String>): Single<BaseResponse<BaseResponseData>> =
        scheduler(api.removeCollectedPhoto(RequestJson().apply {
            putParams("groupID", groupID)
            putParams("userID", userID)
            putLisParams("photoIDs", photoIds)
            putParams("sign", HashUtil.hash(userID + "SIGN_KEY_PLACEHOLDER"))
        }.build()))

    override fun reportLogComplete(deviceID: String, fileName: String): Observable<BaseResponse<Any>> =
        netScheduler(api.reportLogComplete(RequestJson().apply {
            putParams("deviceID", deviceID)
            putParams("logFile", fileName)
            putParams("sign", HashUtil.hash(deviceID + "SIGN_KEY_PLACEHOLDER"))
        }.build()))

    override fun closeSiteStatistics(userID: String, groupID: String): Single<BaseResponse<BaseResponseData>> =
        scheduler(api.closeSiteStatistics(RequestJson().apply {
            putParams("groupID", groupID)
            putParams("userID", userID)
            putParams("sign", HashUtil.hash(userID + "SIGN_KEY_PLACEHOLDER"))
        }.build()))

    override fun setErrorRange(userID: String, groupID: String, locationRange: Int): Single<BaseResponse<BaseResponseData>> =
        scheduler(api.setErrorRange(RequestJson().apply {
            putParams("groupID", groupID)
            putParams("userID", userID)
            putParams("locationRange", locationRange)
            putParams("sign", HashUtil.hash(userID + "SIGN_KEY_PLACEHOLDER"))
        }.build()))

    override fun changeSiteName(userID: String, groupID: String, locationID: String, name: String): Single<BaseResponse<BaseResponseData>> =
        scheduler(api.changeSiteName(RequestJson().apply {
            putParams("groupID", groupID)
            putParams("userID", userID)
            putParams("locationID", locationID)
            putParams("name", name)
            putParams("sign", HashUtil.hash(userID + "SIGN_KEY_PLACEHOLDER"))
        }.build()))

    /*
     * Builds the JSON or multipart bodies for TodayApiServiceKt calls.
     */

    // Appended to the user id before hashing to build the request "sign" parameter
    private val SALT_KEY = "SIGN_SALT_PLACEHOLDER"


    override fun deleteSite(
        userID: String,
        groupID: String,
        locationID: String
    ): Single<BaseResponse<BaseResponseData>> {
        // Built with sequential calls rather than apply. The template "$userID$SALT_KEY" gives the
        // same text, and therefore the same hash, as userID + SALT_KEY.
        val json = RequestJson()
        json.putParams("groupID", groupID)
        json.putParams("userID", userID)
        json.putParams("locationID", locationID)
        val sign = HashUtil.hash("$userID$SALT_KEY")
        json.putParams("sign", sign)
        return scheduler(api.deleteSite(json.build()))
    }

    override fun movePhotos(
        userID: String,
        groupID: String,
        srcLocationID: String,
        dstLocationID: String,
        photoIDs: List<String>
    ): Single<BaseResponse<BaseResponseData>> {
        val json = RequestJson()
        json.putParams("groupID", groupID)
        json.putParams("userID", userID)
        json.putParams("srcLocationID", srcLocationID)
        json.putParams("dstLocationID", dstLocationID)
        // srcLocationID and dstLocationID name the two sites, and photoIDs lists the photos moved
        // between them; only ids are sent.
        json.putLisParams("photoIDs", photoIDs)
        json.putParams("sign", HashUtil.hash("$userID$SALT_KEY"))
        return scheduler(api.movePhotos(json.build()))
    }

    override fun requestNearbySite(
        userID: String,
        groupID: String,
        locationID: String
    ): Single<BaseResponse<NearbySiteData>> {
        // Sends the site's locationID with the usual userID-based sign.
        val json = RequestJson()
        json.putParams("groupID", groupID)
        json.putParams("userID", userID)
        json.putParams("locationID", locationID)
        val sign = HashUtil.hash("$userID$SALT_KEY")
        json.putParams("sign", sign)
        return scheduler(api.requestNearbySite(json.build()))
    }

    override fun requestSiteDetail(
        userID: String,
        groupID: String,
        locationID: String,
        pageCond: String
    ): Single<BaseResponse<SiteDetail>> {
        val json = RequestJson()
        json.putParams("groupID", groupID)
        json.putParams("userID", userID)
        json.putParams("locationID", locationID)
        // pageCond is sent as given to page through the site detail.
        json.putParams("pageCond", pageCond)
        json.putParams("sign", HashUtil.hash("$userID$SALT_KEY"))
        return scheduler(api.requestSiteDetail(json.build()))
    }

    override fun requestSiteVisitedList(
        groupID: String,
        daysNotVisited: Int,
        pageCond: String
    ): Single<BaseResponse<SiteVisitedData>> {
        // Unlike its neighbours this sends no userID and no sign: only groupID, daysNotVisited and
        // pageCond.
        val json = RequestJson()
        json.putParams("groupID", groupID)
        json.putParams("daysNotVisited", daysNotVisited)
        json.putParams("pageCond", pageCond)
        return scheduler(api.requestSiteVisitedList(json.build()))
    }

    override fun createLocationByLatLng(
        userID: String,
        groupID: String,
        name: String,
        lat: String,
        lng: String
    ): Observable<BaseResponse<NewSiteData>> {
        // lat and lng are strings here and are sent without parsing; createLocation takes its
        // coordinates per photo instead.
        val json = RequestJson()
        json.putParams("groupID", groupID)
        json.putParams("userID", userID)
        json.putParams("name", name)
        json.putParams("lat", lat)
        json.putParams("lng", lng)
        json.putParams("sign", HashUtil.hash("$userID$SALT_KEY"))
        return netScheduler(api.createLocationByLatLng(json.build()))
    }

    override fun createLocation(
        userID: String,
        groupID: String,
        name: String,
        photoIDs: List<Photo>
    ): Single<BaseResponse<NewSiteData>> {
        val json = RequestJson()
        json.putParams("groupID", groupID)
        json.putParams("userID", userID)
        json.putParams("name", name)
        // Each Photo becomes a JSONObject holding photoID, lat and lng, appended in list order to
        // one JSONArray; an empty photo list gives an empty array.
        val photoArray = JSONArray()
        photoIDs.forEach {
            val photoJson = JSONObject()
            photoJson.put("photoID", it.photoID)
            photoJson.put("lat", it.lat)
            photoJson.put("lng", it.lng)
            photoArray.put(photoJson)
        }
        // The ready JSONArray goes through putParams rather than putLisParams, and its key is
        // photoIDs even though each element is a full object.
        json.putParams("photoIDs", photoArray)
        json.putParams(
            "sign",
            HashUtil.hash("$userID$SALT_KEY")
        )
        return scheduler(api.createLocation(json.build()))
    }

    override fun requestTrack(
        userID: String,
        groupID: String,
        date: String,
        users: List<String>
    ): Single<BaseResponse<TrackResponse>> {
        // Track for the listed users on one date; users is sent as an array and the result passes
        // through SingleFlatMap.
        val json = RequestJson()
        json.putParams("groupID", groupID)
        json.putParams("userID", userID)
        json.putParams("date", date)
        json.putLisParams("users", users)
        json.putParams("sign", HashUtil.hash("$userID$SALT_KEY"))
        return scheduler(api.requestTrack(json.build())).flatMap(SingleFlatMap.create())
    }

    override fun getTrack(
        groupID: String,
        date: String,
        users: List<String>
    ): Single<BaseResponse<TrackResponse>> {
        // Same body as requestTrack minus userID and sign.
        val json = RequestJson()
        json.putParams("groupID", groupID)
        json.putParams("date", date)
        json.putLisParams("users", users)
        return scheduler(api.getTrack(json.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestMapMember(
        userID: String,
        groupID: String,
        date: String
    ): Single<BaseResponse<MapMemberData>> {
        // Members shown on the map for one date, signed from userID.
        val json = RequestJson()
        json.putParams("groupID", groupID)
        json.putParams("userID", userID)
        json.putParams("date", date)
        json.putParams("sign", HashUtil.hash("$userID$SALT_KEY"))
        return scheduler(api.requestMapMember(json.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestVisitors(
        groupID: String,
        pageCond: String,
        time: String,
        departments: List<String>,
        userIDs: List<String>
    ): Single<BaseResponse<VisitorData>> {
        // No userID or sign; time and pageCond page the list, and departments and userIDs filter
        // it.
        val json = RequestJson()
        json.putParams("groupID", groupID)
        json.putParams("time", time)
        json.putParams("pageCond", pageCond)
        json.putLisParams("departments", departments)
        json.putLisParams("userIDs", userIDs)
        return scheduler(api.requestVisitors(json.build())).flatMap(SingleFlatMap.create())
    }

    @Synchronized
    override fun recreateService() {
        createService(timeOut)
    }

    override fun requestTime(
        lat: Double,
        lng: Double,
        coordType: String
    ): Single<BaseResponse<TimeZoneInfo>> {
        // No user id or sign: the body holds lat, lng, coord_type and os set to OS_TYPE.
        val json = RequestJson()
        json.putParams("lat", lat)
        json.putParams("lng", lng)
        json.putParams("coord_type", coordType)
        json.putParams("os", OS_TYPE)
        return scheduler(api.requestTime(json.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestAddress(
        lat: Double,
        lng: Double,
        coord: String,
        typecodes: List<String>,
        preciseLocations: List<String>
    ): Observable<BaseResponse<FormatedAddressInfo>> {
        // Uses the snake_case coord_type key and os from OS_TYPE; requestAddressGroup sends
        // coordSys instead.
        val json = RequestJson()
        json.putParams("lat", lat)
        json.putParams("lng", lng)
        json.putParams("coord_type", coord)
        json.putParams("os", OS_TYPE)
        json.putLisParams("typecodes", typecodes)
        json.putLisParams("preciseLocations", preciseLocations)
        return netScheduler(api.requestAddress(json.build()))
    }


    /**
     * @return 获取天气接口
     */
    override fun requestWeatherInfo(
        lat: Double,
        lng: Double
    ): Single<BaseResponse<WeatherInfo>> {
        // Coordinates are passed as two separate api arguments, not inside a JSON body.
        return scheduler(api.requestWeatherInfo(lat, lng)).flatMap(SingleFlatMap.create())
    }

    /**
     * 获取上传授权
     */
    override fun requestPicUploadAuth(): Single<BaseResponse<UploadPicAuthInfo>> {
        // The content type string image/jpg is fixed here, so every upload-authorization request
        // asks for that type.
        return scheduler(api.requestPicUploadAuth("image/jpg"))
            .flatMap(SingleFlatMap.create())
    }

    override fun requestBizOperation(): Single<BaseResponse<BizOperationInfo>> {
        return scheduler(api.requestBizOperation()).flatMap(SingleFlatMap.create())
    }

    override fun requestUploadStatus(): Single<BaseResponse<UploadStatusInfo>> {
        // No parameters are built here.
        return scheduler(api.requestUploadStatus()).flatMap(SingleFlatMap.create())
    }

    /**
     * 获取图片上传细节
     * @param picInfo:图片信息
     */
    override fun requestPicUploadDetailInfo(picInfo: String): Single<BaseResponse<UploadPicDetailInfo>> {
        // picInfo is passed straight to the api as a string argument.
        return scheduler(api.requestPicUploadDetailInfo(picInfo)).flatMap(SingleFlatMap.create())
    }

    /**
     * 获取新的更新
     * @param version :版本号
     */
    override fun requestVersionUpdate(version: Int): Single<BaseResponse<UpdateInfo>> {
        val json = RequestJson()
        // version is the integer the caller supplies; no sign is added.
        json.putParams("version", version)
        return scheduler(api.requestVersionUpdate(json.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestPicUpload(
        filePath: String,
        format: String
    ): Single<BaseResponse<UploadPicInfo>> {
        // The path is wrapped in a FileProxy whose bytes become the body with MEDIA_TYPE; nothing
        // here checks first that the file exists.
        val file = FileProxy(filePath)
        // create RequestBody instance from file
        val requestFile =
            RequestBody.create(MEDIA_TYPE, file)

        // format travels as its own plain-text form part next to the file part.
        val formatTag = RequestBody.create(MultipartBody.FORM, format)
        // MultipartBody.Part is used to send also the actual file name
        val body =
            MultipartBody.Part.createFormData("file_content", file.name, requestFile)
        return scheduler(api.requestPicfileUpload(formatTag, body)).flatMap(SingleFlatMap.create())
    }

    override fun requestUploadSwaying(
        filePath: String,
        fileName: String
    ): Single<BaseResponse<UploadPicInfo>> {
        val file = FileProxy(filePath)
        // create RequestBody instance from file
        val requestFile =
            RequestBody.create(MEDIA_TYPE, file)

        // fileName is sent as a text part, while the file part still takes its filename from the
        // file on disk, so the two values can differ.
        val nameTag = RequestBody.create(MultipartBody.FORM, fileName)
        // MultipartBody.Part is used to send also the actual file name
        val body =
            MultipartBody.Part.createFormData("file_content", file.name, requestFile)
        return scheduler(api.requestUploadSwaying(nameTag, body)).flatMap(SingleFlatMap.create())
    }

    override fun requestUploadSwayingFiles(
        filePaths: List<String>,
        fileName: String,
        coverName: String,
        musicName: String,
        deviceId: String
    ): Single<BaseResponse<UploadPicInfo>> {
        // These four text parts are built for every call, even when a value is an empty string.
        val partOfParams = mapOf(
            "file_name" to RequestBody.create(MultipartBody.FORM, fileName),
            "cover_name" to RequestBody.create(MultipartBody.FORM, coverName),
            "music_name" to RequestBody.create(MultipartBody.FORM, musicName),
            "device_id" to RequestBody.create(MultipartBody.FORM, deviceId)
        )

        val parts = mutableListOf<MultipartBody.Part>()

        // Order matters: the first path is sent as file_content and every later one as
        // cover_content. For example, [clip, cover] gives file_content then cover_content, and
        // [clip, a, b] gives one file_content and two cover_content parts. An empty list sends
        // only the text fields.
        filePaths.forEachIndexed { index, str ->
            val file = FileProxy(str)
            // create RequestBody instance from file
            val requestFile =
                RequestBody.create(MEDIA_TYPE, file)
            val partName = if (index == 0) "file_content" else "cover_content"
            parts.add(MultipartBody.Part.createFormData(partName, file.name, requestFile))
        }
        // The text fields and the file parts go to the api as two arguments, a map and a list.
        return scheduler(api.requestUploadSwayingFiles(partOfParams, parts)).flatMap(
            SingleFlatMap.create()
        )
    }

    override fun requestRecommendShareInfo(): Single<BaseResponse<ShareInfo>> {
        return scheduler(api.requestRecommendShareInfo()).flatMap(SingleFlatMap.create())
    }

    override fun requestMoodWords(ymdDotTime: String): Single<BaseResponse<MoodWords>> {
        // The caller's date string is sent under the key time, without any conversion here.
        val json = RequestJson()
        json.putParams("time", ymdDotTime)
        return scheduler(api.requestMoodWords(json.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestSwayingMusic(): Single<BaseResponse<SwayingMusic>> {
        return scheduler(api.requestSwayingMusic()).flatMap(SingleFlatMap.create())
    }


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
        // Keys are deviceID and code, and the sign is made from the device id because it is the
        // only id in this body.
        json.putParams("deviceID", device_id)
        json.putParams("code", code)

        val origin = "${device_id}YOUR_SIGN_SALT"
        val sign = HashUtil.hash(origin)
        json.putParams("sign", sign)

        // No SingleFlatMap here. doAfterSuccess hands the response to a WechatLoginConsumer built
        // with this service, after the subscriber's own success callback has run; the subscriber
        // sees the response unchanged.
        return scheduler(api.wechatLogin(json.build())).doAfterSuccess(WechatLoginConsumer(this))
    }

    override fun createWorkGroup(
            user_id: String, group_name: String
    ): Single<BaseResponse<WorkGroupCreateResponse>> {
        val json = RequestJson()
        // Snake_case keys user_id and group_name, signed from user_id.
        json.putParams("user_id", user_id)
        json.putParams("group_name", group_name)

        val origin = "${user_id}YOUR_SIGN_SALT"
        val sign = HashUtil.hash(origin)
        json.putParams("sign", sign)
        return scheduler(api.createWorkGroup(json.build())).flatMap(SingleFlatMap.create())
    }

    override fun joinWorkGroup(user_id: String, group_id: String, type: Int, inviter: String?, inviteId: String?,deviceID: String): Single<BaseResponse<JoinWorkGroupResponse>> {
        // Builds a nested source object, {"type": type, "info": {inviter, inviteID, deviceID}},
        // and logs both the arguments and that object before sending.
        val json = RequestJson()
        json.putParams("user_id", user_id)
        json.putParams("group_id", group_id)
        Logger.instance.logInfo(TAG,"joinWorkGroup group_id = $group_id,type = $type")
        val sourceJson = JSONObject()
        sourceJson.put("type",type)
        val infoJson = JSONObject()
        // A null or empty inviter or inviteId is left out rather than sent empty. For example,
        // inviter "u1" with inviteId null gives info {"inviter":"u1","deviceID":...}.
        if(!inviter.isNullOrEmpty()){
            infoJson.put("inviter",inviter)
        }
        if(!inviteId.isNullOrEmpty()){
            infoJson.put("inviteID",inviteId)
        }
        // deviceID is written even when empty; the GroupJoinParam overload substitutes
        // ScreenUtil.getServiceInfo() in that case.
        infoJson.put("deviceID", deviceID)
        sourceJson.put("info", infoJson)

        json.putParams("source",sourceJson)

        Logger.instance.logInfo(TAG,"joinWorkGroup=${GsonHolder.gson.toJson(sourceJson)}")

        val origin = "${user_id}YOUR_SIGN_SALT"
        val sign = HashUtil.hash(origin)
        json.putParams("sign", sign)

        return scheduler(api.joinWorkGroup(json.build())).flatMap(SingleFlatMap.create())
    }

    /**
     * Same source object as the other overload, plus a verify object and a device-id fallback; the
     * sign comes from groupJoinParam.userID.
     */
    override fun joinWorkGroup(
        groupJoinParam: GroupJoinParam
    ): Single<BaseResponse<JoinWorkGroupResponse>> {
        val json = RequestJson()
        json.putParams("user_id", groupJoinParam.userID)
        json.putParams("group_id", groupJoinParam.groupID)
        val sourceJson = JSONObject()
        sourceJson.put("type", groupJoinParam.joinType)
        Logger.instance.logInfo(TAG, "join group = $groupJoinParam")
        val infoJson = JSONObject()
        val inviter = groupJoinParam.inviter
        // Same omission rule as the other overload: a null or empty inviter or inviteID leaves its
        // key out of info.
        if (inviter != null && inviter.isNotEmpty()) {
            infoJson.put("inviter", inviter)
        }
        val inviteID = groupJoinParam.inviteID
        if (inviteID != null && inviteID.isNotEmpty()) {
            infoJson.put("inviteID", inviteID)
        }
        // An empty or null deviceID is replaced by ScreenUtil.getServiceInfo(), the same value
        // provideDeviceID returns.
        if (TextUtils.isEmpty(groupJoinParam.deviceID)) {
            infoJson.put("deviceID", ScreenUtil.getServiceInfo())
        } else {
            infoJson.put("deviceID", groupJoinParam.deviceID)
        }
        Logger.instance.logInfo(TAG, "joinWorkGroup param  = $groupJoinParam")
        sourceJson.put("info", infoJson)

        Logger.instance.logInfo(TAG,"joinWorkGroup param of source = ${GsonHolder.gson.toJson(sourceJson)}")
        json.putParams("source", sourceJson)


        // verify is sent on every call. With org.json, putting a null value removes the key, so a
        // null ticket or randStr is simply absent from verify.
        val verifyJson = JSONObject()
        verifyJson.put("verifyType", groupJoinParam.verifyType)
        verifyJson.put("ticket", groupJoinParam.ticket)
        verifyJson.put("randStr", groupJoinParam.randStr)
        json.putParams("verify", verifyJson)
        Logger.instance.logInfo(TAG,"joinWorkGroup param of verify = ${GsonHolder.gson.toJson(sourceJson)}")

        // Plain concatenation here, which yields the same text as the template form in the other
        // overload.
        val origin = groupJoinParam.userID + "YOUR_SIGN_SALT"
        val sign = HashUtil.hash(origin)
        json.putParams("sign", sign)

        return scheduler(api.joinWorkGroup(json.build())).flatMap(SingleFlatMap.create())
    }

    override fun groupInfoByGroupId(group_id: String): Single<BaseResponse<WorkGroupInfoByGroupId>> {
        val json = RequestJson()
        json.putParams("group_id", group_id)
        // group_id is the only id in this body, and the sign is made from it.
        val origin = "${group_id}YOUR_SIGN_SALT"
        val sign = HashUtil.hash(origin)
        json.putParams("sign", sign)
        return scheduler(api.groupInfoByGroupId(json.build())).flatMap(SingleFlatMap.create())
    }

    override fun groupInfoByInviteCode(user_id: String, invite_id: String): Single<BaseResponse<WorkGroupInfoByInviteCode>> {
        // The api method is wgInfoByInviteCode; snake_case keys user_id and invite_id, signed from
        // user_id.
        val json = RequestJson()
        json.putParams("user_id", user_id)
        json.putParams("invite_id", invite_id)
        val origin = "${user_id}YOUR_SIGN_SALT"
        val sign = HashUtil.hash(origin)
        json.putParams("sign", sign)
        return scheduler(api.wgInfoByInviteCode(json.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestConfig(device_id: String, version: Int): Single<BaseResponse<ConfigStatus>> {
        // No sign: the device id goes under deviceID, with the caller's version number beside it.
        val json = RequestJson()
        json.putParams("deviceID", device_id)
        json.putParams("version", version)

        return scheduler(api.requestConfig(json.build())).flatMap(SingleFlatMap.create())
    }

    override fun getRecommendSymbolList(): Single<BaseResponse<RecommendSymbolList>> {
        return scheduler(api.getRecommendSymbolList()).flatMap(SingleFlatMap.create())
    }

    /**
     * Sends the photo at [filePath] for verification; [scene] names the page it comes from.
     */
    fun requestPictureVerify(filePath: String, scene: String): Single<BaseResponse<PictureVerifyResult>> {
        // Same multipart shape as requestPicUpload, with scene as the text part and the file as
        // file_content.
        val file = FileProxy(filePath)
        val requestFile = RequestBody.create(MEDIA_TYPE, file)
        val sceneTag = RequestBody.create(MultipartBody.FORM, scene)
        val body = MultipartBody.Part.createFormData("file_content", file.name, requestFile)
        return scheduler(api.requestPictureVerify(sceneTag, body)).flatMap(SingleFlatMap.create())
    }

    override fun apiClass(): Class<TodayApiServiceKt> {
        // Tells the base class which Retrofit interface to build; it must name the same interface
        // as the class's type argument.
        return TodayApiServiceKt::class.java
    }

    /**
     * 单日的时间加统计
     */
    override fun requestAttendanceInfoOneDay(user_id: String, group_id: String, time: String, type:Int): Single<BaseResponse<AttendancePeopleData>> {
        // The day's attendance summary for a group: type is sent as an Int, and the sign comes
        // from user_id.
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
        // Two builders are used. json holds the top-level ids and sign, and dataJson holds the
        // query, which is nested through getJSONObject() rather than build().
        val json = RequestJson()
        val dataJson = RequestJson()

        json.putParams("userID", userID)
        json.putParams("groupID", groupID)
        val origin = "${userID}YOUR_SIGN_SALT"
        val sign = HashUtil.hash(origin)
        json.putParams("sign", sign)
        dataJson.putParams("startDate", startDate)
        dataJson.putParams("endDate", endDate)
        dataJson.putLisParams("userIDs", userIDs)
        dataJson.putLisParams("departments", departments)
        // Resulting shape: {userID, groupID, sign, parameters: {startDate, endDate, userIDs:
        // [...], departments: [...]}}.
        json.putParams("parameters", dataJson.getJSONObject())
        return scheduler(api.queryAttendance(json.build())).flatMap(SingleFlatMap.create())
    }

    /**
     * Uses the groupPhotoStatistics endpoint for one person by sending a one-element userIDs list
     * holding dstUserID; no pageCond or departments keys are sent.
     */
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
        // Group form of the same endpoint, paged by pageCond and filtered by the userIDs and
        // departments lists.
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
        // No userID or sign; paging and filters match requestVisitors.
        val json = RequestJson()
        json.putParams("groupID", groupID)
        json.putParams("time", time)
        json.putParams("pageCond", pageCond)
        json.putLisParams("userIDs", userIDs)
        json.putLisParams("departments", departments)
        return scheduler(api.getSiteCountInAttendance(json.build())).flatMap(SingleFlatMap.create())
    }
    override fun recountAttendance(date: String, recountUserID: String, userID: String, groupID: String) : Single<BaseResponse<RecountAttendance>> {
        // The person being recounted goes inside parameters as userID, while the top-level userID
        // is the caller, so the same key name carries two different ids at two levels.
        val json = RequestJson()
        val dataJson = RequestJson()

        json.putParams("groupID", groupID)
        json.putParams("userID", userID)
        val origin = "${userID}YOUR_SIGN_SALT"
        val sign = HashUtil.hash(origin)
        json.putParams("sign", sign)
        dataJson.putParams("date", date)
        dataJson.putParams("userID", recountUserID)
        json.putParams("parameters", dataJson.getJSONObject())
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
        // Pages with the pair pageStartTime and pageStartID, both caller strings; the type
        // argument is sent under the key kind.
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
        // No sign, unlike requestGroupInfoOneDay, but the same user and department filter lists
        // are sent.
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
        // Body is identical to requestGroupInfoOneDay; only the endpoint differs.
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
        // month is sent as the caller's string, with the userID-based sign.
        val json = RequestJson()
        json.putParams("userID", userID)
        json.putParams("groupID", groupID)
        json.putParams("month", month)

        val origin = "${userID}YOUR_SIGN_SALT"
        val sign = HashUtil.hash(origin)
        json.putParams("sign", sign)
        return scheduler(api.requestGroupCalendar(json.build())).flatMap(SingleFlatMap.create())
    }


    override fun requestWorkPicDel(user_id: String, group_id: String, photo_id: String): Single<BaseResponse<WorkStatus>> {
        val requestJson = RequestJson()
        requestJson.putParams("user_id", user_id)
        requestJson.putParams("group_id", group_id)
        // photo_id is converted with toInt() before any request exists. A non-numeric id such as
        // "a12", or one beyond Int range, throws NumberFormatException from this method itself
        // rather than through the Single's error path.
        requestJson.putParams("photo_id", photo_id.toInt())
        requestJson.putParams("sign", HashUtil.hash(user_id + "SIGN_SALT_PLACEHOLDER"))
        return scheduler(api.requestWorkPicDel(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestAdminWorkPicDel(
        user_id: String,
        group_id: String,
        photo_id: String
    ): Single<BaseResponse<WorkStatus>> {
        val requestJson = RequestJson()
        requestJson.putParams("user_id", user_id)
        requestJson.putParams("group_id", group_id)
        // Same Int conversion, and the same way of failing, as requestWorkPicDel.
        requestJson.putParams("photo_id", photo_id.toInt())
        requestJson.putParams("sign", HashUtil.hash(user_id + "SIGN_SALT_PLACEHOLDER"))
        return scheduler(api.requestAdminWorkPicDel(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestWorkGroupQuit(
        my_user_id: String,
        group_id: String
    ): Single<BaseResponse<WorkStatus>> {
        // Sends the quitting user and group in snake_case keys, signed from my_user_id.
        val requestJson = RequestJson()
        requestJson.putParams("user_id", my_user_id)
        requestJson.putParams("group_id", group_id)
        requestJson.putParams("sign", HashUtil.hash(my_user_id + "SIGN_SALT_PLACEHOLDER"))
        return scheduler(api.requestWorkGroupQuit(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestWorkGroupChangeName(
        my_user_id: String,
        group_id: String,
        group_name: String
    ): Single<BaseResponse<WorkStatus>> {
        // This body switches to camelCase userID and groupID and sends the new group name under
        // name, while its neighbours use snake_case.
        val requestJson = RequestJson()
        requestJson.putParams("userID", my_user_id)
        requestJson.putParams("groupID", group_id)
        requestJson.putParams("name", group_name)
        requestJson.putParams("sign", HashUtil.hash(my_user_id + "SIGN_SALT_PLACEHOLDER"))
        return scheduler(api.requestWorkGroupChange(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestWorkGroupUserChangeName(
        user_id: String,
        nickname: String
    ): Single<BaseResponse<WorkStatus>> {
        // Changes the caller's own nickname: no group id is sent, only user_id, nickname and sign.
        val requestJson = RequestJson()
        requestJson.putParams("user_id", user_id)
        requestJson.putParams("nickname", nickname)
        requestJson.putParams("sign", HashUtil.hash(user_id + "SIGN_SALT_PLACEHOLDER"))
        return scheduler(api.requestWorkGroupUserChangeName(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestWorkGroupUserChangeHeadimg(
        user_id: String,
        file_name: String
    ): Single<BaseResponse<WorkStatus>> {
        // Sends only file_name and no file content.
        val requestJson = RequestJson()
        requestJson.putParams("user_id", user_id)
        requestJson.putParams("sign", HashUtil.hash(user_id + "SIGN_SALT_PLACEHOLDER"))
        requestJson.putParams("file_name", file_name)
        return scheduler(api.requestWorkGroupUserChangeHeadimg(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestUploadPicWorkGroup(
        user_id: String,
        group_ids: List<String>,
        time: String?,
        checkTime: String?,
        location: String?,
        lat: String?,
        lng: String?,
        screen_type: String,
        file_name: String,
        location_type: Int,
        isHD: Int,
        userComment: String?,
        mediaType: Int,
        videoInfo: String?,
        photoNumber: String?
    ): Single<BaseResponse<WorkStatus>> {
        // Logs photoNumber, checkTime and time before the body is built.
        Logger.i(
            TAG,
            "photo number is $photoNumber ,check time = $checkTime, picture taken time $time"
        )
        // Builds the metadata body for an uploaded photo; only file_name refers to the image, and
        // its bytes are not part of this request.
        val requestJson = RequestJson()
        requestJson.putParams("user_id", user_id)
        requestJson.putLisParams("group_ids", group_ids)
        requestJson.putParams("sign", HashUtil.hash(user_id + "SIGN_SALT_PLACEHOLDER"))
        // checkTime, time, location and photoNumber are nullable and are handed to putParams as
        // they are, null included.
        requestJson.putParams("checkTime", checkTime)
        requestJson.putParams("time", time)
        requestJson.putParams("location", location)
        requestJson.putParams("photoNumber", photoNumber)
        try {
            // lat becomes a Double when present: "31.2" is sent as 31.2, and a null lat passes
            // null to putParams. A string like "abc" throws NumberFormatException, which is
            // swallowed, so no lat key is added.
            requestJson.putParams("lat", lat?.toDouble())
        } catch (ignore: Exception) {
        }
        try {
            // lng follows the same rule as lat.
            requestJson.putParams("lng", lng?.toDouble())
        } catch (ignore: Exception) {
        }
        try {
            // screen_type must be an integer string: "1" sends 1, while "" or "1.5" throws and the
            // key is left out.
            requestJson.putParams("screen_type", screen_type.toInt())
        } catch (ignore: Exception) {
        }
        requestJson.putParams("file_name", file_name)
        requestJson.putParams("location_type", location_type)
        requestJson.putParams("isHD", isHD)
        requestJson.putParams("mediaType", mediaType)
        // inChina is read from the china_time_zone shared preferences, key is_china, and is true
        // when that key has never been written.
        requestJson.putParams(
            "inChina",
            AppContext.context.getSharedPreferences(
                "china_time_zone", Context.MODE_PRIVATE
            ).getBoolean("is_china", true)
        )
        // videoInfo must be a JSON object string; text that JSONObject cannot parse is dropped and
        // no videoInfo key is sent.
        if (videoInfo != null) {
            val videoInfoObject = try {
                JSONObject(videoInfo)
            } catch (ignore: JSONException) {
                null
            }
            if (videoInfoObject != null) {
                requestJson.putParams("videoInfo", videoInfoObject)
            }
        }
        // userComment is parsed twice: once as a raw JSONObject for the userComment key, and once
        // through Gson into ExifInfoUserComment to derive sourceType and groupLocation. Either
        // parse can fail without affecting the other.
        if (userComment != null) {
            val userCommentObject = try {
                JSONObject(userComment)
            } catch (ignore: JSONException) {
                null
            }
            if (userCommentObject != null) {
                requestJson.putParams("userComment", userCommentObject)
            }
            // A Gson failure gives null, which skips every step below that reads the parsed
            // comment.
            val exifInfoUserComment = try {
                GsonHolder.getGson().fromJson(userComment, ExifInfoUserComment::class.java)
            } catch (ignore: Exception) {
                null
            }
            // sourceType: 4 when sourceFromType is 1, otherwise 0; overridden to 1 when data2 is present
            exifInfoUserComment?.let { bean ->
                bean.data?.let { data ->
                    if (data.sourceFromType == 1) {
                        requestJson.putParams("sourceType", 4)
                    } else {
                        requestJson.putParams("sourceType", 0)
                    }
                }
            }

            // Runs after the check above, so both writes can happen: sourceFromType 1 with data2
            // present writes 4 and then 1. sourceFromType 2 without data2 writes only 0. No data
            // and no data2 writes no sourceType.
            if (exifInfoUserComment?.data2 != null) {
                requestJson.putParams("sourceType", 1)
            }
            val groupLocation = exifInfoUserComment?.data?.groupLocation
            if (groupLocation != null) {
                val groupLocationObject = try {
                    // groupLocation is serialized with Gson and the text reparsed by JSONObject,
                    // so its field names in the body follow Gson's naming for that type.
                    JSONObject(GsonHolder.getGson().toJson(groupLocation))
                } catch (ignore: JSONException) {
                    null
                }
                if (groupLocationObject != null) {
                    requestJson.putParams("groupLocation", groupLocationObject)
                    Logger.i(TAG, "requestUploadPicWorkGroup group location $groupLocationObject")
                }
            }
        }

        return scheduler(api.requestUploadPicWorkGroup(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestAdminList(
        user_id: String,
        group_id: String
    ): Single<BaseResponse<ManagerList>> {
        val requestJson = RequestJson()
        requestJson.putParams("user_id", user_id)
        requestJson.putParams("group_id", group_id)
        // Admin and member management here signs from group_id, not user_id; switching to the
        // user-id form would produce a different hash.
        requestJson.putParams("sign", HashUtil.hash(group_id + "SIGN_SALT_PLACEHOLDER"))
        return scheduler(api.requestAdminList(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestMemberList(
        user_id: String,
        group_id: String,
        needPath: Boolean,
        enablePhotoViewPermission: Boolean
    ): Single<BaseResponse<MemberList>> {
        val requestJson = RequestJson()
        requestJson.putParams("user_id", user_id)
        requestJson.putParams("group_id", group_id)
        // need_path and enablePhotoViewPermission are passed through as booleans.
        requestJson.putParams("need_path", needPath)
        requestJson.putParams("enablePhotoViewPermission", enablePhotoViewPermission)
        requestJson.putParams("sign", HashUtil.hash(group_id + "SIGN_SALT_PLACEHOLDER"))
        return scheduler(api.requestMemberList(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun getMemberList(request: DepartmentDetailRequest): Single<BaseResponse<DepartmentDetailResponse>> {
        val requestJson = RequestJson()
        requestJson.putParams("userID", request.userID)
        requestJson.putParams("groupID", request.groupID)
        requestJson.putParams("departmentID", request.departmentID)
        requestJson.putParams("addDepartmentID", request.addDepartmentID)
        // Same all rule as getDepartmentDetail: true only when departmentID is exactly "0".
        requestJson.putParams("all", request.departmentID == "0")
        requestJson.putParams("sign", HashUtil.hash(request.userID + "SIGN_SALT_PLACEHOLDER"))
        return scheduler(api.getMemberList(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestAddManager(
        user_id: String,
        group_id: String,
        add_admin_ids: List<String>
    ): Single<BaseResponse<Status>> {
        val requestJson = RequestJson()
        requestJson.putParams("user_id", user_id)
        requestJson.putParams("group_id", group_id)
        // add_admin_ids is an array, so several admins can be added in one call, while
        // requestDelManager removes one id at a time.
        requestJson.putLisParams("add_admin_ids", add_admin_ids)
        requestJson.putParams("sign", HashUtil.hash(group_id + "SIGN_SALT_PLACEHOLDER"))
        return scheduler(api.requestAddManager(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestDelManager(
        user_id: String,
        group_id: String,
        del_admin_id: String
    ): Single<BaseResponse<Status>> {
        val requestJson = RequestJson()
        requestJson.putParams("user_id", user_id)
        requestJson.putParams("group_id", group_id)
        requestJson.putParams("del_admin_id", del_admin_id)
        requestJson.putParams("sign", HashUtil.hash(group_id + "SIGN_SALT_PLACEHOLDER"))
        return scheduler(api.requestDelManager(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestPhotoPermission(
        user_id: String,
        group_id: String,
        photoPermission: Int
    ): Single<BaseResponse<Status>> {
        val requestJson = RequestJson()
        requestJson.putParams("user_id", user_id)
        requestJson.putParams("group_id", group_id)
        // photo_permission carries the caller's Int setting, signed from group_id.
        requestJson.putParams("photo_permission", photoPermission)
        requestJson.putParams("sign", HashUtil.hash(group_id + "SIGN_SALT_PLACEHOLDER"))
        return scheduler(api.requestPhotoPermission(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestQueryPhotoPermission(
        user_id: String,
        group_id: String
    ): Single<BaseResponse<Status>> {
        val requestJson = RequestJson()
        // The query form uses camelCase keys and signs from user_id, whereas
        // requestPhotoPermission signs from group_id.
        requestJson.putParams("userID", user_id)
        requestJson.putParams("groupID", group_id)
        requestJson.putParams("sign", HashUtil.hash(user_id + "SIGN_SALT_PLACEHOLDER"))
        return scheduler(api.requestQueryPhotoPermission(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestSetSharePermission(
        user_id: String,
        group_id: String,
        sharePermission: Int
    ): Single<BaseResponse<Status>> {
        val requestJson = RequestJson()
        requestJson.putParams("userID", user_id)
        requestJson.putParams("sign", HashUtil.hash(user_id + "SIGN_SALT_PLACEHOLDER"))
        requestJson.putParams("groupID", group_id)
        // sharePermission is the Int setting; signed from user_id.
        requestJson.putParams("sharePermission", sharePermission)
        return scheduler(api.requestSetSharePermission(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestSharePermission(
        user_id: String,
        group_id: String
    ): Single<BaseResponse<Status>> {
        val requestJson = RequestJson()
        // Reads the share permission with camelCase keys, signed from user_id.
        requestJson.putParams("userID", user_id)
        requestJson.putParams("sign", HashUtil.hash(user_id + "SIGN_SALT_PLACEHOLDER"))
        requestJson.putParams("groupID", group_id)
        return scheduler(api.requestSharePermission(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestDelMember(
        user_id: String,
        group_id: String,
        del_user_id: String
    ): Single<BaseResponse<Status>> {
        val requestJson = RequestJson()
        requestJson.putParams("user_id", user_id)
        requestJson.putParams("group_id", group_id)
        // del_user_id names the member removed; signed from group_id.
        requestJson.putParams("del_user_id", del_user_id)
        requestJson.putParams("sign", HashUtil.hash(group_id + "SIGN_SALT_PLACEHOLDER"))
        return scheduler(api.requestDelMember(requestJson.build())).flatMap(SingleFlatMap.create())
    }


    override fun requestSetCollectPhotoPermissions(
        userID: String,
        groupID: String,
        favoritePermission: Int
    ): Single<BaseResponse<Status>> {
        val requestJson = RequestJson()
        requestJson.putParams("userID", userID)
        requestJson.putParams("sign", HashUtil.hash(userID + "SIGN_SALT_PLACEHOLDER"))
        requestJson.putParams("groupID", groupID)
        // favoritePermission carries the Int setting, signed from userID.
        requestJson.putParams("favoritePermission", favoritePermission)
        return scheduler(api.requestSetCollectPhotoPermissions(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestQueryCollectPhotoPermissions(
        userID: String,
        groupID: String
    ): Single<BaseResponse<Status>> {
        val requestJson = RequestJson()
        // Query counterpart of the setter above, with the same keys minus favoritePermission.
        requestJson.putParams("userID", userID)
        requestJson.putParams("sign", HashUtil.hash(userID + "SIGN_SALT_PLACEHOLDER"))
        requestJson.putParams("groupID", groupID)
        return scheduler(api.requestQueryCollectPhotoPermissions(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestWorkGroupSyncList(user_id: String): Single<BaseResponse<WorkGroupSyncList>> {
        val requestJson = RequestJson()
        requestJson.putParams("user_id", user_id)
        // scenes is the fixed string "1" on every call.
        requestJson.putParams("scenes", "1")
        requestJson.putParams("sign", HashUtil.hash(user_id + "SIGN_SALT_PLACEHOLDER"))
        return scheduler(api.requestWorkGroupSyncList(requestJson.build())).flatMap(SingleFlatMap.create())
    }


    /**
     * Content type of the file part in requestWorkgroupUploadFile and syncWorkgroupUploadFile; the
     * other uploads use MEDIA_TYPE.
     */
    private val IMAGE_MEDIA_TYPE = MediaType.parse("image/jpeg")

    override fun requestUserStatus(device_id: String, user_id: String): Single<BaseResponse<UserStatus>> = scheduler(api.requestUserStatus(
            RequestJson().apply {
                putParams("device_id", device_id)
                putParams("user_id", user_id)
                // Signed from device_id even though user_id is also sent.
                putParams("sign", HashUtil.hash(device_id + "SIGN_SALT_PLACEHOLDER"))
            }.build()
    )).flatMap(SingleFlatMap.create())

    override fun updateWorkGroupSyncList(user_id: String, sync_group_ids: List<String>): Single<BaseResponse<Status>> = scheduler(api.updateWorkGroupSyncList(
            RequestJson().apply {
                putParams("user_id", user_id)
                putParams("sign", HashUtil.hash(user_id + "SIGN_SALT_PLACEHOLDER"))
                // sync_group_ids goes through putLisParams as an array.
                putLisParams("sync_group_ids", sync_group_ids)
            }.build()
    )).flatMap(SingleFlatMap.create())

    override fun requestWorkGroupHomeList(user_id: String): Single<BaseResponse<WorkGroupList>> = scheduler(api.requestWorkGroupHomeList(
            RequestJson().apply {
                // Only user_id and its sign.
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
                // Signed from group_id.
                putParams("sign", HashUtil.hash(group_id + "SIGN_SALT_PLACEHOLDER"))
            }.build()
    )).flatMap(SingleFlatMap.create())

    override fun requestWorkGroupUserRole(group_id: String, user_id: String): Single<BaseResponse<GroupRole>> = scheduler(api.requestWorkGroupUserRole(
            RequestJson().apply {
                putParams("user_id", user_id)
                putParams("group_id", group_id)
                // Signed from user_id, unlike requestWorkGroupInfo just above, which signs from
                // group_id.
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
                // Requests a code for mobile on behalf of user_id, signed from user_id.
                putParams("mobile", mobile)
                putParams("sign", HashUtil.hash(user_id + "SIGN_SALT_PLACEHOLDER"))
            }.build()
    )).flatMap(SingleFlatMap.create())

    override fun requestBindVeriCode(user_id: String, mobile: String, veri_code: String): Single<BaseResponse<Status>> = scheduler(api.requestBindVeriCode(
            RequestJson().apply {
                // camelCase keys here, with the code under veriCode.
                putParams("userID", user_id)
                putParams("mobile", mobile)
                putParams("veriCode", veri_code)
                putParams("sign", HashUtil.hash(user_id + "SIGN_SALT_PLACEHOLDER"))
            }.build()
    )).flatMap(SingleFlatMap.create())

    override fun requestBindOneKey(user_id: String, access_token: String): Single<BaseResponse<Status>> = scheduler(api.requestBindOneKey(
            RequestJson().apply {
                putParams("userID", user_id)
                // accessToken is sent as given, with the sign made from the user id.
                putParams("accessToken", access_token)
                putParams("sign", HashUtil.hash(user_id + "SIGN_SALT_PLACEHOLDER"))
            }.build()
    )).flatMap(SingleFlatMap.create())

    override fun requestBindVeriCodeNew(code: String, mobile: String, veri_code: String): Single<BaseResponse<Status>> = scheduler(api.requestBindVeriCodeNew(
            RequestJson().apply {
                putParams("code", code)
                putParams("mobile", mobile)
                putParams("veriCode", veri_code)
                // Signed from the mobile number, and RequestBindVeriCodeNewConsumer receives the
                // response through doAfterSuccess instead of a SingleFlatMap step.
                putParams("sign", HashUtil.hash(mobile + "SIGN_SALT_PLACEHOLDER"))
            }.build()
    )).doAfterSuccess(RequestBindVeriCodeNewConsumer(this))

    override fun requestBindOneKeyNew(code: String, access_token: String): Single<BaseResponse<Status>> = scheduler(api.requestBindOneKeyNew(
            RequestJson().apply {
                putParams("code", code)
                putParams("accessToken", access_token)
                // Signed from the access token itself; RequestBindOneKeyNewConsumer receives the
                // response after success.
                putParams("sign", HashUtil.hash(access_token + "SIGN_SALT_PLACEHOLDER"))
            }.build()
    )).doAfterSuccess(RequestBindOneKeyNewConsumer(this))

    override fun requestGetLunchBreakTime(user_id: String, group_id: String): Single<BaseResponse<Status>> = scheduler(api.requestGetLunchBreakTime(
            RequestJson().apply {
                putParams("user_id", user_id)
                // Reads the lunch-break time for one user in one group.
                putParams("group_id", group_id)
                putParams("sign", HashUtil.hash(user_id + "SIGN_SALT_PLACEHOLDER"))
            }.build()
    )).flatMap(SingleFlatMap.create())

    override fun requestSetLunchBreakTime(user_id: String, group_id: String, start_time: String): Single<BaseResponse<Status>> = scheduler(api.requestSetLunchBreakTime(
            RequestJson().apply {
                putParams("user_id", user_id)
                putParams("group_id", group_id)
                // start_time is sent as the caller's string.
                putParams("start_time", start_time)
                putParams("sign", HashUtil.hash(user_id + "SIGN_SALT_PLACEHOLDER"))
            }.build()
    )).flatMap(SingleFlatMap.create())

    override fun requestWorkGroupUserPhotos(
        user_id: String,
        group_id: String?,
        colleague_user_id: String,
        page_start_time: String,
        page_start_id: String?,
    ): Single<BaseResponse<UserPhotos>> = scheduler(api.requestWorkGroupUserPhotos(
            RequestJson().apply {
                putParams("user_id", user_id)
                // group_id and page_start_id may be null and go to putParams unchanged.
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
                // Same body as requestWorkGroupUserPhotos, with non-null ids, sent to the report
                // endpoint.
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
                // Pages by pageStartTime and pageStartID, both nullable; keys are camelCase,
                // unlike requestWorkGroupUserPhotos.
                putParams("pageStartTime", pageStartTime)
                putParams("pageStartID", pageStartID)
            }.build()
    )).flatMap(SingleFlatMap.create())

    override fun requestTimeInChina(lat: Double, lng: Double, coord_type: String?): Single<BaseResponse<TimeStatus>> = scheduler(api.requestTimeInChina(
            RequestJson().apply {
                // No sign; coord_type may be null.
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
            ), FileProxy(filePath).let { proxy -> MultipartBody.Part.createFormData("file_content", proxy.name, RequestBody.create(IMAGE_MEDIA_TYPE, proxy)) }
    )).flatMap(SingleFlatMap.create())

    override fun syncWorkgroupUploadFile(user_id: String, fileType: Int, file_name: String, filePath: String): Observable<BaseResponse<WorkStatus>> = netScheduler(api.syncWorkgroupUploadFile(
            mapOf(
                    "user_id" to RequestBody.create(MultipartBody.FORM, user_id),
                    "sign" to RequestBody.create(MultipartBody.FORM, HashUtil.hash(user_id + "SIGN_SALT_PLACEHOLDER")),
                    "file_type" to RequestBody.create(MultipartBody.FORM, fileType.toString()),
                    "file_name" to RequestBody.create(MultipartBody.FORM, file_name)
            ), FileProxy(filePath).let { proxy -> MultipartBody.Part.createFormData("file_content", proxy.name, RequestBody.create(IMAGE_MEDIA_TYPE, proxy)) }
    ))

    override fun requestWatermarkAddEdit(user_id: String, group_id: String, watermark: WatermarkContentWrapper): Single<BaseResponse<Status>> = scheduler(api.requestWatermarkAddEdit(
            RequestJson().apply {
                putParams("user_id", user_id)
                putParams("group_id", group_id)
                // The wrapper is serialized with a new Gson instance and the text reparsed into a
                // JSONObject, so it is nested as an object rather than as a quoted string.
                putParams("watermark", JSONObject(Gson().toJson(watermark)))
                putParams("sign", HashUtil.hash(user_id + "SIGN_SALT_PLACEHOLDER"))
            }.build()
    )).flatMap(SingleFlatMap.create())

    override fun requestWatermarkDel(user_id: String, group_id: String, watermark_id: String): Single<BaseResponse<Status>> = scheduler(api.requestWatermarkDel(
            RequestJson().apply {
                putParams("user_id", user_id)
                putParams("group_id", group_id)
                // Deletes by watermark_id, signed from user_id.
                putParams("watermark_id", watermark_id)
                putParams("sign", HashUtil.hash(user_id + "SIGN_SALT_PLACEHOLDER"))
            }.build()
    )).flatMap(SingleFlatMap.create())

    /*
     * Network request methods that build signed request bodies and return reactive results from the API.
     */
    override fun requestGroupWatermarkInfo(user_id: String, group_id: String): Single<BaseResponse<GroupWatermarkInfo>> {
        val requestJson = RequestJson().apply {
            putParams("user_id",user_id)
            putParams("group_id",group_id)
            // String.plus is the same concatenation as the + form used elsewhere.
            putParams("sign", HashUtil.hash(user_id.plus("SIGN_SALT_PLACEHOLDER")))
        }
        return scheduler(api.requestGroupWatermarkInfo(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestGroupWatermarkInfoAll(user_id: String): Single<BaseResponse<GroupWatermarkInfoAll>> {
        val requestJson = RequestJson().apply {
            putParams("user_id",user_id)
            // All group watermarks for one user, with only user_id and sign.
            putParams("sign", HashUtil.hash(user_id.plus("SIGN_SALT_PLACEHOLDER")))
        }
        return scheduler(api.requestGroupWatermarkInfoAll(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestIndustryTypes(user_id: String): Single<BaseResponse<IndustryTypeData>> {
        val requestJson = RequestJson().apply {
            // camelCase userID here, signed from user_id.
            putParams("userID",user_id)
            putParams("sign", HashUtil.hash(user_id.plus("SIGN_SALT_PLACEHOLDER")))
        }
        return scheduler(api.requestIndustryTypes(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun createWorkGroupIndustry(userID: String, groupName: String, industryCode: String): Single<BaseResponse<WorkGroupCreateIndustryResponse>>{
        val requestJson = RequestJson().apply {
            putParams("userID",userID)
            putParams("groupName",groupName)
            putParams("industryCode",industryCode)
            // numberOfPeople is always an empty string.
            putParams("numberOfPeople","")
            putParams("sign", HashUtil.hash(userID.plus("SIGN_SALT_PLACEHOLDER")))
        }
        return scheduler(api.createWorkGroupIndustry(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestLogoCompress(filename: String): Single<BaseResponse<Status>> {
        val requestJson = RequestJson().apply {
            // Only the file name, with no sign.
            putParams("filename",filename)
        }
        return scheduler(api.requestLogoCompress(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestWatermarkVersionList(): Single<BaseResponse<WatermarkVersion>> {
        // No body built here.
        return scheduler(api.requestWatermarkVersionList()).flatMap(SingleFlatMap.create())
    }

    override fun requestNotificationListList(userID: String,group_id :String?, lastMsgID: String): Single<BaseResponse<NotificationList>> {
        val requestJson = RequestJson().apply {
            putParams("userID",userID)
            putParams("lastMsgID",lastMsgID)
            // group_id may be null and is sent as given; the list is paged by lastMsgID.
            putParams("group_id",group_id)
            putParams("sign", HashUtil.hash(userID.plus("SIGN_SALT_PLACEHOLDER")))
        }
        return scheduler(api.requestNotificationListList(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestChangeNickName(adminID: String,groupID :String,  userID: String, nickname:String): Single<BaseResponse<WorkStatus>> {
        val requestJson = RequestJson().apply {
            putParams("adminID",adminID)
            putParams("groupID",groupID)
            putParams("userID",userID)
            putParams("nickname",nickname)
            // Signed from adminID, the user making the change, while userID names the member whose
            // nickname is set.
            putParams("sign", HashUtil.hash(adminID.plus("SIGN_SALT_PLACEHOLDER")))
        }
        return scheduler(api.requestChangeNickName(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestMsssageClientid(userID: String, getuiClientID: String,os : String): Single<BaseResponse<WorkStatus>> {
        val requestJson = RequestJson().apply {
            putParams("getuiClientID",getuiClientID)
            putParams("userID",userID)
            // os is supplied by the caller rather than taken from OS_TYPE.
            putParams("os",os)
            putParams("sign", HashUtil.hash(userID.plus("SIGN_SALT_PLACEHOLDER")))
        }
        return scheduler(api.requestMsssageClientid(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestDevicestatus(deviceID: String): Single<BaseResponse<DeviceStatus>> {
        val requestJson = RequestJson().apply {
            putParams("deviceID",deviceID)
            // Signed from deviceID, the only value in the body.
            putParams("sign", HashUtil.hash(deviceID.plus("SIGN_SALT_PLACEHOLDER")))
        }
        return scheduler(api.requestDevicestatus(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestLoginOneKey(accessToken: String): Single<BaseResponse<OneKeyStatus>> {
        val requestJson = RequestJson().apply {
            putParams("accessToken",accessToken)
            putParams("sign", HashUtil.hash(accessToken.plus("SIGN_SALT_PLACEHOLDER")))
        }
        // Signed from the token, and RequestLoginOneKeyConsumer gets the response after success
        // instead of a SingleFlatMap step.
        return scheduler(api.requestLoginOneKey(requestJson.build())).doAfterSuccess(RequestLoginOneKeyConsumer(this))
    }

    override fun requestVericodeSend(mobile: String, scenes: String): Single<BaseResponse<VericodeSendStatus>> {
        val requestJson = RequestJson().apply {
            putParams("mobile",mobile)
            putParams("sign", HashUtil.hash(mobile.plus("SIGN_SALT_PLACEHOLDER")))
            // Signed from mobile; scenes is the caller's string.
            putParams("scenes",scenes)
        }
        return scheduler(api.requestVericodeSend(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestLoginVericode(mobile: String, veri_code: String): Single<BaseResponse<VericodeStatus>> {
        val requestJson = RequestJson().apply {
            putParams("mobile",mobile)
            putParams("veriCode",veri_code)
            putParams("sign", HashUtil.hash(mobile.plus("SIGN_SALT_PLACEHOLDER")))
        }
        // Attaches RequestLoginVericodeConsumer through doAfterSuccess, as the other login calls
        // do with theirs.
        return scheduler(api.requestLoginVericode(requestJson.build())).doAfterSuccess(RequestLoginVericodeConsumer(this))
    }

    override fun requestExit(userID: String): Single<BaseResponse<Status>> {
        val requestJson = RequestJson().apply {
            putParams("userID",userID)
            // Only userID and its sign.
            putParams("sign", HashUtil.hash(userID.plus("SIGN_SALT_PLACEHOLDER")))
        }
        return scheduler(api.requestExit(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestRefreshToken(userID: String): Single<BaseResponse<Status>> {
        val requestJson = RequestJson().apply {
            putParams("userID",userID)
            // Same body shape as requestExit, sent to the token endpoint.
            putParams("sign", HashUtil.hash(userID.plus("SIGN_SALT_PLACEHOLDER")))
        }
        return scheduler(api.requestRefreshToken(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestCommentCreate(groupID: String, photoGroupID: String, userID: String,content: String,contents : ArrayList<CComment>): Single<BaseResponse<CommentStatus>> {
        val requestJson = RequestJson().apply {
            putParams("groupID",groupID)
            putParams("photoGroupID",photoGroupID)
            putParams("userID",userID)
            putParams("content",content)
            // Each CComment becomes a JSON object through toJsonObj, collected into a JSONArray;
            // content is the plain text sent alongside it.
            putParams("contents",JSONArray(contents.map { it.toJsonObj() }))
            putParams("sign", HashUtil.hash(userID.plus("SIGN_SALT_PLACEHOLDER")))
        }
        return scheduler(api.requestCommentCreate(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestCommentReply(groupID: String?, photoGroupID: String, userID: String?, commentID: String,content: String,contents : ArrayList<CComment>): Single<BaseResponse<CommentStatus>> {
        val requestJson = RequestJson().apply {
            putParams("groupID",groupID)
            putParams("photoGroupID",photoGroupID)
            putParams("userID",userID)
            putParams("content",content)
            putParams("contents",JSONArray(contents.map { it.toJsonObj() }))
            putParams("commentID",commentID)
            // userID is nullable here. Kotlin's String?.plus turns null into the text "null", so a
            // null userID is hashed as "null" plus the suffix rather than raising an error.
            putParams("sign", HashUtil.hash(userID.plus("SIGN_SALT_PLACEHOLDER")))
        }
        return scheduler(api.requestCommentReply(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestCommentDelete(groupID: String, photoGroupID: String, userID: String, commentID: String): Single<BaseResponse<CommentStatus>> {
        val requestJson = RequestJson().apply {
            putParams("groupID",groupID)
            putParams("photoGroupID",photoGroupID)
            putParams("userID",userID)
            // commentID selects the comment; the other ids are sent with it.
            putParams("commentID",commentID)
            putParams("sign", HashUtil.hash(userID.plus("SIGN_SALT_PLACEHOLDER")))
        }
        return scheduler(api.requestCommentDelete(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun commentList(userId: String?, groupId: String?, cmtStartTime: String, cmtStartID: String): Observable<BaseResponse<CommentListBean>> {
        val requestJson = RequestJson().apply {
            putParams("userID",userId)
            putParams("groupID",groupId)
            putParams("cmtStartTime",cmtStartTime)
            putParams("cmtStartID",cmtStartID)
            putParams("sign", HashUtil.hash(userId.plus("SIGN_SALT_PLACEHOLDER")))
        }

        // Returns the api Observable as it is, without the netScheduler wrapping that the other
        // Observable methods apply; nullable ids are hashed as described for requestCommentReply.
        return api.commentList(requestJson.build())
    }

    override fun requestCommentDetail(groupID: String, photoGroupID: String, userID: String): Single<BaseResponse<CommentDetail>> {
        val requestJson = RequestJson().apply {
            putParams("groupID",groupID)
            putParams("photoGroupID",photoGroupID)
            putParams("userID",userID)
            // Comment detail for one photo group, signed from userID.
            putParams("sign",HashUtil.hash(userID.plus("SIGN_SALT_PLACEHOLDER")))
        }

        return scheduler(api.requestCommentDetail(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestHdGroupList(userId: String): Observable<BaseResponse<HdGroupList>> {
        val requestJson = RequestJson().apply {
            putParams("userID",userId)
            putParams("sign",HashUtil.hash(userId.plus("SIGN_SALT_PLACEHOLDER")))
        }

        // Also returned without netScheduler.
        return api.hdGroupList(requestJson.build())
    }

    override fun vipEnable(groupId: String, type: Int, enable: Int): Observable<BaseResponse<BaseResponseData>> {
        val requestJson = RequestJson().apply {
            putParams("groupID", groupId)
            // userID is read from WorkGroupManager when the call is made, not passed in, and the
            // sign is made from groupId.
            putParams("userID", WorkGroupManager.getInstance().userId)
            putParams("type", type)
            putParams("enable", enable)
            putParams("sign", HashUtil.hash(groupId.plus("SIGN_SALT_PLACEHOLDER")))
        }

        return netScheduler(api.vipEnable(requestJson.build()))
    }

    override fun inviteMobile(
        groupIdd: String,
        userId: String,
        mobiles : List<Mobile>
    ): Observable<BaseResponse<InviteMobileResponse>> {
        val requestJson = RequestJson().apply {
            putParams("groupID", groupIdd)
            putParams("userID", userId)
            // Each Mobile is turned into a JSON object through toJsonObj, collected into one
            // array.
            putParams("mobiles",JSONArray(mobiles.map { it.toJsonObj() }))
            putParams("sign", HashUtil.hash(userId.plus("SIGN_SALT_PLACEHOLDER")))
        }
        return netScheduler(api.inviteMobiles(requestJson.build()))
    }

    override fun requestTemplate(groupId: String, userID: String): Observable<BaseResponse<WaterMarkTemplateList>> {
        val json = RequestJson()
        with(json) {
            putParams("groupID", groupId)
            putParams("userID", userID)
            // with(json) applies these calls to json, just as apply does in other methods.
            putParams("sign", HashUtil.hash("${userID}YOUR_SIGN_KEY"))
        }
        return netScheduler(api.requestTemplate(json.build()))
    }

    override fun requestPlaceText(lat: Double, lng: Double, text: String?, coordSys: String): Observable<BaseResponse<PlaceItemData>> {
        val json = RequestJson()
        with(json) {
            putParams("lat", lat)
            putParams("lng", lng)
            putParams("text", text)
            // No sign; text may be null.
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
            // No sign; the two filter lists go through putLisParams.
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
            // Signed from userId with the template form.
            putParams("sign", HashUtil.hash("${userId}YOUR_SIGN_KEY"))
        }
        return netScheduler(api.selectWaterMark(json.build()))
    }

    override fun createAlbum(userId: String, groupId: String, createAlbumRequestBean: CreateAlbumRequestBean): Observable<BaseResponse<CreateAlbumBean>> {
        val json = RequestJson()
        with(json) {
            putParams("userID", userId)
            putParams("groupID", groupId)
            putParams("sign", HashUtil.hash("${userId}YOUR_SIGN_KEY"))
            // The request bean is serialized with GsonHolder's shared Gson and reparsed into a
            // JSONObject; updateAlbum sends the same shape to a different endpoint.
            putParams("album", JSONObject(GsonHolder.getGson().toJson(createAlbumRequestBean)))
        }
        return netScheduler(api.createAlbum(json.build()))
    }

    override fun updateAlbum(userId: String, groupId: String, createAlbumRequestBean: CreateAlbumRequestBean): Observable<BaseResponse<Status>> {
        val json = RequestJson()
        with(json) {
            putParams("userID", userId)
            putParams("groupID", groupId)
            putParams("sign", HashUtil.hash("${userId}YOUR_SIGN_KEY"))
            putParams("album", JSONObject(GsonHolder.getGson().toJson(createAlbumRequestBean)))
        }
        return netScheduler(api.updateAlbum(json.build()))
    }

    override fun changeAlbumName(userId: String, groupId: String, albumIdName: AlbumIdName): Observable<BaseResponse<BaseResponseData>> {
        val json = RequestJson()
        with(json) {
            putParams("userID", userId)
            putParams("groupID", groupId)
            putParams("sign", HashUtil.hash("${userId}YOUR_SIGN_KEY"))
            // Only the id and name object is sent as album.
            putParams("album", JSONObject(GsonHolder.getGson().toJson(albumIdName)))
        }
        return netScheduler(api.changeAlbumName(json.build()))
    }

    override fun deleteAlbum(userId: String, groupId: String, id: Long): Observable<BaseResponse<BaseResponseData>> {
        val json = RequestJson()
        with(json) {
            putParams("userID", userId)
            putParams("groupID", groupId)
            putParams("sign", HashUtil.hash("${userId}YOUR_SIGN_KEY"))
            // id is a Long.
            putParams("id", id)
        }
        return netScheduler(api.deleteAlbum(json.build()))
    }

    override fun albumHomeList(userId: String, groupId: String, lastPageCond: String): Observable<BaseResponse<AlbumHomeListBean>> {
        val json = RequestJson()
        with(json) {
            putParams("userID", userId)
            putParams("groupID", groupId)
            putParams("sign", HashUtil.hash("${userId}YOUR_SIGN_KEY"))
            // lastPageCond pages the album list.
            putParams("lastPageCond", lastPageCond)
        }
        return netScheduler(api.albumHomeList(json.build()))
    }

    override fun albumTypeList(userId: String, groupId: String, lastPageCond: String, type: Int): Observable<BaseResponse<AlbumListBean>> {
        val json = RequestJson()
        with(json) {
            putParams("userID", userId)
            putParams("groupID", groupId)
            putParams("sign", HashUtil.hash("${userId}YOUR_SIGN_KEY"))
            putParams("lastPageCond", lastPageCond)
            // type selects which albums are listed; lastPageCond pages them.
            putParams("type", type)
        }
        return netScheduler(api.albumTypeList(json.build()))
    }

    override fun albumPhotos(userId: String, groupId: String, lastPageCond: String, type: Int, albumFilter: AlbumFilterBean): Observable<BaseResponse<PhotoListBean>> {
        val json = RequestJson()
        with(json) {
            putParams("userID", userId)
            putParams("groupID", groupId)
            putParams("sign", HashUtil.hash("${userId}YOUR_SIGN_KEY"))
            putParams("lastPageCond", lastPageCond)
            putParams("type", type)
            // albumFilter is nested as an object, the same way as in createAlbum.
            putParams("album", JSONObject(GsonHolder.getGson().toJson(albumFilter)))
        }
        return netScheduler(api.albumPhotos(json.build()))
    }

    override fun searchPhotos(userId: String, groupId: String, lastPageCond: String, albumFilter: AlbumFilterBody): Observable<BaseResponse<SearchPhotoListBean>> {
        val json = RequestJson()
        with(json) {
            putParams("userID", userId)
            putParams("groupID", groupId)
            putParams("sign", HashUtil.hash("${userId}YOUR_SIGN_KEY"))
            putParams("lastPageCond", lastPageCond)
            // Same nesting with an AlbumFilterBody.
            putParams("album", JSONObject(GsonHolder.getGson().toJson(albumFilter)))
        }
        return netScheduler(api.searchPhotos(json.build()))
    }

    override fun albumInfo(userId: String, groupId: String, id: Long): Observable<BaseResponse<AlbumInfoBean>> {
        val json = RequestJson()
        with(json) {
            putParams("userID", userId)
            putParams("groupID", groupId)
            putParams("sign", HashUtil.hash("${userId}YOUR_SIGN_KEY"))
            // One album by its Long id.
            putParams("id", id)
        }
        return netScheduler(api.albumInfo(json.build()))
    }

    override fun tryStart(deviceID: String): Observable<BaseResponse<WechatLoginResponse>> {
        val json = RequestJson()
        with(json) {
            putParams("deviceID", deviceID)
            // Signed from deviceID; the response type matches wechatLogin's, but no login consumer
            // is attached here.
            putParams("sign", HashUtil.hash("${deviceID}YOUR_SIGN_KEY"))
        }
        return netScheduler(api.tryStart(json.build()))
    }

    override fun tryEnd(userID: String): Observable<BaseResponse<Status>> {
        val json = RequestJson()
        with(json) {
            putParams("userID", userID)
            // Ends the trial for userID.
            putParams("sign", HashUtil.hash("${userID}YOUR_SIGN_KEY"))
        }
        return netScheduler(api.tryEnd(json.build()))
    }

    // Request signature: hash of the value with the shared key appended.
    fun sign(value: String): String =
            HashUtil.hash("${value}YOUR_SIGN_KEY")

    /**
     * Just returns RequestJson(); the later methods use this helper, and the two forms produce the
     * same empty builder.
     */
    private fun requestJson() = RequestJson()

    override fun searchLogo(deviceID: String, keys: List<String>, lastPageCond: String): Observable<BaseResponse<LogoSearchList>> =
            netScheduler(api.searchLogo(requestJson().apply {
                putParams("deviceID", deviceID)
                putParams("sign", sign(deviceID))
                // keys is handed to putParams as a List, not through putLisParams.
                putParams("keys", keys)
                putParams("lastPageCond", lastPageCond)
            }.build()))

    override fun cutoutLogo(deviceID: String, logo: String): Observable<BaseResponse<LogoCutoutResponse>> =
            netScheduler(api.cutoutLogo(requestJson().apply {
                putParams("deviceID", deviceID)
                // Signed from deviceID through sign().
                putParams("sign", sign(deviceID))
                putParams("logo", logo)
            }.build()))

    override fun reportLogo(deviceID: String, keys: List<String>, logo: LogoReportRequest): Observable<BaseResponse<BaseResponseData>> =
            netScheduler(api.reportLogo(requestJson().apply {
                putParams("deviceID", deviceID)
                putParams("sign", sign(deviceID))
                putParams("keys", keys)
                // The cast types logo as IRequestObject for this putParams call.
                putParams("logo", logo as IRequestObject)
            }.build()))

    /** The decorations that the logo ornament editor offers. */
    fun requestLogoDecorations(deviceID: String): Observable<BaseResponse<LogoDecorationItem>> =
            netScheduler(api.requestLogoDecorations(requestJson().apply {
                putParams("deviceID", deviceID)
                // Only deviceID and its sign.
                putParams("sign", sign(deviceID))
            }.build()))

    /** Where a cutout request comes from. */
    enum class CutOutFrom {
        // Sent by name, so renaming this constant changes the cutoutFrom text the server receives,
        // which is "DRIVE" now.
        DRIVE
    }

    /**
     * Same body as the other cutoutLogo plus cutoutFrom set to the constant's name.
     */
    fun cutoutLogo(deviceID: String, logo: String, cutoutFrom: CutOutFrom): Observable<BaseResponse<LogoCutoutResponse>> =
            netScheduler(api.cutoutLogo(requestJson().apply {
                putParams("deviceID", deviceID)
                putParams("sign", sign(deviceID))
                putParams("logo", logo)
                putParams("cutoutFrom", cutoutFrom.name)
            }.build()))

    /**
     * Adds a types list of Ints to the reportLogo body; keys and types are sent as separate lists.
     */
    fun reportLogo(deviceID: String, keys: List<String>, types: List<Int>, logo: LogoReportRequest): Observable<BaseResponse<BaseResponseData>> =
            netScheduler(api.reportLogo(requestJson().apply {
                putParams("deviceID", deviceID)
                putParams("sign", sign(deviceID))
                putParams("keys", keys)
                putParams("types", types)
                putParams("logo", logo as IRequestObject)
            }.build()))

    override fun workgroupNoticeList(userID: String, groupID: String, lastPageCond: String): Observable<BaseResponse<NoticeListResponse>> =
            netScheduler(api.workgroupNoticeList(requestJson().apply {
                putParams("userID", userID)
                putParams("sign", sign(userID))
                putParams("groupID", groupID)
                // lastPageCond pages the notices.
                putParams("lastPageCond", lastPageCond)
            }.build()))

    override fun workgroupNoticeCreate(userID: String, groupID: String, content: String): Observable<BaseResponse<NoticeCreateResponse>> =
            netScheduler(api.workgroupNoticeCreate(requestJson().apply {
                putParams("userID", userID)
                putParams("sign", sign(userID))
                putParams("groupID", groupID)
                // content is the notice text, sent unchanged.
                putParams("content", content)
            }.build()))

    override fun homeNoticeList(deviceID: String, userID: String): Observable<BaseResponse<HomeNoticeListResponse>> =
            netScheduler(api.homeNoticeList(requestJson().apply {
                putParams("deviceID", deviceID)
                // Signed from deviceID even though userID is also sent.
                putParams("sign", sign(deviceID))
                putParams("userID", userID)
            }.build()))

    override fun queryAttendanceRules(userID: String, groupID: String): Observable<BaseResponse<AttendanceRules>> =
            netScheduler(api.queryAttendanceRules(requestJson().apply {
                putParams("userID", userID)
                putParams("sign", sign(userID))
                // The rules for one group, signed from userID.
                putParams("groupID", groupID)
            }.build()))

    // Server requests: each builds a JSON body and passes the API call through netScheduler.
    /**
     * Evaluated once when this service is constructed. It is null when the host in use is the
     * product host and "B" otherwise, so a later host change is not picked up by an existing
     * instance. Only requestAddressGroup sends it, under the key "os".
     */
    private val HOST_OS_TYPE = if (provideHostUrl() == TodayApplication.appContext.getString(R.string.main_host_url)) null else "B"

    override fun setAttendanceRules(userID: String, groupID: String, dayBeginTime: String?, afternoonTime: String?, nightTime: String?): Observable<BaseResponse<BaseResponseData>> {
        return netScheduler(api.setAttendanceRules(requestJson().apply {
            putParams("userID", userID)
            putParams("sign", sign(userID))
            putParams("groupID", groupID)
            // The three time values may be null; they are passed to putParams as null rather than
            // being left out.
            putParams("dayBeginTime", dayBeginTime)
            putParams("afternoonTime", afternoonTime)
            putParams("nightTime", nightTime)
        }.build()))
    }

    override fun exportAttendanceResult(userID: String, groupID: String, starttime: String, endtime: String, exportType: String): Observable<BaseResponse<AttendanceResult>> {
        return netScheduler(api.exportAttendanceResult(requestJson().apply {
            putParams("userID", userID)
            putParams("sign", sign(userID))
            putParams("groupID", groupID)
            // starttime, endtime and exportType are sent as the caller's strings.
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
            // industryType is the caller's string.
            putParams("industryType", industryType)
        }.build()))
    }

    override fun photoDeleteTypeQuery(userID: String, groupID: String): Observable<BaseResponse<DelPicPermissionBean>> {
        return netScheduler(api.photoDeleteTypeQuery(requestJson().apply {
            putParams("userID", userID)
            putParams("sign", sign(userID))
            // Only the ids and sign.
            putParams("groupID", groupID)
        }.build()))
    }


    override fun photoDeleteTypeSet(userID: String, groupID: String, type: Int): Observable<BaseResponse<BaseResponseData>> {
        return netScheduler(api.photoDeleteTypeSet(requestJson().apply {
            putParams("userID", userID)
            putParams("sign", sign(userID))
            putParams("groupID", groupID)
            // The Int argument is sent under deleteType.
            putParams("deleteType", type)
        }.build()))
    }

    override fun waterMarkTypeSet(userID: String, groupID: String, type: Int): Observable<BaseResponse<BaseResponseData>> {
        return netScheduler(api.waterMarkTypeSet(requestJson().apply {
            putParams("userID", userID)
            putParams("sign", sign(userID))
            putParams("groupID", groupID)
            // The Int argument is sent under onlyGroupWatermark.
            putParams("onlyGroupWatermark", type)
        }.build()))
    }

    override fun groupWatermarkManagerList(userID: String, groupID: String): Observable<BaseResponse<GroupWaterMarkManagerList>> {
        return netScheduler(api.groupWatermarkManagerList(requestJson().apply {
            putParams("userID", userID)
            putParams("sign", sign(userID))
            // Only the ids and sign.
            putParams("groupID", groupID)
        }.build()))
    }

    override fun watermarkRangeSet(userID: String, groupID: String, watermarkID: String, departmentIds: List<String>, departmentUserIds: List<String>): Observable<BaseResponse<BaseResponseData>> {
        return netScheduler(api.watermarkRangeSet(requestJson().apply {
            putParams("userID", userID)
            putParams("sign", sign(userID))
            putParams("groupID", groupID)
            putParams("watermarkID", watermarkID)
            // The id lists are wrapped in JSONArray directly and sent through putParams under the
            // singular keys departmentID and departmentUserID.
            putParams("departmentID", JSONArray(departmentIds))
            putParams("departmentUserID", JSONArray(departmentUserIds))
        }.build()))
    }

    override fun watermarkFenceList(userID: String, groupID: String, watermarkID: String): Observable<BaseResponse<GeoFenceList>> {
        return netScheduler(api.watermarkFenceList(requestJson().apply {
            putParams("userID", userID)
            putParams("sign", sign(userID))
            putParams("groupID", groupID)
            // Fences of one watermark.
            putParams("watermarkID", watermarkID)
        }.build()))
    }

    override fun watermarkFenceSet(userID: String, groupID: String, watermarkID: String, fenceList: List<GeoFenceData>): Observable<BaseResponse<BaseResponseData>> {
        return netScheduler(api.watermarkFenceSet(requestJson().apply {
            putParams("userID", userID)
            putParams("sign", sign(userID))
            putParams("groupID", groupID)
            putParams("watermarkID", watermarkID)
            // Each GeoFenceData becomes an object through toJsonObj, and the objects are sent as
            // fenceList.
            putParams("fenceList", JSONArray(fenceList.map { it.toJsonObj() }))
        }.build()))
    }

    /**
     * groupID is the first parameter here, while most methods take the user first; the body is the
     * same pair plus sign.
     */
    override fun attendanceRuleQuery(groupID: String, userID: String): Observable<BaseResponse<AttendanceStatus>> {
        return netScheduler(api.attendanceRuleQuery(requestJson().apply {
            putParams("userID", userID)
            putParams("sign", sign(userID))
            putParams("groupID", groupID)
        }.build()))
    }

    override fun attendanceExport(groupID: String, userID: String, parameters: ExportRequestObject): Observable<BaseResponse<AttendanceFileData>> {
        return netScheduler(api.attendanceExport(requestJson().apply {
            putParams("userID", userID)
            putParams("sign", sign(userID))
            putParams("groupID", groupID)
            // parameters is an ExportRequestObject handed to putParams as an object.
            putParams("parameters", parameters)
        }.build()))
    }

    override fun workgroupAttendanceRule(groupID: String, userID: String, rule: AttendanceStatus.RuleBean): Observable<BaseResponse<BaseResponseData>> {
        return netScheduler(api.workgroupAttendanceRule(requestJson().apply {
            putParams("userID", userID)
            putParams("sign", sign(userID))
            putParams("groupID", groupID)
            // The rule bean is sent under rule, not ruleChunk.
            putParams("rule", rule)
        }.build()))
    }

    override fun workgroupSyncTypeSet(groupID: String, userID: String, type: Int): Observable<BaseResponse<BaseResponseData>> {
        return netScheduler(api.workgroupSyncTypeSet(requestJson().apply {
            putParams("userID", userID)
            putParams("sign", sign(userID))
            putParams("groupID", groupID)
            // The Int argument is sent under syncType.
            putParams("syncType", type)
        }.build()))
    }

    override fun workgroupPhotoUpdateNoticeSet(userID: String, groupID: String, type: Int): Observable<BaseResponse<BaseResponseData>> {
        return netScheduler(api.workgroupPhotoUpdateNoticeSet(requestJson().apply {
            putParams("userID", userID)
            putParams("sign", sign(userID))
            putParams("groupID", groupID)
            // The Int argument is sent under noticeType.
            putParams("noticeType", type)
        }.build()))
    }

    override fun workgroupLocationSizeSet(userID: String, groupID: String, type: Int): Observable<BaseResponse<BaseResponseData>> {
        return netScheduler(api.workgroupLocationSizeSet(requestJson().apply {
            putParams("userID", userID)
            putParams("sign", sign(userID))
            putParams("groupID", groupID)
            // The Int argument is sent under locationSize.
            putParams("locationSize", type)
        }.build()))
    }

    override fun locationConfig(userID: String, groupID: String): Observable<BaseResponse<LocationConfigResponse>> {
        return netScheduler(api.locationConfig(requestJson().apply {
            putParams("userID", userID)
            putParams("sign", sign(userID))
            // Only the ids and sign.
            putParams("groupID", groupID)
        }.build()))
    }

    override fun locationDailyReportAll(userID: String, groupID: String, day: String): Observable<BaseResponse<DailyReportAllResponse>> {
        return netScheduler(api.locationDailyReportAll(requestJson().apply {
            putParams("userID", userID)
            putParams("sign", sign(userID))
            putParams("groupID", groupID)
            // day is the caller's date string.
            putParams("day", day)
        }.build()))
    }

    override fun locationDailyReportSingle(userID: String, groupID: String, colleagueUserID: String, day: String): Observable<BaseResponse<DailyReportSingleResponse>> {
        return netScheduler(api.locationDailyReportSingle(requestJson().apply {
            putParams("userID", userID)
            putParams("sign", sign(userID))
            putParams("groupID", groupID)
            // colleagueUserID names whose report is fetched, while the sign comes from the
            // caller's userID.
            putParams("colleagueUserID", colleagueUserID)
            putParams("day", day)
        }.build()))
    }

    override fun requestPlaceListGroup(
        lat: Double,
        lng: Double,
        coordSys: String,
        preference: List<String>,
        typecodes: List<String>,
        preciseLocations: List<String>,
        preciseLocationIDs: List<String>,
        userId: String?,
        groupId: String?
    ): Observable<BaseResponse<LocationInfoData>> {
        val requestJson = RequestJson().apply {
            putParams("lat", lat)
            putParams("lng", lng)
            putParams("coordSys", coordSys)
            putLisParams("preference", preference)
            putLisParams("typecodes", typecodes)
            putLisParams("preciseLocations", preciseLocations)
            putLisParams("preciseLocationIDs", preciseLocationIDs)
            // The key is always present: a null or empty userId is sent as "", so null gives "",
            // "" gives "", and "u7" gives "u7". groupId follows the same rule. No sign is added.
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

    /**
     * The full package name is needed because Kotlin's built-in kotlin.Number is the Number in
     * scope without an import.
     */
    override fun requestNumbers(userId: String): Observable<BaseResponse<com.calvelin.xcamera.data.model.bean.Number>> {
        val requestJson = RequestJson().apply {
            putParams("userID", userId)
            putParams("sign", sign(userId))
        }
        return netScheduler(api.requestNumbers(requestJson.build()))
    }

    override fun requestAddressGroup(
        lat: Double,
        lng: Double,
        coord: String,
        typecodes: List<String>,
        preciseLocations: List<String>,
        userId: String?,
        groupId: String?,
        preference: List<String>?,
        preciseLocationIDs: List<String>?
    ): Observable<BaseResponse<FormatedAddressInfo>> {
        // Besides coordSys, this body adds "os" from HOST_OS_TYPE. preference and preciseLocationIDs
        // are nullable here and go straight to putLisParams.
        val requestJson = RequestJson().apply {
            putParams("lat", lat)
            putParams("lng", lng)
            putParams("coordSys", coord)
            putParams("os", HOST_OS_TYPE)
            putLisParams("typecodes", typecodes)
            putLisParams("preciseLocations", preciseLocations)
            putLisParams("preference", preference)
            putLisParams("preciseLocationIDs", preciseLocationIDs)
            // Same empty-string rule as requestPlaceListGroup for userID and groupID.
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
            // userId + suffix turns a null userId into "null" before hashing.
            putParams("sign", HashUtil.hash(userId + "SIGN_SALT_PLACEHOLDER"))
        }
        return netScheduler(api.workgroupV5UserList(requestJson.build()))
    }


    override fun albumPhotosAll(userId: String, groupId: String, lastPageCond: String): Observable<BaseResponse<PhotoListBean>> {
        val requestJson = RequestJson().apply {
            putParams("userID", userId)
            putParams("groupID", groupId)
            putParams("sign", HashUtil.hash(userId + "SIGN_SALT_PLACEHOLDER"))
            // lastPageCond pages every photo in the group.
            putParams("lastPageCond", lastPageCond)
        }
        return netScheduler(api.albumPhotosAll(requestJson.build()))
    }


    override fun requestCloudWaterMark(userId: String, checksum: String): Observable<BaseResponse<WaterMarkList>> {
        val requestJson = RequestJson().apply {
            putParams("userID", userId)
            // checksum is sent as given next to userID.
            putParams("checksum", checksum)
            putParams("sign", HashUtil.hash(userId + "SIGN_SALT_PLACEHOLDER"))
        }
        return netScheduler(api.requestCloudWaterMark(requestJson.build()))
    }


    override fun requestWorkGroupGroups(userId: String): Observable<BaseResponse<GroupInfoListShare>> {
        val requestJson = RequestJson().apply {
            putParams("userID", userId)
            // Only userID and its sign.
            putParams("sign", HashUtil.hash(userId + "SIGN_SALT_PLACEHOLDER"))
        }
        return netScheduler(api.requestWorkGroupGroups(requestJson.build()))
    }


    override fun requestVerifyCodeSend(
        type: String,
        scenes: String,
        mobile: String
    ): Observable<BaseResponse<BaseResponseData>> {
        val requestJson = RequestJson()
        requestJson.putParams("mobile", mobile)
        requestJson.putParams("scenes", scenes)
        // Signed from mobile; the api call passes the body by named argument.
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
        // Signed from userId while mobile and veriCode travel with it.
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
        // checkType is sent as the caller's Int.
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
        // newMobile and veriCode are sent with userID; signed from userId.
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
        // groupID may be null and goes to putParams as given.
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
        // No body built here.
        return netScheduler(api.requestLocationType())
    }

    override fun requestPlaceAround(
        lat: Double,
        lng: Double,
        text: String?,
        coordSys: String
    ): Observable<BaseResponse<PlaceItemData>> {
        val requestJson = RequestJson()
        requestJson.putParams("lat", lat)
        requestJson.putParams("lng", lng)
        requestJson.putParams("text", text)
        // No sign; text may be null.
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
        // score is the Int given; signed from userId.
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
        // Same as setScore without a score value.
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
        // Starts a shake session with the caller's coordinates, signed from userID.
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
        // Signed from inviteID, the only value in the body.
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
        // Same inviteID-only body as endQueryInviterFromShake.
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
        // deviceId uses a lowercase d in its key here.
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
        // Again signed from inviteID.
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
        // start and end are the caller's strings.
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
        // os is the literal "2" here, not OS_TYPE, and the sign comes from deviceID.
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
        // Arrays are turned into lists with asList before putLisParams; weekly holds Ints and
        // times strings, sent as separate arrays.
        requestJson.putLisParams("weekly", weekly.asList())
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
        // colleagueUserID names whose scores are listed, while the sign comes from userID.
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
        // Only userID and its sign.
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
        // A null userID is hashed as "null" plus the suffix.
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
        // phoneViewPermission is the caller's Int.
        requestJson.putParams("phoneViewPermission", phoneViewPermission)
        requestJson.putParams("sign", HashUtil.hash(userID + "YOUR_SIGN_SALT"))
        return scheduler(api.requestPhoneViewPermissionSet(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestGroupJoinPermissionQuery(userID: String?, groupID: String?): Single<BaseResponse<Status>> {
        val requestJson = RequestJson()
        requestJson.putParams("userID", userID)
        requestJson.putParams("groupID", groupID)
        // Query counterpart of the update below.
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
        // The Boolean is sent under the key switch.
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
        // No sign; lastPageCond pages the applicants.
        requestJson.putParams("lastPageCond", lastPageCond)
        return netScheduler(api.requestGroupJoinApplicants(requestJson.build()))
    }


    override fun requestTrackTerminalId(userID: String): Single<BaseResponse<TerminalResponse>> {
        val json = RequestJson().apply {
            putParams("userID", userID)
            putParams("sign", HashUtil.hash(userID + "SIGN_SALT_PLACEHOLDER"))
        }
        // Returned without the SingleFlatMap step.
        return scheduler(api.requestTerminalId(json.build()))
    }

    override fun queryAllGroupTrackUserSetting(userID: String): Observable<BaseResponse<AllGroupTrackUserSettingResponse>> {
        val json = RequestJson().apply {
            putParams("userID", userID)
            // Only userID and its sign.
            putParams("sign", HashUtil.hash(userID + "SIGN_SALT_PLACEHOLDER"))
        }
        return netScheduler(api.queryAllGroupTrackUserSetting(json.build()))
    }

    override fun queryGroupTrackSetting(userID: String, groupID: String): Observable<BaseResponse<GroupTrackSettingResponse>> {
        val json = RequestJson().apply {
            putParams("userID", userID)
            putParams("groupID", groupID)
            // The group's track setting.
            putParams("sign", HashUtil.hash(userID + "SIGN_SALT_PLACEHOLDER"))
        }
        return netScheduler(api.queryGroupTrackSetting(json.build()))
    }

    override fun updateUserTrackSetting(userID: String, groupID: String, enable: Boolean): Observable<BaseResponse<BaseResponseData>> {
        val json = RequestJson().apply {
            putParams("userID", userID)
            putParams("groupID", groupID)
            // enable is sent as the Boolean given.
            putParams("enable", enable)
            putParams("sign", HashUtil.hash(userID + "SIGN_SALT_PLACEHOLDER"))
        }
        return netScheduler(api.updateUserTrackSetting(json.build()))
    }

    override fun updateGroupTrackSetting(userID: String, groupID: String, startTime: String, endTime: String, enable: Boolean): Observable<BaseResponse<BaseResponseData>> {
        val json = RequestJson().apply {
            putParams("userID", userID)
            putParams("groupID", groupID)
            putParams("enable", enable)
            // startTime and endTime are the caller's strings.
            putParams("startTime", startTime)
            putParams("endTime", endTime)
            putParams("sign", HashUtil.hash(userID + "SIGN_SALT_PLACEHOLDER"))
        }
        return netScheduler(api.updateGroupTrackSetting(json.build()))
    }

    override fun queryUnauthorizedGroup(userID: String): Observable<BaseResponse<UnauthorizedGroupResponse>> {
        val json = RequestJson().apply {
            putParams("userID", userID)
            // Only userID and its sign.
            putParams("sign", HashUtil.hash(userID + "SIGN_SALT_PLACEHOLDER"))
        }
        return netScheduler(api.queryUnauthorizedGroup(json.build()))
    }

    override fun requestGroupJoinReject(userID: String, groupID: String, applicantID: String): Observable<BaseResponse<BaseResponseData>> {
        val json = RequestJson().apply {
            putParams("userID", userID)
            putParams("groupID", groupID)
            // applicantID names the applicant turned away.
            putParams("applicantID", applicantID)
            putParams("sign", HashUtil.hash(userID + "SIGN_SALT_PLACEHOLDER"))
        }
        return netScheduler(api.requestGroupJoinReject(json.build()))
    }

    override fun requestGroupJoinApprove(userID: String, groupID: String, applicantID: String): Observable<BaseResponse<BaseResponseData>> {
        val json = RequestJson().apply {
            putParams("userID", userID)
            putParams("groupID", groupID)
            // Same body as the reject call, sent to the approve endpoint.
            putParams("applicantID", applicantID)
            putParams("sign", HashUtil.hash(userID + "SIGN_SALT_PLACEHOLDER"))
        }
        return netScheduler(api.requestGroupJoinApprove(json.build()))
    }

    override fun requestAppVersionFeatureStates(userID: String, groupID: String): Observable<BaseResponse<AndroidModule>> {
        val json = RequestJson().apply {
            putParams("userID", userID)
            putParams("groupID", groupID)
            // The ids plus the userID-based sign.
            putParams("sign", HashUtil.hash(userID + "SIGN_SALT_PLACEHOLDER"))
        }
        return netScheduler(api.requestAppVersionFeatureStates(json.build()))
    }

    override fun requestHomeOperationStrategy(userID: String, deviceID: String, type: Int): Observable<BaseResponse<OperationEntry>> {
        val json = RequestJson().apply {
            putParams("userID", userID)
            putParams("deviceID", deviceID)
            // Signed from deviceID even though userID is also sent.
            putParams("sign", HashUtil.hash(deviceID + "SIGN_SALT_PLACEHOLDER"))
            putParams("type", type)
        }
        return netScheduler(api.requestOperationStrategy(json.build()))
    }

    override fun reportOperationClosed(userID: String, deviceID: String, strategyID: String): Observable<BaseResponse<BaseResponseData>> {
        val json = RequestJson().apply {
            putParams("userID", userID)
            putParams("deviceID", deviceID)
            // strategyID names the closed entry, signed from deviceID.
            putParams("sign", HashUtil.hash(deviceID + "SIGN_SALT_PLACEHOLDER"))
            putParams("strategyID", strategyID)
        }
        return netScheduler(api.reportOperationClosed(json.build()))
    }

    override fun requestOperateConfigQuery(): Observable<BaseResponse<OperateConfigData>> {
        // No body built here.
        return netScheduler(api.requestOperateConfigQuery())
    }

    override fun requestPhotoStatistics(userId: String?, groupId: String?, date: String): Observable<BaseResponse<PhotoStatistics>> {
        val json = RequestJson().apply {
            putParams("userID", userId)
            putParams("groupID", groupId)
            // date is the caller's string.
            putParams("date", date)
            putParams("sign", HashUtil.hash(userId + "SIGN_SALT_PLACEHOLDER"))
        }
        return netScheduler(api.requestPhotoStatistics(json.build()))
    }

    override fun requestPhotoLeaderBoard(userId: String?, groupId: String?, pageSize: Int, pageNo: Int, data: String): Observable<BaseResponse<PhotoLeaderBoard>> {
        val json = RequestJson().apply {
            putParams("userID", userId)
            putParams("groupID", groupId)
            putParams("pageSize", pageSize)
            putParams("pageNo", pageNo)
            // The parameter named data is sent under the key date.
            putParams("date", data)
            putParams("sign", HashUtil.hash(userId + "SIGN_SALT_PLACEHOLDER"))
        }
        return netScheduler(api.requestPhotoLeaderBoard(json.build()))
    }

    override fun requestGroupSearch(userId: String?, searchName: String?): Observable<BaseResponse<GroupSearchList>> {
        val json = RequestJson().apply {
            putParams("userID", userId)
            // searchName may be null.
            putParams("searchName", searchName)
            putParams("sign", HashUtil.hash(userId + "SIGN_SALT_PLACEHOLDER"))
        }
        return netScheduler(api.requestGroupSearch(json.build()))
    }

    override fun requestGroupSearchJoin(userId: String?, groupId: String?): Observable<BaseResponse<JoinWorkGroupResponse>> {
        val json = RequestJson().apply {
            // Snake_case keys user_id and group_id.
            putParams("user_id", userId)
            putParams("group_id", groupId)
            putParams("sign", HashUtil.hash(userId + "SIGN_SALT_PLACEHOLDER"))
        }
        return netScheduler(api.requestGroupSearchJoin(json.build()))
    }

    override fun requestPhotoDateQRCode(userId: String?, groupId: String?): Observable<BaseResponse<QRCodeResponse>> {
        val json = RequestJson().apply {
            putParams("userID", userId)
            // The ids plus the userId-based sign.
            putParams("groupID", groupId)
            putParams("sign", HashUtil.hash(userId + "SIGN_SALT_PLACEHOLDER"))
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
            // Snake_case keys, with nullable paging values passed as they are.
            putParams("user_id", userId)
            putParams("group_id", groupId)
            putParams("page_start_id", pageStartId)
            putParams("colleague_user_id", colleagueUserId)
            putParams("page_start_time", page_start_time)
            putParams("sign", HashUtil.hash(userId + "SIGN_SALT_PLACEHOLDER"))
        }
        return netScheduler(api.requestShareUserPhotos(json.build()))
    }

    override fun requestAttendanceRule(userId: String?, groupId: String?, bean: AttendanceStatus.RuleBean?): Observable<BaseResponse<BaseResponseData>> {
        val json = RequestJson().apply {
            putParams("userID", userId)
            putParams("groupID", groupId)
            putParams("sign", HashUtil.hash(userId + "SIGN_SALT_PLACEHOLDER"))
            // The rule bean may be null and goes to putParams unchanged.
            putParams("ruleChunk", bean)
        }
        return netScheduler(api.requestAttendanceRule(json.build()))
    }


    override fun requestWorkGroupV3UserList(userId: String?, groupId: String?, b1: Boolean?): Observable<BaseResponse<UserListResponse>> {
        val json = RequestJson().apply {
            putParams("user_id", userId)
            putParams("group_id", groupId)
            // Signed from groupId; b1 becomes need_path and may be null.
            putParams("sign", HashUtil.hash(groupId + "SIGN_SALT_PLACEHOLDER"))
            putParams("need_path", b1)
        }
        return netScheduler(api.requestWorkGroupV3UserList(json.build()))
    }

    override fun requestAppTokenAsr(userId: String?): Observable<BaseResponse<VoiceAppConfigRespose>> {

        val json = RequestJson().apply {
            // Builds a one-element channels list and sends it through putLisParams.
            val list = ArrayList<String>()
            list.add("tencent")
            putLisParams("channels", list)
        }
        return netScheduler(api.requestAppTokenAsr(json.build()))
    }

    override fun queryNearbyCustomerList(groupIdList: List<String>, lat: Double, lng: Double, locationType: String): Observable<BaseResponse<CustomerListResponse>> {
        val json = RequestJson().apply {
            // No sign; groupIdList goes out as groupIDs.
            putParams("lat", lat)
            putParams("lng", lng)
            putParams("locationType", locationType)
            putLisParams("groupIDs", groupIdList)
        }
        return netScheduler(api.queryNearbyCustomerList(json.build()))
    }

    override fun requestTemplateList(groupID: String, type: Int): Observable<BaseResponse<TemplateListResponse>> {
        val json = RequestJson().apply {
            // Key spelled groupId here.
            putParams("groupId", groupID)
            putParams("type", type)
        }
        return netScheduler(api.requestTemplateList(json.build()))
    }

    override fun createWorkReportTemplate(groupId: String?, baseId: String?, templateTitle: String?, content: String): Observable<BaseResponse<CreateWorkReportTemplateResponse>> {
        val json = RequestJson().apply {
            // baseId and templateTitle may be null; content is sent as given.
            putParams("groupId", groupId)
            putParams("baseId", baseId)
            putParams("templateTitle", templateTitle)
            putParams("content", content)
        }
        return netScheduler(api.createWorkReportTemplate(json.build()))
    }

    override fun updateWorkReportTemplate(groupId: String?, templateId: String?, templateTitle: String?, content: String): Observable<BaseResponse<BaseResponseData>> {
        val json = RequestJson().apply {
            // templateId selects the template to update.
            putParams("groupId", groupId)
            putParams("templateId", templateId)
            putParams("templateTitle", templateTitle)
            putParams("content", content)
        }
        return netScheduler(api.updateWorkReportTemplate(json.build()))
    }

    override fun deleteWorkReportTemplate(groupID: String?, templateId: String?): Observable<BaseResponse<BaseResponseData>> {
        val json = RequestJson().apply {
            // Key spelled groupID here, unlike the create and update calls.
            putParams("groupID", groupID)
            putParams("templateId", templateId)
        }
        return netScheduler(api.deleteWorkReportTemplate(json.build()))
    }

    override suspend fun createOrder(
        goodsId: String?,
        channel: Int,
        timeStamp: Long,
    ): BaseResponse<OrderInfo> {
        // Suspend: the api call returns the response directly. goodsId may be null and timeStamp
        // is a Long.
        val js = RequestJson()
        js.putParams("goodsID", goodsId)
        js.putParams("channel", channel)
        js.putParams("timeStamp", timeStamp)
        return api.createOrder(js.build())
    }

    override suspend fun queryOrderStatus(orderNo: String?): BaseResponse<OrderStatus> {
        val js = RequestJson()
        // orderNo may be null.
        js.putParams("orderNo", orderNo)
        return api.queryOrderStatus(js.build())
    }

    /** Takes one of the member's watermark removals; the removal page saves the photo only when it is granted. */
    fun updateRevertWaterMarkState(): Observable<BaseResponse<RevertWaterMarkState>> =
            netScheduler(api.updateRevertWaterMarkState(requestJson().apply {
                // user_id is read from WorkGroupManager when the call is made.
                putParams("user_id", WorkGroupManager.getInstance().userId)
                // deviceID falls back to "" when Logger's tag is null.
                putParams("deviceID", Logger.instance.getTag() ?: "")
            }.build()))

    override suspend fun queryVipInfo(userId: String?, deviceId: String?): BaseResponse<VipInfo> {
        val js = RequestJson()
        // Both values may be null.
        js.putParams("user_id", userId)
        js.putParams("deviceID", deviceId)
        return api.queryVipInfo(js.build())
    }

    override fun updateNewRedReport(
        userId: String,
        groupID: String,
    ): Observable<BaseResponse<BaseResponseData>> {
        val request = RequestJson()
        request.putParams("userID", userId)
        request.putParams("groupID", groupID)
        // Signed from userId with the same suffix sign() uses.
        request.putParams("sign", HashUtil.hash(userId + "YOUR_SIGN_KEY"))
        return netScheduler(api.updateNewRedReport(request.build()))
    }

    override fun requestAddCustomer(
        groupID: String,
        customerName: String,
        address: String,
        contractName: String,
        contractTel: String,
        coverFile: String,
        coordSys: String,
        lat: Double,
        lng: Double,
        skipDupCheck: Int,
        opSource: Int,
    ): Observable<BaseResponse<AddCustomerResponse>> {
        val requestJson = RequestJson()
        requestJson.putParams("groupID", groupID)
        requestJson.putParams("customerName", customerName)
        requestJson.putParams("address", address)
        requestJson.putParams("contractName", contractName)
        requestJson.putParams("contractTel", contractTel)
        requestJson.putParams("coverFile", coverFile)
        requestJson.putParams("coordSys", coordSys)
        requestJson.putParams("lat", lat)
        requestJson.putParams("lng", lng)
        requestJson.putParams("skipDupCheck", skipDupCheck)
        // opSource is sent only when adding; requestUpdateCustomer has no such field.
        requestJson.putParams("opSource", opSource)
        return netScheduler(api.requestAddCustomer(requestJson.build()))
    }

    override fun requestUpdateCustomer(
        groupID: String,
        customerID: String,
        customerName: String,
        address: String,
        contractName: String,
        contractTel: String,
        coverFile: String,
        coordSys: String,
        lat: Double,
        lng: Double,
        skipDupCheck: Int,
    ): Observable<BaseResponse<BaseResponseData>> {
        val requestJson = RequestJson()
        requestJson.putParams("groupID", groupID)
        // customerID selects the record; the other fields match requestAddCustomer.
        requestJson.putParams("customerID", customerID)
        requestJson.putParams("customerName", customerName)
        requestJson.putParams("address", address)
        requestJson.putParams("contractName", contractName)
        requestJson.putParams("contractTel", contractTel)
        requestJson.putParams("coverFile", coverFile)
        requestJson.putParams("coordSys", coordSys)
        requestJson.putParams("lat", lat)
        requestJson.putParams("lng", lng)
        requestJson.putParams("skipDupCheck", skipDupCheck)
        return netScheduler(api.requestUpdateCustomer(requestJson.build()))
    }

    override fun requestRemoveCustomer(groupID: String, customerID: String): Observable<BaseResponse<BaseResponseData>> {
        val requestJson = RequestJson()
        requestJson.putParams("groupID", groupID)
        // Only groupID and customerID, with no sign.
        requestJson.putParams("customerID", customerID)
        return netScheduler(api.requestRemoveCustomer(requestJson.build()))
    }

    override fun addressConfig(groupID: String): Observable<BaseResponse<AddressConfigResponse>> {
        // api is copied to a local first; the call is the same as using api directly.
        val request = api
        val requestJson = requestJson()
        requestJson.putParams("groupID", groupID)
        return netScheduler(request.addressConfig(requestJson.build()))
    }

    override fun requestGroupCustomerStatistics(groupID: String): Single<BaseResponse<CustomerStatisticsData>> {
        val requestJson = RequestJson()
        requestJson.putParams("groupID", groupID)
        // Returned without the SingleFlatMap step.
        return this.scheduler(api.requestGroupCustomerStatistics(requestJson.build()))
    }

    override fun requestCustomerDetail(groupID: String, customerID: String, pageCond: String): Observable<BaseResponse<SiteDetail>> {
        val requestJson = RequestJson()
        requestJson.putParams("groupID", groupID)
        requestJson.putParams("customerID", customerID)
        // pageCond pages the customer detail.
        requestJson.putParams("pageCond", pageCond)
        return netScheduler(api.requestCustomerDetail(requestJson.build()))
    }


    override fun requestGroupCustomerSearch(customerName: String, groupId: String?): Single<BaseResponse<ConsumerSearchData>> {
        val requestJson = RequestJson()
        requestJson.putParams("customerName", customerName)
        // groupId may be null.
        requestJson.putParams("groupID", groupId)
        return this.scheduler(api.requestGroupCustomerSearch(requestJson.build()))
    }

    override fun requestGroupCustomerConfigSet(groupID: String, confirmPoiStatus: Int): Single<BaseResponse<BaseResponseData>> {
        val requestJson = RequestJson()
        requestJson.putParams("groupID", groupID)
        // confirmPoiStatus is the caller's Int.
        requestJson.putParams("confirmPoiStatus", confirmPoiStatus)
        return this.scheduler(api.requestGroupCustomerConfigSet(requestJson.build()))
    }

    override fun requestShareH5LinkReport(
        userId: String,
        shareUrl: String?,
        shareType: Int?,
        shareTitle: String?,
        groupId: String?,
        templateId: String?,
        templateType: Int?,
        templateBaseId: String?,
    ): Single<BaseResponse<ShareInfoUpload>> {
        val requestJson = RequestJson()
        requestJson.putParams("userId", userId)
        requestJson.putParams("shareUrl", shareUrl)
        requestJson.putParams("shareType", shareType)
        requestJson.putParams("shareTitle", shareTitle)
        // Optional fields are added only when present, so a null groupId, templateId or
        // templateBaseId leaves its key out.
        if (groupId != null) {
            requestJson.putParams("groupId", groupId)
        }
        if (templateId != null) {
            requestJson.putParams("templateId", templateId)
        }
        // Int.MIN_VALUE also counts as absent: null or Int.MIN_VALUE omits templateType, while 0
        // or 3 is sent.
        if (templateType != null && templateType != Int.MIN_VALUE) {
            requestJson.putParams("templateType", templateType)
        }
        if (templateBaseId != null) {
            requestJson.putParams("templateBaseId", templateBaseId)
        }
        return this.scheduler(api.requestShareH5LinkReport(requestJson.build()))
    }


    override fun requestPlaceAroundV2(
        lat: Double,
        lng: Double,
        coordSys: String?,
    ): Observable<BaseResponse<AddressData>> {
        val requestJson = RequestJson()
        requestJson.putParams("lat", lat)
        requestJson.putParams("lng", lng)
        // coordSys may be null.
        requestJson.putParams("coordSys", coordSys)
        return netScheduler(api.requestPlaceAroundV2(requestJson.build()))
    }

    override fun requestPlaceTextV2(
        lat: Double,
        lng: Double,
        text: String?,
        coordSys: String,
    ): Observable<BaseResponse<AddressData>> {
        val requestJson = RequestJson()
        requestJson.putParams("lat", lat)
        requestJson.putParams("lng", lng)
        // No sign; text may be null.
        requestJson.putParams("text", text)
        requestJson.putParams("coordSys", coordSys)
        return netScheduler(api.requestPlaceTextV2(requestJson.build()))
    }

    override fun requestWorkReportTemplates(): Single<BaseResponse<CombinationCloudTemplates>> {
        // Returned without the SingleFlatMap step.
        return this.scheduler(api.requestWorkReportTemplates())
    }

    override fun requestCVTemplateResConfigInfo(
        idCategory: String,
        version: String,
    ): Observable<BaseResponse<ResourceConfigInfoResponse>> {
        val requestJson = RequestJson()
        // idCategory is sent under the key id.
        requestJson.putParams("id", idCategory)
        requestJson.putParams("version", version)
        return netScheduler(api.requestCVTemplateResConfigInfo(requestJson.build()))
    }

    override fun uploadWatermarkItemEditHistory(historyList: WaterMarkItemEditHistoryList): Observable<BaseResponse<BaseResponseData>> {
        val requestJson = RequestJson()
        // The history list is serialized with Gson, parsed into a JSONObject and its list array
        // extracted, so only that array is sent; getJSONArray throws JSONException if the
        // serialized object has no list array.
        val itemHistoryListJson = GsonHolder.getGson().toJson(historyList)
        requestJson.putParams("list", JSONObject(itemHistoryListJson).getJSONArray("list"))
        requestJson.build()
        return netScheduler(api.uploadWatermarkItemEditHistory(requestJson.build()))
    }

    override fun deleteWatermarkItemEditHistory(
        watermarkId: String,
        itemId: Int,
        itemType: Int,
        content: String,
    ): Observable<BaseResponse<BaseResponseData>> {
        val requestJson = RequestJson()
        // itemId and itemType are Ints, and content is sent as given.
        requestJson.putParams("watermarkId", watermarkId)
        requestJson.putParams("itemId", itemId)
        requestJson.putParams("content", content)
        requestJson.putParams("itemType", itemType)
        return netScheduler(api.deleteWatermarkItemEditHistory(requestJson.build()))
    }

    override fun pullWatermarkAllEditHistory(cursor: String): Observable<BaseResponse<WaterMarkItemEditHistoryList>> {
        val requestJson = RequestJson()
        // cursor pages the history.
        requestJson.putParams("cursor", cursor)
        return netScheduler(api.pullWatermarkAllEditHistory(requestJson.build()))
    }

    override fun provideHostUrl(): String {
        // Trial host in experience mode and main host otherwise; HOST_OS_TYPE compares against the
        // main host string when the service is built.
        return if (TodayApplication.getApplicationModel().isExperienceMode) TodayApplication.appContext.getString(R.string.main_pro_try_host_url) else TodayApplication.appContext.getString(R.string.main_host_url)

    }

    override fun provideIpsUrl(): MutableList<String> {
        Logger.instance.logWarn("provideIpsUrl", "==NetWorkServiceImplKt===provideIpsUrl==" + TodayApplication.getApplicationModel().isExperienceMode() + "=====")
        // Logs the mode, then returns the trial IP list in experience mode and the normal list
        // otherwise.
        return if (TodayApplication.getApplicationModel().isExperienceMode()) TodayApplication.getApplicationModel().tryServerIpList else TodayApplication.getApplicationModel().serverIpList
    }

    override fun provideVersionCode(): String {
        // The version code is turned into text.
        return BuildConfigReader.getVersionCode(TodayApplication.appContext).toString()
    }

    override fun provideDeviceID(): String {
        // Same value joinWorkGroup uses when GroupJoinParam has no device id.
        return ScreenUtil.getServiceInfo()
    }

    override fun providedDeviceModel(): String {
        // Brand and model joined by one space, so brand "BrandA" and model "M1" give "BrandA M1".
        return Build.BRAND + " " + Build.MODEL
    }

    override fun provideConnectIPTimeOut(): Int {
        // Read from the application model on each call.
        return TodayApplication.getApplicationModel().timeoutSeconds
    }

    override fun provideTimeOverBack(): ConnectErrorListener? {
        // A new TimeOverBackListener is created on every call.
        return TimeOverBackListener()
    }

    override fun provideDataEncryption(): Boolean {
        // Always true.
        return true
    }


    override fun provideToken(): String {
        // Read from the WorkGroupManager singleton on each call, so it reflects the current login.
        return WorkGroupManager.getInstance().token
    }

    override fun provideAppUuid(): String {
        // Same source as the token.
        return WorkGroupManager.getInstance().uuid
    }

    override fun provideUserId(): String {
        // Used by searchGroupPlace and the calls after it in place of a userID argument.
        return WorkGroupManager.getInstance().userId
    }

    override fun providerSign(): String {
        // Equal to sign(provideUserId()): both hash the current user id with the same suffix.
        return HashUtil.hash(provideUserId() + "YOUR_SIGN_KEY")
    }

    private fun checkNetWork(): Boolean? {
        // Returns true or null, never false; null stands for no available network.
        return if (NetworkUtils2.isNetworkAvailable(AppContext.context)) true else null
    }

    private fun <T> netUnAvailable(): Observable<T> {
        // The subscribe logic comes from NetUnAvailableSubscriber, and the type parameter lets the
        // result stand in for any response type.
        return Observable.create(NetUnAvailableSubscriber())
    }

    override fun updateGroupState(userID: String, groupID: String, state: Int): Observable<BaseResponse<BaseResponseData>> =
        netScheduler(api.updateGroupState(requestJson().apply {
            // Signed through sign(userID); state is the caller's Int.
            putParams("userID", userID)
            putParams("sign", sign(userID))
            putParams("groupID", groupID)
            putParams("state", state)
        }.build()))

    override fun updateLocationState(userID: String, groupID: String, state: Int): Observable<BaseResponse<BaseResponseData>> =
        netScheduler(api.updateLocationState(requestJson().apply {
            // Same body shape as updateGroupState, sent to the location endpoint.
            putParams("userID", userID)
            putParams("sign", sign(userID))
            putParams("groupID", groupID)
            putParams("state", state)
        }.build()))

    override fun searchGroupPlace(groupID: String, keyword: String, cursor: String): Observable<BaseResponse<SearchResult>> =
        netScheduler(api.searchGroupPlace(requestJson().apply {
            // userID and sign come from the current login through provideUserId and providerSign,
            // not from arguments.
            putParams("userID", provideUserId())
            putParams("sign", providerSign())
            putParams("groupID", groupID)
            putParams("keyword", keyword)
            putParams("cursor", cursor)
        }.build()))

    override fun appGroupSettingSet(groupID: String, requestJson: RequestJson): Observable<BaseResponse<BaseResponseData>> =
        netScheduler(api.appGroupSettingSet(requestJson.apply {
            putParams("userID", provideUserId())
            putParams("sign", providerSign())
            putParams("groupID", groupID)
        }.build()))

    override fun customerLabelList(groupID: String, customerID: String?): Observable<BaseResponse<AllLabels>> =
        netScheduler(api.customerLabelList(requestJson().apply {
            putParams("userID", provideUserId())
            putParams("sign", providerSign())
            putParams("groupID", groupID)
            // A null customerID is sent as "".
            putParams("customerID", customerID ?: "")
        }.build()))

    override fun customerLabelSet(groupID: String, customerID: String?, labelIDs: List<Int>): Observable<BaseResponse<BaseResponseData>> =
        netScheduler(api.customerLabelSet(requestJson().apply {
            putParams("userID", provideUserId())
            putParams("sign", providerSign())
            putParams("groupID", groupID)
            putParams("customerID", customerID ?: "")
            // Same "" rule for customerID; labelIDs is sent as an array of Ints.
            putLisParams("labelIDs", labelIDs)
        }.build()))
}
