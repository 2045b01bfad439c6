/*
 * Drives a location-track recording session on the AMap track SDK inside a daily time window set
 * through setRange, starting and stopping recording at the window edges and rolling the window
 * forward one day at each end. Starting goes through several stages: resolve the user's service
 * and terminal ids (cached, fetched, or created over the network), create a track id, start the
 * track, then start gathering. Each stage moves on from inside trackListener's callbacks, which
 * also update trackState. Gather and report intervals are first set to 1 and 5, then raised to the
 * configured periods after a delay, and setSize changes made before gathering starts are queued
 * until it does. Once gathering starts, the SDK's own service is bound and reflection reaches its
 * inner location client, turning off its location cache and wrapping its listener to log each fix.
 * attach(Context) must run before any other call, because it creates the lateinit track client.
 */
package com.calvelin.xcamera.services

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.text.TextUtils
import android.text.format.DateUtils

import androidx.lifecycle.ProcessLifecycleOwner

import com.amap.api.col.trl.fz
import com.amap.api.col.trl.ga
import com.amap.api.col.trl.l
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.track.AMapTrackClient
import com.amap.api.track.AMapTrackService
import com.amap.api.track.OnCustomAttributeListener
import com.amap.api.track.OnTrackLifecycleListener
import com.amap.api.track.query.model.AddTrackRequest
import com.amap.api.track.query.model.AddTrackResponse
import com.amap.api.track.TrackParam
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.extension.attachNoOp
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.services.Navigator
import com.calvelin.android.framework.services.Settings2
import com.calvelin.xcamera.R
import com.calvelin.xcamera.exception.MessageThrowable
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetWorkServiceKt
import com.calvelin.xcamera.AppConfig.TrackChannel
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.roadmap.service.TrackForegroundService
import com.calvelin.xcamera.util.SettingsStore
import com.calvelin.xcamera.util.TimeUtils
import com.calvelin.xcamera.util.addTo
import com.calvelin.xcamera.util.parseLongSafe

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import xhey.com.network.model.BaseResponseData

class TrackService : Navigator {

    private lateinit var context: Context
    private lateinit var aMapTrackClient: AMapTrackClient

    private val disposables = CompositeDisposable()
    private var startDisposable: Disposable? = null
    private var endDisposable: Disposable? = null
    private var periodDisposable: Disposable? = null
    private var pendingPeriodTask: Runnable? = null

    /**
     * Receives every SDK lifecycle result and moves the start sequence forward: a successful start
     * triggers startGather, and a successful gather start binds the SDK service. Codes not listed
     * in a branch are only logged, so trackState stays unchanged on failure.
     */
    private val trackListener = object : OnTrackLifecycleListener {
        override fun onBindServiceCallback(status: Int, msg: String) {
            Logger.logDebug(logTag, "onBindServiceCallback, status: $status, msg: $msg")
        }

        override fun onStartTrackCallback(status: Int, msg: String) {
            Logger.logDebug(logTag, "onStartTrackCallback status:$status, msg:$msg")
            when (status) {
                2005, 2006 -> {
                    // 成功启动
                    lastRestartTime = System.currentTimeMillis()
                    Logger.logDebug(logTag, "start track service success")
                    // After a successful start the state is set to paused, which setRange and
                    // reset treat as active because they compare against the paused state with >=
                    // and <.
                    trackState = ServiceStates.getPausedState()
                    startGather()
                }

                2007 -> {
                    // 已经启动,则不需要重新启动,直接启动服务即可
                    lastRestartTime = System.currentTimeMillis()
                    startGather()
                    Logger.logDebug(logTag, "track service already started")
                }

                else -> {
                    Logger.logVerbose(logTag, "error onStartTrackCallback, status: $status, msg: $msg")
                }
            }
        }

        override fun onStopTrackCallback(status: Int, msg: String) {
            when (status) {
                2014 -> {
                    // 停止成功
                    Logger.logDebug(logTag, "onStopTrackCallback success, status:$status, msg:$msg")
                    trackState = ServiceStates.getIdleState()
                }

                else -> {
                    Logger.logVerbose(logTag, "error onStopTrackCallback, status: $status, msg: $msg")
                }
            }
        }

        override fun onStartGatherCallback(status: Int, msg: String) {
            when (status) {
                2010 -> {
                    // The stopped state set here is the only state in which setSize applies new
                    // intervals at once; in any other state it queues them.
                    trackState = ServiceStates.getStoppedState()
                    // Five seconds after gathering starts, any interval change queued by setSize
                    // runs once and is then cleared, so only the latest queued change is applied.
                    periodDisposable =
                        Observable.timer(5, TimeUnit.SECONDS).subscribe {
                            pendingPeriodTask?.run()
                            pendingPeriodTask = null
                        }
                    Logger.logDebug(logTag, "start gather success, status:$status, msg:$msg")
                    bindTrackService()
                }

                2009 -> {
                    Logger.logDebug(logTag, "gather already started, status:$status, msg:$msg")
                    periodDisposable =
                        Observable.timer(5, TimeUnit.SECONDS).subscribe {
                            pendingPeriodTask?.run()
                            pendingPeriodTask = null
                        }
                }

                else -> {
                    Logger.logVerbose(logTag, "error onStartGatherCallback, status: $status, msg: $msg")
                }
            }
        }

        override fun onStopGatherCallback(status: Int, msg: String) {
            when (status) {
                2013 -> {
                    try {
                        // Undoes the binding made by bindTrackService; Android throws if this
                        // connection is not bound, so the exception is caught and only logged.
                        context.unbindService(trackServiceConnection)
                    } catch (e: Exception) {
                        Logger.warnStackTrace(logTag, e)
                    }
                    Logger.logDebug(logTag, "stop gather success, status:$status, msg: $msg")
                }

                else -> {
                    Logger.logVerbose(logTag, "error onStopGatherCallback, status: $status, msg: $msg")
                }
            }
        }

    }

