/*
 * Declares the app's server calls as one interface, with each method taking plain arguments and
 * returning the server's reply wrapped in BaseResponse. Most replies come back inside an RxJava
 * Single, which delivers one value or an error, or an Observable, which may deliver several. Three
 * suspend functions return the BaseResponse directly and must be called from a coroutine. A few
 * methods return nullable streams, so their callers must check for null before subscribing.
 * Parameter order and nullability differ from method to method, and many arguments are Strings
 * that still compile when swapped, so each call site has to follow its own signature exactly.
 */
package com.calvelin.xcamera.network.service

import com.calvelin.xcamera.data.model.bean.groupWatermark.GroupWaterMarkManagerList
import com.calvelin.xcamera.data.model.bean.fence.GeoFenceData
import com.calvelin.xcamera.data.model.bean.fence.GeoFenceList
import com.calvelin.xcamera.business.model.OrderInfo
import com.calvelin.xcamera.business.model.OrderStatus
import com.calvelin.xcamera.business.model.VipInfo
import com.calvelin.xcamera.data.model.bean.AttendancePeopleData
import com.calvelin.xcamera.data.model.bean.BizOperationInfo
import com.calvelin.xcamera.data.model.bean.ConfigStatus
import com.calvelin.xcamera.data.model.bean.CustomerListResponse
import com.calvelin.xcamera.data.model.bean.FormatedAddressInfo
import com.calvelin.xcamera.data.model.bean.JoinWorkGroupResponse
import com.calvelin.xcamera.data.model.bean.MoodWords
import com.calvelin.xcamera.data.model.bean.QRCodeResponse
import com.calvelin.xcamera.data.model.bean.ShareInfo
import com.calvelin.xcamera.data.model.bean.Status
import com.calvelin.xcamera.data.model.bean.SwayingMusic
import com.calvelin.xcamera.data.model.bean.SwayingSwitch
import com.calvelin.xcamera.data.model.bean.TimeStatus
import com.calvelin.xcamera.data.model.bean.TimeZoneInfo
import com.calvelin.xcamera.data.model.bean.UnauthorizedGroupResponse
import com.calvelin.xcamera.data.model.bean.UpdateInfo
import com.calvelin.xcamera.data.model.bean.UploadPicAuthInfo
import com.calvelin.xcamera.data.model.bean.UploadPicDetailInfo
import com.calvelin.xcamera.data.model.bean.UploadPicInfo
import com.calvelin.xcamera.data.model.bean.UploadStatusInfo
import com.calvelin.xcamera.data.model.bean.UserGroupInfoData
import com.calvelin.xcamera.data.model.bean.WeatherInfo
import com.calvelin.xcamera.data.model.bean.WechatLoginResponse
import com.calvelin.xcamera.data.model.bean.WorkGroupCreateIndustryResponse
import com.calvelin.xcamera.data.model.bean.WorkGroupCreateResponse
import com.calvelin.xcamera.data.model.bean.WorkGroupInfoByGroupId
import com.calvelin.xcamera.data.model.bean.WorkGroupInfoByInviteCode
import com.calvelin.xcamera.data.model.bean.WorkStatus
import com.calvelin.xcamera.data.model.bean.accurate.AddressData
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
import com.calvelin.xcamera.data.model.bean.album.ShareUrl
import com.calvelin.xcamera.data.model.bean.album.UserList
import com.calvelin.xcamera.data.model.bean.album.WaterMarkListBean
import com.calvelin.xcamera.data.model.bean.attendance.AttendanceResult
import com.calvelin.xcamera.data.model.bean.attendance.AttendanceRules
import com.calvelin.xcamera.data.model.bean.checkv4.UserListResponse
import com.calvelin.xcamera.data.model.bean.comment.CommentStatus
import com.calvelin.xcamera.data.model.bean.customer.AddCustomerResponse
import com.calvelin.xcamera.data.model.bean.department.DepartmentDetailRequest
import com.calvelin.xcamera.data.model.bean.department.DepartmentDetailResponse
import com.calvelin.xcamera.data.model.bean.edit.RecommendSymbolList
import com.calvelin.xcamera.data.model.bean.groupWatermark.GroupWatermarkInfo
import com.calvelin.xcamera.data.model.bean.groupWatermark.GroupWatermarkInfoAll
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContentWrapper
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkVersion
import com.calvelin.xcamera.data.model.bean.groupsearch.GroupSearchList
import com.calvelin.xcamera.data.model.bean.join.ApplicantList
import com.calvelin.xcamera.data.model.bean.location.AddressConfigResponse
import com.calvelin.xcamera.data.model.bean.location.DailyReportAllResponse
import com.calvelin.xcamera.data.model.bean.location.DailyReportSingleResponse
import com.calvelin.xcamera.data.model.bean.location.LocationConfigResponse
import com.calvelin.xcamera.data.model.bean.location.LocationTypeResponse
import com.calvelin.xcamera.data.model.bean.login.DeviceStatus
import com.calvelin.xcamera.data.model.bean.login.OneKeyStatus
import com.calvelin.xcamera.data.model.bean.login.VericodeSendStatus
import com.calvelin.xcamera.data.model.bean.login.VericodeStatus
import com.calvelin.xcamera.data.model.bean.logo.LogoCutoutResponse
import com.calvelin.xcamera.data.model.bean.logo.LogoReportRequest
import com.calvelin.xcamera.data.model.bean.logo.LogoSearchList
import com.calvelin.xcamera.data.model.bean.manage.ManagerList
import com.calvelin.xcamera.data.model.bean.manage.MemberList
import com.calvelin.xcamera.data.model.bean.notice.HomeNoticeListResponse
import com.calvelin.xcamera.data.model.bean.notice.NoticeCreateResponse
import com.calvelin.xcamera.data.model.bean.notice.NoticeListResponse
import com.calvelin.xcamera.data.model.bean.permission.DelPicPermissionBean
import com.calvelin.xcamera.data.model.bean.photodata.PhotoLeaderBoard
import com.calvelin.xcamera.data.model.bean.photodata.PhotoStatistics
import com.calvelin.xcamera.data.model.bean.remind.TakePhotoRemindModel
import com.calvelin.xcamera.data.model.bean.share.GroupInfoListShare
import com.calvelin.xcamera.data.model.bean.share.ShareInfoUpload
import com.calvelin.xcamera.data.model.bean.states.AndroidModule
import com.calvelin.xcamera.data.model.bean.voice.VoiceAppConfigRespose
import com.calvelin.xcamera.data.model.bean.watermark.WaterMarkItemEditHistoryList
import com.calvelin.xcamera.data.model.bean.watermark.WaterMarkList
import com.calvelin.xcamera.data.model.bean.workgroup.CommentDetail
import com.calvelin.xcamera.data.model.bean.workgroup.CommentListBean
import com.calvelin.xcamera.data.model.bean.workgroup.GroupCalendar
import com.calvelin.xcamera.data.model.bean.workgroup.GroupJoinParam
import com.calvelin.xcamera.data.model.bean.workgroup.GroupOneDayData
import com.calvelin.xcamera.data.model.bean.workgroup.GroupProfileData
import com.calvelin.xcamera.data.model.bean.workgroup.GroupRole
import com.calvelin.xcamera.data.model.bean.workgroup.HdGroupList
import com.calvelin.xcamera.data.model.bean.workgroup.IndustryTypeData
import com.calvelin.xcamera.data.model.bean.workgroup.InviteMobileResponse
import com.calvelin.xcamera.data.model.bean.workgroup.Mobile
import com.calvelin.xcamera.data.model.bean.workgroup.NotificationList
import com.calvelin.xcamera.data.model.bean.workgroup.OperateConfigData
import com.calvelin.xcamera.data.model.bean.workgroup.OperationEntry
import com.calvelin.xcamera.data.model.bean.workgroup.UserInfo
import com.calvelin.xcamera.data.model.bean.workgroup.UserOneDayData
import com.calvelin.xcamera.data.model.bean.workgroup.UserPhotos
import com.calvelin.xcamera.data.model.bean.workgroup.UserStatus
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupInfo
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupList
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSyncList
import com.calvelin.xcamera.data.model.bean.workgroup.AllLabels
import com.calvelin.xcamera.data.model.request.RequestJson
import com.calvelin.xcamera.ui.workspace.album.placesearch.SearchResult
import com.calvelin.xcamera.data.model.bean.workgroup.template.WaterMarkTemplateList
import com.calvelin.xcamera.puzzle.model.CombinationCloudTemplates
import com.calvelin.xcamera.puzzle.model.CreateWorkReportTemplateResponse
import com.calvelin.xcamera.puzzle.model.TemplateListResponse
import com.calvelin.xcamera.ui.score.model.PersonalScoreResponse
import com.calvelin.xcamera.ui.score.model.RankResponse
import com.calvelin.xcamera.ui.shake.model.InviteeResponseForShake
import com.calvelin.xcamera.ui.shake.model.InviterMembersFromShakeResponse
import com.calvelin.xcamera.ui.shake.model.ShakeNumberResponse
import com.calvelin.xcamera.ui.shake.model.ShakeStartResponse
import com.calvelin.xcamera.ui.workspace.checkin.model.Attendance
import com.calvelin.xcamera.ui.workspace.checkin.model.AttendanceFileData
import com.calvelin.xcamera.ui.workspace.checkin.model.AttendanceStatus
import com.calvelin.xcamera.ui.workspace.checkin.model.ExportRequestObject
import com.calvelin.xcamera.ui.workspace.checkin.model.PhotoStatisticsData
import com.calvelin.xcamera.ui.workspace.checkin.model.RecountAttendance
import com.calvelin.xcamera.ui.workspace.cityrole.model.CityRoleResponse
import com.calvelin.xcamera.ui.workspace.customcomment.model.CComment
import com.calvelin.xcamera.ui.workspace.roadmap.model.AllGroupTrackUserSettingResponse
import com.calvelin.xcamera.ui.workspace.roadmap.model.GroupTrackSettingResponse
import com.calvelin.xcamera.ui.workspace.roadmap.model.MapMemberData
import com.calvelin.xcamera.ui.workspace.roadmap.model.TerminalResponse
import com.calvelin.xcamera.ui.workspace.roadmap.model.TrackResponse
import com.calvelin.xcamera.ui.workspace.roadmap.model.VisitorData
import com.calvelin.xcamera.ui.workspace.sites.model.ConsumerSearchData
import com.calvelin.xcamera.ui.workspace.sites.model.CustomerStatisticsData
import com.calvelin.xcamera.ui.workspace.sites.model.NearbySiteData
import com.calvelin.xcamera.ui.workspace.sites.model.NewSiteData
import com.calvelin.xcamera.ui.workspace.sites.model.Photo
import com.calvelin.xcamera.ui.workspace.sites.model.SiteDetail
import com.calvelin.xcamera.ui.workspace.sites.model.SiteVisitedData
import com.calvelin.xcamerasdk.model.cv.ResourceConfigInfoResponse

