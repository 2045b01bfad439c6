/*
 * Runs device location through one delegating client, chosen from settings with an A/B default,
 * and fans the results out to three groups of RxJava subscribers: location results, status events
 * and suggestions. Each fix is compared per subscriber by its RefreshStrategy to decide whether to
 * emit new coordinates and whether to fetch place data through PlaceRepository. A single place
 * request then serves every subscriber that needs one. Start, stop and client switches run on a
 * single-thread executor and block by polling isReady. Failed fixes are retried on one-second
 * timers, and retryCount also decides when held-back suggestions are released.
 */
package com.calvelin.xcamera.location

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import androidx.lifecycle.ProcessLifecycleOwner
import com.calvelin.android.framework.extension.attachNoOp
import com.calvelin.android.framework.log.AppContext
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.result.LocationInfo
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.accurate.LocationInfoData
import com.calvelin.xcamera.exception.MessageThrowable
import com.calvelin.xcamera.exception.NetworkThrowable
import com.calvelin.xcamera.location.client.BaiduLocationClient
import com.calvelin.xcamera.location.client.DelegatingLocationClient
import com.calvelin.xcamera.location.client.GaodeLocationClient
import com.calvelin.xcamera.location.client.HybridLocationClient
import com.calvelin.xcamera.location.client.LocationClient2
import com.calvelin.xcamera.location.client.NativeLocationClient
import com.calvelin.xcamera.util.SettingsStore
import com.calvelin.xcamera.util.abtest.AbTestConfig
import com.calvelin.xcamera.util.addTo
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import java.io.IOException
import java.util.LinkedList
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Subscriber lists and counters are plain fields without locking. Start, stop and switching run on
 * the executor thread, while interval ticks and retry timers observe on the main thread.
 */
class LocationService2 : LocationService {
    /**
     * 当前使用的定位客户端名称
     */
    internal var clientName = "baidu"

    /**
     * 记录定位状态的一级缓存，用于对直接观察定位状态的订阅者进行状态通知
     */
    private val stateObservers = LinkedList<LocationSession>()

    /**
     * 记录定位结果的一级缓存，用于对直接观察定位结果的订阅者进行定位结果通知
     */
    private val locationObservers = LinkedList<LocationCache>()
    /**
     * Emitters registered by observeSuggestions; nothing is replayed to a new subscriber.
     */
    private val suggestionObservers = LinkedList<ObservableEmitter<Suggestion>>()
    /**
     * Suggestion held back while location retries remain; it is cleared whenever it is emitted or
     * dropped.
     */
    private var lastSuggestion: Suggestion? = null

    /**记录最后一次的地址信息，用于定位观察者第一次接受数据时通知，
     * 次数据也是一级缓存的一部分
     */
    private var lastLocationInfo: LocationInfo<LocationInfoData>? = null

    /**
     * 定位刷新策略 分为自动定位还是单次定位
     */
    private var mode = 1

    /**
     * 刷新频率
     */
    private var period = 5L

    /**
     * Periodic request timer, created only in mode 1 and disposed by stopLocationInternal.
     */
    private var locationDisposable: Disposable? = null

    /**
     * Set after a failed place request and cleared after a successful one. While set, and while
     * failCount is below 3, every subscriber that already has a place is forced to refresh it on
     * the next fix.
     */
    private var refreshFailed = false

    /**
     * 地点请求失败的次数，开始定位时清零
     */
    private var failCount = 0

    /**
     * 定位状态 通知定位/地址信息的变化 外部可订阅此变化
     */
    private var state = LocationEvent.requestLocation

    /**
     * Lowest mode requested since the last fix, reset to 2 after each successful fix. It is passed
     * to shouldUpdateWithType and stored as refreshType.
     */
    private var refreshState = 2

    /**
     * Holds the retry timers so stopLocationInternal can cancel pending retries.
     */
    private val disposables = CompositeDisposable()

    internal val tag = "NewLocationService"

    /**
     * Reset to 0 on start and incremented by retry timers. It is set to Long.MAX_VALUE after a fix
     * or after retries are exhausted, which disables retries and makes suggestions emit at once.
     */
    private var retryCount = 0L
    private val maxRetryCount = 3L

    /**
     * Reset only on start, so at most three altitude retries happen per start.
     */
    private var altitudeRetryCount = 0L
    private val maxAltitudeRetryCount = 3L

    /**
     * Read by observeAvailability and permissionGranted, which fall back to AppContext.context
     * when it is null.
     */
    private var context: Context? = null

