/*
 * Wires framework and camera SDK interfaces to app implementations in ServiceLocator, then reads
 * some back through getters. registerServices must run before any getter, since each getter only
 * looks its interface up in the locator. Two styles appear: register hands over an implementation
 * class, while bind hands over an instance created during this call, which is needed where a
 * constructor takes the Application or a shared logger. Getters are plain computed properties, so
 * each read goes back to the locator.
 */
package com.calvelin.xcamera.services

import com.calvelin.xcamera.location.fence.GeoFenceChecker
import com.calvelin.xcamera.location.fence.GeoFenceService
import com.calvelin.android.framework.ServiceLocator
import android.app.Application
import com.calvelin.android.framework.services.AlbumService
import com.calvelin.android.framework.services.Availability
import com.calvelin.android.framework.services.ConditionService
import com.calvelin.android.framework.services.ConfigService
import com.calvelin.android.framework.services.DialogService
import com.calvelin.android.framework.services.FilterService
import com.calvelin.android.framework.services.HistoryService
import com.calvelin.android.framework.services.IImageService
import com.calvelin.android.framework.services.JobService
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.services.Navigator
import com.calvelin.android.framework.services.OrderService
import com.calvelin.android.framework.services.PrefService
import com.calvelin.android.framework.services.ProviderService
import com.calvelin.android.framework.services.RouterService
import com.calvelin.android.framework.services.Settings2
import com.calvelin.android.framework.services.StatusBarService
import com.calvelin.android.framework.services.StoreService
import com.calvelin.android.framework.services.StringArrayService
import com.calvelin.android.framework.services.TimerService
import com.calvelin.xcamera.business.payment.PaymentService
import com.calvelin.xcamera.business.payment.PaymentServiceImpl
import com.calvelin.xcamera.camera.bridge.CameraEnvBridge
import com.calvelin.xcamera.camera.bridge.CameraEventBridge
import com.calvelin.xcamera.camera.bridge.CameraPrefsBridge
import com.calvelin.xcamera.location.LocationService
import com.calvelin.xcamera.location.LocationService2
import com.calvelin.xcamera.util.abtest.AbTestConfigService
import com.calvelin.xcamera.weather.WeatherService
import com.calvelin.xcamera.weather.WeatherServiceImpl
import com.calvelin.xcamerasdk.service.CVEventListener
import com.calvelin.xcamerasdk.service.CameraSettings
import com.calvelin.xcamerasdk.service.ResourceConfigService

/**
 * Registers the app's service implementations and provides typed accessors to some of them.
 */
object ServiceRegistry {

    @JvmStatic
    fun registerServices(application: Application) {
        // Built first so the same logger instance backs LogService and is passed to
        // GroupEventService.
        val logService = CompositeLogger()

        // register maps an interface to an implementation class, leaving construction to
        // ServiceLocator; bind, used further down, stores an object already built here.
        ServiceLocator.register(HistoryService::class.java, NoOpService::class.java)
        ServiceLocator.register(JobService::class.java, NoOpLifecycleService::class.java)

        ServiceLocator.register(StoreService::class.java, DatabaseService::class.java)
        ServiceLocator.bind(LogService::class.java, logService)
        ServiceLocator.register(IImageService::class.java, ImageService::class.java)
        // Fully qualified because the imported LocationService names the location package's
        // interface, registered on the next line; this is the same-package class.
        ServiceLocator.register(ProviderService::class.java, com.calvelin.xcamera.services.LocationService::class.java)
        ServiceLocator.register(LocationService::class.java, LocationService2::class.java)
        ServiceLocator.register(AlbumService::class.java, MediaStoreService::class.java)

        ServiceLocator.register(PrefService::class.java, NoOpExtraService::class.java)
        ServiceLocator.register(DialogService::class.java, WorkGroupService::class.java)
        ServiceLocator.register(FilterService::class.java, FilterManager::class.java)
        ServiceLocator.register(StringArrayService::class.java, ConfigServiceImpl::class.java)
        ServiceLocator.register(ConfigService::class.java, AbTestConfigService::class.java)
        ServiceLocator.register(StatusBarService::class.java, AzimuthService::class.java)
        ServiceLocator.register(TimerService::class.java, GnssTimeService::class.java)
        ServiceLocator.register(OrderService::class.java, NoOpStoreService::class.java)
        ServiceLocator.register(Navigator::class.java, TrackService::class.java)

        // Both constructors take the Application, so these are built here and bound as instances.
        ServiceLocator.bind(Availability::class.java, ScreenInfoProvider(application))
        ServiceLocator.bind(RouterService::class.java, DefaultRouterServices(application))
        ServiceLocator.register(WeatherService::class.java, WeatherServiceImpl::class.java)
        ServiceLocator.register(GeoFenceChecker::class.java, GeoFenceService::class.java)

        ServiceLocator.bind(ConditionService::class.java, GroupEventService(logService))
        // Its trace maps and sampling ratio live in instance fields, so the traces it records all
        // belong to this one bound object.
        ServiceLocator.bind(Settings2::class.java, PerformanceServiceImpl())
        ServiceLocator.bind(PaymentService::class.java, PaymentServiceImpl())

        // Camera SDK interfaces bound to bridge objects; getAnalysisService reads back the
        // CVEventListener one.
        ServiceLocator.bind(CameraSettings::class.java, CameraPrefsBridge())
        ServiceLocator.bind(ResourceConfigService::class.java, CameraEnvBridge())
        ServiceLocator.bind(CVEventListener::class.java, CameraEventBridge())
    }

    /**
     * Each getter queries ServiceLocator on every read; nothing is cached in this object.
     */
    @JvmStatic
    val performanceService: Settings2
        get() = ServiceLocator.getInstance(Settings2::class.java)

    @JvmStatic
    val groupEventService: ConditionService
        get() = ServiceLocator.getInstance(ConditionService::class.java)

    fun getAnalysisService(): CVEventListener {
        return ServiceLocator.getInstance(CVEventListener::class.java)
    }

    @JvmStatic
    val router: RouterService
        get() = ServiceLocator.getInstance(RouterService::class.java)

    @JvmStatic
    val imageService: IImageService
        get() = ServiceLocator.getInstance(IImageService::class.java)

    /**
     * Returns the location package's interface, backed by LocationService2, not the same-package
     * LocationService registered under ProviderService.
     */
    @JvmStatic
    val locationService: LocationService
        get() = ServiceLocator.getInstance(LocationService::class.java)

    @JvmStatic
    val logService: LogService
        get() = ServiceLocator.getInstance(LogService::class.java)
}
