package com.calvelin.xcamera.services

import android.app.Application
import com.calvelin.android.framework.Services
import com.calvelin.android.framework.services.AlbumService
import com.calvelin.android.framework.services.Availability
import com.calvelin.android.framework.services.IGroupEventService
import com.calvelin.android.framework.services.DialogService
import com.calvelin.android.framework.services.FilterService
import com.calvelin.android.framework.services.HistoryService
import com.calvelin.android.framework.services.IImageService
import com.calvelin.android.framework.services.JobService
import com.calvelin.android.framework.services.ILogService
import com.calvelin.android.framework.services.Navigator
import com.calvelin.android.framework.services.OrderService
import com.calvelin.android.framework.services.PrefService
import com.calvelin.android.framework.services.ProviderService
import com.calvelin.android.framework.services.IRouter
import com.calvelin.android.framework.services.IPerformanceService
import com.calvelin.android.framework.services.StatusBarService
import com.calvelin.android.framework.services.StoreService
import com.calvelin.android.framework.services.StringArrayService
import com.calvelin.android.framework.services.TimerService
import com.calvelin.xcamera.business.payment.PaymentService
import com.calvelin.xcamera.business.payment.PaymentServiceImpl
import com.calvelin.xcamera.camera.bridge.CameraEnvBridge
import com.calvelin.xcamera.camera.bridge.CameraEventBridge
import com.calvelin.xcamera.camera.bridge.CameraPrefsBridge
import com.calvelin.xcamera.location.ILocationService2
import com.calvelin.xcamera.location.LocationService2
import com.calvelin.xcamera.weather.WeatherService
import com.calvelin.xcamera.weather.WeatherServiceImpl
import com.calvelin.xcamerasdk.services.IXCameraAnalysisService
import com.calvelin.xcamerasdk.service.CameraSettings
import com.calvelin.xcamerasdk.service.ResourceConfigService

/**
 * Registers the app's service implementations and provides typed accessors to some of them.
 */
object ServiceRegistry {

    /**
     * Call once at startup, before any accessor below. register hands over a class, and bind hands
     * over an instance built here.
     */
    @JvmStatic
    fun registerServices(application: Application) {
        // Built first so the same logger instance backs ILogService and is passed to
        // GroupEventService.
        val logService = CompositeLogger()

        Services.register(HistoryService::class.java, NoOpService::class.java)
        Services.register(JobService::class.java, NoOpLifecycleService::class.java)

        Services.register(StoreService::class.java, DatabaseService::class.java)
        Services.bind(ILogService::class.java, logService)
        Services.register(IImageService::class.java, ImageService::class.java)
        Services.register(ProviderService::class.java, com.calvelin.xcamera.services.LocationService::class.java)
        Services.register(ILocationService2::class.java, LocationService2::class.java)
        Services.register(AlbumService::class.java, MediaStoreService::class.java)

        Services.register(PrefService::class.java, NoOpExtraService::class.java)
        Services.register(DialogService::class.java, DialogServiceImpl::class.java)
        Services.register(FilterService::class.java, FilterManager::class.java)
        Services.register(StringArrayService::class.java, ConfigServiceImpl::class.java)
        Services.register(StatusBarService::class.java, AzimuthService::class.java)
        Services.register(TimerService::class.java, GnssTimeService::class.java)
        Services.register(OrderService::class.java, NoOpStoreService::class.java)
        Services.register(Navigator::class.java, TrackService::class.java)

        // These need the Application, so they are constructed here and bound as instances.
        Services.bind(Availability::class.java, ScreenInfoProvider(application))
        Services.bind(IRouter::class.java, DefaultRouterServices(application))
        Services.register(WeatherService::class.java, WeatherServiceImpl::class.java)

        Services.bind(IGroupEventService::class.java, GroupEventService(logService))
        // A single instance is bound, so every caller shares one sampling ratio and one set of
        // traces.
        Services.bind(IPerformanceService::class.java, PerformanceServiceImpl())
        Services.bind(PaymentService::class.java, PaymentServiceImpl())

        // The camera SDK's service interfaces are satisfied by bridge instances bound here.
        Services.bind(CameraSettings::class.java, CameraPrefsBridge())
        Services.bind(ResourceConfigService::class.java, CameraEnvBridge())
        Services.bind(IXCameraAnalysisService::class.java, CameraEventBridge())
    }

    /**
     * Each accessor returns whatever was registered or bound for that interface in
     * registerServices.
     */
    fun getPerformanceService(): IPerformanceService {
        return Services.`as`(IPerformanceService::class.java)
    }

    fun getGroupEventService(): IGroupEventService {
        return Services.`as`(IGroupEventService::class.java)
    }

    fun getAnalysisService(): IXCameraAnalysisService {
        return Services.`as`(IXCameraAnalysisService::class.java)
    }

    fun getRouter(): IRouter {
        return Services.`as`(IRouter::class.java)
    }

    fun getImageService(): IImageService {
        return Services.`as`(IImageService::class.java)
    }

    fun getLocationService(): ILocationService2 {
        return Services.`as`(ILocationService2::class.java)
    }

    fun getLogService(): ILogService {
        return Services.`as`(ILogService::class.java)
    }
}