    private val logTag = "TrackService"
    private val networkService: NetWorkServiceKt by lazy { NetWorkServiceImplKt() }
    /**
     * Gather and report periods are saved settings with defaults of 5 and 30; setSize replaces
     * them and maps 0 back to these same defaults.
     */
    private var gatherPeriod = SettingsStore.getInt(R.string.key_track_gather_period, 5)
    private var reportPeriod = SettingsStore.getInt(R.string.key_track_upload_period, 30)
    /**
     * -1 means no track exists yet; startTrack reuses the id only when it is greater than 0, and
     * reset sets it back to -1.
     */
    private var trackId: Long = -1
    /**
     * 0 means unknown; startTrack needs both serviceId and terminalId to be greater than 0 before
     * it creates a track without a network lookup.
     */
    private var terminalId: Long = 0
    private var serviceId: Long = 0
    private var startTime: Long = 0
    private var endTime: Long = 0
    /**
     * Set whenever the SDK reports a track started, and read by restartTrack to limit how often it
     * restarts.
     */
    private var lastRestartTime: Long = 0
    private var userId: String? = null

    private var notificationManager: NotificationManager? = null
    private var channelCreated = false

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so the Rx
     * timers below post their work back onto that thread.
     */
    private val handler = Handler()
    /**
     * Runs at the start of the window and starts only if nothing is active yet; startTrack throws
     * when no user is logged in, so the throwable is caught and logged here.
     */
    private val startRunnable = Runnable {
        if (trackState < ServiceStates.getPausedState()) {
            try {
                startTrack()
            } catch (e: Throwable) {
                Logger.warnStackTrace(logTag, e)
            }
        }
    }

    /**
     * Runs at the end of the window: it stops everything, moves both bounds forward one day, and
     * reschedules. For a 09:00–18:00 window, firing at 18:00 sets up tomorrow's 09:00–18:00.
     * setRange is posted 3 ms later instead of being called directly.
     */
    private val dailyRunnable = Runnable {
        reset()
        startTime += DateUtils.DAY_IN_MILLIS
        endTime += DateUtils.DAY_IN_MILLIS
        handler.postDelayed({ setRange(startTime, endTime) }, 3)
    }

    private var trackState = ServiceStates.getIdleState()

