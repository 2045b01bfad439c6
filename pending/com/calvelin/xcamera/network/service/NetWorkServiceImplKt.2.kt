package com.calvelin.xcamera.network.service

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
import com.calvelin.xcamera.data.model.request.RequestJson
import com.calvelin.xcamera.ui.workspace.roadmap.model.MapMemberData
import com.calvelin.xcamera.ui.workspace.roadmap.model.TrackResponse
import com.calvelin.xcamera.ui.workspace.roadmap.model.VisitorData
import com.calvelin.xcamera.ui.workspace.sites.model.NearbySiteData
import com.calvelin.xcamera.ui.workspace.sites.model.NewSiteData
import com.calvelin.xcamera.ui.workspace.sites.model.Photo
import com.calvelin.xcamera.ui.workspace.sites.model.SiteDetail
import com.calvelin.xcamera.ui.workspace.sites.model.SiteVisitedData
import com.calvelin.xcamera.util.HashUtil

import io.reactivex.Observable
import io.reactivex.Single

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONObject

import xhey.com.common.utils.FileProxy
import xhey.com.network.model.BaseResponse
import xhey.com.network.model.BaseResponseData
import xhey.com.network.reactivex.SingleFlatMap
import xhey.com.network.retrofit2.BaseRetrofitService

/**
 * Builds the JSON or multipart bodies for TodayApiServiceKt calls. The constructor is private, so
 * instances cannot be created from outside this class.
 */