import io.reactivex.Observable
import io.reactivex.Single

import java.util.ArrayList

import xhey.com.network.model.BaseResponse
import xhey.com.network.model.BaseResponseData

/**
 * String tags naming the WGS-84 and GCJ-02 coordinate systems. They are top-level constants, so
 * any code in the package can use them without an instance, and no method of the interface takes
 * them as a parameter.
 */
const val COORD_EARTH = "wgs84"
const val COORD_MARS = "gcj02"

/**
 * Most methods take the token first, but several put coordinates or ids first, such as
 * requestTimeInChina, requestTime and the shake calls. Positional calls must therefore be checked
 * against each signature.
 */
interface NetWorkServiceKt {


    /**
     * The only member with neither arguments nor a result. Any effect it has stays inside the
     * implementation and shows only through later calls.
     */
    fun recreateService()

    /**
     * Takes no caller-supplied token or id, unlike most methods here.
     */
    fun requestRecommendShareInfo(): Single<BaseResponse<ShareInfo>>

    /**
     * Its returned Observable is itself nullable, so callers must handle null, for example with a
     * safe call, before subscribing.
     */
    fun requestCVTemplateResConfigInfo(
        token: String,
        templateId: String
    ): Observable<BaseResponse<ResourceConfigInfoResponse>>?

    fun requestWeatherInfo(
        latitude: Double,
        longitude: Double
    ): Single<BaseResponse<WeatherInfo>>?

    fun requestNumbers(token: String): Observable<BaseResponse<com.calvelin.xcamera.data.model.bean.Number>>?

    fun queryAttendanceRules(
        token: String,
        groupId: String
    ): Observable<BaseResponse<AttendanceRules>>?

    fun setAttendanceRules(
        token: String,
        userId: String,
        groupId: String?,
        time: String?,
        opType: String?
    ): Observable<BaseResponse<BaseResponseData>>?

    fun homeNoticeList(
        token: String,
        userId: String
    ): Observable<BaseResponse<HomeNoticeListResponse>>

    /**
     * The read side of updateGroupTrackSetting. It takes the same token and groupId and returns a
     * GroupTrackSettingResponse.
     */
    fun queryGroupTrackSetting(token: String, groupId: String): Observable<BaseResponse<GroupTrackSettingResponse>>

    /**
     * userIds is a single String, not a List like most user-id parameters in this interface, so
     * callers must join the ids themselves. open is a non-null Boolean.
     */
    fun updateGroupTrackSetting(token: String, userId: String, groupId: String, userIds: String, open: Boolean): Observable<BaseResponse<BaseResponseData>>

    /**
     * Takes only the token, with no group id to narrow it, unlike updateUserTrackSetting below,
     * which takes groupId.
     */
    fun queryAllGroupTrackUserSetting(token: String): Observable<BaseResponse<AllGroupTrackUserSettingResponse>>

    /**
     * Unlike updateGroupTrackSetting, it takes no userId or userIds, only the group and the open
     * flag.
     */
    fun updateUserTrackSetting(token: String, groupId: String, open: Boolean): Observable<BaseResponse<BaseResponseData>>

    /**
     * Latitude comes before longitude here, whereas requestTime further down takes longitude
     * first. Swapping them still compiles but sends the other point. token may be null.
     */
    fun requestTimeInChina(
        latitude: Double,
        longitude: Double,
        token: String?
    ): Single<BaseResponse<TimeStatus>>

    /**
     * Has exactly the parameters of requestPlaceText and the same PlaceItemData result. Its V2
     * form below drops keyword and returns AddressData instead.
     */
    fun requestPlaceAround(
        latitude: Double,
        longitude: Double,
        token: String?,
        keyword: String
    ): Observable<BaseResponse<PlaceItemData>>

    /**
     * Takes no keyword, unlike requestPlaceAround, and yields AddressData. A caller moving between
     * the two must also change how it reads the result.
     */
    fun requestPlaceAroundV2(
        latitude: Double,
        longitude: Double,
        token: String?
    ): Observable<BaseResponse<AddressData>>