    private val handler = Handler(Looper.getMainLooper())

    internal val client: DelegatingLocationClient by lazy {
        DelegatingLocationClient().apply {
            // A missing setting falls back to the A/B default, and a null result to Baidu.
            val selectedClient = SettingsStore.getString(R.string.key_selected_location_client, AbTestConfig.getDefaultLocationClient()) ?: "baidu"
            val client: LocationClient2 = when (selectedClient) {
                "gaode" -> GaodeLocationClient()
                "native" -> NativeLocationClient()
                "baidu" -> BaiduLocationClient()
                "hybrid" -> HybridLocationClient()
                else -> BaiduLocationClient()
            }
            // The concrete client is initialized with the application context and wired to this
            // service's callbacks before the delegate wraps it.
            client.apply {
                initialize(AppContext.context)
                setLocationListener(locationCallback)
                setSuggestionListener(suggestionCallback)
            }

            setLocationClient(client)
        }
    }

    /**
     * Single thread, so start, stop, requests and switches queued here run one at a time in
     * submission order.
     */
    private val executor = Executors.newSingleThreadExecutor()

    /**
     * Request value 1 is a successful fix, and location is then asserted non-null. Any other value
     * is treated as a failure.
     */
    internal val locationCallback: (request: Int, location: LocationInfo<LocationInfoData>?) -> Unit = { request, location ->
        if (request == 1) {
            Logger.logDebug(tag, "onReceiveLocation location:$location")
            // In single-fix mode (0), a fix without altitude schedules a delayed re-request, up to
            // three per start.
            if (!location!!.hasAltitude() && mode == 0) {
                retryAltitude()
            }

            lastSuggestion?.let { suggestion ->
                Logger.logDebug(tag, "onReceiveLocation and has suggestion $suggestion,suggestion observer size=${suggestionObservers.size}")
                // After a successful fix, only the two accuracy suggestions are forwarded; any
                // other held suggestion is dropped.
                if (suggestion == Suggestion.OPEN_GPS_IMPROVE_ACCURACY || suggestion == Suggestion.OPEN_WIFI_IMPROVE_ACCURACY) {
                    suggestionObservers.forEach { emitter -> emitter.onNext(suggestion) }
                }

                lastSuggestion = null
            }

            // Blocks further failure retries and releases later suggestions immediately until the
            // next start.
            retryCount = Long.MAX_VALUE
            state = LocationEvent.gotLocation
            // A status subscriber holding a previous location is notified only when its strategy
            // accepts the change; one without a location is always notified.
            stateObservers.forEach {
                it.callback?.let { location2 ->
                    if (it.refreshStrategy.shouldUpdate(location2, location)) {
                        it.emitter.onNext(state)
                    }
                } ?: it.emitter.onNext(state)
            }

            // Subscribers that need a place lookup, collected so that one request serves all of
            // them.
            val locationObserverList = mutableListOf<LocationCache>()
            val stateObserverList = mutableListOf<LocationSession>()

            locationObservers.forEach {
                // True when the subscriber has no place-backed location yet. Otherwise true when
                // the strategy accepts the change for refreshState, or when the last place request
                // failed and fewer than three have failed since start.
                val needRefreshPlace = (it.lastLocation?.let { last ->
                    it.refreshStrategy.shouldUpdateWithType(last, location, refreshState) || refreshFailed && failCount < 3
                } ?: true)
                // 位置变化不足时不发射定位结果，但仍可能需要刷新地点
                val locationChanged = it.currentLocation?.let { last ->
                    it.refreshStrategy.shouldUpdate(last, location)
                } ?: true
                // currentLocation holds the last emitted coordinates, separate from lastLocation,
                // which holds the last location with a place. A small move can therefore skip this
                // emission yet still trigger a place refresh.
                if (locationChanged) {
                    (it.currentLocation?.also { current ->
                        current.latitude = location.latitude
                        // The existing object is updated in place. Double.MIN_VALUE marks a
                        // missing altitude, so the previous altitude is kept. Status 0 means
                        // coordinates without a new place.
                        current.longitude = location.longitude
                        if (location.altitude != Double.MIN_VALUE) {
                            current.altitude = location.altitude
                        }
                        current.speed = location.speed
                        current.inChina = location.inChina
                        current.status = 0
                        current.refreshType = refreshState
                    } ?: buildLocationInfo(Double.MIN_VALUE, location).apply {
                        status = 0
                        it.currentLocation = this
                    }).let { result ->
                        Logger.logDebug(tag, "location change")
                        it.emitter.onNext(result)
                    }
                }
                if (needRefreshPlace) {
                    locationObserverList.add(it)
                }
            }

            stateObservers.forEach {
                // Compares the stored callback location against a fresh snapshot of this fix,
                // stamped with the current client name; a subscriber without a stored location
                // always qualifies.
                val needRefreshPlace = it.callback?.let { location2 ->
                    it.refreshStrategy.shouldUpdateWithType(
                        location2, LocationInfo<LocationInfoData>().apply {
                            latitude = location.latitude
                            longitude = location.longitude
                            speed = location.speed
                            altitude = location.altitude
                            inChina = location.inChina
                            createTime = System.currentTimeMillis()
                            locationClientName = client.name
                        }, refreshState
                    ) || refreshFailed && failCount < 3
                } ?: true

                if (needRefreshPlace) {
                    stateObserverList.add(it)
                }
            }

            // At most one place request is made per fix.
            if (locationObserverList.isNotEmpty() || stateObserverList.isNotEmpty()) {
                refreshPlace(location, locationObserverList, stateObserverList)
            }

            // A lowered mode therefore applies to one fix only; for example, setLocationMode(1)
            // affects this fix, and the next fix is judged with 2 again.
            refreshState = 2
        } else {
            // While retries remain, nothing is emitted and a retry is scheduled. Example: failures
            // at counts 0, 1 and 2 each schedule a retry, and the failure at count 3 emits
            // locationFailed.
            if (!retryLocation()) {
                // Exactly maxRetryCount, reached through retries or through an interval tick,
                // releases the held suggestion once. Setting MAX_VALUE stops it from being
                // released again.
                if (retryCount == maxRetryCount) {
                    lastSuggestion?.let { suggestion ->
                        suggestionObservers.forEach { emitter ->
                            emitter.onNext(suggestion)
                        }

                        lastSuggestion = null
                    }

                    retryCount = Long.MAX_VALUE
                }

                Logger.logDebug(tag, "location really failed")
                state = LocationEvent.locationFailed
                stateObservers.forEach { it.emitter.onNext(state) }
                locationObservers.forEach {
                    // A subscriber with known coordinates gets them again with status -1; one
                    // without coordinates gets an empty location.
                    it.currentLocation?.let { current ->
                        it.emitter.onNext(current.apply { status = -1 })
                    } ?: it.emitter.onNext(createEmptyLocationInfo())
                }
            }
        }
    }

