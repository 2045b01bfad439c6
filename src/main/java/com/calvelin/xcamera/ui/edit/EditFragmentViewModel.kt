/*
 * Edit-page view model that fills the watermark inputs for a picture being edited and reports the
 * saved result. loadLocation fetches the place list for a coordinate and stores positions, group
 * locations and the selected place in PrefsStore and the application model. It then publishes the
 * list to placeListLiveData and LocationTextHelper, and prepareLocationEdit later pushes that same
 * state again. The baby, time and weather overrides read the capture time from PrefsStore instead
 * of the current clock. uploadPicture sends the finished picture and its detail record, then
 * reports the save with values drawn from markTexts and textCounts.
 */
package com.calvelin.xcamera.ui.edit

import com.calvelin.xcamera.data.prefs.PrefsStore
import android.text.TextUtils
import android.util.Log
import androidx.core.util.Consumer
import android.graphics.drawable.Drawable
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.base.mvvm.RequestObserver
import com.calvelin.xcamera.data.model.bean.UploadPicDetailInfo
import com.calvelin.xcamera.data.model.bean.WeatherInfo
import com.calvelin.xcamera.data.model.bean.accurate.PlaceItem
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.location.PlaceRepository
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetWorkServiceKt
import com.calvelin.xcamera.room.entity.BabyInfoEntity
import com.calvelin.xcamera.ui.camera.WatermarkViewModel
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.LocationInfoHolder
import com.calvelin.xcamera.util.ReportParamsBuilder
import com.calvelin.xcamera.util.WatermarkBabyUtil
import com.calvelin.xcamera.util.location.GroupLocationConverter
import com.calvelin.xcamera.watermark.helper.LocationTextHelper
import com.calvelin.xcamera.watermark.helper.WeatherTextFormatter
import io.reactivex.Single
import xhey.com.common.utils.AppFileDirs
import xhey.com.common.utils.CommonUtils
import xhey.com.common.utils.FileProxy
import xhey.com.network.model.BaseResponse
import xhey.com.network.reactivex.RxUtil
import java.util.Date
import java.util.LinkedHashMap
import java.util.UUID

/**
 * Extends WatermarkViewModel and overrides its hooks so that watermark data is computed for the
 * edit-open time stored in PrefsStore.
 */
class EditFragmentViewModel : WatermarkViewModel() {

    private val tag = EditFragmentViewModel::class.java.simpleName

    private var extraInfo: String? = ""
    private var ossUrl = ""
    private val picRecordId = ""
    /**
     * Name of the first large position from the latest response that had one. A response without
     * large positions leaves the earlier name in place. Read by loadMoodWords, prepareLocationEdit
     * and the location text built in loadLocation.
     */
    private var largePositionName: String? = ""
    /**
     * Small position of the latest response that had data; it is also the name of the placeholder
     * place when the address list is empty.
     */
    private var smallPositionName: String? = ""

    /**
     * Holds the list that loadLocation last published; loadPreferences exposes it and
     * prepareLocationEdit pushes it again.
     */
    private val placeListLiveData = MutableLiveData<ArrayList<PlaceItem>>()

    /** Whether the watermark button's red dot was clicked (kept in prefs). */
    val redDotOverWaterMarkClicked = MutableLiveData<Boolean>()

    /** Set to true when the watermark panel is to open with its animation. */
    val waterMarkViewAnimation = MutableLiveData<Boolean>()

    /** Number of faces found in the current video frame, for the face-recognition watermark (54). */
    val faces = MutableLiveData<Int>()

    /** Whether the save (shutter) action is enabled: off while a transcode runs, on again after. */
    val shutterEnable = MutableLiveData<Boolean>()

    /** Whether more than one building form is saved, so the building title offers a change. */
    val moreBuilding = MutableLiveData<Boolean>(false)

    /** Whether the building tab shows (more than one building form exists). */
    val buildingTabVisible = MutableLiveData<Boolean>()

    /** Set true once the preview is laid out in the standard ratio. */
    val previewRatioStandard = MutableLiveData<Boolean>()

    /** Whether the take-number item (id 400) of the current watermark is shown. */
    val takePicNumShow = MutableLiveData<Boolean>()

    /** The watermark's bottom margin in the edit layout. */
    val botMar = MutableLiveData<Int>()

    /** Background of the building watermark's logo box. */
    val backLogo = MutableLiveData<Drawable>()

