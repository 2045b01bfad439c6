/*
 * Declares the HTTP endpoints from which Retrofit builds this app's network client. Each method
 * carries a @GET or @POST annotation naming a path. Retrofit's implementation sends the request
 * and converts the reply into BaseResponse<T>; the one exception is downloadFile, which yields the
 * raw Response<ResponseBody>. Most methods post a single caller-built RequestBody as the whole
 * body, so the caller decides how the request is encoded; a few use multipart parts, form fields
 * or a query parameter instead. The declared return type decides when a request runs: Call waits
 * for execute() or enqueue(), Observable and Single send on subscription, and suspend functions
 * send when awaited in a coroutine. The interface holds no state, so calls share only what the
 * Retrofit instance and its OkHttp client supply.
 */
package com.calvelin.xcamera.network.service

import com.calvelin.xcamera.ui.verification.PictureVerifyResult
import com.calvelin.xcamera.data.model.bean.groupWatermark.GroupWaterMarkManagerList
import com.calvelin.xcamera.data.model.bean.fence.GeoFenceList
import com.calvelin.xcamera.business.model.OrderInfo
import com.calvelin.xcamera.business.model.OrderStatus
import com.calvelin.xcamera.business.model.RevertWaterMarkState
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
import com.calvelin.xcamera.data.model.bean.album.AlbumHomeListBean
import com.calvelin.xcamera.data.model.bean.album.AlbumInfoBean
import com.calvelin.xcamera.data.model.bean.album.AlbumListBean
import com.calvelin.xcamera.data.model.bean.album.CreateAlbumBean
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
import com.calvelin.xcamera.data.model.bean.department.DepartmentCreateResponse
import com.calvelin.xcamera.data.model.bean.department.DepartmentDetailResponse
import com.calvelin.xcamera.data.model.bean.department.DepartmentListResponse
import com.calvelin.xcamera.data.model.bean.department.UserSearchResultResponse
import com.calvelin.xcamera.data.model.bean.edit.RecommendSymbolList
import com.calvelin.xcamera.data.model.bean.groupWatermark.GroupWatermarkInfo
import com.calvelin.xcamera.data.model.bean.groupWatermark.GroupWatermarkInfoAll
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
import com.calvelin.xcamera.data.model.bean.logo.LogoDecorationItem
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
import com.calvelin.xcamera.data.model.bean.search.PgcWMList
import com.calvelin.xcamera.data.model.bean.search.WMCategories
import com.calvelin.xcamera.data.model.bean.search.WMHotKeyWords
import com.calvelin.xcamera.data.model.bean.search.WatermarkCategories
import com.calvelin.xcamera.data.model.bean.search.WMSearchResult
import com.calvelin.xcamera.data.model.bean.workgroup.AllLabels
import com.calvelin.xcamera.ui.workspace.album.placesearch.SearchResult
import com.calvelin.xcamera.data.model.bean.share.GroupInfoListShare
import com.calvelin.xcamera.data.model.bean.share.ShareInfoUpload
import com.calvelin.xcamera.data.model.bean.states.AndroidModule
import com.calvelin.xcamera.data.model.bean.voice.VoiceAppConfigRespose
import com.calvelin.xcamera.data.model.bean.watermark.WaterMarkItemEditHistoryList
import com.calvelin.xcamera.data.model.bean.watermark.WaterMarkList
import com.calvelin.xcamera.data.model.bean.workgroup.CommentDetail
import com.calvelin.xcamera.data.model.bean.workgroup.CommentListBean
import com.calvelin.xcamera.data.model.bean.workgroup.GroupCalendar
import com.calvelin.xcamera.data.model.bean.workgroup.GroupOneDayData
import com.calvelin.xcamera.data.model.bean.workgroup.GroupProfileData
import com.calvelin.xcamera.data.model.bean.workgroup.GroupRole
import com.calvelin.xcamera.data.model.bean.workgroup.HdGroupList
import com.calvelin.xcamera.data.model.bean.workgroup.IndustryTypeData
import com.calvelin.xcamera.data.model.bean.workgroup.InviteMobileResponse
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
import com.calvelin.xcamera.ui.workspace.checkin.model.AttendanceRuleChunks
import com.calvelin.xcamera.ui.workspace.checkin.model.AttendanceRuleConflict
import com.calvelin.xcamera.ui.workspace.checkin.model.AttendanceStatus
import com.calvelin.xcamera.ui.workspace.checkin.model.PhotoStatisticsData
import com.calvelin.xcamera.ui.workspace.checkin.model.RecountAttendance
import com.calvelin.xcamera.ui.workspace.cityrole.model.CityRoleResponse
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
import com.calvelin.xcamera.ui.workspace.sites.model.SiteDetail
import com.calvelin.xcamera.ui.workspace.sites.model.SiteVisitedData
import com.calvelin.xcamerasdk.model.cv.ResourceConfigInfoResponse

import io.reactivex.Observable
import io.reactivex.Single

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

import xhey.com.network.model.BaseResponse
import xhey.com.network.model.BaseResponseData

/**
 * Retrofit.create() implements this interface with a dynamic proxy and parses each method's
 * annotations the first time that method is invoked, so a bad annotation or an unsupported return
 * type fails at run time, not at compile time. Paths without a leading slash are resolved against
 * the base URL, which must end in a slash for its last segment to be kept. The Observable and
 * Single methods work only if an RxJava 2 call adapter factory is registered, and every
 * BaseResponse reply needs a converter factory that can read it.
 */
interface TodayApiServiceKt {
    /**
     * The department endpoints return Call rather than an Rx type. Nothing is sent until execute()
     * is called, which blocks and so must run off the main thread, or until enqueue() is called. A
     * Call can be executed only once, so a retry needs clone().
     */
    @POST("app/department/shift")
    fun addMembers(@Body body: RequestBody): Call<BaseResponse<BaseResponseData>>

    /**
     * Posts to the same path as requestAttendanceRule; the two differ only in wrapper, Call here
     * and Observable there. Changing the path in one leaves the other on the old path.
     */
    @POST("app/attendance/rule")
    fun addRule(@Body body: RequestBody): Call<BaseResponse<BaseResponseData>>

    /**
     * Although the name suggests a setter, this posts to a query path;
     * requestGroupCustomerConfigSet posts to the matching set path. The Observable is cold: each
     * subscription sends a fresh request, so subscribing twice posts the body twice.
     */
    @POST("app/group/customer/config/query")
    fun addressConfig(@Body body: RequestBody): Observable<BaseResponse<AddressConfigResponse>>

    /**
     * Album endpoints use paths under album/ with no app/ or workgroup/ prefix, so they resolve
     * directly below the base URL. The v2 here is part of the path, not a header or parameter.
     */
    @POST("album/home/list/v2")
    fun albumHomeList(@Body body: RequestBody): Observable<BaseResponse<AlbumHomeListBean>>

    @POST("album/info")
    fun albumInfo(@Body body: RequestBody): Observable<BaseResponse<AlbumInfoBean>>

    /**
     * albumPhotos, albumPhotosAll and getCollectedPhoto all parse their replies into
     * PhotoListBean, so a field change in that model affects all three endpoints at once.
     */
    @POST("album/photos")
    fun albumPhotos(@Body body: RequestBody): Observable<BaseResponse<PhotoListBean>>

    @POST("album/photos/all")
    fun albumPhotosAll(@Body body: RequestBody): Observable<BaseResponse<PhotoListBean>>

    /**
     * Returns AlbumListBean, a different model from the PhotoListBean of the photo endpoints and
     * the AlbumHomeListBean of albumHomeList.
     */
    @POST("album/type/list/v2")
    fun albumTypeList(@Body body: RequestBody): Observable<BaseResponse<AlbumListBean>>

    /**
     * Yields AttendanceFileData wrapped in an Observable. A single HTTP reply emits one item and
     * then completes; a transport failure or a non-2xx status arrives as onError, not as an item.
     */
    @POST("app/attendance/export")
    fun attendanceExport(@Body body: RequestBody): Observable<BaseResponse<AttendanceFileData>>

    /**
     * Posts under the workgroup/ prefix and returns AttendanceStatus. queryRule posts to
     * app/attendance/rule/query instead and returns AttendanceRuleChunks, so the two query paths
     * are separate endpoints with separate reply models.
     */
    @POST("workgroup/attendance/rule/query")
    fun attendanceRuleQuery(@Body body: RequestBody): Observable<BaseResponse<AttendanceStatus>>