    fun requestPlaceText(
        latitude: Double,
        longitude: Double,
        token: String?,
        keyword: String
    ): Observable<BaseResponse<PlaceItemData>>

    /**
     * Same arguments as requestPlaceText, keyword included, but the result is AddressData rather
     * than PlaceItemData.
     */
    fun requestPlaceTextV2(
        latitude: Double,
        longitude: Double,
        token: String?,
        keyword: String
    ): Observable<BaseResponse<AddressData>>

    /**
     * Like requestUploadStatus below, it takes no arguments at all, not even a token.
     */
    fun requestPicUploadAuth(): Single<BaseResponse<UploadPicAuthInfo>>

    fun requestUploadStatus(): Single<BaseResponse<UploadStatusInfo>>

    /**
     * base64 carries the whole payload as one Base64 String, so the full content sits in memory as
     * text during the call.
     */
    fun requestPicUpload(
        token: String,
        base64: String
    ): Single<BaseResponse<UploadPicInfo>>

    fun requestPicUploadDetailInfo(token: String): Single<BaseResponse<UploadPicDetailInfo>>

    /**
     * Takes the number as phone, while requestVericodeSend below takes it as mobile. Both return a
     * Single, but with different result types: VericodeStatus versus VericodeSendStatus.
     */
    fun requestLoginVericode(
        token: String,
        phone: String
    ): Single<BaseResponse<VericodeStatus>>

    fun requestLoginOneKey(token: String): Single<BaseResponse<OneKeyStatus>>

    /**
     * 短信登录
     */
    fun requestVericodeSend(token: String, mobile: String): Single<BaseResponse<VericodeSendStatus>>

    /**
     * Takes only the token and the code, with no phone number, unlike requestBindVeriCode.
     */
    fun requestVeriCode(
        token: String,
        veriCode: String
    ): Single<BaseResponse<Status>>

    /**
     * requestBindOneKey and requestBindOneKeyNew have the same shape (token plus a number) and the
     * same Status result. Only the method name and the parameter name differ.
     */
    fun requestBindOneKey(
        token: String,
        phone: String
    ): Single<BaseResponse<Status>>

    fun requestBindOneKeyNew(token: String, mobile: String): Single<BaseResponse<Status>>

    /**
     * Argument order is token, code, phone. requestBindVeriCodeNew keeps that order under the
     * names code and mobile, so a call can move between the two without reordering.
     */
    fun requestBindVeriCode(
        token: String,
        veriCode: String,
        phone: String
    ): Single<BaseResponse<Status>>

    fun requestBindVeriCodeNew(token: String, code: String, mobile: String): Single<BaseResponse<Status>>

    /**
     * The result is the same plain Status used by the login and bind calls, not a dedicated token
     * type.
     */
    fun requestRefreshToken(token: String): Single<BaseResponse<Status>>

    fun requestExit(token: String): Single<BaseResponse<Status>>

    /**
     * Both token and groupId are nullable here, unlike most group calls. The matching setter below
     * adds an Int status.
     */
    fun requestPhoneViewPermissionGet(token: String?, groupId: String?): Single<BaseResponse<Status>>

    fun requestPhoneViewPermissionSet(
        token: String?,
        groupId: String?,
        status: Int
    ): Single<BaseResponse<Status>>

    fun requestWorkGroupUserRole(token: String, groupId: String): Single<BaseResponse<GroupRole>>

    /**
     * groupId is an Int here, unlike the String group ids used almost everywhere else, so a caller
     * holding a String id must convert it first.
     */
    fun requestConfig(token: String, groupId: Int): Single<BaseResponse<ConfigStatus>>
    /**
     * 工作组同步
     */
    fun workgroupSyncTypeSet(token: String, groupId: String, type: Int): Observable<BaseResponse<BaseResponseData>>

    /**
     * The setter of a pair: requestSharePermission below reads with the same token and groupId,
     * and status is the Int value written.
     */
    fun requestSetSharePermission(
        token: String,
        groupId: String,
        status: Int
    ): Single<BaseResponse<Status>>

    /**
     * workgroupLocationSizeSet, waterMarkTypeSet and workgroupSyncTypeSet share one shape: token,
     * groupId and an Int type, returning BaseResponseData in an Observable. The interface places
     * no limit on which type values are allowed.
     */
    fun workgroupLocationSizeSet(
        token: String,
        groupId: String,
        type: Int
    ): Observable<BaseResponse<BaseResponseData>>

    fun waterMarkTypeSet(
        token: String,
        groupId: String,
        type: Int
    ): Observable<BaseResponse<BaseResponseData>>

    fun groupWatermarkManagerList(
        token: String,
        groupId: String
    ): Observable<BaseResponse<GroupWaterMarkManagerList>>

    /**
     * Both lists go out for one watermarkId in a single call. Either may be empty as far as this
     * signature is concerned.
     */
    fun watermarkRangeSet(
        token: String,
        groupId: String,
        watermarkId: String,
        departmentIds: List<String>,
        departmentUserIds: List<String>
    ): Observable<BaseResponse<BaseResponseData>>

    /**
     * The list call and watermarkFenceSet below both address fences by groupId plus watermarkId.
     * The setter takes the fences as a List of GeoFenceData.
     */
    fun watermarkFenceList(
        token: String,
        groupId: String,
        watermarkId: String
    ): Observable<BaseResponse<GeoFenceList>>

    fun watermarkFenceSet(
        token: String,
        groupId: String,
        watermarkId: String,
        fenceList: List<GeoFenceData>
    ): Observable<BaseResponse<BaseResponseData>>

    fun requestSharePermission(
        token: String,
        groupId: String
    ): Single<BaseResponse<Status>>

    /**
     * The photo and collect-photo permission calls follow one pattern. The setters take token,
     * groupId and an Int status, the queries take token and groupId, and all of them return Status
     * in a Single.
     */
    fun requestPhotoPermission(
        token: String,
        groupId: String,
        status: Int
    ): Single<BaseResponse<Status>>

    fun requestSetCollectPhotoPermissions(
        token: String,
        groupId: String,
        status: Int
    ): Single<BaseResponse<Status>>

    fun requestQueryCollectPhotoPermissions(token: String, groupId: String): Single<BaseResponse<Status>>
    fun requestQueryPhotoPermission(token: String, groupId: String): Single<BaseResponse<Status>>


    /**
     * industryType is a String, matching the parameter of createWorkGroupIndustry.
     */
    fun changeIndustrytype(
        token: String,
        groupId: String,
        industryType: String
    ): Observable<BaseResponse<BaseResponseData>>

    /**
     * Parameter order is token, status, groupId, with groupId an Int rather than a String.
     */
    fun vipEnable(
        token: String,
        status: Int,
        groupId: Int
    ): Observable<BaseResponse<BaseResponseData>>

    /**
     * resetScore and setScore below differ only by the Int status that setScore puts before userId
     * and groupId.
     */
    fun resetScore(
        token: String,
        userId: String,
        groupId: String
    ): Observable<BaseResponse<BaseResponseData>>

    fun setScore(
        token: String,
        status: Int,
        userId: String,
        groupId: String
    ): Observable<BaseResponse<BaseResponseData>>

    fun photoStatisticsOnePerson(
        token: String,
        userId: String,
        groupId: String,
        date: String
    ): Single<BaseResponse<PhotoStatisticsData>>

    /**
     * dateFrom and dateTo are Strings, so their order and format are left to the caller. The same
     * pair appears in exportAttendanceResult and requestShareUserPhotos.
     */
    fun getPersonalScoreList(
        token: String,
        userId: String,
        groupId: String,
        dateFrom: String,
        dateTo: String
    ): Observable<BaseResponse<PersonalScoreResponse>>