    internal val suggestionCallback: (suggestion: Suggestion) -> Unit = { suggestion ->
        Logger.logDebug(tag, "receive suggestion $suggestion")
        // 仍有重试机会时先保存建议，暂不发送
        if (retryCount < maxRetryCount) {
            // A later successful fix forwards this suggestion only if it is a GPS or Wi-Fi
            // accuracy hint.
            Logger.logDebug(tag, "receive suggestion but do not emit cause there is still a chance to retry, save it")
            lastSuggestion = suggestion
        } else {
            suggestionObservers.forEach {
                Logger.logDebug(tag, "emit suggestion")
                it.onNext(suggestion)
            }

            lastSuggestion = null
        }
    }

    /**
     * Last location that received place data, or null before the first successful place lookup.
     */
    override fun getResource(): LocationInfo<LocationInfoData>? = lastLocationInfo

    override fun observeLocation(refreshStrategy: RefreshStrategy): Observable<LocationInfo<LocationInfoData>> {
        Logger.logDebug(tag, "observer location info，observer size=${locationObservers.size}")
        return Observable.create { emitter ->
            val location = lastLocationInfo
            // Both caches start from copies of the last place-backed location. Nothing is emitted
            // on subscribe; the first emission comes with the next fix.
            val cache = if (location != null) LocationCache(location.copy(), location.copy(), emitter, refreshStrategy)
            else LocationCache(null, null, emitter, refreshStrategy)
            locationObservers.add(cache)
            emitter.setDisposable(object : Disposable {
                override fun isDisposed(): Boolean = locationObservers.contains(cache)
                override fun dispose() {
                    Logger.logDebug(tag, "dispose location observer")
                    locationObservers.remove(cache)
                }
            })
        }
    }

