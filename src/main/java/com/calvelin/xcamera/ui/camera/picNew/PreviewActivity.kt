package com.calvelin.xcamera.ui.camera.picNew

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.app.framework.store.DataStores
import com.calvelin.android.framework.store.StoreKey
import com.app.framework.widget.WidgetFactory
import com.calvelin.android.framework.ui.mvvm.BaseWidget
import com.calvelin.xcamera.MainViewModel
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.ui.camera.picture.PictureViewModel
import com.calvelin.xcamera.ui.camera.picNew.WidgetProvidersManager.Companion.registerWidget
import com.calvelin.xcamera.ui.camera.picNew.hierarchy.CameraStartupChecker
import com.calvelin.xcamera.ui.camera.picNew.hierarchy.FragmentDetacher
import com.calvelin.xcamera.ui.camera.picNew.hierarchy.PermissionRequester
import com.calvelin.xcamera.ui.camera.picNew.hierarchy.UuidGenerator
import com.calvelin.xcamera.ui.camera.picNew.hierarchy.registerWhenSelectWaterMark
import com.calvelin.xcamera.ui.camera.picNew.orientation.getOrientationComponentsService
import com.calvelin.xcamera.ui.widget.RotateLayout
import com.calvelin.xcamera.ui.dragablewmview.DragLinearLayout
import com.calvelin.xcamera.data.model.bean.WaterMarkChange
import com.calvelin.xcamera.ui.thirdpart.LoginPhoneShare
import com.calvelin.xcamera.ui.thirdpart.StorageAccessHelper
import com.calvelin.xcamera.ui.camera.thirdapp.TakePicShowActivity
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootResultExt
import com.calvelin.xcamera.ui.camera.picNew.bean.isPlainResult
import com.calvelin.xcamera.ui.camera.picNew.hierarchy.IntentChecker
import com.calvelin.android.framework.store.LifecycleStore
import android.provider.MediaStore
import java.io.File
import com.calvelin.xcamera.util.BadEnvironmentChecker
import com.calvelin.xcamera.watermark.IWatermarkNames
import com.calvelin.xcamera.watermark.WaterMarkManager
import com.calvelin.xcamera.watermark.WaterMarkWidget
import com.calvelin.xcamera.binding.AbstractPictureDetailBinding
import com.calvelin.xcamera.binding.CameraPanelBaseBinding
import com.calvelin.xcamera.binding.PictureViewBinding
import com.calvelin.xcamera.binding.WatermarkCoverId54Binding
import com.calvelin.xcamera.binding.WatermarkInfoBinding4
import com.calvelin.xcamera.ui.watermark.WatermarkHelper
import com.calvelin.xcamera.ui.watermark.widgetNew.checkin.CheckInID21Widget
import com.calvelin.xcamera.ui.groupwatermark.WatermarkContentUtils
import com.calvelin.xcamerasdk.CameraGLSurfaceView
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.services.DialogService
import com.calvelin.android.framework.services.LogService
import com.calvelin.xcamera.ui.camera.preview.DefaultRatioObserverFactory
import com.calvelin.xcamera.ui.camera.preview.RatioChangeObserver
import com.calvelin.xcamera.ui.shake.ShakeManager
import com.calvelin.xcamera.data.model.bean.accurate.LocationInfoData
import com.calvelin.xcamera.data.model.bean.WeatherInfo
import com.calvelin.xcamera.watermark.helper.WeatherTextFormatter
import com.calvelin.xcamera.weather.WeatherService
import java.lang.ref.WeakReference
import com.calvelin.xcamera.ui.OnRefreshLocation
import com.calvelin.xcamera.ui.bottomsheet.location.RestoreCallback
import com.calvelin.xcamera.location.LocationService

/**
 * The camera preview, which the splash opens once the agreement is accepted. No file of the first
 * commit declares it: it is written from its callers (the starts and state checks in its companion,
 * the fields its helpers read) and runs the helpers of this package that are made for it: the UUID,
 * the start-up check, the watermark registration, the permission request before the camera opens,
 * the camera, title, add-mark, bottom and tab-bar widgets in their containers, and the chosen
 * watermark in the watermark frame.
 */
open class PreviewActivity : BaseActivity(), OnRefreshLocation {