    /**
     * userIds and images are two separate List<String> arguments. groupPhotoStatistics below takes
     * the same pair after an extra detail String.
     */
    fun getSiteCountInAttendance(
        token: String,
        userId: String,
        groupId: String,
        userIds: List<String>,
        images: List<String>
    ): Single<BaseResponse<VisitorData>>

    fun groupPhotoStatistics(
        token: String,
        userId: String,
        groupId: String,
        detail: String,
        userIds: List<String>,
        images: List<String>
    ): Single<BaseResponse<PhotoStatisticsData>>

    fun getPhotoScoreStatistics(
        token: String,
        userId: String,
        groupId: String,
        date: String
    ): Observable<BaseResponse<RankResponse>>

    /**
     * token and userId may be null; groupId may not.
     */
    fun requestPhotoStatistics(
        token: String?,
        userId: String?,
        groupId: String
    ): Observable<BaseResponse<PhotoStatistics>>

    /**
     * A suspend function. It returns BaseResponse directly, with no Rx wrapper and no error
     * channel, so failures reach the caller as thrown exceptions. orderId may be null.
     */
    suspend fun queryOrderStatus(orderId: String?): BaseResponse<OrderStatus>

    fun requestAppVersionFeatureStates(
        token: String,
        groupId: String
    ): Observable<BaseResponse<AndroidModule>>

    fun requestBizOperation(): Single<BaseResponse<BizOperationInfo>>

    fun groupInfoByInviteCode(
        token: String,
        inviteKey: String
    ): Single<BaseResponse<WorkGroupInfoByInviteCode>>

    fun groupInfoByGroupId(token: String): Single<BaseResponse<WorkGroupInfoByGroupId>>

    /**
     * Also suspend. commodityId is an Int and type a Long, so an Int value for type needs
     * converting.
     */
    suspend fun createOrder(
        token: String?,
        commodityId: Int,
        type: Long
    ): BaseResponse<OrderInfo>

    /**
     * With queryOrderStatus and createOrder, one of the three suspend functions in the interface.
     * It must run inside a coroutine.
     */
    suspend fun queryVipInfo(token: String?, id: String?): BaseResponse<VipInfo>

    /**
     * Paged: the caller supplies pageNum and pageSize as Ints together with a String date. token
     * and groupId may be null.
     */
    fun requestPhotoLeaderBoard(
        token: String?,
        groupId: String?,
        pageNum: Int,
        pageSize: Int,
        date: String
    ): Observable<BaseResponse<PhotoLeaderBoard>>

    fun exportAttendanceResult(
        token: String,
        userId: String,
        groupId: String,
        dateFrom: String,
        dateTo: String
    ): Observable<BaseResponse<AttendanceResult>>

    /**
     * Returns WorkStatus, the result type shared with other work-group changes such as
     * requestWorkGroupQuit and requestWorkGroupUserChangeName.
     */
    fun requestWorkPicDel(
        token: String,
        itemId: String,
        uuid: String
    ): Single<BaseResponse<WorkStatus>>

    fun requestPhotoDateQRCode(
        token: String?,
        groupId: String?
    ): Observable<BaseResponse<QRCodeResponse>>

    fun requestUserStatus(
        token: String,
        itemId: String
    ): Single<BaseResponse<UserStatus>>

    fun requestGroupCalendar(
        token: String,
        itemId: String,
        groupId: String
    ): Single<BaseResponse<GroupCalendar>>

    /**
     * from and limit are Strings, not Ints, so paging numbers must be turned into text before the
     * call. requestGroupWorkReport below has the same parameter shape and the same GroupOneDayData
     * result.
     */
    fun requestGroupInfoOneDay(
        token: String,
        uuid: String,
        groupId: String,
        id: String,
        from: String,
        limit: String,
        userIds: List<String>,
        images: List<String>
    ): Single<BaseResponse<GroupOneDayData>>

    /**
     * Positional twin of requestGroupInfoOneDay. Its two lists are named initialId and userIdT
     * rather than userIds and images, so callers must check which list goes in which slot.
     */
    fun requestGroupWorkReport(
        token: String,
        userId: String,
        groupId: String,
        id: String,
        from: String,
        limit: String,
        initialId: List<String>,
        userIdT: List<String>
    ): Single<BaseResponse<GroupOneDayData>>

    /**
     * from and to may be null while date is required.
     */
    fun requestWorkGroupUserOneday(
        token: String,
        itemId: String,
        groupId: String,
        date: String,
        from: String?,
        to: String?
    ): Single<BaseResponse<UserOneDayData>>

    /**
     * Every argument is a String, including images and userIds, which are Lists in most other
     * methods. Callers must put those ids into one String themselves.
     */
    fun requestWorkGroupUserReportPhotos(idT: String, uuid: String, id: String, images: String, userIds: String): Single<BaseResponse<UserPhotos>>

    /**
     * type and userId may be null. from and limit are Strings, as in the other paged calls.
     */
    fun requestWorkGroupUserPhotos(
        token: String,
        type: String?,
        from: String,
        limit: String,
        userId: String?
    ): Single<BaseResponse<UserPhotos>>

    fun requestWorkGroupUserChangeName(
        token: String,
        userName: String
    ): Single<BaseResponse<WorkStatus>>

    /**
     * Takes an id instead of a token, and the content as one Base64 String.
     */
    fun requestWorkGroupUserChangeHeadimg(
        id: String,
        base64String: String
    ): Single<BaseResponse<WorkStatus>>

    fun requestWorkGroupInfo(
        token: String,
        groupId: String
    ): Single<BaseResponse<WorkGroupInfo>>

    fun requestWorkGroupQuit(
        token: String,
        groupId: String
    ): Single<BaseResponse<WorkStatus>>

    /**
     * Takes userId and groupId but no name, whereas requestWorkGroupUserChangeName takes userName.
     */
    fun requestWorkGroupChangeName(
        token: String,
        userId: String,
        groupId: String
    ): Single<BaseResponse<WorkStatus>>


    /**
     * Moves the ids in idT in one call, alongside a single uuid.
     */
    fun movePhotos(
        token: String,
        userId: String,
        groupId: String,
        uuid: String,
        idT: List<String>
    ): Single<BaseResponse<BaseResponseData>>

    /**
     * Fifteen positional parameters, many of them nullable Strings with similar names. Every call
     * site must match this order exactly, because swapped Strings still compile. imageWidth,
     * imageHeight and time are Ints.
     */
    fun requestUploadPicWorkGroup(
        uuid: String,
        idT: List<String>,
        base64String: String?,
        code: String?,
        fourString: String?,
        photoId: String?,
        firseMess: String?,
        thirdId: String,
        firsetString: String,
        imageWidth: Int,
        imageHeight: Int,
        type: String?,
        time: Int,
        path: String?,
        md5String: String?
    ): Single<BaseResponse<WorkStatus>>

    fun createWorkGroup(token: String, name: String): Single<BaseResponse<WorkGroupCreateResponse>>

    /**
     * Variant of createWorkGroup with an extra industryType String. Each of the two returns its
     * own response type.
     */
    fun createWorkGroupIndustry(
        token: String,
        name: String,
        industryType: String
    ): Single<BaseResponse<WorkGroupCreateIndustryResponse>>

    /**
     * The six-argument form of the join call. inviteCode is required while stringType and id may
     * be null. The overload below bundles the values in a GroupJoinParam.
     */
    fun joinWorkGroup(
        token: String,
        groupId: String,
        type: Int,
        stringType: String?,
        id: String?,
        inviteCode: String
    ): Single<BaseResponse<JoinWorkGroupResponse>>