    override fun observeStatus(refreshStrategy: RefreshStrategy): Observable<LocationEvent> {
        return Observable.create<LocationEvent> { emitter ->
            emitter.setDisposable(object : Disposable {
                override fun isDisposed(): Boolean = stateObservers.firstOrNull { it.emitter == emitter } != null
                override fun dispose() {
                    val filter = stateObservers.firstOrNull { it.emitter == emitter }
                    filter?.let { stateObservers.remove(it) }
                }
            })

            // The current state is emitted before the emitter is registered, so a subscriber sees
            // the latest state immediately.
            emitter.onNext(state)
            val location = lastLocationInfo
            // The session's stored location is what later fixes are compared against when deciding
            // whether to notify.
            if (location != null) stateObservers.add(LocationSession(location.copy(), emitter, refreshStrategy))
            else stateObservers.add(LocationSession(null, emitter, refreshStrategy))
        }
    }

    override fun observeSuggestions(): Observable<Suggestion> {
        return Observable.create<Suggestion> { emitter ->
            emitter.setDisposable(object : Disposable {
                override fun isDisposed(): Boolean = suggestionObservers.contains(emitter)
                override fun dispose() {
                    suggestionObservers.remove(emitter)
                }
            })
            // A subscriber sees only suggestions emitted after it subscribes, not the one
            // currently held.
            suggestionObservers.add(emitter)
        }
    }

    override fun getSource(): String = client.name

    /**
     * Values are only stored; startLocationInternal reads them, so a change takes effect on the
     * next start.
     */
    override fun setUpdateInterval(mode: Int, period: Long) {
        Logger.logDebug(tag, "setLocationMode, mode=$mode, period=$period")
        if (mode != this.mode || period != this.period) {
            this.mode = mode
            this.period = period
        }
    }

    override fun setLocationMode(mode: Int) {
        Logger.logInfo(
            tag,
            "setRefreshState $mode, current refresh state = $refreshState"
        )
        // Only lowers the refresh state. Example: with state 2, setLocationMode(1) sets 1, and a
        // following setLocationMode(2) is ignored until the next fix resets it to 2.
        if (mode <= refreshState) {
            refreshState = mode
        } else {
            Logger.logInfo(
                tag,
                "ignore setting, state of setting is lower than current refresh state,current is $refreshState"
            )
        }
    }

    override fun bindWebView(webView: WebView) {
        client.startAssistantLocation(webView)
    }

    override fun unbindWebView() {
        client.stopAssistantLocation()
    }

    /**
     * Starting blocks while polling, so it is queued on the executor rather than run on the
     * caller's thread.
     */
    override fun onAttach(context: Context) {
        Logger.logDebug(tag, "startLocation()")
        executor.execute { startLocationInternal() }
    }

    /**
     * Must run on a thread that may block: it polls every 100 ms, with no timeout, until the
     * client reports ready.
     */
    internal fun startLocationInternal() {
        if (!client.isReady()) {
            client.start()
            failCount = 0
            Logger.logDebug(tag, "start location")
            while (!client.isReady()) {
                Logger.logDebug(tag, "sleep")
                Thread.sleep(100)
            }
            // Retry counters restart at 0 for each start, so failures get retries again.
            retryCount = 0
            altitudeRetryCount = 0
            if (mode == 1) {
                // The first tick comes one period after start and later ticks every period
                // seconds, observed on the main thread.
                locationDisposable = Observable.interval(period, period, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
                    Logger.logDebug(tag, "5 seconds period")
                    if (maxRetryCount > 1) {
                        // Each tick ends pending retries. A count of 1 or 2 becomes 3, so a
                        // following failure releases the held suggestion; a count of 0 or at least
                        // 3 becomes MAX_VALUE, and nothing is released.
                        retryCount = if (retryCount >= 1 && retryCount < maxRetryCount) maxRetryCount else Long.MAX_VALUE
                    }
                    client.requestLocation()
                    state = LocationEvent.requestLocation
                    // Every status subscriber is told a new request is under way, regardless of
                    // its strategy.
                    stateObservers.forEach { it.emitter.onNext(state) }
                }
            } else {
                // Without the interval, further fixes depend on explicit requests such as
                // onDetach.
                Logger.logDebug(tag, "location once")
            }
        } else {
            Logger.logDebug(tag, "location has started，do nothing")
        }
    }

    override fun onDetach(context: Context) {
        Logger.logDebug(tag, "refresh location")
        if (!client.isReady()) {
            onAttach(context)
        }
        // Queued on the same executor, so when a start was queued above, the request runs only
        // after that start has finished.
        executor.execute { client.requestLocation() }
    }

