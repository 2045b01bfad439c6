/*
 * Turns a check-in watermark's content into LiveData text and flags for time, date, address,
 * coordinates, tip, weather, speed, identifier, logo and map image, then publishes a rebuilt item
 * list to the application model. setWatermarkContent stores the content and runs updateItemStates,
 * updateCheckInTime and rebuildWatermarkItems in that order, then starts a 60-second timer that
 * keeps the time text current. refreshData repeats the state and time steps and calls
 * requestLocation, whose network reply sets the shared `address`, the application-level location
 * state and the location text before items are rebuilt again. While isDragging is true,
 * refreshData returns at once and timer ticks do nothing. onCleared, also reached through release,
 * disposes the timer and any address request still in flight.
 */
package com.calvelin.xcamera.ui.watermark.widgetNew.checkin

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ProcessLifecycleOwner

import com.app.framework.store.DataStores
import com.app.framework.widget.WidgetViewModel
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.AppConfig
import com.calvelin.xcamera.MainViewModel
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.camera.picture.PictureBuilderManager
import com.calvelin.xcamera.data.model.bean.FormatedAddressInfo
import com.calvelin.xcamera.data.model.bean.MixedPoiInfo
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.location.PlaceRepository
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetWorkServiceKt
import com.calvelin.xcamera.ui.bottomsheet.location.PoiSearchViewModel
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.util.CaptureState
import com.calvelin.xcamera.util.DebugLog
import com.calvelin.xcamera.util.InvitationUtil
import com.calvelin.xcamera.util.LocationInfoHolder
import com.calvelin.xcamera.util.StringArrayUtils
import com.calvelin.xcamera.watermark.WaterMarkNumberManager
import com.calvelin.xcamera.watermark.item.WatermarkItemFactory
import com.calvelin.xcamera.watermark.helper.WatermarkTextHelper
import com.calvelin.xcamera.watermark.helper.WeatherTextFormatter

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import xhey.com.common.utils.CommonUtils
import xhey.com.network.model.BaseResponse
import xhey.com.network.reactivex.RxUtil

/**
 * 打卡水印 ViewModel
 */
class CheckInViewModel : WidgetViewModel<CheckinWatermarkModel>() {
    
    /**
     * Log tag shared by the Logger calls in this class.
     */
    companion object {
        private val TAG = "CheckInViewModel"
    }
    
    // ========== UI 状态数据 ==========
    
    /** Logo URL */
    val logoUrl = MutableLiveData(AppConfig.hiddenContentText)
    
    /** Logo 缩放比例 */
    val logoScale = MutableLiveData<Float>()
    
    /** Logo 透明度 */
    val logoAlpha = MutableLiveData<Float>()
    
    /** 水印重心方位 */
    val logoGravity = MutableLiveData(0)

    
    /** 坐标样式索引 */
    private var coordinateStyle = 500
    
    /** 天气样式索引 */
    private var weatherStyle = 200
    
    /** 水印编号 */
    val identifier = MutableLiveData<String>()
    /**
     * For item 410, identifierValue holds the item's title and is passed as the item title, while
     * identifier holds the number from WaterMarkNumberManager and is passed as the item content.
     */
    val identifierValue = MutableLiveData<String>()
    
    /** 时间文本 */
    val hmTextFromServer = MutableLiveData<String>()
    /**
     * Date plus weekday text, written only by updateCheckInTime. hmTextFromServer above holds the
     * matching clock text.
     */
    val weekTextFromServer = MutableLiveData<String>()
    
    /** 地址文本 */
    val locationTextFromServer = MutableLiveData<String>()
    
    /** 默认打卡文本 */
    val defaultCheckInText = MutableLiveData<String>()
    
    /** 是否有坐标 */
    val hasLatLng = MutableLiveData<Boolean>()
    
    /** 坐标文本 */
    val checkInLatLngStr = MutableLiveData<String>()
    
    /** 是否有提示 */
    val hasTip = MutableLiveData<Boolean>()
    
    /** 提示文本 */
    val checkInTipStr = MutableLiveData<String>()
    
    /** 是否有天气 */
    val hasWeather = MutableLiveData<Boolean>()
    
    /** 是否有水印编号 */
    val hasIdentifier = MutableLiveData<Boolean>()
    