class NetWorkServiceImplKt private constructor() : BaseRetrofitService<TodayApiServiceKt>(),
    NetWorkServiceKt {

    private val OS_TYPE = "android"
    private val MEDIA_TYPE =
        MediaType.parse("application/otcet-stream")
    // Appended to the user id before hashing to build the request "sign" parameter
    private val SALT_KEY = "SIGN_SALT_PLACEHOLDER"

    override fun deleteSite(
        userID: String,
        groupID: String,
        locationID: String
    ): Single<BaseResponse<BaseResponseData>> {
        val json = RequestJson()
        json.putParams("groupID", groupID)
        json.putParams("userID", userID)
        json.putParams("locationID", locationID)
        // The sign uses only userID and SALT_KEY, never groupID or locationID, so every signed
        // request from one user carries the same sign. Changing SALT_KEY changes the sign on every
        // signed call at once.
        val sign = HashUtil.hash("$userID$SALT_KEY")
        json.putParams("sign", sign)
        // The site calls return the scheduled response directly, without the SingleFlatMap step
        // that the track, map and later calls add.
        return scheduler(api.deleteSite(json.build()))
    }

    override fun movePhotos(
        userID: String,
        groupID: String,
        srcLocationID: String,
        dstLocationID: String,
        photoIDs: MutableList<String>
    ): Single<BaseResponse<BaseResponseData>> {
        val json = RequestJson()
        json.putParams("groupID", groupID)
        json.putParams("userID", userID)
        json.putParams("srcLocationID", srcLocationID)
        json.putParams("dstLocationID", dstLocationID)
        json.putLisParams("photoIDs", photoIDs)
        json.putParams("sign", HashUtil.hash("$userID$SALT_KEY"))
        return scheduler(api.movePhotos(json.build()))
    }

    override fun requestNearbySite(
        userID: String,
        groupID: String,
        locationID: String
    ): Single<BaseResponse<NearbySiteData>> {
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
        json.putParams("pageCond", pageCond)
        json.putParams("sign", HashUtil.hash("$userID$SALT_KEY"))
        return scheduler(api.requestSiteDetail(json.build()))
    }

    /**
     * Unlike the other site calls, this one carries no userID and no sign.
     */
    override fun requestSiteVisitedList(
        groupID: String,
        daysNotVisited: Int,
        pageCond: String
    ): Single<BaseResponse<SiteVisitedData>> {
        val json = RequestJson()
        json.putParams("groupID", groupID)
        // daysNotVisited is put as an Int, not converted to a string.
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
        val json = RequestJson()
        json.putParams("groupID", groupID)
        json.putParams("userID", userID)
        json.putParams("name", name)
        json.putParams("lat", lat)
        json.putParams("lng", lng)
        json.putParams("sign", HashUtil.hash("$userID$SALT_KEY"))
        // This call returns an Observable through netScheduler, unlike the Single plus scheduler
        // used by most calls here, so callers must subscribe to it as an Observable.
        return netScheduler(api.createLocationByLatLng(json.build()))
    }

    override fun createLocation(
        userID: String,
        groupID: String,
        name: String,
        photoIDs: MutableList<Photo>
    ): Single<BaseResponse<NewSiteData>> {
        val json = RequestJson()
        json.putParams("groupID", groupID)
        json.putParams("userID", userID)
        json.putParams("name", name)
        // Each Photo becomes an object with photoID, lat and lng, in list order. An empty list
        // sends an empty array rather than omitting the key.
        val array = JSONArray()
        photoIDs.forEach {
            val obj = JSONObject()
            obj.put("photoID", it.photoID)
            obj.put("lat", it.lat)
            obj.put("lng", it.lng)
            array.put(obj)
        }
        json.putJsonArray("photoIDs", array)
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
        val json = RequestJson()
        json.putParams("groupID", groupID)
        json.putParams("userID", userID)
        json.putParams("date", date)
        json.putLisParams("users", users)
        json.putParams("sign", HashUtil.hash("$userID$SALT_KEY"))
        return scheduler(api.requestTrack(json.build())).flatMap(SingleFlatMap.create())
    }

    /**
     * This builds the same body as requestTrack but without userID and sign.
     */
    override fun getTrack(
        groupID: String,
        date: String,
        users: List<String>
    ): Single<BaseResponse<TrackResponse>> {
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
        val json = RequestJson()
        json.putParams("groupID", groupID)
        json.putParams("time", time)
        json.putParams("pageCond", pageCond)
        json.putLisParams("departments", departments)
        json.putLisParams("userIDs", userIDs)
        return scheduler(api.requestVisitors(json.build())).flatMap(SingleFlatMap.create())
    }

    /**
     * Synchronized on this instance, so concurrent calls run createService one at a time, using
     * the current timeOut.
     */
    @Synchronized
    override fun recreateService() {
        createService(timeOut)
    }

    override fun requestTime(
        lat: Double,
        lng: Double,
        coordType: String
    ): Single<BaseResponse<TimeZoneInfo>> {
        val json = RequestJson()
        // lat and lng go as numbers. The coordinate type is sent as "coord_type", and os is always
        // "android".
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
        typecodes: MutableList<String>,
        preciseLocations: List<String>
    ): Observable<BaseResponse<FormatedAddressInfo>> {
        val json = RequestJson()
        json.putParams("lat", lat)
        json.putParams("lng", lng)
        json.putParams("coord_type", coord)
        json.putParams("os", OS_TYPE)
        json.putLisParams("typecodes", typecodes)
        json.putLisParams("preciseLocations", preciseLocations)
        // Like createLocationByLatLng, this returns an Observable via netScheduler. typecodes and
        // preciseLocations are sent as lists even when empty.
        return netScheduler(api.requestAddress(json.build()))
    }


    /**
     * @return 获取天气接口
     */
    override fun requestWeatherInfo(
        lat: Double,
        lng: Double
    ): Single<BaseResponse<WeatherInfo>> {
        return scheduler(api.requestWeatherInfo(lat, lng)).flatMap(SingleFlatMap.create())
    }

    /**
     * 获取上传授权
     */
    override fun requestPicUploadAuth(): Single<BaseResponse<UploadPicAuthInfo>> {
        // The content type asked for in the upload authorization is always "image/jpg", whatever
        // the caller will upload.
        return scheduler(api.requestPicUploadAuth("image/jpg"))
            .flatMap(SingleFlatMap.create())
    }

    override fun requestBizOperation(): Single<BaseResponse<BizOperationInfo>> {
        return scheduler(api.requestBizOperation()).flatMap(SingleFlatMap.create())
    }

    override fun requestUploadStatus(): Single<BaseResponse<UploadStatusInfo>> {
        return scheduler(api.requestUploadStatus()).flatMap(SingleFlatMap.create())
    }

    /**
     * 获取图片上传细节
     * @param picInfo:图片信息
     */
    override fun requestPicUploadDetailInfo(picInfo: String): Single<BaseResponse<UploadPicDetailInfo>> {
        return scheduler(api.requestPicUploadDetailInfo(picInfo)).flatMap(SingleFlatMap.create())
    }

    /**
     * 获取新的更新
     * @param version :版本号
     */
    override fun requestVersionUpdate(version: Int): Single<BaseResponse<UpdateInfo>> {
        val json = RequestJson()
        // version is sent as an Int under "version".
        json.putParams("version", version)
        return scheduler(api.requestVersionUpdate(json.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestPicUpload(
        filePath: String,
        format: String
    ): Single<BaseResponse<UploadPicInfo>> {
        val file = FileProxy(filePath)
        // create RequestBody instance from file
        val requestFile =
            RequestBody.create(MEDIA_TYPE, file)

        // format is sent as a plain form text part next to the file, not as part of the file part.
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

        // fileName goes only into this text part. The file part below still uses FileProxy's own
        // name, so the two can differ.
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
        // The text fields travel as named form parts in a map beside the file parts built below.
        val partOfParams = mapOf(
            "file_name" to RequestBody.create(MultipartBody.FORM, fileName),
            "cover_name" to RequestBody.create(MultipartBody.FORM, coverName),
            "music_name" to RequestBody.create(MultipartBody.FORM, musicName),
            "device_id" to RequestBody.create(MultipartBody.FORM, deviceId)
        )

        val parts = mutableListOf<MultipartBody.Part>()

        filePaths.forEachIndexed { index, str ->
            val file = FileProxy(str)
            // create RequestBody instance from file
            val requestFile =
                RequestBody.create(MEDIA_TYPE, file)
            // Only the first path is sent as "file_content"; every later path goes as
            // "cover_content", so callers must put the main file first. One path sends no cover
            // part, and an empty list sends only the four text fields.
            val partName = if (index == 0) "file_content" else "cover_content"
            parts.add(MultipartBody.Part.createFormData(partName, file.name, requestFile))
        }
        return scheduler(api.requestUploadSwayingFiles(partOfParams, parts)).flatMap(
            SingleFlatMap.create()
        )
    }

    override fun requestRecommendShareInfo(): Single<BaseResponse<ShareInfo>> {
        return scheduler(api.requestRecommendShareInfo()).flatMap(SingleFlatMap.create())
    }

    override fun requestMoodWords(ymdDotTime: String): Single<BaseResponse<MoodWords>> {
        val json = RequestJson()
        // ymdDotTime is passed unchanged as "time"; no date formatting happens here.
        json.putParams("time", ymdDotTime)
        return scheduler(api.requestMoodWords(json.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestSwayingMusic(): Single<BaseResponse<SwayingMusic>> {
        return scheduler(api.requestSwayingMusic()).flatMap(SingleFlatMap.create())
    }

}
