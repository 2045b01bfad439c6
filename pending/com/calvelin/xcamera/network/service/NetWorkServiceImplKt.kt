package com.calvelin.xcamera.network.service

import com.calvelin.xcamera.data.model.bean.SwayingSwitch
import com.calvelin.xcamera.data.model.bean.album.PhotoListBean
import com.calvelin.xcamera.data.model.bean.album.ShareUrl
import com.calvelin.xcamera.data.model.bean.department.DepartmentCreateResponse
import com.calvelin.xcamera.data.model.bean.department.DepartmentDetailResponse
import com.calvelin.xcamera.data.model.bean.department.DepartmentListResponse
import com.calvelin.xcamera.data.model.bean.department.UserSearchResultResponse
import com.calvelin.xcamera.data.model.bean.search.WMHotKeyWords
import com.calvelin.xcamera.data.model.bean.search.WMSearchResult
import com.calvelin.xcamera.data.model.request.RequestJson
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

class NetWorkServiceImplKt constructor(serviceType: Int = 0) : BaseRetrofitService<TodayApiServiceKt>(serviceType), NetWorkServiceKt {

    private val OS_TYPE = "android"
    private val MEDIA_TYPE = MediaType.parse("application/octet-stream; charset=UTF-8")
    private val TAG = "NetWorkServiceImplKt"

    init {
        createService(serviceType)
    }

    override fun requestSwayingOpen(): Single<BaseResponse<SwayingSwitch>> =
        scheduler(api.requestSwayingOpen()).flatMap(SingleFlatMap.create())

    suspend fun searchWatermark(searchKeyWord: String): BaseResponse<WMSearchResult> =
        api.searchWatermark(RequestJson().apply { putParams("keyword", searchKeyWord) }.build())

    suspend fun getWMHotKeywords(): BaseResponse<WMHotKeyWords> =
        api.getWMHotKeywords()

    suspend fun setWorkGroupModel(workGroupModel: Int): BaseResponse<BaseResponseData> =
        api.setWorkGroupModel(RequestJson().apply { putParams("work_group_model", workGroupModel) }.build())

    suspend fun getDepartments(userID: String, groupID: String, departmentID: String): BaseResponse<DepartmentListResponse> =
        api.getDepartments(RequestJson().apply {
            putParams("userID", userID)
            putParams("groupID", groupID)
            putParams("departmentID", departmentID)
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
            putParams("searchKey", searchKeyWord)
            putParams("sign", HashUtil.hash("${userID}SIGN_KEY_PLACEHOLDER"))
        }.build()).await()


    // an extension method.
    private suspend fun <T> Call<T>.await(): T =
        suspendCoroutine { continuation ->
            enqueue(object : Callback<T> {
                override fun onResponse(call: Call<T>, response: Response<T>) {
                    val body = response.body()
                    if (body != null) {
                        continuation.resume(body)
                    } else {
                        continuation.resumeWithException(HttpException(response))
                    }
                }

                override fun onFailure(call: Call<T>, t: Throwable) {
                    continuation.resumeWithException(t)
                }
            })
        }

    suspend fun queryRule(userID: String, groupID: String): BaseResponse<AttendanceRuleChunks> = api.queryRule(RequestJson().apply {
        putParams("userID", userID)
        putParams("groupID", groupID)
        putParams("sign", HashUtil.hash("${userID}SIGN_KEY_PLACEHOLDER"))
    }.build()).await()

    suspend fun addRule(userID: String, groupID: String, ruleChunk: AttendanceStatus.RuleBean) = api.addRule(RequestJson().apply {
        putParams("userID", userID)
        putParams("groupID", groupID)
        putParams("ruleChunk", ruleChunk)
        putParams("sign", HashUtil.hash("${userID}SIGN_KEY_PLACEHOLDER"))
    }.build()).await()

    suspend fun updateRule(userID: String, groupID: String, ruleChunk: AttendanceStatus.RuleBean) = api.updateRule(RequestJson().apply {
        this.putParams("userID", userID)
        this.putParams("groupID", groupID)
        this.putParams("ruleChunk", ruleChunk)
        this.putParams("sign", HashUtil.hash("${userID}SIGN_KEY_PLACEHOLDER"))
    }.build()).await()

    suspend fun deleteRule(userID: String, groupID: String, ruleChunkID: String) = api.deleteRule(RequestJson().apply {
        this.putParams("userID", userID)
        this.putParams("groupID", groupID)
        this.putParams("ruleChunkID", ruleChunkID)
        this.putParams("sign", HashUtil.hash("${userID}SIGN_KEY_PLACEHOLDER"))
    }.build()).await()


    suspend fun checkRuleConflict(userID: String, groupID: String, ruleChunkID: String?, type: String,
                                  attendanceDepartmentIDs: List<String>, attendanceUserIDs: List<String>) =
        api.checkRuleConflict(requestJson().apply {
            this.putParams("userID", userID)
            this.putParams("groupID", groupID)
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

}