    override fun release() {
        executor.execute { stopLocationInternal() }
    }

    internal fun stopLocationInternal() {
        if (client.isReady()) {
            client.stop()
            Logger.logDebug(tag, "stopLocation()")
            // Cancelling the interval before waiting stops ticks from issuing requests during
            // shutdown.
            if (locationDisposable?.isDisposed == false) locationDisposable?.dispose()

            while (client.isReady()) {
                Thread.sleep(100)
                Logger.logDebug(tag, "sleep 100ms, wait stop")
            }

            // Drops pending location and altitude retry timers.
            disposables.clear()
        }
    }

    override fun observeAvailability(): Observable<Boolean> {
        val context = context ?: AppContext.context
        // Runs the Baidu/Gaode toggle on the executor and emits true.
        return Observable.just(0).map(DefaultClientSwitcher(context, this)).subscribeOn(Schedulers.from(executor))
    }

    override fun permissionGranted(clientName: String): Observable<Boolean> {
        Logger.logDebug(tag, "switch location client to $clientName ")
        val context = context ?: AppContext.context
        // Emits false without switching only when no context is available.
        return context?.let {
            Observable.just(0).map(ClientSwitcher(it, this, clientName)).subscribeOn(Schedulers.from(executor))
        } ?: Observable.just(false)
    }