    /**
     * Moves several members at once through a Call. As with the other Call methods, a non-2xx
     * status does not throw: the caller must check Response.isSuccessful(), because body() is null
     * in that case.
     */
    @POST("app/department/users/batch/shift")
    fun batchMoveMemberAndDepart(@Body body: RequestBody): Call<BaseResponse<BaseResponseData>>

    /**
     * Posts to app/department/set/user. Like the other department calls, a transport failure
     * surfaces as an IOException from execute() or through onFailure in enqueue().
     */
    @POST("app/department/set/user")
    fun belongToDepartment(@Body body: RequestBody): Call<BaseResponse<BaseResponseData>>

    @POST("album/changename")
    fun changeAlbumName(@Body body: RequestBody): Observable<BaseResponse<BaseResponseData>>

    /**
     * The v4 segment is part of the fixed path, so this call and the v4 group creation calls
     * target the same server version.
     */
    @POST("workgroup/v4/change/industrytype")
    fun changeIndustrytype(@Body body: RequestBody): Observable<BaseResponse<BaseResponseData>>

    /**
     * Site endpoints such as this one return Single. Single emits exactly one value or an error;
     * the Rx adapter turns a non-2xx HTTP status into an HttpException on the error path, so a
     * caller that supplies no error handler will see the error as undeliverable.
     */
    @POST("workgroup/location/changename")
    fun changeSiteName(@Body body: RequestBody): Single<BaseResponse<BaseResponseData>>

    /**
     * Returns AttendanceRuleConflict through a Call. Callers can run it before addRule or
     * updateRule, but nothing here enforces that order.
     */
    @POST("app/attendance/rule/conflict")
    fun checkRuleConflict(@Body body: RequestBody): Call<BaseResponse<AttendanceRuleConflict>>

    /**
     * Posts to workgroup/location/close and yields only the generic BaseResponseData envelope, so
     * the outcome is read from that envelope.
     */
    @POST("workgroup/location/close")
    fun closeSiteStatistics(@Body body: RequestBody): Single<BaseResponse<BaseResponseData>>

    /**
     * collectPhoto and removeCollectedPhoto post to the sibling paths favorites/add and
     * favorites/remove, and both return a Single of BaseResponseData.
     */
    @POST("album/photos/favorites/add")
    fun collectPhoto(@Body body: RequestBody): Single<BaseResponse<BaseResponseData>>

    /**
     * Reads comments from the v5 comment path. The create, delete, detail and reply calls further
     * down use the same workgroup/v5/comment prefix.
     */
    @POST("workgroup/v5/comment/list")
    fun commentList(@Body body: RequestBody): Observable<BaseResponse<CommentListBean>>

    @POST("album/create")
    fun createAlbum(@Body body: RequestBody): Observable<BaseResponse<CreateAlbumBean>>

    /**
     * Creates a department and returns DepartmentCreateResponse. It is the only department
     * mutation here whose reply is not the generic BaseResponseData.
     */
    @POST("app/department/add")
    fun createDepartment(@Body body: RequestBody): Call<BaseResponse<DepartmentCreateResponse>>

    /**
     * createLocation and createLocationByLatLng both parse NewSiteData from different paths
     * (create/photos and create/coordinate). This one is a Single and the other an Observable, so
     * their callers handle completion differently.
     */
    @POST("workgroup/location/create/photos")
    fun createLocation(@Body body: RequestBody): Single<BaseResponse<NewSiteData>>

    @POST("workgroup/location/create/coordinate")
    fun createLocationByLatLng(@Body body: RequestBody): Observable<BaseResponse<NewSiteData>>

    /**
     * A suspend function that returns the body directly. Retrofit sends the request when it is
     * called and suspends until the reply arrives. It throws HttpException on a non-2xx status and
     * IOException on a network failure, so callers need try/catch. Cancelling the coroutine
     * cancels the HTTP call.
     */
    @POST("app/order/create")
    suspend fun createOrder(@Body body: RequestBody): BaseResponse<OrderInfo>

    /**
     * createWorkGroup and createWorkGroupIndustry post to workgroup/v4/create and
     * workgroup/v4/industry/create and return different response models.
     */
    @POST("workgroup/v4/create")
    fun createWorkGroup(@Body body: RequestBody): Single<BaseResponse<WorkGroupCreateResponse>>

    @POST("workgroup/v4/industry/create")
    fun createWorkGroupIndustry(@Body body: RequestBody): Single<BaseResponse<WorkGroupCreateIndustryResponse>>

    /**
     * The work-report template endpoints are create, del, edit, list and read, all under
     * app/workreport/template. Only create and list have their own reply models; the rest return
     * BaseResponseData.
     */
    @POST("app/workreport/template/create")
    fun createWorkReportTemplate(@Body body: RequestBody): Observable<BaseResponse<CreateWorkReportTemplateResponse>>

    /**
     * Posts to logo/cutout and parses LogoCutoutResponse. searchLogo, reportLogo and
     * requestLogoDecorations share the logo/ prefix.
     */
    @POST("logo/cutout")
    fun cutoutLogo(@Body body: RequestBody): Observable<BaseResponse<LogoCutoutResponse>>

    @POST("album/delete")
    fun deleteAlbum(@Body body: RequestBody): Observable<BaseResponse<BaseResponseData>>

    /**
     * Deletes through a Call. Because the Call object is created before anything is sent, cancel()
     * on it can abort the request before or during execution.
     */
    @POST("app/department/delete")
    fun deleteDepartment(@Body body: RequestBody): Call<BaseResponse<BaseResponseData>>

    @POST("app/attendance/rule/delete")
    fun deleteRule(@Body body: RequestBody): Call<BaseResponse<BaseResponseData>>

    /**
     * Returns a Single, unlike the Call-based department deletes above, so errors reach the
     * subscriber's onError rather than a Callback.
     */
    @POST("workgroup/location/delete")
    fun deleteSite(@Body body: RequestBody): Single<BaseResponse<BaseResponseData>>

    /**
     * The watermark edit-history endpoints are record/del, record/pull and record/upload. Only
     * pull has a typed reply, WaterMarkItemEditHistoryList.
     */
    @POST("app/watermark/record/del")
    fun deleteWatermarkItemEditHistory(@Body body: RequestBody): Observable<BaseResponse<BaseResponseData>>

    @POST("app/workreport/template/del")
    fun deleteWorkReportTemplate(@Body body: RequestBody): Observable<BaseResponse<BaseResponseData>>

    // Resumable download: the RANGE header carries the byte range to fetch
    @GET
    @Streaming
    suspend fun downloadFile(@Header("RANGE") range: String, @Url url: String): Response<ResponseBody>

    /**
     * Belongs to the shake endpoints under app/shake: inviter/start, inviter/number,
     * inviter/members, inviter/end and invitee/query. Only start, number, members and invitee have
     * their own reply models; end returns BaseResponseData.
     */
    @POST("app/shake/inviter/end")
    fun endQueryInviterFromShake(@Body body: RequestBody): Observable<BaseResponse<BaseResponseData>>

    /**
     * Posts to workgroup/export/user/attendance/result and parses AttendanceResult, whereas
     * attendanceExport posts to app/attendance/export and parses AttendanceFileData.
     */
    @POST("workgroup/export/user/attendance/result")
    fun exportAttendanceResult(@Body body: RequestBody): Observable<BaseResponse<AttendanceResult>>

    /**
     * Returns a Single carrying ShareUrl, the model also used by the album package's share types.
     */
    @POST("workgroup/album/shareurl")
    fun getAlbumShareUrl(@Body body: RequestBody): Single<BaseResponse<ShareUrl>>

    // 获取城市角色接口
    @POST("workgroup/city/agent/role")
    fun getCityAgentRole(@Body body: RequestBody): Observable<BaseResponse<CityRoleResponse>>

    @POST("album/photos/favorites")
    fun getCollectedPhoto(@Body body: RequestBody): Observable<BaseResponse<PhotoListBean>>