    companion object {
        private var active = false
        private var current: WeakReference<PreviewActivity>? = null

        /** The preview on screen, or null when there is none. */
        @JvmStatic
        val currentActivity: FragmentActivity?
            get() = current?.get()

        @JvmStatic
        fun getActivity(): FragmentActivity? = currentActivity

        /** True from onCreate until onDestroy. */
        @JvmStatic
        fun isActive() = active

        /** Set by the bad-environment command check that each preview starts; the photo report marks shots taken then. */
        @JvmStatic
        var isInSpecialEnvironment = false
            private set

        @JvmStatic
        fun isShowing() = active

        @JvmStatic
        fun isAlive() = active

        @JvmStatic
        fun isRunning() = active

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, PreviewActivity::class.java))
        }

        /** The splash passes on the data of the intent that launched the app. */
        @JvmStatic
        fun start(activity: Activity, data: Uri?) {
            activity.startActivity(Intent(activity, PreviewActivity::class.java).setData(data))
        }

        /**
         * Retargets the caller's own intent to the preview, marking where it came from; the
         * preview's result comes back under request code 100, as InternalLaunchActivity.launch
         * starts it.
         */
        @JvmStatic
        fun start(activity: Activity, launchFrom: String?, intent: Intent) {
            intent.setClass(activity, PreviewActivity::class.java)
            intent.putExtra("launch_from", launchFrom)
            activity.startActivityForResult(intent, 100)
        }

        /** TakePicShowActivity's request: the photo taken for another app, confirmed or not. */
        private const val TAKE_PIC_SHOW = 101

        @JvmStatic
        fun open(context: Context) = start(context)

        @JvmStatic
        fun launch(context: Context) = start(context)
    }

    /** Set once the unauthorized-group notice has been handled for this screen. */
    var initialized = false

    /** The location confirm popup while it shows; dismissed after its delay. */
    var locationConfirPopup: PopupWindow? = null

    lateinit var cameraView: CameraGLSurfaceView
        private set

    /** Makes the screen's widgets; the capture and result helpers reach it through this. */
    var widgetProviders: WidgetFactory = WidgetFactory(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        active = true
        current = WeakReference(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview)
        // Another app's capture request: the bottom bar hides the team row for it.
        MainViewModel.getInstance().thirdAppTakePic.value = IntentChecker.isCameraIntent(intent)
        cameraView = findViewById(R.id.cameraView)
        UuidGenerator.generateUuidIfNeeded()
        CameraStartupChecker.checkCameraStartup(this)
        BadEnvironmentChecker.getInstance().checkCmdEnvironmentAsync { isInSpecialEnvironment = it }
        lifecycle.registerWhenSelectWaterMark(this)
        addWidget(R.id.view_camera, CameraWidget::class.java)
        addWidget(R.id.fl_preview_title, PreviewTitleWidget::class.java)
        addWidget(R.id.fl_add_mark, AddMarkWidget::class.java)
        addWidget(R.id.fl_preview_bottom, PreviewBottomWidget::class.java)
        addWidget(R.id.view_camera_fun, PreviewBottomFuncWidget::class.java)
        // The frame published (the menu's frame tile, the video and collage tabs' own) is stored, and the preview's layout
        // lays itself out by it: the preview window takes its shape (width / height), which the camera view's surface hands
        // on to the camera (CameraGLSurfaceView.updateRatio), and the shutter area and the tabs their places.
        DataStores.observe(StoreKey.valueOf("key_preview_ratio", this), Float::class.javaObjectType, OpacityObserver, this)
        DataStores.observe(StoreKey.valueOf("key_preview_ratio", this), Float::class.javaObjectType, RatioChangeObserver(
            DefaultRatioObserverFactory(findViewById<View>(R.id.view_camera).parent as ViewGroup, ServiceLocator.getInstance(LogService::class.java)).createRatioObserver()), this)
        // Where the shutter area stands over the preview window (the 9:16 frame), the watermark, the add widget's tips and the
        // zoom panel stand above it, within the camera view's frame, where the shot places the watermark too; a dragged
        // watermark stays there.
        findViewById<View>(R.id.view_camera_action).addOnLayoutChangeListener { _, _, top, _, _, _, _, _, _ ->
            val over = maxOf(0, findViewById<View>(R.id.view_camera).bottom - top)
            for (id in intArrayOf(R.id.fl_water_container, R.id.fl_add_mark)) findViewById<View>(id).setPadding(0, 0, 0, over)
            findViewById<View>(R.id.camera_scale_view).translationY = -over.toFloat()
            findViewById<DragLinearLayout>(R.id.fl_water_container).setDragBounds(0, over, 0, 0)
        }
        // The phone's turn (after the watermark direction setting) as the watermark's parts and the shot read it; the frame turns with it.
        getOrientationComponentsService().addListener { with(LifecycleStore) { set("key_orientation", it) }; findViewById<RotateLayout>(R.id.waterMarkLayoutRl).angle = it }
        // The watermarks WaterMarkManager builds (the diary, 50) are drawn by its widget in the watermark frame, as the
        // video editor's widget draws them; the widget follows each later choice itself.
        val waterMarkWidget = widgetProviders.attachWidgetToView(findViewById(R.id.waterMarkLayoutRl), WaterMarkWidget::class.java, this)
        if (WaterMarkManager.containsMarkName(PrefsStore.getWaterMarkName())) {
            waterMarkWidget.viewModel?.onWaterMarkChanged(WaterMarkChange(PrefsStore.getWaterMarkName(), PrefsStore.getWaterMarkId(), false))
        }
        showWaterMark(PrefsStore.getWaterMarkName())
        DataStores.observe(StoreKey.valueOf("key_watermark_choose", ProcessLifecycleOwner.get()), WaterMarkChange::class.java,
            Observer<WaterMarkChange> { showWaterMark(it.waterMarkName) }, this)
        // A fix, once MainViewModel has stored its place, is shown by the drawn cover: its model reads the place again.
        DataStores.observe(StoreKey.valueOf("key_location", ProcessLifecycleOwner.get()), LocationInfoData::class.java,
            Observer<LocationInfoData> { ViewModelProvider(this)[PictureViewModel::class.java].refreshBaseData() }, this)
        // So is the identifier's number, once fetched and after a shot used one up (WaterMarkUtil.updateIdentifierUi).
        DataStores.observe(StoreKey.valueOf("key_identifier_auto_plus", ProcessLifecycleOwner.get()), Boolean::class.java,
            Observer<Boolean> { ViewModelProvider(this)[PictureViewModel::class.java].refreshBaseData() }, this)
        // The weather there, once answered, is the camera's: as the old camera screen hands it on (MainActivity's
        // updateWeather), to the app's model and the preview's, and to what the weather items and the shot's EXIF read.
        DataStores.observe(StoreKey.valueOf("key_weather_refresh", ProcessLifecycleOwner.get()), WeatherInfo::class.java, Observer<WeatherInfo> {
            TodayApplication.getApplicationModel().setWeatherInfo(it)
            WeatherTextFormatter.setSecondaryWeather(it)
            ViewModelProvider(this)[PictureViewModel::class.java].run { getWeatherData().value = it; refreshBaseData() }
        }, this)
        // The weather of each first fix (key_weather_refresh: the title's weather, check-in's refresh), as the search guide starts it.
        ServiceLocator.getInstance(WeatherService::class.java).attach(this)
        // The editor's items, once saved, are drawn again as VideoEditFragment redraws them.
        with(LifecycleStore) { observe("key_watermark_update", Observer<Boolean> { if (it) showWaterMark(PrefsStore.getWaterMarkName()) }) }
        PermissionRequester.requestPermissionsThen(this, Runnable { openCamera() })
        // Each photo shot puts the watermark it was taken with on the watermark sheet's recent tab: the team watermark
        // the shot reads (WatermarkDataImpl.selectedWatermark), else the current one.
        with(LifecycleStore) {
            observe("key_shoot_photo_result", Observer<ShootResultExt?> { shot ->
                if (shot.isPlainResult() && shot!!.isShootFinish) (PrefsStore.WorkGroupSettings.getGroupWatermarkSelect() ?: WatermarkHelper.getCurrentWatermark())?.let(WaterHistoryUpdater(this@PreviewActivity))
            })
        }
        if (IntentChecker.isCameraIntent(intent)) with(LifecycleStore) {
            observe("key_shoot_photo_result", Observer<ShootResultExt?> { shot ->
                if (shot.isPlainResult() && shot!!.isShootFinish && !shot.waterPicPath.isNullOrEmpty()) {
                    startActivityForResult(Intent(this@PreviewActivity, TakePicShowActivity::class.java)
                        .putExtra(TakePicShowActivity.TAKE_PIC_PATH, shot.waterPicPath), TAKE_PIC_SHOW)
                }
            })
        }
    }

    private fun addWidget(containerId: Int, clazz: Class<out BaseWidget<*, *>>) {
        @Suppress("UNCHECKED_CAST")
        registerWidget(widgetProviders.createWidget(containerId, clazz as Class<BaseWidget<com.calvelin.android.framework.ui.mvvm.WidgetData, com.app.framework.widget.WidgetViewModel<com.calvelin.android.framework.ui.mvvm.WidgetData>>>))
    }

    /** The check-in watermark's widget while it is shown. */
    private var checkInWidget: CheckInID21Widget? = null

    /** Shows the watermark of [name] in the watermark frame, bound to the screen's picture view model. */
    private fun showWaterMark(name: String?) {
        if (name.isNullOrEmpty() || WaterMarkManager.containsMarkName(name)) return
        val frame = findViewById<ViewGroup>(R.id.waterMarkLayoutRl)
        checkInWidget?.dismiss()
        checkInWidget = null
        // Check-in is drawn by its widget, as the template preview draws it, with the current watermark's content (as the share draws it).
        if (name == "water_mark_des_check_in") {
            frame.removeAllViews()
            checkInWidget = widgetProviders.inflateWidgetInto(frame, CheckInID21Widget::class.java, this) as CheckInID21Widget
            checkInWidget!!.bindWatermarkContent(WatermarkHelper.getCurrentWatermark())
            return
        }
        val pictureViewModel = ViewModelProvider(this)[PictureViewModel::class.java]
        IWatermarkNames.asyncInflateCover(name, widgetProviders, this, frame, pictureViewModel) { binding ->
            pictureViewModel.refreshBaseData()
            // The covers with rows list them, as the shared watermark's cover does (WaterMarkShareManager.bindWaterMarkStyle).
            when (binding) {
                is CameraPanelBaseBinding -> WatermarkContentUtils.bindCameraPreview(name, pictureViewModel, binding.recyclerList)
                is WatermarkCoverId54Binding -> WatermarkContentUtils.bindCameraPreview(name, pictureViewModel, binding.contentView)
                is WatermarkInfoBinding4 -> WatermarkContentUtils.bindCameraPreview(name, pictureViewModel, binding.rvItems)
                is PictureViewBinding -> WatermarkContentUtils.bindCameraPreview(name, pictureViewModel, binding.listView)
                is AbstractPictureDetailBinding -> WatermarkContentUtils.bindCameraPreview(name, pictureViewModel, binding.recyclerList)
            }
        }
    }

    /** Starts the camera renderer: the back camera, in the ratio of the preview's frame. */
    private fun openCamera() {
        val frame = findViewById<ViewGroup>(R.id.layout_container)
        val ratio = if (frame.width > 0 && frame.height > 0) frame.height.toFloat() / frame.width else 4f / 3f
        cameraView.setupRenderer(0, ratio)
    }

    /** The login that the team and sync buttons start hands its result (10231, 10232, 1002) on here. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LoginPhoneShare.handleActivityResult(this, requestCode, resultCode, data)
        // The photo another app asked for, once confirmed, goes to its EXTRA_OUTPUT and back as the result.
        if (requestCode == TAKE_PIC_SHOW && resultCode == RESULT_OK) {
            val output = intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)
            if (output != null) StorageAccessHelper.copyFileToUri(this, output, File(data!!.getStringExtra(TakePicShowActivity.TAKE_PIC_PATH)!!))
            setResult(RESULT_OK, data)
            finish()
        }
    }

    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        FragmentDetacher.detachConflictingFragments(supportFragmentManager, fragment)
    }

    /** Its onResume clipboard check can open the invitation confirm, which joins through the join view model. */
    override fun needsJoinGroupViewModel() = true

    /** The shot's place: while it shows, the preview follows the location service (MainViewModel's UI start and stop). */
    override fun onStart() {
        super.onStart()
        MainViewModel.getInstance().onUiStart(this, true)
        TodayApplication.getApplicationModel().startLocation()
        // The groups the user syncs to, each time the preview shows (a group joined meanwhile among them), as its widgets read them.
        ServiceLocator.getInstance(DialogService::class.java).showDialogWith(this, ViewModelProvider(this)[PictureViewModel::class.java])
    }

    /** The place sheet's refresh (and the guide's): a new fix whose places are asked for even where the phone stands still, handed to the callback. */
    override fun refreshLocation(callback: RestoreCallback?) {
        MainViewModel.getInstance().setWatermarkListener(callback)
        ServiceLocator.getInstance(LocationService::class.java).setLocationMode(0)
        TodayApplication.getApplicationModel().updateLocation()
    }

    /** A place locked on the sheet: the refresh's places go to no callback. */
    override fun cleanRefreshLocation() {
        MainViewModel.getInstance().setWatermarkListener(null)
    }

    override fun onStop() {
        MainViewModel.getInstance().updateUserData()
        super.onStop()
    }

    /** While it shows, a shake of the phone looks for a colleague's shake to invite nearby (the inviter's page asks to shake on the photo page). */
    override fun onResume() {
        super.onResume()
        cameraView.onResume()
        ShakeManager.register(this)
    }

    override fun onPause() {
        ShakeManager.unregister()
        cameraView.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        if (current?.get() === this) {
            active = false
            current = null
        }
        super.onDestroy()
    }
}