    /**
     * 未达到重试上限时延迟一秒重新请求定位
     * @return 是否会重试
     */
    private fun retryLocation(): Boolean {
        if (retryCount < maxRetryCount) {
            Logger.logDebug(tag, "retry location")
            val disposable = Observable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
                // Checked again when the timer fires, because a fix or an interval tick may have
                // raised the count in the meantime.
                if (retryCount < maxRetryCount) {
                    retryCount++
                    Logger.logDebug(tag, "retry location $retryCount")
                    client.requestLocation()
                }
            }
            // Kept in disposables so stopLocationInternal can cancel it.
            disposable.addTo(disposables)

            return true
        } else {
            Logger.logDebug(tag, "retry count over maximum, $retryCount")
            return false
        }
    }

    private fun retryAltitude(): Boolean {
        if (altitudeRetryCount < maxAltitudeRetryCount) {
            Logger.logDebug(tag, "retry altitude")
            val disposable = Observable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
                Logger.logDebug(tag, "retry altitude after one second delay")
                // Rechecked at fire time for the same reason as the location retry.
                if (altitudeRetryCount < maxAltitudeRetryCount) {
                    altitudeRetryCount++
                    Logger.logDebug(tag, "retry altitude $altitudeRetryCount")
                    client.requestLocation()
                }
            }
            disposable.addTo(disposables)

            return true
        } else {
            Logger.logDebug(tag, "retry altitude count over maximum, $altitudeRetryCount")
            return false
        }
    }

    /**
     * 刷新地点信息
     * @param location 当前定位数据
     * @param locationObserverList 用于定位回调的地址缓存列表
     * @param stateObserverList 只用于状态回调的地址缓存列表
     */
    private fun refreshPlace(
        location: LocationInfo<LocationInfoData>,
        locationObserverList: List<LocationCache>,
        stateObserverList: List<LocationSession>
    ) {
        Logger.logDebug(
            tag,
            "refreshPlace location = $location,locationObserverList size is ${locationObserverList.size},stateObserverList size is ${stateObserverList.size}"
        )
        // 地址刷新触发
        state = LocationEvent.requestPlace
        // Only subscribers selected for this refresh receive requestPlace, although state changes
        // for all of them.
        stateObserverList.forEach { // 向状态订阅者发射状态
            it.emitter.onNext(LocationEvent.requestPlace)
        }
        // The refresh type of this fix is stored on the event's value before the request starts.
        state.value = refreshState
        // Clearing the cache first makes the lookup ask again for these coordinates.
        PlaceRepository.invalidateCache() // 刷新前清空缓存
        PlaceRepository.requestPlaceList(location.latitude, location.longitude, location.inChina)
            .subscribe({ result -> // 地址请求返回
                if (result.code == 200) {
                    // Only code 200 counts as success; any other code follows the failure branch
                    // below.
                    Logger.logDebug(tag, "refreshPlace location success,result = ${result.data}")

                    refreshFailed = false

                    // Each location subscriber gets a fresh object with payload and status 1,
                    // keeping its previous altitude when the fix has none. That object becomes
                    // currentLocation, and a copy becomes lastLocation.
                    locationObserverList.forEach { // 向位置订阅者发射结果
                        buildLocationInfo(
                            it.currentLocation?.altitude ?: Double.MIN_VALUE,
                            location
                        ).also { data ->
                            data.payload = result.data
                            data.status = 1
                            it.currentLocation = data
                            it.lastLocation = data.copy()
                            it.emitter.onNext(data)
                            Logger.logDebug(tag, "location success, emit location info $data")
                        }

                    }
                    // The service-wide copy used by getResource and by new subscribers follows the
                    // same altitude rule.
                    lastLocationInfo =
                        buildLocationInfo(lastLocationInfo?.altitude ?: Double.MIN_VALUE, location).also { // 创建地址信息发射数据
                            it.payload = result.data
                            it.status = 1
                        }
                    Logger.logDebug(tag, "update lastLocationInfo = $lastLocationInfo")
                    state = LocationEvent.gotPlace
                    stateObserverList.forEach {  // 向状态订阅者发射结果
                        // The stored location is replaced without a payload; it serves only as the
                        // baseline for the next comparison.
                        it.callback = buildLocationInfo(
                            it.callback?.altitude ?: Double.MIN_VALUE,
                            location
                        )  // 将最新的一级缓存更新
                        it.emitter.onNext(LocationEvent.gotPlace)
                    }
                } else { // 服务返回错误码，刷新地址失败
                    // Counts toward the three-failure limit that stops forced refreshes.
                    state = LocationEvent.getPlaceFailed
                    refreshFailed = true
                    failCount++
                    Logger.logDebug(tag, "refreshPlace location failed")

                    stateObserverList.forEach {// 向状态订阅者发射结果
                        it.emitter.onNext(
                            LocationEvent.getPlaceFailed
                        )
                    }
                    // The subscriber's last coordinates, or an empty location, are re-emitted with
                    // status -2 to mark the place failure.
                    locationObserverList.forEach {  // 向位置订阅者发射结果
                        (it.currentLocation ?: createEmptyLocationInfo()).apply {
                            it.emitter.onNext(apply { status = -2 })
                        }
                    }
                }
            }, { // 地址刷新失败
                // The error branch also stores a user-facing throwable on the event's value.
                // IOException and HttpException map to NetworkThrowable, and anything else maps to
                // MessageThrowable.
                state = LocationEvent.getPlaceFailed
                refreshFailed = true
                failCount++
                state.value =
                    if (it is IOException || it is HttpException) NetworkThrowable("网络链接不可用，请稍后再试") else MessageThrowable(
                        "网络错误"
                    )
                // Subscribers are then notified exactly as in the error-code branch.
                Logger.logDebug(tag, "refreshPlace location failed", it)

                stateObserverList.forEach { // 向状态订阅者发射结果
                    it.emitter.onNext(
                        LocationEvent.getPlaceFailed
                    )
                }
                locationObserverList.forEach { // 向位置订阅者发射结果
                    (it.currentLocation ?: createEmptyLocationInfo()).apply {
                        it.emitter.onNext(apply { status = -2 })
                    }
                }
            })
            .attachNoOp(ProcessLifecycleOwner.get())
    }

    /**
     * 用原始定位信息构造本次定位信息，原始海拔无效时使用传入的默认海拔
     */
    private fun buildLocationInfo(
        defaultAltitude: Double,
        source: LocationInfo<LocationInfoData>
    ): LocationInfo<LocationInfoData> {
        return LocationInfo<LocationInfoData>().apply {
            latitude = source.latitude
            longitude = source.longitude
            createTime = System.currentTimeMillis()
            // Example: a source altitude of Double.MIN_VALUE with a default of 12.0 gives 12.0,
            // while a source altitude of 30.0 is kept.
            altitude = if(source.altitude == Double.MIN_VALUE) defaultAltitude else source.altitude
            speed = source.speed
            inChina = source.inChina
            locationClientName = source.locationClientName
        }
    }

    /**
     * 构造空的location info对象
     */
    private fun createEmptyLocationInfo(): LocationInfo<LocationInfoData> {
        return LocationInfo<LocationInfoData>().apply {
            // Double.MIN_VALUE coordinates mark that no position is known.
            latitude = Double.MIN_VALUE
            longitude = Double.MIN_VALUE
            createTime = System.currentTimeMillis()
            locationClientName = client.name
        }
    }
}