    /**
     * Reads the current user id, and if one exists fetches its service and terminal ids in the
     * background, ignoring errors, so a later startTrack can skip the lookup. The client starts at
     * intervals 1 and 5 and switches to the configured periods after 10 seconds.
     */
    override fun attach(context: Context?) {
        Logger.logDebug(logTag, "init track service")
        // Refreshes a shared settings counter, and the observer attached below logs each value it
        // emits as a time in milliseconds.
        ServiceLocator.getInstance(Settings2::class.java).getCount("WorkGroupAccount_instance").refresh()
        userId = WorkGroupManager.getInstance().userId
        ServiceLocator.getInstance(Settings2::class.java).getCount("WorkGroupAccount_instance").asValue().observe(LocationTimeConsumer)
        if (!TextUtils.isEmpty(userId)) {
            networkService.requestUserInfo(userId!!).subscribe({
                if (it.code == 200 && it.data != null) {
                    if (it.data.status == BaseResponseData.STATUS_SUCCESS) {
                        serviceId = it.data.serviceID.parseLongSafe()
                        terminalId = it.data.terminalID.parseLongSafe()
                        Logger.logDebug(logTag, "get userInfo,serviceId:$serviceId  terminalId:$terminalId")
                    }
                }
            }, IgnoreErrorConsumer).attachNoOp(ProcessLifecycleOwner.get())
        }
        this.context = context!!
        aMapTrackClient = AMapTrackClient(context.applicationContext).apply {
            setInterval(1, 5)
        }
        // 首先延迟设置采集时间
        periodDisposable = Observable.timer(10L, TimeUnit.SECONDS).subscribe {
            aMapTrackClient.setInterval(gatherPeriod, reportPeriod)
            Logger.logDebug(logTag, "setTrackPeriod $gatherPeriod,$reportPeriod after init 10")
        }
    }

    /**
     * Stores only the context and does not create the track client, so attach(Context) must still
     * have run before any other method is used.
     */
    override fun attach(context: Activity?) {
        this.context = context!!
    }

    /**
     * Ranges with endTime before startTime are ignored. For example, with startTime 09:00, endTime
     * 18:00 and corrected time 08:00, the start timer fires after 1 h and the end timer after 10
     * h. At 10:00 the track starts (or restarts if active) and only the end timer is set. At 19:00
     * everything is reset.
     */
    override fun setRange(startTime: Long, endTime: Long) {
        if (endTime < startTime) return
        this.startTime = startTime
        this.endTime = endTime
        val timeNow = TimeUtils.getCorrectedTime()
        Logger.logDebug(logTag, "startTrackAtTime startTime:$startTime endTime:$endTime,currentTime:$timeNow,state:$trackState")
        if (timeNow < endTime) {
            if (timeNow > startTime) {
                if (trackState < ServiceStates.getPausedState()) {
                    startTrack()
                } else {
                    restartTrack()
                }
            } else {
                // A session still active from an earlier window is stopped before the new start is
                // scheduled.
                if (trackState >= ServiceStates.getPausedState()) {
                    reset()
                }
                startDisposable?.dispose()
                // The state is set to running while the start is only scheduled. startRunnable
                // starts the track only while the state is below paused.
                trackState = ServiceStates.getRunningState()
                // Observable.timer emits on the RxJava computation scheduler, so startRunnable and
                // dailyRunnable are posted to the handler's thread.
                startDisposable = Observable.timer(startTime - timeNow, TimeUnit.MILLISECONDS).subscribe { handler.post(startRunnable) }.also {
                    it.attachNoOp(ProcessLifecycleOwner.get())
                }
            }
            // The end timer replaces any earlier one, so calling setRange again never leaves two
            // end timers pending.
            endDisposable?.dispose()
            endDisposable = Observable.timer(endTime - timeNow, TimeUnit.MILLISECONDS).subscribe { handler.post(dailyRunnable) }.also {
                it.attachNoOp(ProcessLifecycleOwner.get())
            }
        } else {
            // 如果已经是下一个周期了，重置
            reset()
        }
    }