    /** 天气文本 */
    val checkInWeatherStr = MutableLiveData<String>()
    
    /** 是否有速度 */
    val hasSpeed = MutableLiveData(false)
    
    /** 速度文本 */
    val speedStr = MutableLiveData("")
    
    /** 地图 URL 数据 */
    val mapUrlData = MutableLiveData(UiUtils.getString(R.string.content_hidden))
    
    // ========== 内部状态 ==========
    
    /** 地址 */
    var address = ""
    
    /** 地图 URL */
    private var mapUrl = ""
    
    /** 拖拽状态 */
    private var isDragging = false
    
    /** 定时器 Disposable */
    private var timerDisposable: Disposable? = null
    
    /** 地址请求 Disposable */
    private var addressDisposable: Disposable? = null
    
    /** 上次请求时间 */
    private var lastRequestTime: Long = 0
    
    /** 组位置数据备份 */
    private var groupLocDataBack = ArrayList<MixedPoiInfo>()
    
    /** 所有文本数据源 */
    private val textSources = listOf(
        hmTextFromServer,
        weekTextFromServer,
        checkInLatLngStr,
        checkInWeatherStr
    )

    /**
     * Nullable service created in init. If it is null, requestLocation gets no request back and
     * tracks nothing.
     */
    private var networkService: NetWorkServiceKt? = null

    // ========== 初始化 ==========

    init {
        networkService = NetWorkServiceImplKt()
        // The model gets an empty WatermarkContent at once, so getData().content is non-null
        // before setWatermarkContent is first called.
        val model = CheckinWatermarkModel()
        model.content = WatermarkContent()
        setData(model)
        // hasLatLng, hasTip and hasWeather start false because rebuildWatermarkItems reads them
        // with !!. hasIdentifier stays null until updateItemStates sets it.
        hasLatLng.value = false
        hasTip.value = false
        hasWeather.value = false
        defaultCheckInText.value = getStringRes(R.string.check_in_default_text)
        // Location and weather both show the "getting" text until a location reply or
        // updateItemStates replaces it.
        locationTextFromServer.value = getStringRes(R.string.location_get_ing)
        checkInWeatherStr.value = getStringRes(R.string.location_get_ing)
    }

    // ========== 公共方法 ==========
    
    /**
     * 设置水印内容
     */
    fun setWatermarkContent(watermarkContent: WatermarkContent) {
        DebugLog.logWithCaller("waterMarkName", "====")
        // The content is stored before it is applied because rebuildWatermarkItems reads the items
        // back through getData().content, not from the argument.
        getData().content = watermarkContent
        applyWatermarkContent(watermarkContent)
    }
    
    /**
     * 刷新数据
     */
    fun refreshData(refreshLocation: Boolean) {
        Logger.logDebug(TAG, "refreshData refreshLocation = $refreshLocation, isDragging=$isDragging")
        // 如果正在拖拽，不执行更新
        if (isDragging) {
            return
        }
        
        val content = getData().content
        if (content != null) {
            // Recomputes the per-item flags before the time text is refreshed, the drag-enable
            // event is posted and the location request is made.
            updateItemStates(content)
        }

        updateCheckInTime()

        // 发送拖拽启用
        DataStores.post("drag_enable_layout", ProcessLifecycleOwner.get(), Boolean::class.java, true)

        // 请求位置
        requestLocation(refreshLocation)
    }
    
    /**
     * 更新位置文本
     */
    fun updateLocationText() {
        val applicationModel = TodayApplication.getApplicationModel()
        // The cached location text is reused only when the location is ready, the cached text is
        // non-empty and an earlier reply has set `address`. Otherwise refreshData(true) requests
        // the address again.
        if (applicationModel.isLocationReady &&
            !TextUtils.isEmpty(applicationModel.cachedKey)
            && address.isNotEmpty()) {
            var locationText = applicationModel.cachedKey
            // Removes every occurrence of the startCheckInTimer() value followed by "·" from the
            // cached text before it is wrapped.
            if (locationText.contains(MainViewModel.getInstance().startCheckInTimer() + "·")) {
                locationText = locationText.replace(
                    MainViewModel.getInstance().startCheckInTimer() + "·",
                    ""
                )
            }
            // Text that already starts with "address【" is kept as it is, so it is not wrapped a
            // second time.
            if (locationText.startsWith("$address【")) {
                // Text already in the form address【name】 is used as it is.
            } else if (!locationText.isNullOrEmpty()) {
                // Example: address "A" and cached text "B" give "A【B】". If stripping left the text
                // empty, the next branch falls back to plain "A".
                locationText = "$address【$locationText】"
            } else {
                locationText = address
            }
            // The composed text is shown, saved as the check-in location and pushed into the item
            // list in that order.
            locationTextFromServer.value = locationText
            PrefsStore.WorkGroupSettings.setCheckInLocation(locationText)
            rebuildWatermarkItems()
        } else {
            refreshData(true)
        }
    }
    