    /**
     * getDepartmentDetail and getMemberList post to the same path, app/department/user/list, and
     * parse the same DepartmentDetailResponse; they differ only in wrapper, Call here and Single
     * there. A change to one path or model should be matched in the other.
     */
    @POST("app/department/user/list")
    fun getDepartmentDetail(@Body body: RequestBody): Call<BaseResponse<DepartmentDetailResponse>>

    @POST("app/department/list")
    fun getDepartments(@Body body: RequestBody): Call<BaseResponse<DepartmentListResponse>>

    /**
     * Despite the name, this posts to workgroup/v5/info/oneday/statistics; requestGroupInfoOneday
     * uses the shorter workgroup/v5/info/oneday path with a different model.
     */
    @POST("workgroup/v5/info/oneday/statistics")
    fun getGroupProfile(@Body body: RequestBody): Single<BaseResponse<GroupProfileData>>

    @POST("app/department/user/list")
    fun getMemberList(@Body body: RequestBody): Single<BaseResponse<DepartmentDetailResponse>>

    /**
     * getPersonalScoreList and getPhotoScoreStatistics read from app/score/user and
     * app/score/statistics; setScore and resetScore write to app/score/set and app/score/delete.
     */
    @POST("app/score/user")
    fun getPersonalScoreList(@Body body: RequestBody): Observable<BaseResponse<PersonalScoreResponse>>

    @POST("app/score/statistics")
    fun getPhotoScoreStatistics(@Body body: RequestBody): Observable<BaseResponse<RankResponse>>

    /**
     * A GET with no parameters, so repeated calls send identical requests; any HTTP cache on the
     * OkHttp client could answer them.
     */
    @GET("app/recommend/symbol/list")
    fun getRecommendSymbolList(): Single<BaseResponse<RecommendSymbolList>>

    /**
     * Parses VisitorData, the same model that requestVisitors reads from
     * app/group/customer/photoroute/persons.
     */
    @POST("app/attendance/statistic/location")
    fun getSiteCountInAttendance(@Body body: RequestBody): Single<BaseResponse<VisitorData>>

    /**
     * The reply type is TakePhotoRemindData, nested inside TakePhotoRemindModel.
     * setTakePhotoRemindHistory posts to the sibling set path.
     */
    @POST("app/notice/take/photo/get")
    fun getTakePhotoRemindHistory(@Body body: RequestBody): Observable<BaseResponse<TakePhotoRemindModel.TakePhotoRemindData>>

    /**
     * getTrack and requestTrack both parse TrackResponse, from app/group/customer/photoroute and
     * workgroup/v2/photoroute respectively.
     */
    @POST("app/group/customer/photoroute")
    fun getTrack(@Body body: RequestBody): Single<BaseResponse<TrackResponse>>

    /**
     * A suspend GET with no parameters. Like the other suspend methods here, it throws on a
     * non-2xx status instead of returning the envelope.
     */
    @GET("app/watermark/keyword/hot")
    suspend fun getWMHotKeywords(): BaseResponse<WMHotKeyWords>

    /**
     * The path is group/status under v2, and it returns WorkGroupInfoByGroupId;
     * requestWorkGroupInfo reads workgroup/v4/group/info into WorkGroupInfo.
     */
    @POST("workgroup/v2/group/status")
    fun groupInfoByGroupId(@Body body: RequestBody): Single<BaseResponse<WorkGroupInfoByGroupId>>

    /**
     * groupPhotoStatistics and photoStatisticsOnePerson parse the same PhotoStatisticsData, from
     * app/attendance/statistic/photo and workgroup/photo/statistics/oneperson.
     */
    @POST("app/attendance/statistic/photo")
    fun groupPhotoStatistics(@Body body: RequestBody): Single<BaseResponse<PhotoStatisticsData>>

    @POST("workgroup/vip/hdgrouplist")
    fun hdGroupList(@Body body: RequestBody): Observable<BaseResponse<HdGroupList>>

    @POST("home/notice/list")
    fun homeNoticeList(@Body body: RequestBody): Observable<BaseResponse<HomeNoticeListResponse>>

    /**
     * Posts to workgroup/v5/invite/mobiles and returns InviteMobileResponse inside an Observable.
     */
    @POST("workgroup/v5/invite/mobiles")
    fun inviteMobiles(@Body body: RequestBody): Observable<BaseResponse<InviteMobileResponse>>

    /**
     * joinByInviteCode and wgInfoByInviteCode both parse WorkGroupInfoByInviteCode, from
     * workgroup/v2/join/invite and workgroup/v2/invite/status.
     */
    @POST("workgroup/v2/join/invite")
    fun joinByInviteCode(@Body body: RequestBody): Single<BaseResponse<WorkGroupInfoByInviteCode>>

    /**
     * joinWorkGroup and requestGroupSearchJoin both parse JoinWorkGroupResponse, from different v4
     * paths and with different wrappers, Single here and Observable there.
     */
    @POST("workgroup/v4/join")
    fun joinWorkGroup(@Body body: RequestBody): Single<BaseResponse<JoinWorkGroupResponse>>

    @POST("workgroup/location/config")
    fun locationConfig(@Body body: RequestBody): Observable<BaseResponse<LocationConfigResponse>>

    /**
     * locationDailyReportAll and locationDailyReportSingle post to sibling dailyreport paths and
     * parse different models.
     */
    @POST("workgroup/location/dailyreport/all")
    fun locationDailyReportAll(@Body body: RequestBody): Observable<BaseResponse<DailyReportAllResponse>>

    @POST("workgroup/location/dailyreport/single")
    fun locationDailyReportSingle(@Body body: RequestBody): Observable<BaseResponse<DailyReportSingleResponse>>

    @POST("app/department/modify/name")
    fun modifyDepartment(@Body body: RequestBody): Call<BaseResponse<BaseResponseData>>

    /**
     * Posts to workgroup/location/movephotos and returns a Single of BaseResponseData, the same
     * pattern as the other site mutations.
     */
    @POST("workgroup/location/movephotos")
    fun movePhotos(@Body body: RequestBody): Single<BaseResponse<BaseResponseData>>

    /**
     * photoDeleteTypeQuery reads DelPicPermissionBean from the query path; photoDeleteTypeSet
     * writes to the set path and returns only BaseResponseData.
     */
    @POST("workgroup/photo/delete/type/query")
    fun photoDeleteTypeQuery(@Body body: RequestBody): Observable<BaseResponse<DelPicPermissionBean>>

    @POST("workgroup/photo/delete/type/set")
    fun photoDeleteTypeSet(@Body body: RequestBody): Observable<BaseResponse<BaseResponseData>>

    @POST("workgroup/photo/statistics/oneperson")
    fun photoStatisticsOnePerson(@Body body: RequestBody): Single<BaseResponse<PhotoStatisticsData>>

    @POST("app/watermark/record/pull")
    fun pullWatermarkAllEditHistory(@Body body: RequestBody): Observable<BaseResponse<WaterMarkItemEditHistoryList>>

    /**
     * Track settings come in pairs: user-level (app/track/user/config/query and
     * app/track/user/config) and group-level (app/track/config/query and app/track/config).
     */
    @POST("app/track/user/config/query")
    fun queryAllGroupTrackUserSetting(@Body body: RequestBody): Observable<BaseResponse<AllGroupTrackUserSettingResponse>>

    /**
     * queryAttendance posts to app/attendance/statistic and parses Attendance; the statistic/photo
     * and statistic/location sub-paths return other models.
     */
    @POST("app/attendance/statistic")
    fun queryAttendance(@Body body: RequestBody): Single<BaseResponse<Attendance>>

    @POST("workgroup/query/user/attendance/rules")
    fun queryAttendanceRules(@Body body: RequestBody): Observable<BaseResponse<AttendanceRules>>

    @POST("app/shake/invitee/query")
    fun queryForInviteeFromShake(@Body body: RequestBody): Observable<BaseResponse<InviteeResponseForShake>>

    /**
     * Posts to app/user/groups and returns UserGroupInfoData; requestWorkGroupGroups reads
     * workgroup/groups into GroupInfoListShare.
     */
    @POST("app/user/groups")
    fun queryGroupInfoList(@Body body: RequestBody): Observable<BaseResponse<UserGroupInfoData>>

    @POST("app/track/config/query")
    fun queryGroupTrackSetting(@Body body: RequestBody): Observable<BaseResponse<GroupTrackSettingResponse>>