    /**
     * Insertion-ordered map whose values startCheckInTimer lists, in order, for the save report.
     */
    private val markTexts: MutableMap<Int, String> = LinkedHashMap()
    /**
     * Insertion-ordered map whose values initProjectLabels sums for the save report.
     */
    private val textCounts: MutableMap<Int, Int> = LinkedHashMap()

    /**
     * Builds a new NetWorkServiceImplKt on every call; createNetworkService returns it.
     */
    protected fun loadLawEnforceWatermark(): NetWorkServiceImplKt = NetWorkServiceImplKt()

    override fun createNetworkService(): NetWorkServiceKt {
        return loadLawEnforceWatermark()
    }

    fun loadPreferences(): MutableLiveData<ArrayList<PlaceItem>> = placeListLiveData
    /**
     * Returns the backing map itself, typed read-only, so callers see later changes to it.
     */
    fun applyWatermarkContent(): Map<Int, String> = markTexts
    fun updateUserData(): Map<Int, Int> = textCounts

    fun setExtraInfo(extraInfo: String?) {
        this.extraInfo = extraInfo
    }

    /**
     * Only a success with a non-empty list updates the prefs location text, group mode and
     * LiveData. An empty list or an error leaves the group flag false. locationResult, if given,
     * receives "large·first place" on success or the no-location text on error.
     */
    fun loadLocation(latitude: Double, longitude: Double, locationResult: Consumer<String>?) {
        // 请求当前位置的地点列表
        PlaceRepository
            .requestPlaceList(latitude, longitude, false, true)
            .map { response ->
                val placeList = ArrayList<PlaceItem>()
                
                // A null data block yields an empty list, which clears the selected location here
                // and turns the group flag off in the subscriber.
                if (response.data != null) {
                    // 保存 largePosition 数据
                    if (response.data.largepositionList != null && response.data.largepositionList.size > 0) {
                        PrefsStore.setLargePositionListSaveEdit(Gson().toJson(response.data.largepositionList))
                        largePositionName = response.data.largepositionList[0].name
                    }

                    // 保存 GroupLocation 数据
                    val model = TodayApplication.getApplicationModel()
                    // Group locations are replaced on every response with data, before the place
                    // list is built.
                    val groupLocations = GroupLocationConverter
                        .convertToGroupLocations(response.data)
                    model.setGroupLocations(groupLocations)

                    // 更新位置信息
                    smallPositionName = response.data.smallposition
                    LocationTextHelper.setEditPlaceName(largePositionName)
                    LocationTextHelper.setEditDetail(smallPositionName)

                    // 处理地址列表
                    val addressList = response.data.addressList
                    LocationInfoHolder.getInstance().secondaryLocation = response.data.locationDetail

                    // A null address list leaves placeList empty. An empty one gets a single
                    // placeholder named after the small position, with a fresh random UUID, so the
                    // page still has a selectable place.
                    if (addressList != null && addressList.size > 0) {
                        placeList.addAll(addressList)
                    } else if (addressList != null && addressList.isEmpty()) {
                        // 添加默认地址项
                        val randomUUID = UUID.randomUUID().toString()
                        placeList.add(PlaceItem(smallPositionName, "", "", "", "", 0, randomUUID))
                    }

                    // 检查地点标签并上报
                    if (TodayApplication.getApplicationModel().placeTags.size > 0) {
                        val result = WaterMarkUtil.checkPlaceTags(
                            placeList,
                            TodayApplication.getApplicationModel().placeTags
                        )
                        EventReporter.reportAccurateLocationSet(
                            TodayApplication.getApplicationModel().getPreciseLocations(),
                            result[0],
                            result[1]
                        )
                    }

                    // 设置默认选择的位置
                    if (placeList.isNotEmpty()) {
                        // The first place becomes the default selection; with no places the
                        // selection is cleared to "".
                        PrefsStore.setLocationTextSelect(placeList[0].locationID)
                    } else {
                        PrefsStore.setLocationTextSelect("")
                    }
                } else {
                    PrefsStore.setLocationTextSelect("")
                }
                
                placeList
            }
            .subscribe(
                { result: ArrayList<PlaceItem>? ->
                    if (result.isNullOrEmpty()) {
                        Log.e(tag, "获取位置列表信息null")
                        val model = TodayApplication.getApplicationModel()
                        model.setGroupFlag(false)
                    } else {
                        // Example: largePositionName "A" and a first place named "B" give "A·B",
                        // which is stored twice in prefs and passed to the callback.
                        val locationName = largePositionName + "·" + result[0].name
                        val model = TodayApplication.getApplicationModel()
                        // A first place carrying a group location switches the model to group mode
                        // with that location; otherwise group mode is off.
                        if (result[0].groupLocation != null) {
                            model.setGroupFlag(true)
                            model.setEditLocation(result[0].groupLocation)
                        } else {
                            model.setGroupFlag(false)
                        }
                        PrefsStore.setWaterMarkLocationText(locationName)
                        // 同步保存位置名称
                        PrefsStore.WorkGroupSettings.setWaterMarkLocationUnableChange(locationName)
                        locationResult?.accept(locationName)
                        placeListLiveData.value = result
                        LocationTextHelper.setEditPlaceItems(result)
                    }
                },
                LocationErrorConsumer(locationResult)
            )
    }

