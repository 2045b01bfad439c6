/*
 * Shows a debug panel in which a row of tabs switches one text view between several prepared text
 * blocks. The constructor stores the switcher JSON and cloud switcher text it is given and
 * inflates the layout. Then bindViews() builds the device and camera cloud texts and wires each
 * tab to selectTab(). selectTab() records the chosen index in curConfig, which showCurrentConfig()
 * maps to one of the stored strings, and then restyles the tabs. Each time show() reveals the
 * panel, resetDeviceInfo() rebuilds those texts and returns to the device tab.
 */
package com.calvelin.xcamera.camera.managers.debug

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.util.NetworkUtils
import com.sensorsdata.analytics.android.sdk.util.SensorsDataUtils
import com.calvelin.android.framework.log.AnimationUtils2
import com.calvelin.android.framework.log.AppContext
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamerasdk.managers.CameraCompatManager
import com.calvelin.xcamerasdk.product.CameraHelper
import com.calvelin.xcamera.camera.baseview.CameraTextView
import com.calvelin.xcamerasdk.util.Check
import xhey.com.common.utils.CommonUtils

class DeviceConfigPanel : RelativeLayout {
    /**
     * The five strings below are the texts the tabs display. Nothing in this class assigns
     * configLocationStr, so tab 1 shows whatever a caller stored, which is empty by default.
     */
    var configDeviceStr = ""
    var configLocationStr = ""
    var configSwitcherJson = ""
    var configCameraStr = ""
    /**
     * Index of the visible text: 0 device, 1 location, 2 switcher JSON, 3 camera cloud config, 4
     * cloud switcher text, as mapped in showCurrentConfig(). Any other value leaves the text
     * unchanged.
     */
    var curConfig: Int = 0 // 0代表设备信息 1代表定位信息 2代表开关配置json数据
    var configCameraCloudSwitcherStr = ""