    @POST("app/shake/inviter/members")
    fun queryInviterMembersFromShake(@Body body: RequestBody): Observable<BaseResponse<InviterMembersFromShakeResponse>>

    @POST("app/shake/inviter/number")
    fun queryInviterNumberFromShake(@Body body: RequestBody): Observable<BaseResponse<ShakeNumberResponse>>

    /**
     * Customer reads and writes sit under app/group/customer: query, add, edit, remove,
     * statistics, name/filter, location/detail, location/list and the label and config sub-paths.
     */
    @POST("app/group/customer/query")
    fun queryNearbyCustomerList(@Body body: RequestBody): Observable<BaseResponse<CustomerListResponse>>

    /**
     * Suspend counterpart of createOrder for the same app/order prefix. It parses OrderStatus and
     * follows the same HttpException and IOException rules.
     */
    @POST("app/order/query")
    suspend fun queryOrderStatus(@Body body: RequestBody): BaseResponse<OrderStatus>

    /**
     * Returns AttendanceRuleChunks through a Call. addRule, updateRule and deleteRule use the same
     * app/attendance/rule prefix, also as Calls.
     */
    @POST("app/attendance/rule/query")
    fun queryRule(@Body body: RequestBody): Call<BaseResponse<AttendanceRuleChunks>>

    @POST("app/track/user/group/notification")
    fun queryUnauthorizedGroup(@Body body: RequestBody): Observable<BaseResponse<UnauthorizedGroupResponse>>

    /**
     * A suspend call to app/vip/info. The wrapping coroutine scope decides the thread and
     * cancellation; Retrofit itself runs the request off the caller's thread.
     */
    @POST("app/vip/info")
    suspend fun queryVipInfo(@Body body: RequestBody): BaseResponse<VipInfo>

    /**
     * Despite the update in its name, this posts to app/vip/revert_watermark and parses
     * RevertWaterMarkState.
     */
    @POST("app/vip/revert_watermark")
    fun updateRevertWaterMarkState(@Body body: RequestBody): Observable<BaseResponse<RevertWaterMarkState>>

    /**
     * Posts to app/attendance/recalc and returns RecountAttendance inside a Single.
     */
    @POST("app/attendance/recalc")
    fun recountAttendance(@Body body: RequestBody): Single<BaseResponse<RecountAttendance>>

    @POST("album/photos/favorites/remove")
    fun removeCollectedPhoto(@Body body: RequestBody): Single<BaseResponse<BaseResponseData>>

    /**
     * The payload type is Any, so the converter builds whatever untyped structure it uses for
     * free-form data. Callers cannot rely on a fixed field layout in data.
     */
    @POST("trace/log/upload")
    fun reportLogComplete(@Body body: RequestBody): Observable<BaseResponse<Any>>

    @POST("logo/report")
    fun reportLogo(@Body body: RequestBody): Observable<BaseResponse<BaseResponseData>>

    /**
     * reportOperationClosed and requestOperationStrategy share promote/operation/strategy; this
     * posts to report, and requestOperationStrategy posts to get and returns OperationEntry.
     */
    @POST("promote/operation/strategy/report")
    fun reportOperationClosed(@Body body: RequestBody): Observable<BaseResponse<BaseResponseData>>

    @POST("app/group/customer/add")
    fun requestAddCustomer(@Body body: RequestBody): Observable<BaseResponse<AddCustomerResponse>>

    /**
     * The admin endpoints under workgroup/v3/admin are add, delete, list and delete/photo. Add and
     * delete return Status, list returns ManagerList and delete/photo returns WorkStatus.
     */
    @POST("workgroup/v3/admin/add")
    fun requestAddManager(@Body body: RequestBody): Single<BaseResponse<Status>>

    /**
     * requestAddress and requestAddressGroup both parse FormatedAddressInfo; the second posts to
     * v2/fmtaddress/group.
     */
    @POST("fmtaddress")
    fun requestAddress(@Body body: RequestBody): Observable<BaseResponse<FormatedAddressInfo>>

    @POST("v2/fmtaddress/group")
    fun requestAddressGroup(@Body body: RequestBody): Observable<BaseResponse<FormatedAddressInfo>>

    @POST("workgroup/v3/admin/list")
    fun requestAdminList(@Body body: RequestBody): Single<BaseResponse<ManagerList>>

    @POST("workgroup/v3/admin/delete/photo")
    fun requestAdminWorkPicDel(@Body body: RequestBody): Single<BaseResponse<WorkStatus>>

    /**
     * Posts to app/token/asr and parses VoiceAppConfigRespose, a model name used here as declared.
     */
    @POST("app/token/asr")
    fun requestAppTokenAsr(@Body body: RequestBody): Observable<BaseResponse<VoiceAppConfigRespose>>

    @POST("app/version/feature/states")
    fun requestAppVersionFeatureStates(@Body body: RequestBody): Observable<BaseResponse<AndroidModule>>

    /**
     * Posts to workgroup/v5/workhours/oneday and returns AttendancePeopleData.
     */
    @POST("workgroup/v5/workhours/oneday")
    fun requestAttendanceInfoOneDay(@Body body: RequestBody): Single<BaseResponse<AttendancePeopleData>>

    @POST("app/attendance/rule")
    fun requestAttendanceRule(@Body body: RequestBody): Observable<BaseResponse<BaseResponseData>>

    /**
     * There are four binding calls: onekey/bind, onekey/relogin, vericode/bind and
     * vericode/relogin under workgroup/v5. Each returns a Single of Status.
     */
    @POST("workgroup/v5/onekey/bind")
    fun requestBindOneKey(@Body body: RequestBody): Single<BaseResponse<Status>>

    @POST("workgroup/v5/onekey/relogin")
    fun requestBindOneKeyNew(@Body body: RequestBody): Single<BaseResponse<Status>>

    @POST("workgroup/v5/vericode/bind")
    fun requestBindVeriCode(@Body body: RequestBody): Single<BaseResponse<Status>>

    @POST("workgroup/v5/vericode/relogin")
    fun requestBindVeriCodeNew(@Body body: RequestBody): Single<BaseResponse<Status>>

    /**
     * A GET with no parameters to weburl/moon that parses BizOperationInfo.
     */
    @GET("weburl/moon")
    fun requestBizOperation(): Single<BaseResponse<BizOperationInfo>>

    /**
     * Parses ResourceConfigInfoResponse, a model from the xcamerasdk package rather than the app's
     * bean package.
     */
    @POST("app/resource/config")
    fun requestCVTemplateResConfigInfo(@Body body: RequestBody): Observable<BaseResponse<ResourceConfigInfoResponse>>

    @POST("workgroup/v4/admin/changenickname")
    fun requestChangeNickName(@Body body: RequestBody): Single<BaseResponse<WorkStatus>>

    @POST("watermark/ours/query")
    fun requestCloudWaterMark(@Body body: RequestBody): Observable<BaseResponse<WaterMarkList>>

    /**
     * requestCommentCreate, requestCommentDelete and requestCommentReply all return CommentStatus;
     * requestCommentDetail returns CommentDetail.
     */
    @POST("workgroup/v5/comment/create")
    fun requestCommentCreate(@Body body: RequestBody): Single<BaseResponse<CommentStatus>>

    @POST("workgroup/v5/comment/delete")
    fun requestCommentDelete(@Body body: RequestBody): Single<BaseResponse<CommentStatus>>

    @POST("workgroup/v5/comment/detail")
    fun requestCommentDetail(@Body body: RequestBody): Single<BaseResponse<CommentDetail>>

    @POST("workgroup/v5/comment/reply")
    fun requestCommentReply(@Body body: RequestBody): Single<BaseResponse<CommentStatus>>

    /**
     * Posts to android/config and returns ConfigStatus. requestVersionUpdate and
     * requestUploadStatus also sit under the android/ prefix.
     */
    @POST("android/config")
    fun requestConfig(@Body body: RequestBody): Single<BaseResponse<ConfigStatus>>

    @POST("app/group/customer/location/detail")
    fun requestCustomerDetail(@Body body: RequestBody): Observable<BaseResponse<SiteDetail>>

    @POST("workgroup/v3/admin/delete")
    fun requestDelManager(@Body body: RequestBody): Single<BaseResponse<Status>>