    /**
     * Nested, not inner, so it holds only the callback and no reference to the view model.
     */
    private class LocationErrorConsumer(private val callback: Consumer<String>?) : io.reactivex.functions.Consumer<Throwable> {

        override fun accept(throwable: Throwable?) {
            onLocationError(throwable)
        }

        /**
         * Leaves the same state as an empty list: group flag off and selection cleared. The
         * callback also gets the no-location string.
         */
        private fun onLocationError(throwable: Throwable?) {
            // 定位失败时回调默认文案
            callback?.accept(UiUtils.getString(R.string.edit_no_location))
            val model = TodayApplication.getApplicationModel()
            model.setGroupFlag(false)
            PrefsStore.setLocationTextSelect("")
        }
    }

    /**
     * Every override below uses this edit-open time from PrefsStore as the capture time, rather
     * than the current clock.
     */
    override fun getCaptureTime() = PrefsStore.getTimeEditOpen()

    override fun formatBabyInfo(record: BabyInfoEntity) = WatermarkBabyUtil.getBabyNameAndAge(record, getCaptureTime())

    /**
     * daysOnly picks getBabyAgeSummary, otherwise getBabyNamesAndAges, both for the same capture
     * time.
     */
    override fun formatBabyList(babyInfos: List<BabyInfoEntity>, daysOnly: Boolean): String {
        val cts = getCaptureTime()
        return if (daysOnly) {
            WatermarkBabyUtil.getBabyAgeSummary(babyInfos, cts)
        } else {
            WatermarkBabyUtil.getBabyNamesAndAges(babyInfos, cts)
        }
    }

    /**
     * Returns two strings derived from the stored birth timestamp and the capture time. Both slots
     * hold the same text when the birth is after the capture time.
     */
    override fun buildDateTimeArray(): Array<String?> {
        val birthTime = PrefsStore.getTimeStamp()

        val cts = getCaptureTime()

        val strs = arrayOfNulls<String>(2)

        // Example: a birth at 18:00 and a capture at 09:00 on the same day give "今天刚出生" twice; a
        // birth on a later day gives has_no_born twice. A birth equal to or before the capture
        // goes to the age formatters.
        if (birthTime > cts) {
            if (CommonUtils.DateUtils2.isSameDay(birthTime, cts)) {
                strs[0] = "今天刚出生"
                strs[1] = "今天刚出生"
            } else {
                strs[0] = getString2(R.string.has_no_born)
                strs[1] = getString2(R.string.has_no_born)
            }
        } else {
            // Slot 0 comes from formatAgeYearMonth and slot 1 from formatAgeDayTotal, both
            // spanning the stored birth timestamp to the capture time.
            strs[0] = CommonUtils.DateUtils2.formatAgeYearMonth(Date(PrefsStore.getTimeStamp()), Date(cts))
            strs[1] = CommonUtils.DateUtils2.formatAgeDayTotal(Date(PrefsStore.getTimeStamp()), Date(cts))
        }

        return strs
    }

    /**
     * Empty body: in this view model the hook adds nothing to toItems.
     */
    override fun addItemBean(toItems: MutableList<WatermarkContent.ItemsBean>, bean: WatermarkContent.ItemsBean) {
    }

    override fun getWeatherInfo(): WeatherInfo {
        // Falls back to a new WeatherInfo, so callers never get null.
        return WeatherTextFormatter.getActiveWeatherInfo() ?: WeatherInfo()
    }

    /**
     * Before the location sheet opens from the edit page: the place name, detail and list loaded
     * for this picture become the edit-mode places that the sheet lists.
     */
    fun prepareLocationEdit() {
        LocationTextHelper.setEditPlaceName(largePositionName)
        LocationTextHelper.setEditDetail(smallPositionName)
        placeListLiveData.value?.let { LocationTextHelper.setEditPlaceItems(it) }
    }