    /**
     * Kotlin picks the overload by argument type: one GroupJoinParam selects this method, and six
     * separate values select the one above.
     */
    fun joinWorkGroup(param: GroupJoinParam): Single<BaseResponse<JoinWorkGroupResponse>>

    fun requestIndustryTypes(token: String): Single<BaseResponse<IndustryTypeData>>

    /**
     * Same parameters as syncWorkgroupUploadFile further down. This one returns a Single and that
     * one an Observable, both carrying WorkStatus.
     */
    fun requestWorkgroupUploadFile(
        token: String,
        type: Int,
        uuid: String,
        fileName: String
    ): Single<BaseResponse<WorkStatus>>

    /**
     * uuid is a List of Strings despite its singular name.
     */
    fun updateWorkGroupSyncList(
        token: String,
        uuid: List<String>
    ): Single<BaseResponse<Status>>

    fun requestWorkGroupSyncList(token: String): Single<BaseResponse<WorkGroupSyncList>>

    fun requestWorkGroupHomeList(
        token: String
    ): Single<BaseResponse<WorkGroupList>>

    fun queryGroupInfoList(token: String): Observable<BaseResponse<UserGroupInfoData>>

    //工作组添加水印模板
    fun selectWaterMark(token: String, userId: String): Observable<BaseResponse<WaterMarkListBean>>

    /**
     * Takes no arguments, not even a token.
     */
    fun requestWatermarkVersionList(): Single<BaseResponse<WatermarkVersion>>

    /**
     * The watermark content travels as one WatermarkContentWrapper object rather than as separate
     * fields. requestWatermarkDel below names its target by a String id.
     */
    fun requestWatermarkAddEdit(
        token: String,
        userId: String,
        watermarkContent: WatermarkContentWrapper
    ): Single<BaseResponse<Status>>

    fun requestWatermarkDel(
        token: String,
        userId: String,
        id: String
    ): Single<BaseResponse<Status>>

    fun requestGroupWatermarkInfoAll(
        token: String
    ): Single<BaseResponse<GroupWatermarkInfoAll>>

    fun requestGroupWatermarkInfo(
        token: String,
        groupId: String
    ): Single<BaseResponse<GroupWatermarkInfo>>

    /**
     * This call reads with only a token. uploadWatermarkItemEditHistory sends a whole
     * WaterMarkItemEditHistoryList and has no token parameter. deleteWatermarkItemEditHistory
     * addresses one entry by Int id and itemId plus a data String.
     */
    fun pullWatermarkAllEditHistory(
        token: String
    ): Observable<BaseResponse<WaterMarkItemEditHistoryList>>

    fun uploadWatermarkItemEditHistory(
        watermarkItemEditHistory: WaterMarkItemEditHistoryList
    ): Observable<BaseResponse<BaseResponseData>>

    fun deleteWatermarkItemEditHistory(
        token: String,
        id: Int,
        itemId: Int,
        data: String
    ): Observable<BaseResponse<BaseResponseData>>

    fun workgroupNoticeCreate(
        token: String,
        userId: String,
        groupId: String
    ): Observable<BaseResponse<NoticeCreateResponse>>

    fun workgroupNoticeList(
        token: String,
        userId: String,
        groupId: String
    ): Observable<BaseResponse<NoticeListResponse>>

    /**
     * The album id and new name travel together in AlbumIdName, while deleteAlbum and albumInfo
     * take a Long id.
     */
    fun changeAlbumName(
        token: String,
        userId: String,
        uuid: AlbumIdName
    ): Observable<BaseResponse<BaseResponseData>>

    fun deleteAlbum(
        token: String,
        userId: String,
        albumId: Long
    ): Observable<BaseResponse<BaseResponseData>>

    /**
     * updateAlbum and createAlbum take the same CreateAlbumRequestBean. Update returns Status and
     * create returns CreateAlbumBean.
     */
    fun updateAlbum(
        token: String,
        userId: String,
        albumRequestBean: CreateAlbumRequestBean
    ): Observable<BaseResponse<Status>>

    fun createAlbum(
        token: String,
        userId: String,
        albumRequestBean: CreateAlbumRequestBean
    ): Observable<BaseResponse<CreateAlbumBean>>

    /**
     * albumId is a String here, although deleteAlbum takes the album id as a Long. pageNum is an
     * Int, and filter carries the conditions as an AlbumFilterBean.
     */
    fun albumPhotos(
        token: String,
        userId: String,
        albumId: String,
        pageNum: Int,
        filter: AlbumFilterBean
    ): Observable<BaseResponse<PhotoListBean>>

    /**
     * uuids is one String, not a List.
     */
    fun albumPhotosAll(
        token: String,
        userId: String,
        uuids: String
    ): Observable<BaseResponse<PhotoListBean>>

    /**
     * The filter argument is named uuid1 but is an AlbumFilterBody; uuid is a separate String.
     */
    fun searchPhotos(
        token: String,
        userId: String,
        uuid: String,
        uuid1: AlbumFilterBody
    ): Observable<BaseResponse<SearchPhotoListBean>>

    fun albumInfo(
        token: String,
        userId: String,
        uuid: Long
    ): Observable<BaseResponse<AlbumInfoBean>>

    /**
     * Paged by an Int pageNum. mToken is the token argument under another name.
     */
    fun albumTypeList(
        mToken: String,
        userId: String,
        typeId: String,
        pageNum: Int
    ): Observable<BaseResponse<AlbumListBean>>

    fun albumHomeList(
        token: String,
        userId: String,
        groupId: String
    ): Observable<BaseResponse<AlbumHomeListBean>>

    fun requestSwayingOpen(): Single<BaseResponse<SwayingSwitch>>

    fun requestUploadSwaying(
        token: String,
        mimetype: String,
    ): Single<BaseResponse<UploadPicInfo>>

    fun requestUserInfo(token: String): Single<BaseResponse<UserInfo>>

    /**
     * queryInviterNumberFromShake, endQueryInviterFromShake and queryInviterMembersFromShake take
     * only the token. startQueryInviterFromShake and queryForInviteeFromShake take longitude
     * before latitude, the reverse of requestTimeInChina, followed by token and userId.
     */
    fun queryInviterNumberFromShake(token: String): Observable<BaseResponse<ShakeNumberResponse>>

    fun startQueryInviterFromShake(longitude: Double, latitude: Double, token: String, userId: String): Observable<BaseResponse<ShakeStartResponse>>

    fun endQueryInviterFromShake(token: String): Observable<BaseResponse<BaseResponseData>>

    fun queryInviterMembersFromShake(token: String): Observable<BaseResponse<InviterMembersFromShakeResponse>>

    fun queryForInviteeFromShake(longitude: Double, latitude: Double, token: String, userId: String): Observable<BaseResponse<InviteeResponseForShake>>

    /**
     * Takes the same userIds and images lists as groupPhotoStatistics, after a String date.
     */
    fun queryAttendance(
        token: String,
        userId: String,
        groupId: String,
        date: String,
        userIds: List<String>,
        images: List<String>
    ): Single<BaseResponse<Attendance>>

    fun recountAttendance(
        token: String,
        userId: String,
        groupId: String,
        date: String
    ): Single<BaseResponse<RecountAttendance>>

    fun getCollectedPhoto(
        token: String,
        userId: String,
        groupId: String
    ): Observable<BaseResponse<PhotoListBean>>