    /**
     * Posts to workgroup/v3/user/delete and returns Status. requestMemberList and
     * requestWorkGroupV3UserList read from workgroup/v3/user/list.
     */
    @POST("workgroup/v3/user/delete")
    fun requestDelMember(@Body body: RequestBody): Single<BaseResponse<Status>>

    @POST("workgroup/v4/login/devicestatus")
    fun requestDevicestatus(@Body body: RequestBody): Single<BaseResponse<DeviceStatus>>

    @POST("workgroup/v5/exit")
    fun requestExit(@Body body: RequestBody): Single<BaseResponse<Status>>

    /**
     * requestGetLunchBreakTime and requestSetLunchBreakTime post to lunchbreak/start/get and
     * lunchbreak/start/set, and both return Status.
     */
    @POST("workgroup/v4/lunchbreak/start/get")
    fun requestGetLunchBreakTime(@Body body: RequestBody): Single<BaseResponse<Status>>

    @POST("workgroup/datewithphoto/list")
    fun requestGroupCalendar(@Body body: RequestBody): Single<BaseResponse<GroupCalendar>>

    @POST("app/group/customer/config/set")
    fun requestGroupCustomerConfigSet(@Body body: RequestBody): Single<BaseResponse<BaseResponseData>>

    @POST("app/group/customer/name/filter")
    fun requestGroupCustomerSearch(@Body body: RequestBody): Single<BaseResponse<ConsumerSearchData>>

    @POST("app/group/customer/statistics")
    fun requestGroupCustomerStatistics(@Body body: RequestBody): Single<BaseResponse<CustomerStatisticsData>>

    @POST("workgroup/v5/info/oneday")
    fun requestGroupInfoOneday(@Body body: RequestBody): Single<BaseResponse<GroupOneDayData>>

    /**
     * The join-application flow uses app/group/join: applicants, approve, reject and
     * permission/query and permission/update. Approve and reject return BaseResponseData; the
     * permission calls return Status.
     */
    @POST("app/group/join/applicants")
    fun requestGroupJoinApplicants(@Body body: RequestBody): Observable<BaseResponse<ApplicantList>>

    @POST("app/group/join/approve")
    fun requestGroupJoinApprove(@Body body: RequestBody): Observable<BaseResponse<BaseResponseData>>

    @POST("app/group/join/permission/query")
    fun requestGroupJoinPermissionQuery(@Body body: RequestBody): Single<BaseResponse<Status>>

    @POST("app/group/join/permission/update")
    fun requestGroupJoinPermissionUpdate(@Body body: RequestBody): Single<BaseResponse<Status>>

    @POST("app/group/join/reject")
    fun requestGroupJoinReject(@Body body: RequestBody): Observable<BaseResponse<BaseResponseData>>

    @POST("app/group/search")
    fun requestGroupSearch(@Body body: RequestBody): Observable<BaseResponse<GroupSearchList>>

    @POST("workgroup/v4/search/join")
    fun requestGroupSearchJoin(@Body body: RequestBody): Observable<BaseResponse<JoinWorkGroupResponse>>

    /**
     * requestGroupWatermarkInfo reads a single GroupWatermarkInfo; requestGroupWatermarkInfoAll
     * reads GroupWatermarkInfoAll from the sibling watermark/all path.
     */
    @POST("workgroup/v4/watermark/info")
    fun requestGroupWatermarkInfo(@Body body: RequestBody): Single<BaseResponse<GroupWatermarkInfo>>

    @POST("workgroup/v4/watermark/all")
    fun requestGroupWatermarkInfoAll(@Body body: RequestBody): Single<BaseResponse<GroupWatermarkInfoAll>>

    @POST("workgroup/v5/info/workreport")
    fun requestGroupWorkReport(@Body body: RequestBody): Single<BaseResponse<GroupOneDayData>>

    @POST("workgroup/v4/industry/types")
    fun requestIndustryTypes(@Body body: RequestBody): Single<BaseResponse<IndustryTypeData>>

    /**
     * A POST with no body parameter. Retrofit still sends a POST, with an empty request body,
     * because the method requires a body.
     */
    @POST("location/types")
    fun requestLocationType(): Observable<BaseResponse<LocationTypeResponse>>

    /**
     * requestLoginOneKey and requestLoginVericode log in through workgroup/v5/login paths and
     * return OneKeyStatus and VericodeStatus.
     */
    @POST("workgroup/v5/login/onekey")
    fun requestLoginOneKey(@Body body: RequestBody): Single<BaseResponse<OneKeyStatus>>

    @POST("workgroup/v5/login/vericode")
    fun requestLoginVericode(@Body body: RequestBody): Single<BaseResponse<VericodeStatus>>

    @POST("workgroup/v4/logo/compress")
    fun requestLogoCompress(@Body body: RequestBody): Single<BaseResponse<Status>>

    @POST("workgroup/photoroute/persons")
    fun requestMapMember(@Body body: RequestBody): Single<BaseResponse<MapMemberData>>

    /**
     * Posts to the same path as requestWorkGroupV3UserList, workgroup/v3/user/list, but parses
     * MemberList inside a Single rather than UserListResponse inside an Observable. Whichever
     * model the caller picks must match the reply.
     */
    @POST("workgroup/v3/user/list")
    fun requestMemberList(@Body body: RequestBody): Single<BaseResponse<MemberList>>

    @POST("setting/user/mobile/change")
    fun requestMobileChange(@Body body: RequestBody): Observable<BaseResponse<BaseResponseData>>

    @POST("user/mobile/check")
    fun requestMobileCheck(@Body body: RequestBody): Observable<BaseResponse<BaseResponseData>>

    /**
     * The leading slash makes Retrofit resolve this path against the host root, so any path
     * segment in the base URL is dropped for this call alone. This is unlike every other path in
     * this interface.
     */
    @POST("/calendar/text")
    fun requestMoodWords(@Body body: RequestBody): Single<BaseResponse<MoodWords>>

    @POST("workgroup/v4/message/clientid")
    fun requestMsssageClientid(@Body body: RequestBody): Single<BaseResponse<WorkStatus>>

    @POST("workgroup/location/nearby")
    fun requestNearbySite(@Body body: RequestBody): Single<BaseResponse<NearbySiteData>>

    @POST("workgroup/v4/message/page")
    fun requestNotificationListList(@Body body: RequestBody): Single<BaseResponse<NotificationList>>

    /**
     * The reply model is written with its full package because Number would otherwise be read as
     * kotlin.Number, which every Kotlin file imports by default.
     */
    @POST("photo/numbers")
    fun requestNumbers(@Body body: RequestBody): Observable<BaseResponse<com.calvelin.xcamera.data.model.bean.Number>>

    /**
     * A GET with no parameters that returns an Observable of OperateConfigData.
     */
    @GET("app/operate/config/query")
    fun requestOperateConfigQuery(): Observable<BaseResponse<OperateConfigData>>

    @POST("promote/operation/strategy/get")
    fun requestOperationStrategy(@Body body: RequestBody): Observable<BaseResponse<OperationEntry>>

    /**
     * requestPhoneViewPermissionGet and requestPhoneViewPermissionSet post to the get and set
     * paths under workgroup/phoneview/permission, and both return Status.
     */
    @POST("workgroup/phoneview/permission/get")
    fun requestPhoneViewPermissionGet(@Body body: RequestBody): Single<BaseResponse<Status>>

    @POST("workgroup/phoneview/permission/set")
    fun requestPhoneViewPermissionSet(@Body body: RequestBody): Single<BaseResponse<Status>>

    @POST("app/group/share/photodate/qrcode")
    fun requestPhotoDateQRCode(@Body body: RequestBody): Observable<BaseResponse<QRCodeResponse>>

    @POST("app/group/photo/leaderboard")
    fun requestPhotoLeaderBoard(@Body body: RequestBody): Observable<BaseResponse<PhotoLeaderBoard>>

    @POST("workgroup/v3/admin/photo/permission")
    fun requestPhotoPermission(@Body body: RequestBody): Single<BaseResponse<Status>>

    @POST("app/group/photo/statistics")
    fun requestPhotoStatistics(@Body body: RequestBody): Observable<BaseResponse<PhotoStatistics>>

    /**
     * Multipart upload. The file_format value becomes a part named file_format, and the unnamed
     * MultipartBody.Part must carry its own Content-Disposition header, for example one built with
     * MultipartBody.Part.createFormData. Parts are sent in parameter order.
     */
    @Multipart
    @POST("uploadfile")
    fun requestPicUpload(@Part("file_format") fileFormat: RequestBody, @Part file: MultipartBody.Part): Single<BaseResponse<UploadPicInfo>>