    private constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)
    private constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, -1)
    /**
     * The fields are assigned before bindViews() so they are ready when a tab is first chosen.
     * inflateLayout() must run before bindViews(), whose findViewById calls look up views in the
     * inflated layout.
     */
    constructor(context: Context, configJson: String, configCameraCloudConfig: String) : this(context, null) {
        configSwitcherJson = configJson
        configCameraCloudSwitcherStr = configCameraCloudConfig
        inflateLayout()
        bindViews()
        setup()
    }

    fun inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.debug_panel_config, this)
    }

    /**
     * Collects build, ROM, memory, OS, network and camera readings into a labelled block, though
     * some lines are fixed literals rather than values read at runtime. trimIndent() strips the
     * shared leading indent and the blank first and last lines of the raw string. A trailing
     * newline is then added.
     */
    fun getDeviceInfo(): String {
        val manufacturer = android.os.Build.MANUFACTURER
        val brand = android.os.Build.BRAND
        val model = android.os.Build.MODEL
        val rom = CommonUtils.RomInfo.getRomName() + "  " + CommonUtils.RomInfo.getRomVersion()
        val memory = CommonUtils.DeviceInfoUtil.getAvailableMemory(AppContext.context) + "/" + CommonUtils.DeviceInfoUtil.getTotalMemory(AppContext.context)
        val osVersion = "Android " + android.os.Build.VERSION.RELEASE + " / ApiLevel " + android.os.Build.VERSION.SDK_INT
        val deviceId = SensorsDataUtils.getAndroidID(TodayApplication.appContext)
        val gitCommit = CommonUtils.BuildConfigReader.readConfig(AppContext.context, "gitCommit")
        val isNetwork = NetworkUtils.isNetworkAvailable(TodayApplication.appContext)
        val cameraId = CameraHelper.getInstance().apiType
        val adapterBReady = CameraCompatManager.ProductAdapterHelper.isAdapterBReady()
        val cameraDeviceMaxZoom = CameraHelper.getInstance().zoomBase
        val cameraCurAppZoom = CameraHelper.getInstance().currentZoom
        val message = """
            【buildType】  release
            【versionName】 v2.8.233.6
            【manufacture】 $manufacturer
            【brand】 $brand
            【model】 $model
            【rom】 $rom
            【memory】 $memory
            【os_version】 $osVersion
            【deviceId】 $deviceId
            【git_commit】 $gitCommit
            【defaultWatermarkId】  34
            【isNetwork】  $isNetwork
            【cameraId】  $cameraId
            【oppo当下是否处在广角模式】  $adapterBReady
            【cameraDeviceMaxZoom】  $cameraDeviceMaxZoom
            【说明：cameraDeviceMaxZoom小于10x，则cameraDeviceMaxZoom - 10x之间 需要软缩放】  
            【cameraCurAppZoom】  $cameraCurAppZoom
        """.trimIndent()
        return message + "\n"
    }

    /**
     * Builds the device and camera cloud texts, shows the device text and sets a click listener on
     * each of the five tabs. Each listener reports the click to the analytics helper after
     * switching the tab.
     */
    fun bindViews() {
        configDeviceStr = "==============设备信息===============\n${getDeviceInfo()}\n"

        val sb = StringBuffer()
        sb.append("==============Camera云配信息===============\n")
        // isLocalDefault is true when the stored cloud media config is empty. In that case the
        // built-in JSON literal below is formatted in its place; otherwise the stored config is
        // formatted.
        sb.append("isLocalDefault = ").append(Check.isEmpty(PrefsStore.getCloudMediaConfig())).append("\n")
        sb.append(if (Check.isEmpty(PrefsStore.getCloudMediaConfig())) DebugPanelWindow.formatJson("{\"featureConfig\":{\"getProcessCameraImageAlone\":{\"enable\":1,\"des\":\"dev1, 180, 拍照处理独立渲染开关\"}},\"cameraCompatConfig\":{\"yuvSwitcher\":{\"stableVersion\":-1,\"des\":\"dev2, yuv 开关，180开始铺量上线\",\"enable\":1,\"experWhiteLists\":[{\"manufacture\":\"xiaomi\",\"brand\":\"all\",\"des\":\"180上线小米版本\"},{\"manufacture\":\"oppo\",\"brand\":\"all\",\"des\":\"180上线oppo版本\"}]}},\"cameraApiConfigs\":[]}") else
            DebugPanelWindow.formatJson(PrefsStore.getCloudMediaConfig())).append("\n")
        configCameraStr = sb.toString()
        // Resets to the device tab, matching the text just written. Tab styles are not touched
        // here; the device tab is first highlighted by resetDeviceInfo() when show() runs.
        curConfig = 0

        findViewById<CameraTextView>(R.id.device_info)?.text = configDeviceStr

        config@findViewById<CameraTextView>(R.id.info_device).setOnClickListener {
            selectTab(0, findViewById(R.id.info_device))
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        config@findViewById<CameraTextView>(R.id.info_camera_cloud_switcher).setOnClickListener {
            selectTab(4, findViewById(R.id.info_camera_cloud_switcher))
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        findViewById<CameraTextView>(R.id.info_switcher).setOnClickListener {
            selectTab(2, findViewById(R.id.info_switcher))
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        findViewById<CameraTextView>(R.id.info_loc).setOnClickListener {
            selectTab(1, findViewById(R.id.info_loc))
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        findViewById<CameraTextView>(R.id.info_camera).setOnClickListener {
            selectTab(3, findViewById(R.id.info_camera))
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    fun resetTabStyles() {
        // Every tab is set back to white before the chosen one is highlighted.
        findViewById<CameraTextView>(R.id.info_device).setColors(Color.TRANSPARENT, Color.WHITE)
        findViewById<CameraTextView>(R.id.info_device).setTextColor(Color.WHITE)
        findViewById<CameraTextView>(R.id.info_camera_cloud_switcher).setColors(Color.TRANSPARENT, Color.WHITE)
        findViewById<CameraTextView>(R.id.info_camera_cloud_switcher).setTextColor(Color.WHITE)
        findViewById<CameraTextView>(R.id.info_switcher).setColors(Color.TRANSPARENT, Color.WHITE)
        findViewById<CameraTextView>(R.id.info_switcher).setTextColor(Color.WHITE)
        findViewById<CameraTextView>(R.id.info_loc).setColors(Color.TRANSPARENT, Color.WHITE)
        findViewById<CameraTextView>(R.id.info_loc).setTextColor(Color.WHITE)
        findViewById<CameraTextView>(R.id.info_camera).setColors(Color.TRANSPARENT, Color.WHITE)
        findViewById<CameraTextView>(R.id.info_camera).setTextColor(Color.WHITE)
    }

    /**
     * Example: with curConfig at 0, tapping the camera tab calls selectTab(3, view). That sets
     * curConfig to 3, shows configCameraStr, whitens every tab and then highlights the camera tab.
     * Choosing the tab that is already current returns before any restyling.
     */
    fun selectTab(tab: Int, view: CameraTextView) {
        if (curConfig == tab) {
            return
        } else {
            curConfig = tab
            showCurrentConfig()
        }

        resetTabStyles()
        view.setColors(Color.WHITE, Color.WHITE)
        // Black text for the selected tab.
        view.setTextColor(Color.BLACK)
    }

    /**
     * Skips if the root is already visible. Otherwise it makes the root opaque and visible and
     * defers the fade and the text refresh to the next pre-draw pass.
     */
    fun show() {
        if (findViewById<RelativeLayout>(R.id.rootview_config).visibility == View.VISIBLE) {
            return
        }
        findViewById<RelativeLayout>(R.id.rootview_config).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rootview_config).alpha = 1f
        findViewById<RelativeLayout>(R.id.rootview_config).viewTreeObserver.addOnPreDrawListener(object :
                ViewTreeObserver.OnPreDrawListener {
                // Unregisters itself so the refresh happens once per show(). Returning false
                // cancels drawing of that frame.
                override fun onPreDraw(): Boolean {
                    findViewById<RelativeLayout>(R.id.rootview_config).viewTreeObserver.removeOnPreDrawListener(this)
                    AnimationUtils2.fadeIn(findViewById<RelativeLayout>(R.id.rootview_config))
                    resetDeviceInfo()
                    return false
                }
            })
    }

    /**
     * Repeats the text building of bindViews() with fresh readings, then forces the device tab:
     * curConfig is 0, the device text is shown and only info_device is highlighted. The switcher,
     * location and cloud switcher strings are left as they were.
     */
    private fun resetDeviceInfo() {
        configDeviceStr = "==============设备信息===============\n${getDeviceInfo()}\n"

        val sb = StringBuffer()
        sb.append("==============Camera云配信息===============\n")
        sb.append("isLocalDefault = ").append(Check.isEmpty(PrefsStore.getCloudMediaConfig())).append("\n")
        sb.append(if (Check.isEmpty(PrefsStore.getCloudMediaConfig())) DebugPanelWindow.formatJson("{\"featureConfig\":{\"getProcessCameraImageAlone\":{\"enable\":1,\"des\":\"dev1, 180, 拍照处理独立渲染开关\"}},\"cameraCompatConfig\":{\"yuvSwitcher\":{\"stableVersion\":-1,\"des\":\"dev2, yuv 开关，180开始铺量上线\",\"enable\":1,\"experWhiteLists\":[{\"manufacture\":\"xiaomi\",\"brand\":\"all\",\"des\":\"180上线小米版本\"},{\"manufacture\":\"oppo\",\"brand\":\"all\",\"des\":\"180上线oppo版本\"}]}},\"cameraApiConfigs\":[]}") else
            DebugPanelWindow.formatJson(PrefsStore.getCloudMediaConfig())).append("\n")
        configCameraStr = sb.toString()
        curConfig = 0
        findViewById<CameraTextView>(R.id.device_info)?.text = configDeviceStr
        resetTabStyles()
        findViewById<CameraTextView>(R.id.info_device).setColors(Color.WHITE, Color.WHITE)
        findViewById<CameraTextView>(R.id.info_device).setTextColor(Color.BLACK)
    }

    /**
     * Hides the root at once with no animation and runs the callback in the same call. When the
     * root is already GONE, it returns without running the callback.
     */
    fun hide(onAnimationEndAction: Runnable?) {
        if (findViewById<RelativeLayout>(R.id.rootview_config).visibility == View.GONE) {
            return
        }
        findViewById<RelativeLayout>(R.id.rootview_config).visibility = View.GONE
        onAnimationEndAction?.run()
    }

    private fun setup() {
    }

    /**
     * Writes the string for curConfig into device_info, the one view every tab shares, so only one
     * text is visible at a time.
     */
    fun showCurrentConfig() {
        if (curConfig == 0) {
            findViewById<CameraTextView>(R.id.device_info).setText(configDeviceStr)
        } else if (curConfig == 1) {
            findViewById<CameraTextView>(R.id.device_info).setText(configLocationStr)
        } else if (curConfig == 2) {
            findViewById<CameraTextView>(R.id.device_info).setText(configSwitcherJson)
        } else if (curConfig == 3) {
            findViewById<CameraTextView>(R.id.device_info).setText(configCameraStr)
        } else if (curConfig == 4) {
            findViewById<CameraTextView>(R.id.device_info).setText(configCameraCloudSwitcherStr)
        }
    }

    companion object

}