    /**
     * Returns a Single, while the similar ...TypeSet group setters above return Observables.
     */
    fun closeSiteStatistics(token: String, groupId: String): Single<BaseResponse<BaseResponseData>>

    /**
     * requestMobileCheck takes type as an Int, but requestVerifyCheck and requestVerifyCodeSend
     * take it as a String, so values must be converted between them. requestMobileChange takes a
     * code and a mobile instead.
     */
    fun requestMobileCheck(token: String, type: Int, mobile: String): Observable<BaseResponse<BaseResponseData>>

    fun requestVerifyCheck(token: String, type: String, mobile: String): Observable<BaseResponse<BaseResponseData>>

    fun requestMobileChange(token: String, code: String, mobile: String): Observable<BaseResponse<BaseResponseData>>

    /**
     * version is an Int, and no token is passed with it.
     */
    fun requestVersionUpdate(
        version: Int
    ): Single<BaseResponse<UpdateInfo>>

    /**
     * Longitude comes first here, then latitude, the reverse of requestTimeInChina.
     */
    fun requestTime(
        longitude: Double,
        latitude: Double,
        token: String
    ): Single<BaseResponse<TimeZoneInfo>>

    /**
     * The value to set is passed in a parameter named timeZone. The getter below takes only token
     * and groupId.
     */
    fun requestSetLunchBreakTime(
        token: String,
        groupId: String,
        timeZone: String
    ): Single<BaseResponse<Status>>

    fun requestGetLunchBreakTime(
        token: String,
        groupId: String
    ): Single<BaseResponse<Status>>

    fun requestTrackTerminalId(token: String): Single<BaseResponse<TerminalResponse>>

    /**
     * track is a List<String>. getTrack further down returns the same TrackResponse but takes a
     * userIds list instead of userId and track.
     */
    fun requestTrack(
        token: String, groupId: String, userId: String, track: List<String>
    ): Single<BaseResponse<TrackResponse>>

    /**
     * Paged by an Int pageNum for a single userId.
     */
    fun requestSiteVisitedList(
        token: String,
        pageNum: Int,
        userId: String
    ): Single<BaseResponse<SiteVisitedData>>

    /**
     * Every argument travels inside DepartmentDetailRequest, so no token appears in the signature.
     */
    fun getMemberList(detailRequest: DepartmentDetailRequest): Single<BaseResponse<DepartmentDetailResponse>>

    /**
     * The export conditions travel in one ExportRequestObject, and the result is
     * AttendanceFileData in an Observable.
     */
    fun attendanceExport(
        token: String,
        userId: String,
        exportObj: ExportRequestObject
    ): Observable<BaseResponse<AttendanceFileData>>

    fun requestMapMember(
        token: String,
        groupId: String,
        userId: String
    ): Single<BaseResponse<MapMemberData>>

    fun requestSwayingMusic(): Single<BaseResponse<SwayingMusic>>

    /**
     * This call reads a rule. requestAttendanceRule and workgroupAttendanceRule both write an
     * AttendanceStatus.RuleBean: the first with every argument nullable, the second with none
     * nullable.
     */
    fun attendanceRuleQuery(
        token: String,
        groupId: String
    ): Observable<BaseResponse<AttendanceStatus>>

    fun requestAttendanceRule(
        token: String?,
        groupId: String?,
        bean: AttendanceStatus.RuleBean?
    ): Observable<BaseResponse<BaseResponseData>>

    fun workgroupAttendanceRule(
        token: String,
        groupId: String,
        bean: AttendanceStatus.RuleBean
    ): Observable<BaseResponse<BaseResponseData>>

    /**
     * value is an Int. Any allowed range is enforced outside this interface.
     */
    fun setErrorRange(
        token: String,
        groupId: String,
        value: Int
    ): Single<BaseResponse<BaseResponseData>>

    fun deleteSite(token: String, userId: String, choiseSiteId: String): Single<BaseResponse<BaseResponseData>>

    /**
     * photos is a List of Photo objects, not ids.
     */
    fun createLocation(
        token: String,
        userId: String,
        name: String,
        photos: List<Photo>
    ): Single<BaseResponse<NewSiteData>>

    /**
     * groupId comes before token here, the reverse of most methods. addressConfig below takes
     * groupId alone.
     */
    fun locationConfig(groupId: String, token: String): Observable<BaseResponse<LocationConfigResponse>>

    fun locationDailyReportSingle(
        token: String,
        userId: String,
        groupId: String,
        date: String
    ): Observable<BaseResponse<DailyReportSingleResponse>>

    /**
     * token and userId may be null; groupId and photoId may not.
     */
    fun commentList(
        token: String?,
        userId: String?,
        groupId: String,
        photoId: String
    ): Observable<BaseResponse<CommentListBean>>

    fun changeSiteName(token: String, userId: String, name: String, siteId: String): Single<BaseResponse<BaseResponseData>>

    /**
     * lat and lng are Strings here, unlike the Double coordinates elsewhere, so the caller must
     * format the numbers.
     */
    fun createLocationByLatLng(token: String, userId: String, ids: String, lat: String, lng: String): Observable<BaseResponse<NewSiteData>>

    fun addressConfig(groupId: String): Observable<BaseResponse<AddressConfigResponse>>

    fun requestDevicestatus(
        token: String
    ): Single<BaseResponse<DeviceStatus>>


    /**
     * searchLogo, cutoutLogo and reportLogo all take the token first. reportLogo sends its image
     * ids as a List together with a LogoReportRequest.
     */
    fun searchLogo(
        token: String,
        searchPhotoKey: List<String>,
        type: String
    ): Observable<BaseResponse<LogoSearchList>>

    fun cutoutLogo(token: String, keyId: String): Observable<BaseResponse<LogoCutoutResponse>>

    fun reportLogo(
        token: String,
        imgIds: List<String>,
        logoId: LogoReportRequest
    ): Observable<BaseResponse<BaseResponseData>>

    /**
     * The result is BaseResponse<Any>, so its data has no static type and must be checked and cast
     * before use. imgIds here is a single String, unlike the List in reportLogo.
     */
    fun reportLogComplete(
        token: String,
        imgIds: String
    ): Observable<BaseResponse<Any>>

    fun requestMsssageClientid(
        token: String,
        deviceId: String,
        clientid: String
    ): Single<BaseResponse<WorkStatus>>

    /**
     * tryStart returns a WechatLoginResponse like wechatLogin below, while tryEnd returns only
     * Status. wechatLogin takes two token Strings, token and token2.
     */
    fun tryStart(
        token: String
    ): Observable<BaseResponse<WechatLoginResponse>>

    fun tryEnd(
        token: String
    ): Observable<BaseResponse<Status>>

    fun wechatLogin(
        token: String,
        token2: String
    ): Single<BaseResponse<WechatLoginResponse>>

    /**
     * fileName is a List, so several names go in one call. type, getType and tag are all Strings,
     * and a swapped pair still compiles.
     */
    fun requestUploadSwayingFiles(
        fileName: List<String>,
        token: String,
        type: String,
        getType: String,
        tag: String
    ): Single<BaseResponse<UploadPicInfo>>

    fun requestLocationType(): Observable<BaseResponse<LocationTypeResponse>>

    fun requestGroupJoinApplicants(
        token: String?,
        groupId: String?
    ): Observable<BaseResponse<ApplicantList>>

    /**
     * Only token is required. Every other argument is nullable, including the Int sceneType and
     * faceImg.
     */
    fun requestShareH5LinkReport(
        token: String,
        userId: String?,
        sceneType: Int?,
        scene: String?,
        page: String?,
        shareTitle: String?,
        faceImg: Int?,
        log: String?
    ): Single<BaseResponse<ShareInfoUpload>>