    // 上传文件获取token
    @GET("XCameraStsToken")
    fun requestPicUploadAuth(@Query("contentType") auth: String): Single<BaseResponse<UploadPicAuthInfo>>

    // 上传照片信息(用来跟踪上传结果)
    @FormUrlEncoded
    @POST("photo/imageinfo/v2")
    fun requestPicUploadDetailInfo(@Field("result") result: String): Single<BaseResponse<UploadPicDetailInfo>>

    /** Photo verification: the photo and the page it is verified from. */
    @Multipart
    @POST("picture/verify")
    fun requestPictureVerify(@Part("scene") scene: RequestBody, @Part file: MultipartBody.Part): Single<BaseResponse<PictureVerifyResult>>

    /**
     * Has the same parts and reply model as requestPicUpload but posts to upload instead of
     * uploadfile.
     */
    @Multipart
    @POST("upload")
    fun requestPicfileUpload(@Part("file_format") fileFormat: RequestBody, @Part file: MultipartBody.Part): Single<BaseResponse<UploadPicInfo>>

    /**
     * requestPlaceAround and requestPlaceText parse PlaceItemData, while their V2 counterparts
     * under address/v2/place parse AddressData. The two versions cannot share reply handling.
     */
    @POST("place/around")
    fun requestPlaceAround(@Body body: RequestBody): Observable<BaseResponse<PlaceItemData>>

    @POST("address/v2/place/around")
    fun requestPlaceAroundV2(@Body body: RequestBody): Observable<BaseResponse<AddressData>>

    /**
     * requestPlaceList and requestPlaceListGroup both parse LocationInfoData, from place/list and
     * v2/place/list/group.
     */
    @POST("place/list")
    fun requestPlaceList(@Body body: RequestBody): Observable<BaseResponse<LocationInfoData>>

    @POST("v2/place/list/group")
    fun requestPlaceListGroup(@Body body: RequestBody): Observable<BaseResponse<LocationInfoData>>

    @POST("place/text")
    fun requestPlaceText(@Body body: RequestBody): Observable<BaseResponse<PlaceItemData>>

    @POST("address/v2/place/text")
    fun requestPlaceTextV2(@Body body: RequestBody): Observable<BaseResponse<AddressData>>

    /**
     * requestQueryCollectPhotoPermissions and requestSetCollectPhotoPermissions read and write
     * through workgroup/query/favorite/permission and workgroup/admin/favorite/permission. Both
     * return Status.
     */
    @POST("workgroup/query/favorite/permission")
    fun requestQueryCollectPhotoPermissions(@Body body: RequestBody): Single<BaseResponse<Status>>

    @POST("app/group/photo/queryPermission")
    fun requestQueryPhotoPermission(@Body body: RequestBody): Single<BaseResponse<Status>>

    /**
     * A GET with no parameters to recommend, returning ShareInfo.
     */
    @GET("recommend")
    fun requestRecommendShareInfo(): Single<BaseResponse<ShareInfo>>

    /**
     * Posts to token/refresh and returns Status. Any retry of failed calls that depends on this
     * refresh is arranged by the caller, not by this interface.
     */
    @POST("token/refresh")
    fun requestRefreshToken(@Body body: RequestBody): Single<BaseResponse<Status>>

    @POST("app/group/customer/remove")
    fun requestRemoveCustomer(@Body body: RequestBody): Observable<BaseResponse<BaseResponseData>>

    @POST("workgroup/admin/favorite/permission")
    fun requestSetCollectPhotoPermissions(@Body body: RequestBody): Single<BaseResponse<Status>>

    @POST("workgroup/v4/lunchbreak/start/set")
    fun requestSetLunchBreakTime(@Body body: RequestBody): Single<BaseResponse<Status>>

    /**
     * requestSetSharePermission writes to workgroup/admin/share/permission; requestSharePermission
     * reads from workgroup/query/share/permission.
     */
    @POST("workgroup/admin/share/permission")
    fun requestSetSharePermission(@Body body: RequestBody): Single<BaseResponse<Status>>

    @POST("app/share/h5/link/report")
    fun requestShareH5LinkReport(@Body body: RequestBody): Single<BaseResponse<ShareInfoUpload>>

    @POST("workgroup/query/share/permission")
    fun requestSharePermission(@Body body: RequestBody): Single<BaseResponse<Status>>

    /**
     * Returns QRCodeResponse, the same model as requestPhotoDateQRCode.
     */
    @POST("app/share/user/photos")
    fun requestShareUserPhotos(@Body body: RequestBody): Observable<BaseResponse<QRCodeResponse>>

    /**
     * requestSiteDetail and requestCustomerDetail both parse SiteDetail, from
     * workgroup/location/detail as a Single and app/group/customer/location/detail as an
     * Observable.
     */
    @POST("workgroup/location/detail")
    fun requestSiteDetail(@Body body: RequestBody): Single<BaseResponse<SiteDetail>>

    @POST("app/group/customer/location/list")
    fun requestSiteVisitedList(@Body body: RequestBody): Single<BaseResponse<SiteVisitedData>>

    /**
     * requestSwayingMusic and requestSwayingOpen are parameterless GETs under swaying and android.
     */
    @GET("swaying/music")
    fun requestSwayingMusic(): Single<BaseResponse<SwayingMusic>>

    @GET("android/is_swaying_open")
    fun requestSwayingOpen(): Single<BaseResponse<SwayingSwitch>>

    /**
     * Posts to workgroup/v4/watermark/templates and parses WaterMarkTemplateList.
     * requestTemplateList reads work-report templates into TemplateListResponse instead.
     */
    @POST("workgroup/v4/watermark/templates")
    fun requestTemplate(@Body body: RequestBody): Observable<BaseResponse<WaterMarkTemplateList>>

    @POST("app/workreport/template/list")
    fun requestTemplateList(@Body body: RequestBody): Observable<BaseResponse<TemplateListResponse>>

    @POST("app/track/terminalid")
    fun requestTerminalId(@Body body: RequestBody): Single<BaseResponse<TerminalResponse>>

    /**
     * Posts to time and returns TimeZoneInfo inside a Single.
     */
    @POST("time")
    fun requestTime(@Body body: RequestBody): Single<BaseResponse<TimeZoneInfo>>

    // 用户是否在中国
    @POST("inchina")
    fun requestTimeInChina(@Body body: RequestBody): Single<BaseResponse<TimeStatus>>

    @POST("workgroup/v2/photoroute")
    fun requestTrack(@Body body: RequestBody): Single<BaseResponse<TrackResponse>>

    @POST("app/group/customer/edit")
    fun requestUpdateCustomer(@Body body: RequestBody): Observable<BaseResponse<BaseResponseData>>

    /**
     * Posts a plain RequestBody to workgroup/v4/upload. requestWorkgroupUploadFile uses the
     * multipart workgroup/v4/uploadfile path instead.
     */
    @POST("workgroup/v4/upload")
    fun requestUploadPicWorkGroup(@Body body: RequestBody): Single<BaseResponse<WorkStatus>>

    @GET("android/upload/status")
    fun requestUploadStatus(): Single<BaseResponse<UploadStatusInfo>>

    /**
     * Single-file multipart upload. The file name travels as a part named file_name, next to a
     * file part that carries its own headers.
     */
    @Multipart
    @POST("swaying/uploadfile")
    fun requestUploadSwaying(@Part("file_name") fileName: RequestBody, @Part file: MultipartBody.Part): Single<BaseResponse<UploadPicInfo>>

    @Multipart
    @POST("swaying/v2/uploadfile")
    fun requestUploadSwayingFiles(@PartMap map: @JvmSuppressWildcards Map<String, RequestBody>, @Part files: List<MultipartBody.Part>): Single<BaseResponse<UploadPicInfo>>

    @POST("workgroup/v4/user/info")
    fun requestUserInfo(@Body data: RequestBody): Single<BaseResponse<UserInfo>>

    @POST("workgroup/v4/user/status")
    fun requestUserStatus(@Body data: RequestBody): Single<BaseResponse<UserStatus>>

