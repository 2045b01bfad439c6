/*
 * Runs the launch screen: it records startup timing counters, shows the user agreement, and only
 * after consent sets up tracking, push, crash and location services for first launches and picks a
 * welcome or group guide fragment. Each path then reaches realGetPermission, which asks for
 * missing permissions and ends in toNext. toNext loads config and watermarks and opens
 * PreviewActivity once the slogan's remaining display time has passed. splashScheduleManager is
 * shared with SloganImageTarget, whose fade-in records when the slogan was fully shown.
 * previewStarted and previewPending make sure the preview starts at most once, and only while this
 * screen is resumed.
 */
package com.calvelin.xcamera.ui.camera

import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.android.framework.ServiceLocator
import com.amap.api.location.AMapLocationClient
import android.animation.Animator
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.util.Consumer
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import com.igexin.sdk.PushManager
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.tbruyelle.rxpermissions2.RxPermissions
import com.calvelin.android.framework.extension.attachNoOp
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.services.StringArrayService
import com.calvelin.android.framework.services.IImageService
import com.calvelin.android.framework.services.Settings2
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.EventTimer
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.ProtocolHelper
import com.calvelin.xcamera.LaunchTracker
import com.calvelin.xcamera.ApplicationViewModel
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamerasdk.managers.CameraCompatManager
import com.calvelin.xcamera.bootstrap.HaSdkInitializer
import com.calvelin.xcamera.crashreport.CrashReportLocal
import com.calvelin.xcamera.data.model.bean.login.SplashQuit
import com.calvelin.xcamera.i.SplashGuideFragment
import com.calvelin.xcamera.ui.PermissionDescPopup
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity
import com.calvelin.xcamera.ui.camera.picNew.PreviewFlags
import com.calvelin.xcamera.ui.camera.c.SloganManager
import com.calvelin.xcamera.ui.thirdpart.ExperienceViewUtil
import com.calvelin.xcamera.ui.watermark.WatermarkDataProcessor
import com.calvelin.xcamera.ui.welcome.WelcomeFragment
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.util.TimeUtils
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.DeviceUtil
import com.calvelin.xcamera.util.FontManager
import com.calvelin.xcamera.util.PermissionHelper
import com.calvelin.xcamera.util.requestSync
import com.calvelin.xcamera.util.security.CertificateChecker
import com.calvelin.xcamera.ui.watermark.WatermarkHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import xhey.com.common.utils.AppFileDirs
import xhey.com.common.utils.CommonUtils
import com.calvelin.android.framework.log.JsonHelper

class SplashActivity : FragmentActivity() {