    /**
     * 释放资源
     */
    fun release() {
        // Public path to the same disposal as onCleared. A second call is harmless because
        // disposing an RxJava Disposable again has no effect.
        onCleared()
    }
    
    /**
     * ViewModel 清理
     */
    override fun onCleared() {
        super.onCleared()
        // The timer and any address request still in flight are disposed here.
        if (timerDisposable != null) {
            timerDisposable?.dispose()
        }
        // Dropping the in-flight address request keeps its callbacks from writing LiveData after
        // clearing.
        addressDisposable?.dispose()
    }
    
    // ========== 私有方法 ==========
    
    /**
     * 应用水印内容
     */
    private fun applyWatermarkContent(watermarkContent: WatermarkContent) {
        updateItemStates(watermarkContent)
        updateCheckInTime()
        rebuildWatermarkItems()

        // 启动定时器
        if (timerDisposable != null) {
            if (!timerDisposable?.isDisposed!!) {
                timerDisposable?.dispose()
            }
            timerDisposable = null
        }

        if (timerDisposable == null) {
            // interval emits its first tick only after 60 seconds. The immediate time text comes
            // from the updateCheckInTime call above.
            timerDisposable = RxUtil.applySchedulers(
                Observable.interval(60, TimeUnit.SECONDS)
            ).subscribe(object : Consumer<Long> {
                override fun accept(aLong: Long) {
                    // Each tick checks the drag flag again, so ticks that land during a drag are
                    // skipped and the next tick catches up.
                    if (!isDragging) {
                        updateCheckInTime()
                        // 发送拖拽启用
                        DataStores.post("drag_enable_layout", ProcessLifecycleOwner.get(), Boolean::class.java, true)
                    }
                }
            })
        }
    }
    
    /**
     * 获取字符串资源
     */
    fun getStringRes(resId: Int): String {
        // Resolves text through the application context rather than a view context.
        return TodayApplication.appContext.getString(resId)
    }
    