    // 发送验证码
    @POST("workgroup/v4/vericode/get")
    fun requestVeriCode(@Body map: RequestBody): Single<BaseResponse<Status>>

    /**
     * requestVericodeSend and requestVerifyCodeSend post to the same workgroup/v5/vericode/send
     * path but parse VericodeSendStatus and BaseResponseData, with Single and Observable wrappers.
     */
    @POST("workgroup/v5/vericode/send")
    fun requestVericodeSend(@Body body: RequestBody): Single<BaseResponse<VericodeSendStatus>>

    /**
     * Posts to user/vericode/check. requestMobileCheck and requestMobileChange share the same
     * Observable of BaseResponseData reply shape.
     */
    @POST("user/vericode/check")
    fun requestVerifyCheck(@Body body: RequestBody): Observable<BaseResponse<BaseResponseData>>

    @POST("workgroup/v5/vericode/send")
    fun requestVerifyCodeSend(@Body body: RequestBody): Observable<BaseResponse<BaseResponseData>>

    /**
     * Posts to android/version/update and returns UpdateInfo inside a Single.
     */
    @POST("android/version/update")
    fun requestVersionUpdate(@Body body: RequestBody): Single<BaseResponse<UpdateInfo>>

    @POST("app/group/customer/photoroute/persons")
    fun requestVisitors(@Body body: RequestBody): Single<BaseResponse<VisitorData>>

    /**
     * requestWatermarkAddEdit and requestWatermarkDel post to workgroup/v4/watermark/addedit and
     * workgroup/v4/watermark/delete, and both return Status.
     */
    @POST("workgroup/v4/watermark/addedit")
    fun requestWatermarkAddEdit(@Body data: RequestBody): Single<BaseResponse<Status>>

    @POST("workgroup/v4/watermark/delete")
    fun requestWatermarkDel(@Body data: RequestBody): Single<BaseResponse<Status>>

    /**
     * A GET with no parameters that returns WatermarkVersion.
     */
    @GET("watermark/versionlist")
    fun requestWatermarkVersionList(): Single<BaseResponse<WatermarkVersion>>

    // 天气
    @FormUrlEncoded
    @POST("GetCurrentWeather")
    fun requestWeatherInfo(@Field("lat") lat: Double, @Field("lng") lon: Double): Single<BaseResponse<WeatherInfo>>

    /**
     * Posts to app/ab/weather/notify/add and returns BaseResponseData.
     */
    @POST("app/ab/weather/notify/add")
    fun requestWeatherNotifyAdd(@Body body: RequestBody): Observable<BaseResponse<BaseResponseData>>

    // 改工作组名字
    @POST("workgroup/v4/change/name")
    fun requestWorkGroupChange(@Body body: RequestBody): Single<BaseResponse<WorkStatus>>

    /**
     * Returns GroupInfoListShare from workgroup/groups, a model from the share package.
     */
    @POST("workgroup/groups")
    fun requestWorkGroupGroups(@Body body: RequestBody): Observable<BaseResponse<GroupInfoListShare>>

    /**
     * requestWorkGroupHomeList and requestWorkGroupSyncList read v4 paths into WorkGroupList and
     * WorkGroupSyncList; updateWorkGroupSyncList writes back through workgroup/v4/sync/groups.
     */
    @POST("workgroup/v4/home/list")
    fun requestWorkGroupHomeList(@Body body: RequestBody): Single<BaseResponse<WorkGroupList>>

    @POST("workgroup/v4/group/info")
    fun requestWorkGroupInfo(@Body body: RequestBody): Single<BaseResponse<WorkGroupInfo>>

    // 退出工作组
    @POST("workgroup/v3/quit")
    fun requestWorkGroupQuit(@Body body: RequestBody): Single<BaseResponse<WorkStatus>>

    @POST("workgroup/v4/sync/list")
    fun requestWorkGroupSyncList(@Body body: RequestBody): Single<BaseResponse<WorkGroupSyncList>>

    /**
     * The user-profile edits mix versions: headimg is under v3 and nickname under v2, and both
     * return WorkStatus.
     */
    @POST("workgroup/v3/user/change/headimg")
    fun requestWorkGroupUserChangeHeadimg(@Body body: RequestBody): Single<BaseResponse<WorkStatus>>

    @POST("workgroup/v2/user/change/nickname")
    fun requestWorkGroupUserChangeName(@Body body: RequestBody): Single<BaseResponse<WorkStatus>>

    /**
     * requestWorkGroupUserOneday returns UserOneDayData. requestWorkGroupUserPhotos and
     * requestWorkGroupUserReportPhotos both parse UserPhotos, from user/photos and
     * user/workreport.
     */
    @POST("workgroup/v5/user/oneday")
    fun requestWorkGroupUserOneday(@Body body: RequestBody): Single<BaseResponse<UserOneDayData>>

    @POST("workgroup/v4/user/photos")
    fun requestWorkGroupUserPhotos(@Body body: RequestBody): Single<BaseResponse<UserPhotos>>

    @POST("workgroup/v4/user/workreport")
    fun requestWorkGroupUserReportPhotos(@Body body: RequestBody): Single<BaseResponse<UserPhotos>>

    /**
     * Returns GroupRole from workgroup/v4/user/role.
     */
    @POST("workgroup/v4/user/role")
    fun requestWorkGroupUserRole(@Body body: RequestBody): Single<BaseResponse<GroupRole>>

    @POST("workgroup/v3/user/list")
    fun requestWorkGroupV3UserList(@Body body: RequestBody): Observable<BaseResponse<UserListResponse>>

    @POST("workgroup/v2/user/delete/photo")
    fun requestWorkPicDel(@Body body: RequestBody): Single<BaseResponse<WorkStatus>>

    /**
     * A GET with no parameters that returns CombinationCloudTemplates from the puzzle package.
     */
    @GET("app/workreport/templates")
    fun requestWorkReportTemplates(): Single<BaseResponse<CombinationCloudTemplates>>

    /**
     * Posts to setting/workgroup/transferadmin and returns BaseResponseData.
     */
    @POST("setting/workgroup/transferadmin")
    fun requestWorkgroupTransferAdmin(@Body body: RequestBody): Observable<BaseResponse<BaseResponseData>>

    /**
     * requestWorkgroupUploadFile and syncWorkgroupUploadFile post the same parts to the same
     * workgroup/v4/uploadfile path and parse the same WorkStatus. They differ only in wrapper,
     * Single here and Observable there.
     */
    @Multipart
    @POST("workgroup/v4/uploadfile")
    fun requestWorkgroupUploadFile(@PartMap map: @JvmSuppressWildcards Map<String, RequestBody>, @Part file: MultipartBody.Part): Single<BaseResponse<WorkStatus>>

    @POST("app/score/delete")
    fun resetScore(@Body body: RequestBody): Observable<BaseResponse<BaseResponseData>>

    /**
     * searchLogo parses LogoSearchList, and requestLogoDecorations parses LogoDecorationItem.
     */
    @POST("logo/search")
    fun searchLogo(@Body body: RequestBody): Observable<BaseResponse<LogoSearchList>>

    @POST("logo/decorations")
    fun requestLogoDecorations(@Body body: RequestBody): Observable<BaseResponse<LogoDecorationItem>>

    @POST("album/searchphoto")
    fun searchPhotos(@Body body: RequestBody): Observable<BaseResponse<SearchPhotoListBean>>

    @POST("app/department/search/user")
    fun searchUser(@Body body: RequestBody): Call<BaseResponse<UserSearchResultResponse>>

    /**
     * A suspend search that returns WMSearchResult. Like the other suspend calls, it throws
     * instead of returning an error envelope when the HTTP status is not 2xx.
     */
    @POST("app/watermark/keyword/search")
    suspend fun searchWatermark(@Body body: RequestBody): BaseResponse<WMSearchResult>

    /**
     * The watermark categories of the search page, with the first shown category's watermarks.
     */
    @POST("app/watermark/category/list")
    suspend fun getWMCategories(@Body body: RequestBody): BaseResponse<WMCategories>

    /**
     * One page of a category's watermarks, from the cursor of the page before.
     */
    @POST("app/watermark/category/watermarks")
    suspend fun getCategoryWatermarks(@Body body: RequestBody): BaseResponse<PgcWMList>