    /**
     * Picks the shortest path to a running track. A known track id is started directly. Known
     * service and terminal ids lead to a new track. Otherwise user info is fetched, and if that
     * gives no valid ids, a terminal is created over the network. Every failure path sets the
     * state back to idle.
     */
    internal fun startTrack() {
        Logger.logDebug(logTag, "start track service")
        // When the logged-in user differs from the cached one, all cached ids are cleared, so a
        // track is never started under another user's terminal.
        if (userId != WorkGroupManager.getInstance().userId) {
            // user changed, reset serviceId, terminalId and trackId
            userId = WorkGroupManager.getInstance().userId
            serviceId = 0
            terminalId = 0
            trackId = -1
        }
        if (userId == null) {
            Logger.logDebug(logTag, "no user info")
            trackState = ServiceStates.getIdleState()
            // Throws so callers can tell the start was refused; startRunnable catches this, but
            // setRange calls this method without a catch.
            throw Throwable("未登录")
        }
        aMapTrackClient.setOnCustomAttributeListener(CustomAttributeSource)
        if (trackId > 0) {
            Logger.logDebug(logTag, "has trackId $trackId")
            startRealTrack(trackId)
        } else {
            Logger.logDebug(logTag, "no trackId, need create track")
            if (serviceId > 0 && terminalId > 0) {
                Logger.logDebug(logTag, "has serviceId $serviceId and terminalId $terminalId")
                createTrack(AddTrackRequest(serviceId, terminalId))
            } else {
                Logger.logDebug(logTag, "no serviceId $serviceId or terminalId $terminalId, query serviceId and terminalId")
                networkService.requestUserInfo(userId!!).flatMap {
                    var track: AddTrackRequest? = null
                    if (it.code == 200 && it.data != null) {
                        if (it.data.status == BaseResponseData.STATUS_SUCCESS) {
                            serviceId = it.data.serviceID.parseLongSafe()
                            terminalId = it.data.terminalID.parseLongSafe()
                            Logger.logDebug(logTag, "get userInfo,serviceId:$serviceId  terminalId:$terminalId")
                            if (serviceId > 0 && terminalId > 0) {
                                track = AddTrackRequest(serviceId, terminalId)
                            }
                        }
                    }
                    if (track != null) {
                        Single.just(track)
                    } else {
                        // Used when user info fails or gives a service or terminal id of 0 or
                        // less; a non-200 or empty reply fails the chain with a user-facing
                        // message, which the error handler below logs.
                        networkService.requestTrackTerminalId(userId!!).map {
                            if (it.code != 200 || it.data == null) {
                                Logger.logFatal(logTag, "create terminalId failed")
                                throw MessageThrowable("打开定位轨迹失败")
                            } else {
                                terminalId = it.data.terminalID
                                serviceId = it.data.serviceID
                                Logger.logDebug(logTag, "create terminal,serviceId:$serviceId,terminalId:$terminalId")
                                AddTrackRequest(serviceId, terminalId)
                            }
                        }
                    }
                }.subscribe({
                    createTrack(it)
                }, {
                    trackState = ServiceStates.getIdleState()
                    Logger.warnStackTrace(logTag, it)
                }).addTo(disposables)
            }
        }
    }