    /**
     * Returns the large position name from the last location load, which may be null or empty.
     */
    fun loadMoodWords(): String? {
        return largePositionName
    }

    /**
     * No upload happens when uploads are closed for everyone or off for this user, or when a
     * processed path is given but its file is missing. In those cases the save is reported with an
     * empty URL.
     */
    fun uploadPicture(
        originalPicPath: String,
        processedPicPath: String,
        textID: ArrayList<String>,
        markIDs: ArrayList<String>
    ) {
        var textID = textID
        // An empty list gets "-1" appended. Since textID is the caller's own list, the caller sees
        // that entry too.
        if (textID.size == 0) {
            textID.add("-1")
        }
        if (!PrefsStore.UploadStatusSettings.isCloseAll() && PrefsStore.UploadStatusSettings.isUserOpen()) {
            if (!TextUtils.isEmpty(processedPicPath) && !FileProxy(processedPicPath).exists()) {
                EventReporter.reportEditSavePhoto(
                    "",
                    textID,
                    markIDs,
                    startCheckInTimer(),
                    initProjectLabels()
                )
                return
            }
            if (!TextUtils.isEmpty(processedPicPath)) {
                // Chain: upload the processed file as ".jpeg", then send a detail record built
                // from the returned URL and the current weather. The original path only seeds the
                // Single and is not used.
                RxUtil.applySchedulers(
                    Single.just(originalPicPath)
                        .flatMap { _ ->
                            this.networkService.requestPicUpload(processedPicPath, ".jpeg")
                        }
                        .flatMap { response ->
                            this.ossUrl = ""
                            if (response.data != null) {
                                // If the response has no data, ossUrl stays empty.
                                this.ossUrl = response.data.oss_url
                            }
                            val weather: String
                            val temperature: String
                            // Weather and temperature are both "" unless the current weatherData
                            // value has a non-null weather; temperature is sent as its string
                            // form.
                            if (this.weatherData.value != null && this.weatherData.value!!.weather != null) {
                                weather = this.weatherData.value!!.weather
                                temperature = this.weatherData.value!!.temperature.toString()
                            } else {
                                weather = ""
                                temperature = ""
                            }
                            // picRecordId is always "" here, and the timestamp is taken when this
                            // step runs, after the upload has returned.
                            this.networkService.requestPicUploadDetailInfo(
                                ReportParamsBuilder.getInstance().buildReportJson(
                                    this.picRecordId,
                                    this.ossUrl,
                                    System.currentTimeMillis(),
                                    weather,
                                    temperature
                                )
                            )
                        }
                )
                    .subscribe(object : RequestObserver<BaseResponse<UploadPicDetailInfo>>(this@EditFragmentViewModel, false) {
                        override fun onSuccess(result: BaseResponse<UploadPicDetailInfo>) {
                            super.onSuccess(result)
                            // The AppFileDirs base path is deleted after both success and failure,
                            // before the save is reported.
                            CommonUtils.StoragePaths.deleteFile(AppFileDirs.getInstance().basePath)
                            // Success reports the uploaded URL; onError reports "" instead, with
                            // the same text IDs, mark texts and count sum.
                            EventReporter.reportEditSavePhoto(
                                this@EditFragmentViewModel.ossUrl,
                                textID,
                                markIDs,
                                startCheckInTimer(),
                                initProjectLabels()
                            )
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            Logger.warnStackTrace(tag, e)

                            CommonUtils.StoragePaths.deleteFile(AppFileDirs.getInstance().basePath)
                            EventReporter.reportEditSavePhoto(
                                "",
                                textID,
                                markIDs,
                                startCheckInTimer(),
                                initProjectLabels()
                            )
                        }
                    })
            }
        } else {
            EventReporter.reportEditSavePhoto(
                "",
                textID,
                markIDs,
                startCheckInTimer(),
                initProjectLabels()
            )
        }
    }

    /**
     * Values of markTexts in insertion order. Example: {1:"A", 2:"B"} gives ["A", "B"], and an
     * empty map gives an empty list.
     */
    private fun startCheckInTimer(): List<String> {
        val values = ArrayList<String>()
        for ((_, value) in markTexts.entries) {
            values.add(value)
        }
        return values
    }

    /**
     * Sum of the textCounts values. Example: {1:3, 2:5} gives 8, and an empty map gives 0.
     */
    private fun initProjectLabels(): Int {
        var sum = 0
        val textCounts = textCounts.entries
        for ((_, value) in textCounts) {
            sum += value
        }
        return sum
    }
}