    /**
     * Reject and approve below share one shape: token, groupId and applicantId, returning
     * BaseResponseData in an Observable.
     */
    fun requestGroupJoinReject(
        token: String,
        groupId: String,
        applicantId: String
    ): Observable<BaseResponse<BaseResponseData>>

    fun requestGroupJoinApprove(
        token: String,
        groupId: String,
        applicantId: String
    ): Observable<BaseResponse<BaseResponseData>>

    fun requestAdminList(
        token: String,
        groupId: String
    ): Single<BaseResponse<ManagerList>>

    fun requestGroupJoinPermissionQuery(
        token: String?,
        groupId: String?
    ): Single<BaseResponse<Status>>

    /**
     * status is a Boolean here, whereas the other permission setters in this interface take an
     * Int.
     */
    fun requestGroupJoinPermissionUpdate(
        token: String?,
        groupId: String?,
        status: Boolean
    ): Single<BaseResponse<Status>>

    /**
     * userIds is a List, so several users go in one call. requestDelManager below takes a single
     * userId.
     */
    fun requestAddManager(
        token: String,
        groupId: String,
        userIds: List<String>
    ): Single<BaseResponse<Status>>

    fun requestAdminWorkPicDel(
        token: String,
        userId: String,
        groupId: String
    ): Single<BaseResponse<WorkStatus>>

    fun requestDelManager(
        token: String,
        groupId: String,
        userId: String
    ): Single<BaseResponse<Status>>

    /**
     * Eleven parameters in fixed order. requestUpdateCustomer below adds customerId and puts phone
     * before name, while this method puts name before phone. A call copied between the two can
     * swap those Strings without a compile error.
     */
    fun requestAddCustomer(
        token: String,
        userId: String,
        groupId: String,
        type: String,
        name: String,
        phone: String,
        add: String,
        latitude: Double,
        longitude: Double,
        range: Int,
        status: Int
    ): Observable<BaseResponse<AddCustomerResponse>>

    /**
     * The optional group arguments come in the order userId, groupId, imgIds, tags.
     * requestPlaceListGroup takes imgIds, tags, userId, groupId and makes the two lists non-null.
     */
    fun requestAddressGroup(
        latitude: Double,
        longitude: Double,
        token: String,
        photoIds: List<String>,
        ids: List<String>,
        userId: String?,
        groupId: String?,
        imgIds: List<String>?,
        tags: List<String>?
    ): Observable<BaseResponse<FormatedAddressInfo>>

    fun requestCustomerDetail(
        token: String,
        userId: String,
        customerId: String
    ): Observable<BaseResponse<SiteDetail>>

    /**
     * Takes no group id, only the token and an Int status.
     */
    fun requestGroupCustomerConfigSet(
        token: String,
        status: Int
    ): Single<BaseResponse<BaseResponseData>>

    fun requestUpdateCustomer(
        token: String,
        userId: String,
        groupId: String,
        customerId: String,
        type: String,
        phone: String,
        name: String,
        add: String,
        latitude: Double,
        longitude: Double,
        range: Int
    ): Observable<BaseResponse<BaseResponseData>>

    fun locationDailyReportAll(
        token: String,
        userId: String,
        groupId: String
    ): Observable<BaseResponse<DailyReportAllResponse>>

    fun requestDelMember(
        token: String,
        groupId: String,
        userId: String
    ): Single<BaseResponse<Status>>

    /**
     * archived and adminOnly are non-null Booleans, whereas requestWorkGroupV3UserList takes
     * archived as a nullable Boolean.
     */
    fun requestMemberList(
        token: String,
        groupId: String,
        archived: Boolean,
        adminOnly: Boolean
    ): Single<BaseResponse<MemberList>>

    fun requestNotificationListList(
        token: String,
        userId: String?,
        groupId: String
    ): Single<BaseResponse<NotificationList>>

    fun requestGroupCustomerSearch(
        token: String,
        key: String?
    ): Single<BaseResponse<ConsumerSearchData>>

    fun requestGroupCustomerStatistics(
        token: String
    ): Single<BaseResponse<CustomerStatisticsData>>

    /**
     * Among the template calls, update needs a non-null groupId, create needs a non-null userId
     * but allows a null groupId, and delete needs only templateID.
     */
    fun updateWorkReportTemplate(
        token: String?,
        id: String?,
        details: String?,
        groupId: String
    ): Observable<BaseResponse<BaseResponseData>>

    fun getCityAgentRole(token: String): Observable<BaseResponse<CityRoleResponse>>

    fun createWorkReportTemplate(
        token: String?,
        details: String?,
        groupId: String?,
        userId: String
    ): Observable<BaseResponse<CreateWorkReportTemplateResponse>>

    fun deleteWorkReportTemplate(
        token: String?,
        templateID: String?
    ): Observable<BaseResponse<BaseResponseData>>

    fun requestTemplateList(
        token: String,
        type: Int
    ): Observable<BaseResponse<TemplateListResponse>>

    /**
     * content is a java.util.ArrayList of CComment, not a List, so a caller holding a read-only
     * List must copy it into an ArrayList. requestCommentReply has the same requirement.
     */
    fun requestCommentCreate(
        token: String,
        userId: String,
        type: String,
        photoId: String,
        content: ArrayList<CComment>
    ): Single<BaseResponse<CommentStatus>>

    fun requestCommentDelete(
        token: String,
        userId: String,
        type: String,
        replyId: String
    ): Single<BaseResponse<CommentStatus>>

    /**
     * Unlike the create and delete calls, token and type may be null here.
     */
    fun requestCommentReply(
        token: String?,
        userId: String,
        type: String?,
        replyID: String,
        photoId: String,
        content: ArrayList<CComment>
    ): Single<BaseResponse<CommentStatus>>

    fun requestCommentDetail(
        token: String,
        userId: String,
        requestID: String
    ): Single<BaseResponse<CommentDetail>>

    fun updateNewRedReport(
        token: String,
        groupId: String
    ): Observable<BaseResponse<BaseResponseData>>

    fun workgroupPhotoUpdateNoticeSet(
        token: String,
        groupId: String,
        type: Int
    ): Observable<BaseResponse<BaseResponseData>>

    fun reportOperationClosed(
        token: String, groupId: String, userId: String
    ) : Observable<BaseResponse<BaseResponseData>>

    fun queryUnauthorizedGroup(
        token: String
    ) : Observable<BaseResponse<UnauthorizedGroupResponse>>

    fun requestNearbySite(
        mToken: String,
        userId: String,
        position: String
    ) : Single<BaseResponse<NearbySiteData>>

    /**
     * photoDeleteTypeSet writes an Int type, and photoDeleteTypeQuery reads a DelPicPermissionBean
     * for the same token and groupId.
     */
    fun photoDeleteTypeSet(token: String, groupId: String, type: Int)
    : Observable<BaseResponse<BaseResponseData>>

    fun photoDeleteTypeQuery(token: String, groupId: String)
    : Observable<BaseResponse<DelPicPermissionBean>>

    fun requestRemoveCustomer(
        token: String, customerId: String
    ) : Observable<BaseResponse<BaseResponseData>>

    fun requestHdGroupList(
        token: String
    ) : Observable<BaseResponse<HdGroupList>>

    fun requestHomeOperationStrategy(
        token: String,userId:String,type:Int
    ) : Observable<BaseResponse<OperationEntry>>

    fun requestAppTokenAsr(
        token: String?
    ) : Observable<BaseResponse<VoiceAppConfigRespose>>