    companion object {

        const val REQUEST_PERMISSION = 1234

        /**
         * Set true at the start of onCreate and false in onDestroy. Other code reads it through
         * isActive.
         */
        private var active = false

        /**
         * Holds the elapsedRealtime of the latest onCreate. onStop sets it back to 0 unless the
         * preview was launched, so it stays nonzero after the splash stops only when it led into
         * the preview.
         */
        var createTime = 0L

        /**
         * Kept in the companion so these LiveData outlive a single splash instance. Their first
         * drawables are loaded when the companion is first touched.
         */
        var cameraTeamIcon_on: MutableLiveData<Drawable> = MutableLiveData(
                UiUtils.getDrawable(R.drawable.cam_workgroup_joined_on_light)
        )

        var cameraTeamIcon_video: MutableLiveData<Drawable> = MutableLiveData(
                UiUtils.getDrawable(R.drawable.cam_workgroup_default_on_dark)
        )

        var cameraTeamIcon_off: MutableLiveData<Drawable> = MutableLiveData(
                UiUtils.getDrawable(R.drawable.cam_workgroup_default_on_light)
        )

        var cameraTeamIcon_upload: MutableLiveData<Drawable> = MutableLiveData(
                UiUtils.getDrawable(R.drawable.auto_sync_process)
        )

        var cameraTeamIcon_uploadsuccess: MutableLiveData<Drawable> = MutableLiveData(
                UiUtils.getDrawable(R.drawable.auto_sync_done)
        )

        /**
         * A plain copy and a LiveData copy start from the same string resource. This class does
         * not keep the two in sync.
         */
        var workGroupName: String = UiUtils.getString(R.string.my_work_group)

        val workGroupNameLive = MutableLiveData<String>(UiUtils.getString(R.string.my_work_group))

        fun isActive() = active

        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, SplashActivity::class.java))
        }

        /** The splash hands the data on to the preview when it opens it. */
        fun open(activity: Activity, data: Uri?) {
            // A null uri gives an intent without data, and launchPreview then passes null on.
            activity.startActivity(Intent(activity, SplashActivity::class.java).setData(data))
        }


    }

    /**
     * Checked with contains() against the app meta-data channel in onAgreed and shouldShowGuide to
     * decide which welcome or guide fragment a new user gets.
     */
    private val channelName = "null"
    private val tag = "SplashActivity"

    /**
     * Started in loadSlogan only when a slogan file exists. SloganImageTarget calls recordUsedTime
     * when the fade-in ends, and toNext reads getRemainedTime to decide how long to wait before
     * opening the preview.
     */
    var splashScheduleManager = SplashScheduleManager()

    /**
     * Read once in onCreate. The fragments clear the first-launch pref later, but this field keeps
     * the value it had at creation for the whole instance.
     */
    private var newUser = false

    /**
     * True only when the pref for showing the group guide to old users is set and no work group id
     * is stored. shouldShowGuide uses it for existing users.
     */
    private var joinWorkGroup = false

    override fun onCreate(savedInstanceState: Bundle?) {
        active = true
        createTime = SystemClock.elapsedRealtime()
        EventTimer.start("SplashActivity")
        Logger.debug(tag, "onCreate")
        super.onCreate(savedInstanceState)
        // The count for this key is observed without a refresh here. CreateTimeLogger ignores -1,
        // which it treats as no value.
        ServiceLocator.getInstance(Settings2::class.java).getCount("application_splash_oncreate").asValue()
                .observe(CreateTimeLogger)

        // Refreshing these three counters marks now as their start. onPause, onStop and onResume
        // read them as durations measured from this creation.
        ServiceLocator.getInstance(Settings2::class.java).getCount("splash_create_to_splash_pause").refresh()
        ServiceLocator.getInstance(Settings2::class.java).getCount("splash_create_to_preview_resume").refresh()
        ServiceLocator.getInstance(Settings2::class.java).getCount("splash_to_splash_resume").refresh()
        // On very old platforms the screen closes before anything is registered or shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            finish()
            return
        } else {
            EventBus.getDefault().register(this)
            // In stop-device mode only a tip layout is shown. The agreement is never offered, and
            // onResume returns early on the same flag, so the preview is never opened.
            if (TodayApplication.getApplicationModel().stopDevice) {
                setTheme(R.style.DeviceTheme)
                setContentView(R.layout.device_tip)
                return
            }
            newUser = PrefsStore.isFirstLaunch()
            if (newUser)
                // Stored once per install. Math.random() is in [0,1), so the result falls in
                // 1..100; onAgreed enables the extra crash SDK only for values below 20, which is
                // 19 of the 100 values.
                PrefsStore.setIntByKey(R.string.key_ali_crash_random_num, (Math.random() * 100 + 1).toInt())
            PreviewFlags.shown = newUser
            TodayApplication.appFirstLaunch = newUser
            //工作组需求
            val groupIdEmpty = WorkGroupManager.getInstance().getGroupId().isNullOrBlank()
            joinWorkGroup = PrefsStore.isShowGuideToGroupOnSplashForOld() && groupIdEmpty
            // The layout must be set before loadSlogan, which looks up iv_slogan in it.
            setContentView(R.layout.activity_splash_default)
            loadSlogan()
            // Everything after this step runs from the agreement callback, not from onCreate.
            showAgreement()
            FontManager.getTypeface("")
            FontManager.getTypeface("")
        }
    }


    /**
     * Does nothing without a slogan file. In that case the schedule manager is not started here
     * and no slogan image is loaded.
     */
    private fun loadSlogan() {
        ServiceLocator.getInstance(Settings2::class.java).getCount("slogan_check_result").refresh()
        val sloganFile = SloganManager.getInstance().getSloganFile()
        if (sloganFile != null) {
            //上报闪屏文件验证时间
            ServiceLocator.getInstance(Settings2::class.java).getCount("slogan_check_result").asValue()
                    .observe(SloganCheckTimeLogger)

            ServiceLocator.getInstance(Settings2::class.java).getCount("slogan_load").refresh()
            splashScheduleManager.start()
            //设置闪屏位置
            try {
                if (findViewById<ImageView>(R.id.iv_slogan).layoutParams is ViewGroup.MarginLayoutParams) {
                    // Converts dp to px as dp * densityDpi / 160. At 480 dpi the slogan becomes
                    // 331*3 = 993 px wide and 250*3 = 750 px high.
                    findViewById<ImageView>(R.id.iv_slogan).layoutParams.width = (331f * this.resources.displayMetrics.densityDpi / 160f).toInt()
                    findViewById<ImageView>(R.id.iv_slogan).layoutParams.height = (250f * this.resources.displayMetrics.densityDpi / 160f).toInt()
                    val lp = findViewById<ImageView>(R.id.iv_slogan).layoutParams as ViewGroup.MarginLayoutParams
                    // The top margin is the inset of layer 1 of the window background minus the
                    // status bar height, which lines the image up with that background layer.
                    lp.topMargin = LayerInsetHelper.getLayerInset(window.decorView.background, 1) - com.luck.picture.lib.tools.ScreenUtils.getStatusBarHeight(this)
                    findViewById<ImageView>(R.id.iv_slogan).requestLayout()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            try {
                // The listener target fades the image in and records timing. A failure here is
                // printed, and the launch flow goes on without a slogan.
                ServiceLocator.getInstance(IImageService::class.java).newRequest(this).file(sloganFile).listener(SloganImageTarget(findViewById(R.id.iv_slogan), this)).submit()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (TodayApplication.getApplicationModel().stopDevice) return
        ServiceLocator.getInstance(Settings2::class.java).getCount("splash_to_splash_resume").asValue()
                .observe(SplashResumeLogger)
        // Finishes a preview launch that openPreview deferred because the screen was not resumed
        // at that moment.
        if (previewPending) launchPreview()
    }


    override fun onPause() {
        super.onPause()
        ServiceLocator.getInstance(Settings2::class.java).getCount("slogan_draw_to_pause").asValue()
                .observe(SloganDrawPauseLogger)
        ServiceLocator.getInstance(Settings2::class.java).getCount("splash_create_to_splash_pause").asValue()
                .observe(SplashCreatePauseLogger)
    }

    override fun onStop() {
        super.onStop()
        // createTime survives the stop only if the preview was launched.
        if (!previewStarted) {
            createTime = 0L
        }
        ServiceLocator.getInstance(Settings2::class.java).getCount("splash_create_to_preview_resume").asValue()
                .observe(PreviewResumeLogger)
    }

    private fun showAgreement() {
        val agreementPermissionHelper = ProtocolHelper()
        // forceShow is set on every launch. The boolean result goes straight to onAgreed.
        agreementPermissionHelper.forceShow = true
        agreementPermissionHelper.checkProtocol(this, Consumer<Boolean> {
            onAgreed(it)
        })
    }

    /**
     * A refusal only logs and leaves the splash on screen. On consent, first launches set up the
     * SDKs that must wait for agreement, then a fragment or the permission step takes over.
     */
    private fun onAgreed(show: Boolean) {
        if (!show) {
            Logger.i(tag, "拒绝用户协议")
            return
        } else {
            Logger.i(tag, "同意协议引导")
        }
        Logger.e("abTest", "isNewUser==$newUser")
        if (newUser) {
            Logger.i(tag, "new user")
            SensorsDataAPI.sharedInstance().enableNetworkRequest(true)
            SensorsDataAPI.sharedInstance().enableDataCollect()

            com.reyun.tracking.sdk.Tracking.setCollectionDisabled(false)
            //init Push
            PushManager.getInstance().initialize(this)
            AMapLocationClient.updatePrivacyShow(this, true, true)
            AMapLocationClient.updatePrivacyAgree(this, true)
            //init crash report
            CrashReportLocal.init(application)
            // The extra crash SDK starts only for the roughly 19% of installs whose stored number
            // is below 20, and only while its switch pref is on.
            if (PrefsStore.getIntByKeyOrZero(R.string.key_ali_crash_random_num) < 20 && PrefsStore.isAliCrashSwitch()) {
                HaSdkInitializer.init(application)
            }
            // The application model is initialised here, and then again with initAfterAgreement,
            // only on the first-launch path.
            TodayApplication.getApplicationModel().init(application)
            TodayApplication.getApplicationModel().initAfterAgreement()

            // autoRequest is cleared on each path where this screen shows its own fragment or
            // requests permissions itself.
            LaunchTracker.autoRequest = false
            ServiceLocator.getInstance(LogService::class.java).track("android_get_device_display_settings",
                    JsonHelper.JsonBuilder().put("isDarkMode", CommonUtils.DeviceInfoUtil.isDarkMode(resources))
                            .put("displayScale", CommonUtils.DeviceInfoUtil.getDisplayScale(resources))
                            .put("fontScale", CommonUtils.DeviceInfoUtil.getFontScale(resources)).getJson())
            // When the channel contains channelName, no welcome fragment is added here. For that
            // channel, the guide check further down handles new users.
            if (!CrashReportLocal.getAppMetaDataChannel().contains(channelName)) {
                if (!((ServiceLocator.getInstance(Settings2::class.java).getRatio().asValue().get() as Number).toFloat() >= 0.5f)
                        && (CrashReportLocal.getAppMetaDataChannel().contains("")
                                || CrashReportLocal.getAppMetaDataChannel().contains(""))) {
                    Logger.i("SplashActivity", "GUIDE_VIDEO_TYPE == Images")
                    // Image variant, splashType 1. The first-launch pref is cleared only when the
                    // fragment reports it has finished, and the method returns so the guide check
                    // below does not run.
                    UiUtils.addFragmentWithConsumer(supportFragmentManager, R.id.fragmentContainer, WelcomeFragment::class.java,
                            Consumer<WelcomeFragment> { fragment ->
                                fragment.splashType = 1
                                fragment.finishListener = Consumer<Boolean> {
                                    PrefsStore.setFirstLaunch(false)
                                    if (it) {
                                        realGetPermission()
                                    }
                                }
                                if (!TimeUtils.isChinaTimeZone(this@SplashActivity)) {
                                    EventReporter.reportAppInstallWithChannel(CrashReportLocal.getAppMetaDataChannel())
                                } else {
                                    EventReporter.reportAppInstall(CrashReportLocal.getAppMetaDataChannel())
                                }
                            })
                    return
                }
                Logger.i("SplashActivity", "GUIDE_VIDEO_TYPE == Video")
                // Video variant, splashType 0. Unlike the image variant, the first-launch pref is
                // cleared as soon as the fragment is configured.
                UiUtils.addFragmentWithConsumer(supportFragmentManager, R.id.fragmentContainer, WelcomeFragment::class.java,
                        Consumer<WelcomeFragment> { fragment ->
                            fragment.splashType = 0
                            fragment.finishListener = Consumer<Boolean> {
                                if (it) {
                                    realGetPermission()
                                }
                            }
                            Logger.e("abTest", "1111")
                            PrefsStore.setFirstLaunch(false)
                            if (!TimeUtils.isChinaTimeZone(this@SplashActivity)) {
                                EventReporter.reportAppInstallWithChannel(CrashReportLocal.getAppMetaDataChannel())
                            } else {
                                EventReporter.reportAppInstall(CrashReportLocal.getAppMetaDataChannel())
                            }
                        })
            }
        }
        // After the video variant the flow still reaches this check. For a new user whose channel
        // lacks channelName, shouldShowGuide is false and newUser is true, so neither branch runs.
        if (shouldShowGuide() && !guideShown) {
            LaunchTracker.autoRequest = false
            // The pref is written before the fragment is added, so the guide will not show on
            // later launches even if this one is left early.
            PrefsStore.setHasShowGuideToGroupOnSplash(true)
            // The window background is removed before the guide fragment covers the screen.
            window.setBackgroundDrawable(null)
            UiUtils.addFragmentWithConsumer(supportFragmentManager, R.id.fragmentContainer, SplashGuideFragment::class.java,
                    Consumer<SplashGuideFragment> { fragment ->
                        PrefsStore.setFirstLaunch(false)
                        fragment.previewListener = Consumer<Boolean> {
                            if (it) {
                                realGetPermission()
                            }
                        }
                        if (newUser) {
                            EventReporter.reportAppInstall(CrashReportLocal.getAppMetaDataChannel())
                        }
                    })
            guideShown = true
        } else if (!newUser) {
            EventTimer.start("gotPermissions")
            val applicationModel = TodayApplication.getApplicationModel()
            if (applicationModel.isExperienceMode()) {
                ExperienceViewUtil.startExperience(this, Consumer<ExperienceViewUtil.ExStatus> {
                    if (it == ExperienceViewUtil.ExStatus.END_EXPERIENCE) {
                        ExperienceViewUtil.exitExperienceEnv()
                        ExperienceViewUtil.clearExperienceState()
                    }
                    realGetPermission()
                })
            } else {
                realGetPermission()
            }
            // This timer only spans the synchronous part. It ends before the experience callback
            // fires.
            EventTimer.end("gotPermissions")
        }
    }

    private var guideShown = false

    /**
     * 检查权限
     */
    private fun realGetPermission() {
        EventTimer.start("initAbTest")
        abTest()
        EventTimer.end("initAbTest")
        // Requests are made only when some groups are denied and one of these holds: the prompt
        // was never shown before, the API level is above Q, or the DeviceUtil device check
        // matches. Otherwise the flow goes straight to toNext.
        val lackList = LaunchTracker.getDeniedPermissionGroups(this)
        if (lackList.isNotEmpty()
                && (!PrefsStore.isPermissionDisplayed() || Build.VERSION.SDK_INT > Build.VERSION_CODES.Q || DeviceUtil.isLenovoDevice())) {
            LaunchTracker.autoRequest = false
            PrefsStore.setPermissionDisplayed(true)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //动态申请
                Logger.i(tag, "need request permissions")
                val rxPermissions = RxPermissions(this)
                // Result code 0 shows a description popup for the first permission of the request.
                // Code 2 dismisses it, asks for location and camera, and calls toNext whatever the
                // answer. Other codes are ignored.
                rxPermissions.requestSync(this, *lackList).observeOn(AndroidSchedulers.mainThread())
                        ?.subscribe(
                                {
                                    when (it.getRequestCode()) {
                                        0 -> {
                                            it.getRequest()?.let { request -> PermissionDescPopup.showPermissionDesc(this, request.getFirstPermission()) }
                                        }
                                        2 -> {
                                            PermissionDescPopup.dismiss(this)
                                            PermissionHelper.requestLocationAndCameraPermissions(rxPermissions, Consumer<Boolean?> {
                                                Logger.debug("permission", "toNext")
                                                toNext()
                                            })
                                        }
                                    }
                                },
                                ErrorIgnorer
                        )?.attachNoOp(this)
            } else {
                // Below M, with permissions still missing, this branch never calls toNext. It only
                // closes the splash when a launcher start finds the preview already active.
                val intent = intent
                if (intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                    val action = intent.action
                    if (Intent.ACTION_MAIN == action && PreviewActivity.isActive()) {
                        Logger.i(tag, " preview activity is active")
                        finish()
                        return
                    }
                }
                Logger.i(tag, "realGetPermission do nothing")
            }
        } else {
            Logger.i(tag, "don't need request permissions")
            //需要的权限全部申请过了,可以进入 todayCamera 了
            val intent = intent
            // A launcher MAIN start while the preview is already active just closes the splash
            // instead of opening a second preview.
            if (intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                val action = intent.action
                if (Intent.ACTION_MAIN == action && PreviewActivity.isActive()) {
                    finish()
                    return
                }
            }
            EventTimer.start("SplashActivity.toNext")
            toNext()
            EventTimer.end("SplashActivity.toNext")
        }
    }

    private fun abTest() {
        // The certificate check runs unless the application model's skip flag is set.
        if (!ApplicationViewModel.skipCertificateCheck) {
            CertificateChecker.check()
        }
        CameraCompatManager.getInstance().parseConfig("")
    }

    /**
     * Starts background loading, then opens the preview now or after the slogan's remaining time.
     * Calling it again does no harm to the preview, because launchPreview starts it only once.
     */
    private fun toNext() {
        Logger.i(tag, "isShowGuide:$guideShown")
        EventTimer.start("reyun.init")
        // The tracking SDK is set up only when the device is in the China time zone. Any failure
        // is printed and does not stop the launch.
        if (TimeUtils.isChinaTimeZone(this@SplashActivity)) {
            try {
                com.reyun.tracking.sdk.Tracking.setDebugMode(false)
                com.reyun.tracking.sdk.Tracking.initWithKeyAndChannelId(application, "", CrashReportLocal.getAppMetaDataChannel())
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        EventTimer.end("reyun.init")
        PrefsStore.setLaunched(true)
        EventTimer.start("requestConfig")
        ServiceLocator.getInstance(StringArrayService::class.java).requestConfig()
        EventTimer.end("requestConfig")
        EventTimer.start("readWMFromCloud")
        WatermarkDataProcessor.getInstance().fetchCloudWatermarks()
        WatermarkDataProcessor.getInstance().buildWatermarkListAsync()
        // For example, a remaining time of 800 ms posts openPreview to the main looper 800 ms
        // later, while 0 opens it now. The readWMFromCloud timer is closed only on the delayed
        // path.
        val remainedTime = splashScheduleManager.getRemainedTime()
        Logger.debug(tag, "slogan remainded time $remainedTime")
        if (remainedTime == 0L) {
            try {
                openPreview()
                overridePendingTransition(0, 0)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        } else {
            Handler(Looper.getMainLooper()).postDelayed({
                try {
                    Logger.debug(tag, "slogan remainded time end")
                    EventTimer.end("readWMFromCloud")
                    openPreview()
                    EventTimer.end("SplashActivity")
                    overridePendingTransition(0, 0)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }, remainedTime)
        }

        // The key defaults to true and is set to false right away, so the CPU ABI is logged only
        // on the first run that reaches here.
        if (PrefsStore.getBooleanByKeyOrDefault(R.string.key_cpu_64_data, true)) {
            PrefsStore.setBooleanByKey(R.string.key_cpu_64_data, false)
            val json = JsonHelper.JsonBuilder()
            if (Build.SUPPORTED_64_BIT_ABIS != null) {
                if (Build.SUPPORTED_64_BIT_ABIS.isNotEmpty()) {
                    json.put("cpu", Build.SUPPORTED_64_BIT_ABIS[0])
                    if (Build.SUPPORTED_64_BIT_ABIS[0].equals("", true)) {
                        Logger.i("CPU_TYPE", json.put("cpu_64", true).getJson().toString())
                    } else {
                        Logger.i("CPU_TYPE", json.put("cpu_64", false).getJson().toString())
                    }
                } else {
                    Logger.i("CPU_TYPE", json.put("cpu", "empty").getJson().toString())
                }
            } else {
                Logger.i("CPU_TYPE", json.put("cpu", "empty").getJson().toString())
            }
        }

        val appFileDirs = AppFileDirs.getInstance()
        // The temp directory is cleared on every pass through toNext, while the preview may
        // already be starting.
        CommonUtils.StoragePaths.clearDir(appFileDirs.getTempDir())
    }


    /**
     * Example: an existing user with no group id, the old-user guide pref set, and the guide never
     * shown gets true. A new user needs a channel containing channelName instead.
     */
    private fun shouldShowGuide(): Boolean {
        return ((CrashReportLocal.getAppMetaDataChannel().contains(channelName) && newUser)
                || (joinWorkGroup && !newUser)) && !PrefsStore.isHasShowGuideToGroupOnSplash() && !guideShown
    }


    /**
     * previewStarted keeps the preview launch to once per instance and tells onStop whether to
     * keep createTime. previewPending marks a launch deferred until onResume.
     */
    private var previewStarted = false
    private var previewPending = false

    /**
     * The preview is launched only while this screen is RESUMED. Otherwise the launch waits for
     * onResume, so a start from the background is put off.
     */
    private fun openPreview() {
        if (lifecycle.currentState == Lifecycle.State.RESUMED) {
            Logger.i("SplashActivity", "open preview  now")
            launchPreview()
        } else {
            Logger.i("SplashActivity", "open preview  when resume")
            previewPending = true
        }
    }

    private fun launchPreview() {
        if (previewStarted) return
        previewStarted = true
        PreviewActivity.start(this, intent.data)
        overridePendingTransition(0, 0)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun splashEnter(splashQuit: SplashQuit?) {
        finish()
        Logger.debug(tag, "receive splash quit event")
    }

    override fun onDestroy() {
        active = false
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The no-animation transition is applied both before and after super.finish, so the close
     * shows no transition.
     */
    override fun finish() {
        overridePendingTransition(0, 0)
        super.finish()
        overridePendingTransition(0, 0)
    }


    /**
     * A Glide target that fades the slogan in and records its load timings. It holds the activity
     * to reach iv_slogan and splashScheduleManager.
     */
    class SloganImageTarget(view: ImageView, private val activity: SplashActivity) : com.bumptech.glide.request.target.DrawableImageViewTarget(view) {

        override fun onResourceReady(resource: Drawable, glideAnimation: com.bumptech.glide.request.transition.Transition<in Drawable>?) {
            try {
                // Alpha is set to 0 before the drawable is applied, so the image does not appear
                // at full opacity before the fade starts.
                activity.findViewById<ImageView>(R.id.iv_slogan).alpha = 0f
                super.onResourceReady(resource, glideAnimation)
                val view = activity.findViewById<ImageView>(R.id.iv_slogan)
                ViewFadeAnimations.fadeIn(view).apply {
                    setListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator?) {
                        }

                        override fun onAnimationEnd(animation: Animator?) {
                            // Only a fade that completes records the used time. A cancelled fade
                            // leaves the schedule manager unrecorded.
                            activity.splashScheduleManager.recordUsedTime()
                        }

                        override fun onAnimationCancel(animation: Animator?) {
                        }

                        override fun onAnimationStart(animation: Animator?) {
                        }
                    })
                }.start()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            //上报闪屏显示时间
            ServiceLocator.getInstance(Settings2::class.java).getCount("slogan_load").asValue()
                    .observe { SloganReadyTimeLogger.instance.accept(it) }
        }

        /**
         * A failed load only reports the slogan_load count. The launch flow goes on without the
         * image.
         */
        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            ServiceLocator.getInstance(Settings2::class.java).getCount("slogan_load").asValue()
                    .observe { SloganFailTimeLogger.instance.accept(it) }
        }

        /**
         * Clearing the target, for example when the request is released, also reports the
         * slogan_load count.
         */
        override fun onLoadCleared(placeholder: Drawable?) {
            super.onLoadCleared(placeholder)
            ServiceLocator.getInstance(Settings2::class.java).getCount("slogan_load").asValue()
                    .observe { SloganClearTimeLogger.instance.accept(it) }
        }
    }

    /**
     * Each of these loggers turns milliseconds into seconds by dividing by 1000, so 1530 logs as
     * 1.53.
     */
    object PreviewResumeLogger : Consumer<Long> {
        override fun accept(time: Long?) {
            Logger.debug("splash_create_to_preview_resume", "time use ${time!!.toFloat() / 1000}")
        }
    }

    object SplashResumeLogger : Consumer<Long> {
        override fun accept(time: Long?) {
            Logger.debug("splash_to_splash_resume", "time use ${time!!.toFloat() / 1000}")
        }
    }

    object SplashCreatePauseLogger : Consumer<Long> {
        override fun accept(time: Long?) {
            Logger.debug("splash_create_to_splash_pause", "time use ${time!!.toFloat() / 1000}")

        }
    }

    /**
     * A value of -1 is treated as no measurement and is not logged.
     */
    object SloganDrawPauseLogger : Consumer<Long> {
        override fun accept(time: Long?) {
            if (time != null && time == -1L) return
            Logger.debug("slogan_draw_to_pause", "time use ${time!!.toFloat() / 1000}")
        }
    }

    /**
     * Unlike the other loggers, this one logs the raw value without converting to seconds.
     */
    object CreateTimeLogger : Consumer<Long> {
        override fun accept(time: Long?) {
            if (time != null && time == -1L) return
            Logger.debug("application_splash_oncreate", "time use $time")
        }

    }

    object SloganCheckTimeLogger : Consumer<Long> {
        override fun accept(time: Long?) {
            Logger.debug("slogan_check_result", "time use $time")
        }
    }

    /**
     * Used as the error handler of the permission stream. It drops every error without logging it.
     */
    private object ErrorIgnorer : io.reactivex.functions.Consumer<Throwable> {
        override fun accept(t: Throwable?) {
        }
    }

}