    /**
     * Stores the track id so later starts can reuse it. On Android O and later, the SDK is given a
     * notification for its foreground service. The SDK's reply arrives in
     * trackListener.onStartTrackCallback.
     */
    private fun startRealTrack(trackId: Long) {
        this.trackId = trackId
        val trackParam = TrackParam(serviceId, terminalId)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notification = buildNotification()
            trackParam.notification = notification
        }
        Logger.logDebug(logTag, "real start track,serviceId:$serviceId  terminalId:$terminalId")
        aMapTrackClient.startTrack(trackParam, trackListener)
        val intent = Intent(context, TrackForegroundService::class.java)
        // Binding with BIND_AUTO_CREATE creates TrackForegroundService and keeps it alive while
        // bound; the connection's callbacks do nothing, and reset unbinds it.
        context.bindService(intent, gatherServiceConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * Asks the SDK for a new track id. On success the track starts with it; on failure the state
     * goes back to idle so a later startTrack can try again.
     */
    private fun createTrack(trackRequest: AddTrackRequest) {
        Logger.logDebug(logTag, "create new track")
        aMapTrackClient.addTrack(trackRequest, object : TrackListenerAdapter() {
            override fun onAddTrackCallback(addTrackResponse: AddTrackResponse) {
                if (addTrackResponse.isSuccess()) {
                    Logger.logDebug(logTag, "create new track success,trackId:${addTrackResponse.trid}")
                    startRealTrack(addTrackResponse.trid)
                } else {
                    Logger.logDebug(logTag, "create new track failed ${addTrackResponse.errorMsg}")
                    trackState = ServiceStates.getIdleState()
                }
            }

        })
    }

    /**
     * A session at or above the paused state is fully torn down: the track id is cleared,
     * gathering and the track are stopped, and the foreground service is unbound. A session that
     * is only scheduled just returns to idle. Both window timers are cancelled in either case.
     */
    override fun reset() {
        if (trackState >= ServiceStates.getPausedState()) {
            Logger.logDebug(logTag, "stop track, reset trackId")
            trackId = -1
            stopGather()
            aMapTrackClient.stopTrack(TrackParam(serviceId, terminalId), trackListener)
            try {
                context.unbindService(gatherServiceConnection)
            } catch (e: Exception) {
                Logger.warnStackTrace(logTag, e)
            }
        } else {
            trackState = ServiceStates.getIdleState()
        }
        // 停止定时任务
        startDisposable?.dispose()
        endDisposable?.dispose()
    }

    /**
     * Restarts only if more than 30 s have passed since the last recorded start or restart call;
     * otherwise it just moves that mark forward. With a mark at 0 s, a call at 20 s moves the mark
     * to 20 s, and a call at 60 s (40 s later) restarts. A restart sets fast intervals of 1 and 5
     * and returns to the configured periods after 5 s.
     */
    private fun restartTrack() {
        Logger.logDebug(logTag, "restart")
        // 超过30s，重新设置间隔
        if (System.currentTimeMillis() - lastRestartTime > 30 * DateUtils.SECOND_IN_MILLIS) {
            aMapTrackClient.setInterval(1, 5)
            startTrack()
            periodDisposable?.dispose()
            periodDisposable = Observable.timer(5L, TimeUnit.SECONDS).subscribe {
                aMapTrackClient.setInterval(gatherPeriod, reportPeriod)
                Logger.logDebug(logTag, "setTrackPeriod $gatherPeriod,$reportPeriod after restart 5")
            }
        } else {
            lastRestartTime = System.currentTimeMillis()
        }
    }

    /**
     * Gathering is tied to the current track id, so this must run after startRealTrack has stored
     * it.
     */
    private fun startGather() {
        Logger.logDebug(logTag, "start gather location")
        aMapTrackClient.setTrackId(trackId)
        aMapTrackClient.startGather(trackListener)
    }

    private fun stopGather() {
        Logger.logDebug(logTag, "stop gather location")
        aMapTrackClient.stopGather(trackListener)
    }

    /**
     * The NotificationManager and the notification channel are each set up at most once per
     * instance. On versions before O, no channel is used.
     */
    private fun buildNotification(): Notification {
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager == null) {
                notificationManager = (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?)
            }
            val notificationChannel = TrackChannel.trackChannel
            if (!channelCreated) {
                notificationManager?.createNotificationChannel(notificationChannel)
                channelCreated = true
            }
            Notification.Builder(
                context.applicationContext,
                notificationChannel.id
            )
        } else {
            Notification.Builder(context.applicationContext)
        }
        builder.setSmallIcon(R.mipmap.ic_launcher_icon)
            .setContentTitle("今日水印相机")
            .setContentText("轨迹记录中")
            .setWhen(System.currentTimeMillis())
        // Below Jelly Bean, Notification.Builder has no build(), so its older notification
        // property is used instead.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.build()
        } else {
            builder.notification
        }
    }

    /**
     * A period of 0 falls back to 5 for gathering or 30 for reporting. The pending delayed
     * interval change is cancelled so it cannot overwrite these values. New values apply at once
     * only in the stopped state, which is set once gathering starts; otherwise they wait in
     * pendingPeriodTask.
     */
    override fun setSize(sample: Int, upLoad: Int) {
        Logger.logDebug(logTag, "set track period gather:$sample,report:$upLoad")
        gatherPeriod = if (sample == 0) {
            5
        } else {
            sample
        }
        reportPeriod = if (upLoad == 0) {
            30
        } else {
            upLoad
        }
        periodDisposable?.dispose()
        if (trackState == ServiceStates.getStoppedState()) {
            aMapTrackClient.setInterval(gatherPeriod, reportPeriod)
            Logger.logDebug(logTag, "setTrackPeriod $sample,$upLoad")
        } else {
            pendingPeriodTask = Runnable {
                aMapTrackClient.setInterval(gatherPeriod, reportPeriod)
                Logger.logDebug(logTag, "setTrackPeriod $sample,$upLoad after start gather")
            }
        }
    }

    private val gatherServiceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
        }

        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        }

    }

    /**
     * Once the SDK service is bound, its binder is passed to hookLocationClient; disconnection
     * needs no handling.
     */
    private val trackServiceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
        }

        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            binder?.let { hookLocationClient(it) }
        }

    }

    /**
     * Called after gathering starts; onStopGatherCallback unbinds it. A bind failure is only
     * logged.
     */
    private fun bindTrackService() {
        try {
            context.bindService(Intent(context, AMapTrackService::class.java), trackServiceConnection, Context.BIND_AUTO_CREATE)
        } catch (e: Exception) {
            Logger.infoError(logTag, e)
        }
    }


    /**
     * Uses reflection on fields chosen by position and by fixed names. It starts from the binder's
     * first declared field to get the AMapTrackService, then follows field e, then field a twice,
     * to reach an object whose fields a, b and c hold the location client, its listener and its
     * option. It turns off the location cache and installs a listener that forwards each fix to
     * the original listener and then logs it. Any failure along the way, such as a missing field
     * or a wrong cast, is only logged, and the SDK keeps its own listener.
     */
    private fun hookLocationClient(binder: Any) {
        try {
            val clazz = binder::class
            val serviceField = clazz.java.declaredFields[0]
            serviceField.isAccessible = true
            val aMapTrackService = serviceField.get(binder)
            val aMapService = aMapTrackService as AMapTrackService
            val ml = AMapTrackService::class.java.getDeclaredField("e")
            ml.isAccessible = true
            val mlObj = ml.get(aMapService)
            val clazzMl = mlObj as fz
            val agb = fz::class.java.getDeclaredField("a")
            agb.isAccessible = true
            val agbObj = agb.get(clazzMl)
            val clazzAgb = agbObj as ga
            val lm = ga::class.java.getDeclaredField("a")
            lm.isAccessible = true
            val lmObj = lm.get(clazzAgb)
            val clazzLm = lmObj as l
            val clientField = l::class.java.getDeclaredField("a")
            clientField.isAccessible = true
            val clientObj = clientField.get(clazzLm)
            val locationClient = clientObj as AMapLocationClient
            Logger.logDebug(logTag, "locationClient ${locationClient.hashCode()}")
            val listenerField = l::class.java.getDeclaredField("b")
            listenerField.isAccessible = true
            val listenerObj = listenerField.get(clazzLm)
            val serviceListener = listenerObj as AMapLocationListener
            val optionField = l::class.java.getDeclaredField("c")
            optionField.isAccessible = true
            val optionObj = optionField.get(clazzLm)
            val locationOption = optionObj as AMapLocationClientOption
            locationClient.setLocationOption(locationOption.setLocationCacheEnable(false))
            locationClient.setLocationListener(object : AMapLocationListener {
                override fun onLocationChanged(location: AMapLocation?) {
                    // The original listener is called first, so the SDK still receives every
                    // location exactly as before, and the log line is extra.
                    serviceListener.onLocationChanged(location)
                    location?.let { Logger.logDebug(logTag, "track location $it") }
                }

            })
            Logger.logDebug(logTag, "set location option success")
        } catch (e: Exception) {
            Logger.infoError(logTag, e)
        }
    }

    /**
     * Used in attach to log each value emitted by the shared settings counter as a time in
     * milliseconds.
     */
    private object LocationTimeConsumer : androidx.core.util.Consumer<Long> {
        override fun accept(t: Long) {
            logTimeUse(t)
        }

        private fun logTimeUse(timeUse: Long) {
            Logger.logDebug("WorkGroupAccount_instance", "time use ${timeUse.toFloat()}ms")
        }
    }

    /**
     * Returning null attaches no custom attributes to the track points.
     */
    private object CustomAttributeSource : OnCustomAttributeListener {
        override fun onTrackAttributeCallback(): Map<String, String>? {
            return null
        }

    }

    /**
     * Passed as the error handler of the background user-info request in attach, so a failed
     * request does nothing and leaves the ids at their previous values.
     */
    private object IgnoreErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            ignore(t)
        }

        private fun ignore(throwable: Throwable?) {

        }
    }

}