    fun requestVisitors(
        token: String, userId: String, detail: String, userIds: List<String>, images: List<String>
    ) : Single<BaseResponse<VisitorData>>

    /**
     * The token comes last here, as locationToken. lat and lng are Doubles, latitude first.
     */
    fun queryNearbyCustomerList(userIds : List<String>, lat : Double, lng : Double, locationToken : String) : Observable<BaseResponse<CustomerListResponse>>

    /**
     * imgIds is an Array<Int> and userIds an Array<String>, not Lists, so List holders must
     * convert with toTypedArray.
     */
    fun setTakePhotoRemindHistory(token:String, groupId : String, imgIds :Array<Int>, userIds :Array<String>, conditionType : String) : Observable<BaseResponse<BaseResponseData>>

    fun getTakePhotoRemindHistory(token: String, userId: String) :  Observable<BaseResponse<TakePhotoRemindModel.TakePhotoRemindData>>

    /**
     * mToken is the token argument. type and position are Strings.
     */
    fun requestChangeNickName(
        mToken: String, groupId: String, type: String, position: String
    ): Single<BaseResponse<WorkStatus>>

    fun requestWorkReportTemplates(): Single<BaseResponse<CombinationCloudTemplates>>

    /**
     * Both token and the search text may be null. The join call below returns the same
     * JoinWorkGroupResponse as joinWorkGroup.
     */
    fun requestGroupSearch(
        token: String?, search: String?
    ): Observable<BaseResponse<GroupSearchList>>

    fun requestGroupSearchJoin(
        token: String?, groupId: String?
    ) : Observable<BaseResponse<JoinWorkGroupResponse>>

    fun requestWorkGroupGroups(
        token : String
    ) : Observable<BaseResponse<GroupInfoListShare>>

    fun getRecommendSymbolList() : Single<BaseResponse<RecommendSymbolList>>

    fun requestOperateConfigQuery() : Observable<BaseResponse<OperateConfigData>>

    fun getTrack(
        token:String,
        groupId: String,
        userIds: List<String>
    ) : Single<BaseResponse<TrackResponse>>

    /**
     * collectPhoto and removeCollectedPhoto have identical arguments and results and differ only
     * in name.
     */
    fun collectPhoto(
        token: String,
        groupId: String,
        photoIds: List<String>
    ): Single<BaseResponse<BaseResponseData>>

    fun removeCollectedPhoto(
        token: String,
        groupId: String,
        photoIds: List<String>
    ): Single<BaseResponse<BaseResponseData>>

    /**
     * albumId is a Long, matching deleteAlbum, while groupId is a String and type an Int.
     */
    fun getAlbumShareUrl(
        token: String,
        userId: String,
        type: Int,
        albumId: Long,
        groupId: String
    ): Single<BaseResponse<ShareUrl>>

    fun getGroupProfile(
        token: String,
        userId: String,
        groupId: String,
        userIds: List<String>,
        images: List<String>
    ): Single<BaseResponse<GroupProfileData>>

    /**
     * mobiles is a List of Mobile objects, not raw Strings.
     */
    fun inviteMobile(
        token: String,
        groupId: String,
        mobiles: List<Mobile>
    ): Observable<BaseResponse<InviteMobileResponse>>

    /**
     * requestAddress and requestPlaceList take the same five arguments. The first returns
     * FormatedAddressInfo and the second LocationInfoData.
     */
    fun requestAddress(
        latitude: Double,
        longitude: Double,
        token: String,
        photoIds: List<String>,
        ids: List<String>
    ): Observable<BaseResponse<FormatedAddressInfo>>

    fun requestAttendanceInfoOneDay(
        token: String,
        userId: String,
        groupId: String,
        type: Int
    ): Single<BaseResponse<AttendancePeopleData>>

    fun requestCloudWaterMark(
        token: String,
        groupId: String
    ): Observable<BaseResponse<WaterMarkList>>

    fun requestLogoCompress(token: String): Single<BaseResponse<Status>>

    fun requestMoodWords(token: String): Single<BaseResponse<MoodWords>>

    fun requestPlaceList(
        latitude: Double,
        longitude: Double,
        token: String,
        photoIds: List<String>,
        ids: List<String>
    ): Observable<BaseResponse<LocationInfoData>>

    /**
     * The four group arguments come last here, and imgIds and tags are non-null, unlike
     * requestAddressGroup.
     */
    fun requestPlaceListGroup(
        latitude: Double,
        longitude: Double,
        token: String,
        photoIds: List<String>,
        ids: List<String>,
        imgIds: List<String>,
        tags: List<String>,
        userId: String?,
        groupId: String?
    ): Observable<BaseResponse<LocationInfoData>>

    /**
     * Only dateTo is non-null. The result is the same QRCodeResponse type that
     * requestPhotoDateQRCode returns.
     */
    fun requestShareUserPhotos(
        token: String?,
        userId: String?,
        groupId: String?,
        dateFrom: String?,
        dateTo: String
    ): Observable<BaseResponse<QRCodeResponse>>

    fun requestSiteDetail(
        token: String,
        userId: String,
        groupId: String,
        siteId: String
    ): Single<BaseResponse<SiteDetail>>

    fun requestTemplate(
        token: String,
        groupId: String
    ): Observable<BaseResponse<WaterMarkTemplateList>>

    fun requestVerifyCodeSend(token: String, type: String, mobile: String): Observable<BaseResponse<BaseResponseData>>

    /**
     * userId and groupId are required while token may be null. city, time and content are all
     * Strings.
     */
    fun requestWeatherNotifyAdd(
        token: String?,
        userId: String,
        groupId: String,
        city: String,
        time: String,
        content: String
    ): Observable<BaseResponse<BaseResponseData>>

    fun requestWorkGroupV3UserList(
        token: String?,
        groupId: String?,
        archived: Boolean?
    ): Observable<BaseResponse<UserListResponse>>

    /**
     * userId may be null, but targetUserId and code are required.
     */
    fun requestWorkgroupTransferAdmin(
        token: String,
        userId: String?,
        groupId: String,
        targetUserId: String,
        code: String
    ): Observable<BaseResponse<BaseResponseData>>

    fun syncWorkgroupUploadFile(
        token: String,
        type: Int,
        uuid: String,
        fileName: String
    ): Observable<BaseResponse<WorkStatus>>

    fun workgroupV5UserList(
        token: String?,
        groupId: String?
    ): Observable<BaseResponse<UserList>>

    /** Whether the group's album groups photos (1) or not (0). */
    fun updateGroupState(userID: String, groupID: String, state: Int): Observable<BaseResponse<BaseResponseData>>

    /** The state of the group's site feature that goes with the album's grouping. */
    fun updateLocationState(userID: String, groupID: String, state: Int): Observable<BaseResponse<BaseResponseData>>

    /** One page of the places where the group took photos, matching keyword; cursor "-1" is the first page. */
    fun searchGroupPlace(groupID: String, keyword: String, cursor: String): Observable<BaseResponse<SearchResult>>

    /** Sets the group settings put in requestJson. */
    fun appGroupSettingSet(groupID: String, requestJson: RequestJson): Observable<BaseResponse<BaseResponseData>>

    /** The group's label groups, with the labels the customer carries selected. */
    fun customerLabelList(groupID: String, customerID: String?): Observable<BaseResponse<AllLabels>>

    /** Gives the customer exactly the labels labelIDs. */
    fun customerLabelSet(groupID: String, customerID: String?, labelIDs: List<Int>): Observable<BaseResponse<BaseResponseData>>
}