    /**
     * The industries and work scenarios that the category page offers.
     */
    @GET("app/watermark/category/industry")
    suspend fun getWatermarkIndustryCategories(): BaseResponse<WatermarkCategories>

    /**
     * Posts to album/selectwatermark and returns WaterMarkListBean, a model from the album
     * package.
     */
    @POST("album/selectwatermark")
    fun selectWaterMark(@Body body: RequestBody): Observable<BaseResponse<WaterMarkListBean>>

    /**
     * setAttendanceRules posts to workgroup/attendance/rules; workgroupAttendanceRule posts to the
     * singular workgroup/attendance/rule path.
     */
    @POST("workgroup/attendance/rules")
    fun setAttendanceRules(@Body body: RequestBody): Observable<BaseResponse<BaseResponseData>>

    /**
     * setErrorRange and workgroupLocationSizeSet write to workgroup/location/range/set and
     * workgroup/location/size/set.
     */
    @POST("workgroup/location/range/set")
    fun setErrorRange(@Body body: RequestBody): Single<BaseResponse<BaseResponseData>>

    @POST("app/score/set")
    fun setScore(@Body body: RequestBody): Observable<BaseResponse<BaseResponseData>>

    @POST("app/notice/take/photo/set")
    fun setTakePhotoRemindHistory(@Body body: RequestBody): Observable<BaseResponse<BaseResponseData>>

    /**
     * A suspend call with a data-named body. It is the only suspend method here whose reply is
     * BaseResponseData.
     */
    @POST("app/user/setting/modify")
    suspend fun setWorkGroupModel(@Body data: RequestBody): BaseResponse<BaseResponseData>

    /**
     * Opens the shake session that endQueryInviterFromShake closes, and returns
     * ShakeStartResponse.
     */
    @POST("app/shake/inviter/start")
    fun startQueryInviterFromShake(@Body body: RequestBody): Observable<BaseResponse<ShakeStartResponse>>

    @Multipart
    @POST("workgroup/v4/uploadfile")
    fun syncWorkgroupUploadFile(@PartMap map: @JvmSuppressWildcards Map<String, RequestBody>, @Part file: MultipartBody.Part): Observable<BaseResponse<WorkStatus>>

    /**
     * tryEnd returns Status, while tryStart returns WechatLoginResponse, the same model as
     * wechatLogin.
     */
    @POST("try/end")
    fun tryEnd(@Body body: RequestBody): Observable<BaseResponse<Status>>

    @POST("try/start")
    fun tryStart(@Body body: RequestBody): Observable<BaseResponse<WechatLoginResponse>>

    /**
     * Posts to album/update and returns Status, unlike changeAlbumName, which returns
     * BaseResponseData.
     */
    @POST("album/update")
    fun updateAlbum(@Body body: RequestBody): Observable<BaseResponse<Status>>

    @POST("app/track/config")
    fun updateGroupTrackSetting(@Body body: RequestBody): Observable<BaseResponse<BaseResponseData>>

    @POST("app/workreport/template/read")
    fun updateNewRedReport(@Body body: RequestBody): Observable<BaseResponse<BaseResponseData>>

    /**
     * Posts to app/attendance/rule/update and returns a Call, like the other rule mutations.
     */
    @POST("app/attendance/rule/update")
    fun updateRule(@Body body: RequestBody): Call<BaseResponse<BaseResponseData>>

    @POST("app/track/user/config")
    fun updateUserTrackSetting(@Body body: RequestBody): Observable<BaseResponse<BaseResponseData>>

    @POST("workgroup/v4/sync/groups")
    fun updateWorkGroupSyncList(@Body body: RequestBody): Single<BaseResponse<Status>>

    @POST("app/workreport/template/edit")
    fun updateWorkReportTemplate(@Body body: RequestBody): Observable<BaseResponse<BaseResponseData>>

    @POST("app/watermark/record/upload")
    fun uploadWatermarkItemEditHistory(@Body body: RequestBody): Observable<BaseResponse<BaseResponseData>>

    /**
     * Posts to workgroup/vip/enable. hdGroupList reads the sibling workgroup/vip/hdgrouplist path.
     */
    @POST("workgroup/vip/enable")
    fun vipEnable(@Body body: RequestBody): Observable<BaseResponse<BaseResponseData>>

    @POST("workgroup/photo/watermark/type/set")
    fun waterMarkTypeSet(@Body body: RequestBody): Observable<BaseResponse<BaseResponseData>>

    /**
     * Group watermark management uses manage/list, range/set, fence/list and fence/set under
     * workgroup/watermark. Only the list calls have their own reply models.
     */
    @POST("workgroup/watermark/manage/list")
    fun groupWatermarkManagerList(@Body body: RequestBody): Observable<BaseResponse<GroupWaterMarkManagerList>>

    @POST("workgroup/watermark/range/set")
    fun watermarkRangeSet(@Body body: RequestBody): Observable<BaseResponse<BaseResponseData>>

    @POST("workgroup/watermark/fence/list")
    fun watermarkFenceList(@Body body: RequestBody): Observable<BaseResponse<GeoFenceList>>

    @POST("workgroup/watermark/fence/set")
    fun watermarkFenceSet(@Body body: RequestBody): Observable<BaseResponse<BaseResponseData>>

    @POST("workgroup/v5/login/wechat")
    fun wechatLogin(@Body map: RequestBody): Single<BaseResponse<WechatLoginResponse>>

    @POST("workgroup/v2/invite/status")
    fun wgInfoByInviteCode(@Body body: RequestBody): Single<BaseResponse<WorkGroupInfoByInviteCode>>

    @POST("workgroup/attendance/rule")
    fun workgroupAttendanceRule(@Body body: RequestBody): Observable<BaseResponse<BaseResponseData>>

    @POST("workgroup/location/size/set")
    fun workgroupLocationSizeSet(@Body body: RequestBody): Observable<BaseResponse<BaseResponseData>>

    /**
     * workgroupNoticeCreate and workgroupNoticeList return NoticeCreateResponse and
     * NoticeListResponse; homeNoticeList reads home/notice/list into HomeNoticeListResponse.
     */
    @POST("workgroup/notice/create")
    fun workgroupNoticeCreate(@Body body: RequestBody): Observable<BaseResponse<NoticeCreateResponse>>

    @POST("workgroup/notice/list")
    fun workgroupNoticeList(@Body body: RequestBody): Observable<BaseResponse<NoticeListResponse>>

    @POST("workgroup/photo/update/notice/set")
    fun workgroupPhotoUpdateNoticeSet(@Body body: RequestBody): Observable<BaseResponse<BaseResponseData>>

    /**
     * Posts to workgroup/sync/type/set and returns BaseResponseData.
     */
    @POST("workgroup/sync/type/set")
    fun workgroupSyncTypeSet(@Body body: RequestBody): Observable<BaseResponse<BaseResponseData>>

    /**
     * Posts to workgroup/v5/user/list and parses UserList from the album package, unlike the v3
     * user-list calls.
     */
    @POST("workgroup/v5/user/list")
    fun workgroupV5UserList(@Body body: RequestBody): Observable<BaseResponse<UserList>>

    /**
     * updateGroupState and updateLocationState write to workgroup/photo/group/state/set and
     * workgroup/location/state/set.
     */
    @POST("workgroup/photo/group/state/set")
    fun updateGroupState(@Body body: RequestBody): Observable<BaseResponse<BaseResponseData>>

    @POST("workgroup/location/state/set")
    fun updateLocationState(@Body body: RequestBody): Observable<BaseResponse<BaseResponseData>>

    /**
     * Parses SearchResult, a model from the placesearch UI package rather than the bean package.
     */
    @POST("app/group/place/search")
    fun searchGroupPlace(@Body body: RequestBody): Observable<BaseResponse<SearchResult>>

    @POST("app/group/setting/set")
    fun appGroupSettingSet(@Body body: RequestBody): Observable<BaseResponse<BaseResponseData>>

    /**
     * customerLabelList reads AllLabels; customerLabelSet writes through the sibling label/set
     * path and returns only BaseResponseData.
     */
    @POST("app/group/customer/label/list")
    fun customerLabelList(@Body body: RequestBody): Observable<BaseResponse<AllLabels>>

    @POST("app/group/customer/label/set")
    fun customerLabelSet(@Body body: RequestBody): Observable<BaseResponse<BaseResponseData>>
}