    /**
     * 重新构建水印项
     */
    fun rebuildWatermarkItems() {
        // The new list follows the order of the stored items. Known ids are turned into fixed
        // style and edit-type items, and any other id is kept only if it is user-custom and
        // switched on.
        val itemsBeans: MutableList<WatermarkContent.ItemsBean> = ArrayList()
        val size = getData().content?.items?.size ?: 0
        if (size > 0) {
            for (itemsBean in getData().content.items) {
                // Items 1, 2 and 11 (time, place and date) are added whatever their switch status.
                // Items 3, 12, 4, 7 and 410 depend on the flags that updateItemStates computed.
                if (itemsBean.id == 1) {
                    itemsBeans.add(WatermarkItemFactory.createItem(1, 6, 0, "拍摄时间", hmTextFromServer.value))
                } else if (itemsBean.id == 2) {
                    itemsBeans.add(WatermarkItemFactory.createItem(2, 0, 0, "地点", locationTextFromServer.value))
                } else if (itemsBean.id == 11) {
                    itemsBeans.add(WatermarkItemFactory.createItem(11, 101, 0, "拍摄日期", weekTextFromServer.value))
                } else if (itemsBean.id == 3 && hasLatLng.value!!) {
                    // The style is reduced modulo 500, so style 502 gives 2.
                    itemsBeans.add(
                        WatermarkItemFactory.createItem(3, itemsBean.style % 500, 0, getStringRes(R.string.project_lat_lng), checkInLatLngStr.value)
                    )
                } else if (itemsBean.id == 12 && hasTip.value!!) {
                    itemsBeans.add(WatermarkItemFactory.createItem(12, 0, 2, getStringRes(R.string.law_tip), checkInTipStr.value))
                } else if (itemsBean.id == 4 && hasWeather.value!!) {
                    // The style is reduced modulo 200, so style 203 gives 3.
                    itemsBeans.add(
                        WatermarkItemFactory.createItem(4, itemsBean.style % 200, 0, getStringRes(R.string.weather), checkInWeatherStr.value)
                    )
                } else if (itemsBean.id == 7 && hasSpeed.value!!) {
                    itemsBeans.add(WatermarkItemFactory.createItem(7, 700, 0, getStringRes(R.string.speed), speedStr.value))
                } else if (itemsBean.id == 410 && hasIdentifier.value!!) {
                    itemsBeans.add(
                        WatermarkItemFactory.createItem(410, 4100, itemsBean.editType, identifierValue.value, identifier.value)
                    )
                } else if (itemsBean.id == 210 && itemsBean.isSwitchStatus) {
                    // Item 210 always carries the fixed content "已添加" rather than its stored
                    // content.
                    itemsBeans.add(WatermarkItemFactory.createItem(210, 2100, itemsBean.editType, itemsBean.title, "已添加"))
                } else if (itemsBean.isUserCustom && itemsBean.isSwitchStatus) {
                    itemsBeans.add(
                        WatermarkItemFactory.createItem(itemsBean.id, itemsBean.style, itemsBean.editType, itemsBean.title, itemsBean.content)
                    )
                }
            }
        }
        // An empty list is never published, so the application model keeps whatever list it had
        // before.
        if (itemsBeans.size > 0) {
            // The list is published only while the current watermark name is the check-in
            // watermark.
            if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_check_in")) {
                TodayApplication.getApplicationModel().setWatermarkItems(itemsBeans)
            }
        }
    }
    
    /**
     * 更新项状态
     */
    private fun updateItemStates(watermarkContent: WatermarkContent) {
        // The logo is updated even when items are null. The early return that follows leaves every
        // item flag at its previous value.
        updateLogo(watermarkContent.logo)
        if (watermarkContent.items == null) {
            return
        }
        // All flags are reset first, so an item that was removed or switched off loses its row.
        hasLatLng.value = false
        hasTip.value = false
        hasWeather.value = false
        hasIdentifier.value = false
        hasSpeed.value = false
        // The map URL falls back to the hidden-content text unless an enabled item 210 replaces
        // it.
        mapUrl = UiUtils.getString(R.string.content_hidden)
        for (itemsBean in watermarkContent.items) {
            if (itemsBean.id == 3 && itemsBean.isSwitchStatus) {
                hasLatLng.value = true
                // The reduced style is kept for getStyleText below. For example, style 501 gives
                // coordinateStyle 1.
                coordinateStyle = itemsBean.style % 500

            } else if (itemsBean.id == 12 && itemsBean.isSwitchStatus) {
                // While a group watermark is selected, the tip is always shown using the display
                // content. Otherwise it is shown only if the item's own content is non-empty.
                if (PrefsStore.WorkGroupSettings.getGroupWatermarkSelect() != null) {
                    hasTip.value = true
                    checkInTipStr.value = WaterMarkUtil.getItemDisplayContent(itemsBean)
                } else if (TextUtils.isEmpty(itemsBean.content)) {
                    hasTip.value = false
                    checkInTipStr.value = itemsBean.content
                } else {
                    hasTip.value = true
                    checkInTipStr.value = itemsBean.content
                }
            } else if (itemsBean.id == 4 && itemsBean.isSwitchStatus) {
                weatherStyle = itemsBean.style % 200
                // 更新天气文本
                val weatherText = WeatherTextFormatter.getDisplayText(weatherStyle)
                checkInWeatherStr.value = weatherText
                // Weather is hidden when the formatted text contains the "no data" string. The
                // text itself is still stored.
                hasWeather.value = (weatherText.trim()
                        .contains(TodayApplication.appContext.getString(R.string.no_data)) == false)
            } else if (itemsBean.id == 7 && itemsBean.isSwitchStatus) {
                hasSpeed.value = true
                // Speed text is formatted from the application model's zoom value.
                speedStr.value = InvitationUtil.formatSpeedKm(TodayApplication.getApplicationModel().zoom)
            } else if (itemsBean.id == 410 && itemsBean.isSwitchStatus) {
                identifier.value = WaterMarkNumberManager.fetchNumber()
                identifierValue.value = itemsBean.title
                hasIdentifier.value = true
            } else if (itemsBean.id == 2 && itemsBean.isSwitchStatus) {
                // The location text is replaced by the cached key only when the item has content
                // and isWifiOnly is set. In every other case the text is left to the location
                // request.
                if (!itemsBean.content.isNullOrEmpty()) {
                    if (TodayApplication.getApplicationModel().isWifiOnly) {
                        locationTextFromServer.value =  TodayApplication.applicationViewModel.cachedKey
                    }
                }
            }
            else if (itemsBean.id == 210 && itemsBean.isSwitchStatus) {
                // The static map URL is built from the current lat-lng text.
                mapUrl = WaterMarkUtil.getStaticMapUrl(WatermarkTextHelper.getLatLngText())
            }
        }
        // 更新地图
        mapUrlData.value = mapUrl
        // The coordinates row stays on only if stored coordinates exist and parse, and neither
        // value equals Double.MIN_VALUE.
        if (hasLatLng.value!!) {
            val latLng = PrefsStore.getLocationLatLng()
            if (latLng == null) {
                hasLatLng.value = false
                return
            }
            // If parsing throws, hasLatLng stays true and checkInLatLngStr keeps its earlier text.
            try {
                val lat = latLng[0].toDouble()
                if (lat != Double.MIN_VALUE) {
                    val lng = latLng[1].toDouble()
                    if (lng != Double.MIN_VALUE) {
                        hasLatLng.value = true
                        checkInLatLngStr.value = WatermarkTextHelper.getStyleText(coordinateStyle)
                        return
                    }
                }
                hasLatLng.value = false
            } catch (e: Exception) {
                // 坐标解析失败时保持当前状态
            }
        }
    }
    
    /**
     * 设置打卡时间
     */
    private fun updateCheckInTime() {
        Logger.logInfo(
            TAG, "setCheckInTime timeLoadSta=" + TodayApplication.getApplicationModel().getTimeStatus() +
                    ",isRequestTimeInChina=" + TodayApplication.getApplicationModel().getChinaStatus()
        )
        // With no network, the default zone text and the network-error text are shown whatever the
        // time status is.
        if (!CommonUtils.NetworkUtils2.isNetworkAvailable(TodayApplication.appContext)) {
            hmTextFromServer.value =  getStringRes(R.string.time_zone_default)
            weekTextFromServer.value =  getStringRes(R.string.time_get_network_error)
            return
        }
        // Status 0 shows the loading text. Status 1 formats the photo time only when the China
        // status is 0 or 1. Any other status shows the error text.
        when (TodayApplication.getApplicationModel().getTimeStatus()) {
            0 -> {
                weekTextFromServer.value =  getStringRes(R.string.time_get_loading)
                hmTextFromServer.value =  getStringRes(R.string.time_zone_default)
            }

            1 -> {
                if (TodayApplication.getApplicationModel().getChinaStatus() == 1 || TodayApplication.getApplicationModel()
                        .getChinaStatus() == 0
                ) {
                    // 1000 ms is added before formatting. For example, a base time of 12:00:59.500
                    // becomes 12:01:00.500 and shows 12:01.
                    val photoTime = getPhotoTime() + 1000
                    weekTextFromServer.value = (CommonUtils.DateUtils2.formatDate(photoTime) + " "
                            + CommonUtils.DateUtils2.formatWeekday(photoTime))

                    hmTextFromServer.value =  CommonUtils.DateUtils2.formatTime(photoTime)
                } else {
                    hmTextFromServer.value =  getStringRes(R.string.time_zone_default)
                    weekTextFromServer.value =  getStringRes(R.string.time_get_network_error)
                }
            }

            else -> {
                hmTextFromServer.value =  getStringRes(R.string.time_zone_default)
                weekTextFromServer.value =  getStringRes(R.string.time_get_network_error)
            }
        }
    }
    
    /**
     * 设置位置状态
     */
    private fun updateLocationStatus() {
        // Maps the application model's quality code to a status message. Code 4 and any unlisted
        // code both show the "getting" text.
        when (TodayApplication.getApplicationModel().getQuality()) {
            1 -> {
                locationTextFromServer.value = getStringRes(R.string.check_in_loc_no_right)
            }

            2 -> {
                locationTextFromServer.value = getStringRes(R.string.check_in_loc_no_gps)
            }

            3 -> {
                locationTextFromServer.value = getStringRes(R.string.check_in_loc_no_network)
            }

            4 -> {
                locationTextFromServer.value = getStringRes(R.string.location_get_ing)
            }

            else -> {
                locationTextFromServer.value = getStringRes(R.string.location_get_ing)
            }
        }
    }
    
    /**
     * 设置打卡定位
     */
    private fun requestLocation(refreshLocation: Boolean) {
        val latLng = PrefsStore.getLocationLatLng()
        Logger.logDebug(TAG, "setCheckInLoc = " + TodayApplication.getApplicationModel().getQuality() + ", latLng = " + latLng)
        // Without a refresh, only the status message is written. This replaces any address text
        // shown before, and no network request is made.
        if (!refreshLocation) {
            updateLocationStatus()
            return
        }

        // With no stored coordinate pair, the method does nothing and the current location text
        // stays.
        if (latLng == null || latLng.size < 2) {
            return
        }

        val lat = latLng[0].toDouble()
        val lng = latLng[1].toDouble()
        // The coordinate system sent with the request is gcj02 when the point is inside China and
        // wgs84 otherwise.
        val type = if (StringArrayUtils.isInChina(lat, lng)) "gcj02" else "wgs84"

        // Calls within 2000 ms of the last request are ignored. For example, a request at t=10000
        // blocks a call at t=11500. lastRequestTime is set only when a request goes out, so
        // ignored calls do not extend the window.
        if (System.currentTimeMillis() - lastRequestTime < 2000) {
            Logger.logVerbose(TAG, "request too frequent ignore")
            return
        }
        // The previous request is cancelled, so an older reply cannot overwrite the result of this
        // one.
        if (addressDisposable != null && !addressDisposable!!.isDisposed) {
            addressDisposable!!.dispose()
        }
        val workGroupId = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect()?.groupId
        lastRequestTime = System.currentTimeMillis()
        Logger.logInfo(TAG, "requestAddressGroup lat = $lat + ,lng = $lng, refreshLocation = $refreshLocation")
        val addressRequest = networkService?.requestAddressGroup(
            lat,
            lng,
            type,
                    TodayApplication.getApplicationModel().getTypecodes(),
                    TodayApplication.getApplicationModel().getPreciseLocations(),
                    "",
                    "",
                    PlaceRepository.getTypecodes(),
                    PlaceRepository.getPlaceIds()
        )
        // addressRequest is null only when networkService is null. In that case no request is tracked.
        if (addressRequest == null) {
            addressDisposable = null
            return
        }
        // On a reply with data, the group locations, the debug flag and `address` are stored
        // before the location text is composed.
        addressDisposable = addressRequest.subscribe(object : Consumer<BaseResponse<FormatedAddressInfo>> {
            override fun accept(formatedAddressInfoBaseResponse: BaseResponse<FormatedAddressInfo>) {
                var locationName = ""
                if (formatedAddressInfoBaseResponse != null && formatedAddressInfoBaseResponse.data != null) {
                    TodayApplication.getApplicationModel().setGroupLocations(formatedAddressInfoBaseResponse.data.groupAddressList)
                    TodayApplication.getApplicationModel().showDebug = !TextUtils.isEmpty(formatedAddressInfoBaseResponse.data.specialTip)
                    address = formatedAddressInfoBaseResponse.data.formatted_address

                    Logger.logVerbose(TAG, "requestAddressGroup result = $address")

                    if (!TextUtils.isEmpty(address)) {
                        // The first entry returned by loadGroupLocations(2) decides the text. If
                        // it has a POI name, address "A" and name "B" give "A【B】" and the location
                        // is marked ready with that group location. Otherwise plain "A" is used
                        // and the location is marked not ready.
                        groupLocDataBack = PoiSearchViewModel.loadGroupLocations(2)
                        if (groupLocDataBack.isNotEmpty()) {
                            val poiName = groupLocDataBack[0].poiName
                            if (!poiName.isNullOrEmpty()) {
                                locationName = "$address【$poiName】"
                                TodayApplication.applicationViewModel.setLocationReady(true)
                                TodayApplication.applicationViewModel.setSelectedLocation(groupLocDataBack[0].groupLocation)
                            } else {
                                locationName = address
                                TodayApplication.applicationViewModel.setLocationReady(false)
                            }
                        } else {
                            locationName = address
                            TodayApplication.applicationViewModel.setLocationReady(false)
                        }
                        locationTextFromServer.value = locationName
                        LocationInfoHolder.getInstance().primaryLocation = formatedAddressInfoBaseResponse.data.locationDetail
                        // Cached so that updateLocationText can rebuild the same text later
                        // without a request.
                        TodayApplication.applicationViewModel.cachedKey = locationName
                    } else {
                        // An empty address clears the primary location and shows the status
                        // message. locationName stays "" and is still saved and cached below.
                        address = ""
                        LocationInfoHolder.getInstance().primaryLocation = null
                        TodayApplication.applicationViewModel.setLocationReady(false)
                        updateLocationStatus()
                    }
                    PrefsStore.WorkGroupSettings.setCheckInLocation(locationName)
                    TodayApplication.applicationViewModel.cachedKey = locationName
                } else {
                    LocationInfoHolder.getInstance().primaryLocation = null
                    TodayApplication.applicationViewModel.setLocationReady(false)
                    updateLocationStatus()
                }

                // Every reply, with or without data, ends by enabling dragging, refreshing the
                // time text, rebuilding the items and setting the refresh key in DataStores.
                DataStores.post("drag_enable_layout", ProcessLifecycleOwner.get(), Boolean::class.java, true)
                updateCheckInTime()
                rebuildWatermarkItems()

                DataStores.put("key_location_21_refresh", Boolean::class.java, true)
            }
        }, object : Consumer<Throwable> {
            override fun accept(throwable: Throwable) {
                // Clearing `address` makes a later updateLocationText call fall back to
                // refreshData(true). Unlike the success path, the time text is not refreshed here.
                address = ""

                updateLocationStatus()
                LocationInfoHolder.getInstance().primaryLocation = null
                TodayApplication.applicationViewModel.setLocationReady(false)
                DataStores.post("drag_enable_layout", ProcessLifecycleOwner.get(), Boolean::class.java, true)
                rebuildWatermarkItems()

                DataStores.put("key_location_21_refresh", Boolean::class.java, true)
            }
        })
    }
    
    /**
     * 获取拍摄时间
     */
    private fun getPhotoTime(): Long {
        // The base time comes from the picture params of the current PictureBuilderManager source,
        // and updateCheckInTime formats this value.
        val time = PictureBuilderManager.getSource().createPictureParams().baseTime
        Logger.logInfo(TAG, "getPhotoTime:" + time + ",ExitBuilder=" + PictureBuilderManager.getSource().javaClass)
        return time
    }
    
    /**
     * 更新 Logo
     */
    private fun updateLogo(logoBean: WatermarkContent.LogoBean?) {
        // A logo that is off or missing, or one with an empty URL, sets the hidden-content marker.
        // In that case scale, alpha and gravity keep their previous values.
        if (logoBean != null && logoBean.isSwitchStatus) {
            if (TextUtils.isEmpty(logoBean.url)) {
                logoUrl.value = AppConfig.hiddenContentText
            } else {
                logoUrl.value = logoBean.url
                // Scale falls back to 0.3 and alpha to 1.0 when the stored value fails to parse.
                var scale = 0.3f
                try {
                    scale = logoBean.scale.toFloat()
                } catch (e: Exception) {
                }
                logoScale.value = scale

                var alpha = 1.0f
                try {
                    alpha = logoBean.alpha.toFloat()
                } catch (e: Exception) {
                }
                logoAlpha.value = alpha
                logoGravity.value = logoBean.gravity
            }
        } else {
            logoUrl.value = AppConfig.hiddenContentText
        }
        // Runs after either branch. Whenever a real logo URL is set, CaptureState.lastLocationText
        // is set to "120".
        if (!TextUtils.equals(logoUrl.value, AppConfig.hiddenContentText)) {
            CaptureState.lastLocationText = "120"
        }
    }
}
