/*
 * Fetches a fixed set of remote A/B test configs from the Sensors ABTest SDK and applies each
 * result to shared app state: AbTestConfig values, SplashActivity's static icons and team name,
 * CameraMode or SloganManager. initAbTests calls fetchAbTest once per experiment, passing a
 * default JSONObject and a Consumer. fetchAbTest wraps the SDK call in an Observable.
 * ResultConsumer forwards the fetched value, and ErrorFallbackConsumer forwards the default
 * instead. Each small Consumer class only calls its private apply function. Config values that are
 * image URLs go through loadDrawable, which passes on successful drawables only. openAbToView
 * separately turns a ToviewBean into either an Activity start or a WeChat mini program launch.
 */
package com.calvelin.xcamera.util.abtest

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.widget.Toast
import androidx.core.util.Consumer
import androidx.fragment.app.FragmentActivity
import com.sensorsdata.abtest.OnABTestReceivedData
import com.sensorsdata.abtest.SensorsABTest
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.GsonHolder
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.services.IImageService
import com.calvelin.xcamera.NoticeMessageHelper
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.data.model.bean.abtest.ABTestWaterMarkData
import com.calvelin.xcamera.room.entity.ToviewBean
import com.calvelin.xcamera.ui.camera.CameraMode
import com.calvelin.xcamera.ui.camera.SplashActivity
import com.calvelin.xcamera.ui.camera.c.SloganManager
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.BiConsumer
import org.json.JSONException
import org.json.JSONObject
import xhey.com.network.reactivex.RxUtil

/**
 * AB测试功能
 */
class AbTestUtil {
    /**
     * The companion holds every entry point, so callers use these functions without an AbTestUtil
     * instance, and the nested consumers can reach its private apply functions.
     */
    companion object AbTestCompanion {

        private val tag = "AbTestUtil"

        /**
         * 拉取各项AB测试配置
         **/
        fun initAbTests()  {
            /**
             * CameraTeam      首页顶部图标及文案配置
             * cameraTeamIcon_on / cameraTeamIcon_off / cameraTeamIcon_video /
             * cameraTeamIcon_upload / cameraTeamIcon_uploadsuccess / cameraTeamText
             **/
            fetchAbTest("CameraTeam", JSONObject(), CameraTeamConfigConsumer())

            /**
             * WatermarkClick
             * 默认 {"openEditPage":"1"}
             */
            val pageTitle = JSONObject()
            // The default is applied if the SDK call throws or the stream errors, so
            // applyOpenEditPage then receives "1".
            pageTitle.put("openEditPage", "1")
            // This results in the workgroup guide flag being "1" whether the experiment returns
            // "0" or "1", because applyOpenEditPage maps "0" to "1".
            fetchAbTest("WatermarkClick", pageTitle, OpenEditPageConsumer())

            /**
             * 水印分类是否展示
             * 默认 {"categoryShow": "0"}
             */
            val categoryShow = JSONObject()
            // On failure the default "0" is stored as the team sync flag, and it is parsed into
            // ABTestWaterMarkData as well.
            categoryShow.put("categoryShow", "0")
            fetchAbTest("CategoryShow", categoryShow, CategoryShowConsumer())

            /**
             * hdImageUrl         拍照样式图片
             */
            val imageUrl = JSONObject()
            // The default is empty, so on failure applyHdImageUrl finds no "hdImageUrl" and loads
            // nothing, leaving the camera icon untouched.
            fetchAbTest("TakePhotoStyle", imageUrl, HdImageConsumer())

            /**
             * 预览页 自由编辑文字显示
             * 默认 {"previewEditModeText": "加字/标注"}
             */
            val previewEditMode = JSONObject()
            // With an empty default, applyPreviewEditMode falls back to its own optString default
            // text.
            fetchAbTest("PreviewEditMode", previewEditMode, PreviewEditModeConsumer())

            /**
             * 全屏广告图片 imageUrl
             */
            val fullScreenAdv = JSONObject()
            // An empty default makes applyImageUrl pass "" to SloganManager.loadSlogan.
            fetchAbTest("FullScreenAdv", fullScreenAdv, ImageUrlConsumer())

            /**
             * 拍照引导模式 mode
             * 仅在当前为默认模式时应用
             */
            val photoGuideMode = JSONObject()
            // With no "mode" key, applyCameraMode saves CameraMode.currentMode, and only while
            // that is already the stored mode.
            fetchAbTest("PhotoGuideMode", photoGuideMode, CameraModeConsumer())

            /**
             * 拼图汇报文案 cameraCollageText
             */
            val cameraCollage = JSONObject()
            // Empty defaults here and below leave the text, style and flag values to the optX
            // fallbacks inside each apply function.
            fetchAbTest("CameraCollageMode", cameraCollage, CameraCollageConsumer())

            /**
             * 进相册拼图文案 pullCameraRollCollageModeText
             */
            val pullCollage = JSONObject()
            fetchAbTest("PullCameraRollCollageMode", pullCollage, PullCollageConsumer())

            /**
             * 引导样式 guideStyle
             */
            val guideStyle = JSONObject()
            fetchAbTest("SlideSwitchWatermark", guideStyle, GuideStyleConsumer())

            /**
             * 安全码输入页面入口  showAddSecurityCode
             * false：不展示，true：展示
             */
            val showAddSecurityCode = JSONObject()
            fetchAbTest("SecurityCode", showAddSecurityCode, SecurityCodeConsumer())


            // The remaining experiments are started through AbTestConfig's own methods rather than
            // fetchAbTest, so their defaults and handling live there.
            AbTestConfig.getGroupQuickLoginFlag()
            // 圈子样式
            AbTestConfig.getWorkCircleStyle()
            //定位源
            AbTestConfig.fetchDefaultLocationClient()
            AbTestConfig.getRecentEditItemShow()
            AbTestConfig.fetchRecentWatermarkEditItemShow()
            AbTestConfig.fetchCloudWatermarkEditStyle()
            AbTestConfig.fetchHeightenWatermarkList()
            AbTestConfig.fetchPreviewUploadText()
        }

        /**
         * 相机底部换文案的相关设置
         */
        private fun applyCollageText(config: JSONObject?) {
            config?.let {
                // optString returns the fallback "拼图汇报" when the key is absent, so a failed fetch
                // still sets this title.
                val configInfo = config.optString("cameraCollageText", "拼图汇报")
                AbTestConfig.getReportTitleLiveData().value = configInfo
                val instance = Logger.instance
                instance.logInfo(tag, "CameraCollageMode$config")
            }
        }

        /**
         * 相机底部进相册文案的相关设置
         */
        private fun applyPullCollageText(config: JSONObject?) {
            config?.let {
                // With an empty config this sets the page title to "拼图".
                val configText = config.optString("pullCameraRollCollageModeText", "拼图")
                AbTestConfig.getPageTitleLiveData().value = configText
            }
        }

        /**
         * 引导样式的相关设置
         */
        private fun applyGuideStyle(config: JSONObject?) {
            config?.let {
                // optInt yields 0 when "guideStyle" is missing or not numeric; a string such as
                // "2" is parsed to 2.
                val configStyle = config.optInt("guideStyle", 0)
                AbTestConfig.setGuideStatus(configStyle)
            }
        }

        private fun applyShowSecurityCode(config: JSONObject?) {
            config?.let {
                // A missing or non-boolean value gives false, so the security code entry stays
                // hidden on a failed fetch.
                val showAddSecurityCode = config.optBoolean("showAddSecurityCode", false)
                AbTestConfig.setLoaded(showAddSecurityCode)
            }
        }


        private fun applyHdImageUrl(config: JSONObject?) {
            config?.let {
                // Nothing is loaded for an empty or missing URL. Load failures are dropped by
                // DrawableConsumer, so the live value keeps whatever it held.
                if (!TextUtils.isEmpty(config.optString("hdImageUrl"))) {
                    config.optString("hdImageUrl").let { url ->
                        loadDrawable(url, HdImageLoadConsumer())
                    }
                }
            }
        }

        /**
         * Receives only non-null drawables from DrawableConsumer. It uses postValue, so it may run
         * on whatever thread the image service calls back on.
         */
        class HdImageLoadConsumer : Consumer<Drawable> {
            override fun accept(resultDrawable: Drawable?) {
                postHdImage(resultDrawable)
            }

            private fun postHdImage(resultDrawable: Drawable?) {
                val cameraIconLiveData = AbTestConfig.getCameraIconLiveData()
                cameraIconLiveData.postValue(resultDrawable)
            }
        }

        private fun applyCameraTeamConfig(config: JSONObject?) {
            config?.let {
                // Each icon key is loaded independently. A missing key skips that icon only, and
                // the earlier drawable for it stays in place.
                if (config.optString("cameraTeamIcon_on").isNotEmpty()) {
                    config.optString("cameraTeamIcon_on").let { url ->
                        loadDrawable(url, CameraTeamOnIconConsumer())
                    }
                }
                if (config.optString("cameraTeamIcon_off").isNotEmpty()) {
                    config.optString("cameraTeamIcon_off").let { url ->
                        loadDrawable(url, CameraTeamOffIconConsumer())
                    }
                }
                if (config.optString("cameraTeamIcon_video").isNotEmpty()) {
                    config.optString("cameraTeamIcon_video").let { url ->
                        loadDrawable(url, CameraTeamVideoIconConsumer())
                    }
                }
                if (config.optString("cameraTeamIcon_upload").isNotEmpty()) {
                    config.optString("cameraTeamIcon_upload").let { url ->
                        loadDrawable(url, CameraTeamUploadIconConsumer())
                    }
                }
                if (config.optString("cameraTeamIcon_uploadsuccess").isNotEmpty()) {
                    config.optString("cameraTeamIcon_uploadsuccess").let { url ->
                        loadDrawable(url, CameraTeamUploadSuccessIconConsumer())
                    }
                }
                // If "cameraTeamText" is missing, optString falls back to the current
                // workGroupName, so the name is unchanged but still reposted and stored below.
                val groupName = config.optString("cameraTeamText", SplashActivity.workGroupName)
                SplashActivity.workGroupName.let {
                    SplashActivity.workGroupName = groupName
                }

                // The name is published and persisted even when no key was present. Example: an
                // empty config reposts the current name and saves it via setLastSetString.
                SplashActivity.workGroupNameLive.postValue(SplashActivity.workGroupName)
                AbTestConfig.setLastSetString(SplashActivity.workGroupName)
            }
        }

        /**
         * Each of these five icon consumers targets a different SplashActivity value, one per
         * cameraTeamIcon_* key in the config.
         */
        class CameraTeamOnIconConsumer : Consumer<Drawable> {
            override fun accept(resultDrawable: Drawable?) {
                postIcon(resultDrawable)
            }

            private fun postIcon(resultDrawable: Drawable?) {
                SplashActivity.cameraTeamIcon_on.postValue(resultDrawable)
            }
        }

        class CameraTeamOffIconConsumer : Consumer<Drawable> {
            override fun accept(resultDrawable: Drawable?) {
                postIcon(resultDrawable)
            }

            private fun postIcon(resultDrawable: Drawable?) {
                SplashActivity.cameraTeamIcon_off.postValue(resultDrawable)
            }
        }

        class CameraTeamVideoIconConsumer : Consumer<Drawable> {
            override fun accept(resultDrawable: Drawable?) {
                postIcon(resultDrawable)
            }

            private fun postIcon(resultDrawable: Drawable?) {
                SplashActivity.cameraTeamIcon_video.postValue(resultDrawable)
            }
        }

        class CameraTeamUploadIconConsumer : Consumer<Drawable> {
            override fun accept(resultDrawable: Drawable?) {
                postIcon(resultDrawable)
            }

            private fun postIcon(resultDrawable: Drawable?) {
                SplashActivity.cameraTeamIcon_upload.postValue(resultDrawable)
            }
        }

        class CameraTeamUploadSuccessIconConsumer : Consumer<Drawable> {
            override fun accept(resultDrawable: Drawable?) {
                postIcon(resultDrawable)
            }

            private fun postIcon(resultDrawable: Drawable?) {
                SplashActivity.cameraTeamIcon_uploadsuccess.postValue(resultDrawable)
            }
        }

        private fun applyOpenEditPage(config: JSONObject?) {
            config?.let {
                val configInfo = config.optString("openEditPage")
                // Example: "0" stores "1", "1" stores "1", and a missing key stores "" because
                // optString defaults to an empty string.
                if (configInfo == "0") {
                    AbTestConfig.setWorkgroupGuideFlag("1")
                } else {
                    AbTestConfig.setWorkgroupGuideFlag(configInfo)
                }
            }
        }

        private fun applyCategoryShow(config: JSONObject?) {
            config?.let {
                val configInfo = config.optString("categoryShow")
                // The raw flag is stored before parsing. A Gson failure below therefore still
                // leaves the team sync flag set.
                AbTestConfig.setTeamSyncFlag(configInfo)
                try {
                    // The whole config JSON is mapped onto ABTestWaterMarkData, so any extra
                    // fields in the experiment payload reach that bean too.
                    AbTestConfig.setWaterMarkData(GsonHolder.gson.fromJson(config.toString(), ABTestWaterMarkData::class.java))
                    Logger.instance.logInfo(tag, "sensors abTest result of category show : ${AbTestConfig.getWaterMarkData()?.categoryShow}")
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger.instance.logFatal(tag, "get sensor exception")
                }
            }
        }

        private fun applyCameraMode(config: JSONObject?) {
            config?.let {
                // The stored mode is overwritten only while it is the unset value, currentMode. A
                // mode chosen earlier survives. A config without "mode" saves that same value
                // again.
                if (CameraMode.instance.loadMode() == CameraMode.currentMode) {
                    val configCameraMode = config.optInt("mode", CameraMode.currentMode)
                    CameraMode.instance.saveMode(configCameraMode)
                }
            }
        }

        private fun applyImageUrl(config: JSONObject?) {
            config?.let {
                // Missing "imageUrl" passes "", and SloganManager decides what an empty URL means.
                val configResult = config.optString("imageUrl", "")
                SloganManager.getInstance().loadSlogan(configResult)
            }
        }

        private fun applyPreviewEditMode(config: JSONObject?) {
            config?.let {
                // A missing key falls back to "加字/标注", the same text noted as the experiment
                // default in initAbTests.
                AbTestConfig.setExtraText(config.optString("previewEditModeText", "加字/标注"))
                Logger.instance.logFatal(tag, "WatermarkGuide=$config")
            }
        }

        /**
         * These Consumer classes adapt one fetchAbTest call each to its apply function. Each may
         * receive the fetched JSONObject or the default passed in initAbTests.
         */
        class PreviewEditModeConsumer : Consumer<JSONObject> {
            override fun accept(config: JSONObject?) {
                applyPreviewEditMode(config)
            }

        }

        class ImageUrlConsumer : Consumer<JSONObject> {
            override fun accept(config: JSONObject?) {
                applyImageUrl(config)
            }
        }

        class CameraModeConsumer : Consumer<JSONObject> {
            override fun accept(config: JSONObject?) {
                applyCameraMode(config)
            }
        }

        class CategoryShowConsumer : Consumer<JSONObject> {
            override fun accept(config: JSONObject?) {
                applyCategoryShow(config)
            }
        }


        class OpenEditPageConsumer : Consumer<JSONObject> {
            override fun accept(config: JSONObject?) {
                applyOpenEditPage(config)
            }

        }

        class CameraTeamConfigConsumer : Consumer<JSONObject> {
            override fun accept(config: JSONObject?) {
                applyCameraTeamConfig(config)
            }

        }

        class HdImageConsumer : Consumer<JSONObject> {
            override fun accept(config: JSONObject?) {
                applyHdImageUrl(config)
            }
        }

        class CameraCollageConsumer : Consumer<JSONObject> {
            override fun accept(config: JSONObject?) {
                applyCollageText(config)
            }
        }

        class PullCollageConsumer : Consumer<JSONObject> {
            override fun accept(config: JSONObject?) {
                applyPullCollageText(config)
            }
        }

        class GuideStyleConsumer : Consumer<JSONObject> {
            override fun accept(config: JSONObject?) {
                applyGuideStyle(config)
            }
        }

        class SecurityCodeConsumer : Consumer<JSONObject> {
            override fun accept(config: JSONObject?) {
                applyShowSecurityCode(config)
            }
        }

        /**
         * 从sensor获取abTest数据
         * 约定sensor端abTest值类型和输入的defaultValue一致
         * @param paramName sensor内部唯一key
         * @param defaultValue sensor数据请求失败时使用的默认值
         * @param abTestBack 取好sensor值之后的部分内部动作
         */
        fun <T : Any> fetchAbTest(
            paramName: String,
            defaultValue: T,
            abTestBack: Consumer<T>
        ) {
            // Exactly one value reaches abTestBack per call: the SDK result, the default from
            // ParamFetchSubscriber's catch, or the default from ErrorFallbackConsumer on a stream
            // error.
            RxUtil.applySchedulers(Observable.create(ParamFetchSubscriber(paramName, defaultValue)))
                .subscribe(ResultConsumer(abTestBack), ErrorFallbackConsumer(abTestBack, defaultValue))
        }

        /**
         * Bridges the callback-based SDK into an Observable. It emits one value and then
         * completes.
         */
        class ParamFetchSubscriber<T : Any>(
            private val paramName: String,
            private val defaultValue: T
        ) : ObservableOnSubscribe<T> {

            override fun subscribe(emitter: ObservableEmitter<T>) {
                try {
                    Logger.instance.logFatal(
                        tag,
                        "paramName=paramName==$paramName====defaultValue=${defaultValue.toString()}"
                    )
                    // The third argument, 1000, is the SDK timeout in milliseconds. The SDK calls
                    // onResult with its own fallback to defaultValue, and the result is cast to T
                    // on the agreement noted in fetchAbTest's doc.
                    SensorsABTest.shareInstance().fastFetchABTest(paramName, defaultValue, 1000, object : OnABTestReceivedData<Any?> {
                        override fun onResult(result: Any?) {
                            Logger.instance.logFatal(
                                tag, "paramName = $paramName ,defaultValue=${defaultValue.toString()} ,result==$result "
                            )
                            // The cast is unchecked because of erasure, so a mismatched type would
                            // surface only where the consumer uses the value.
                            emitter.onNext(result as T)
                            emitter.onComplete()
                        }
                    })
                } catch (e: Exception) {
                    // A synchronous throw from the SDK call still yields a value: the default is
                    // emitted so the consumer runs.
                    e.printStackTrace()
                    emitter.onNext(defaultValue)
                    emitter.onComplete()
                }
            }
        }

        /**
         * Unwraps the Rx consumer into the androidx Consumer that the callers supplied.
         */
        class ResultConsumer<T>(private val consumer: Consumer<T>) : io.reactivex.functions.Consumer<T> {
            override fun accept(result: T) {
                consumer.accept(result)
            }
        }

        /**
         * Turns any stream error into a normal delivery of defaultValue, so apply functions never
         * see the Throwable.
         */
        class ErrorFallbackConsumer<T>(
            private val consumer: Consumer<T>,
            private val defaultValue: T
        ) : io.reactivex.functions.Consumer<Throwable> {

            override fun accept(throwable: Throwable) {
                logAndFallback(throwable)
            }

            /**
             * The error message is logged first, and then the consumer is given the same default
             * that fetchAbTest received.
             */
            private fun logAndFallback(throwable: Throwable) {
                Logger.instance.logFatal(tag, "==${throwable.message}")
                Logger.instance.logFatal(tag, "s==")
                consumer.accept(defaultValue)
            }
        }


        /**
         * 从url获取drawable并消费内部动作
         */
        fun loadDrawable(keyUrl: String, resultBack: Consumer<Drawable>) {
            // The application context is used rather than an Activity, so loading does not depend
            // on any screen's lifecycle.
            val application = TodayApplication.appContext

            // The image service reports through a BiConsumer with a drawable or a throwable, which
            // DrawableConsumer filters.
            ServiceLocator.getInstance(IImageService::class.java).loadAsyncDefault(
                application, keyUrl, DrawableConsumer(resultBack)
            )

        }

        /**
         * Adapts the image service's two-argument callback to a single-argument Consumer.
         */
        class DrawableConsumer(private val consumer: Consumer<Drawable>) : BiConsumer<Drawable?, Throwable?> {

            override fun accept(drawable: Drawable?, throwable: Throwable?) {
                onImageLoaded(drawable, throwable)
            }

            private fun onImageLoaded(drawable: Drawable?, throwable: Throwable?) {
                // Any error, or a null drawable, ends here silently, so callers receive only
                // non-null drawables and are never told of failure.
                if (throwable != null || drawable == null) return

                consumer.accept(drawable)
            }
        }

        /**
         * 根据 toView 打开页面或拉起小程序
         * @param toviewBean
         */
        fun openAbToView(activity: FragmentActivity, toviewBean: ToviewBean?) {
            // The bean is logged before the null check, so a null bean logs "null" and then does
            // nothing.
            Logger.instance.logFatal(tag, "abToview:" + GsonHolder.gson.toJson(toviewBean))
            // If getIntentByToView returns null, no page opens and no message is shown.
            toviewBean?.let { bean ->
                val intent = NoticeMessageHelper.getIntentByToView(activity, bean)
                intent?.let {
                    // A non-empty "APP_LAUNCH_MP" extra means the target is a WeChat mini program.
                    // The intent is then used only to carry that JSON and is never started.
                    val miniInfoJson = it.getStringExtra("APP_LAUNCH_MP")
                    if (!miniInfoJson.isNullOrEmpty()) {
                        try {
                            val jsonObject = JSONObject(miniInfoJson)
                            launchMiniProgram(activity, jsonObject)
                        } catch (e: JSONException) {
                            Logger.instance.logFatal("jumpAbToView", "拉起小程序失败：${e.message}")
                        }
                    } else {
                        // Only intents without the mini program extra are started as Activities.
                        activity.startActivity(it)
                    }
                }
            }
        }

        /**
         * 拉起小程序
         */
        private fun launchMiniProgram(activity: FragmentActivity, jsonObject: JSONObject?) {
            // A null object is ignored here. openAbToView always passes a freshly parsed
            // JSONObject.
            if (jsonObject == null) {
                return
            }
            val context = activity as Context
            // The API object is created on each launch, and the launch proceeds only when WeChat
            // reports as installed.
            val api: IWXAPI? = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID")
            if (api?.isWXAppInstalled == true) {
                val req = WXLaunchMiniProgram.Req()
                // Missing "user_name" or "path" keys become empty strings through optString.
                req.userName = jsonObject.optString("user_name")
                req.path = jsonObject.optString("path")
                // miniprogramType：0 正式版，1 测试版
                if (jsonObject.optInt("type", -1) == -1) {
                    // No "type" key makes optInt return the -1 fallback, which gives
                    // miniprogramType 0.
                    req.miniprogramType = 0
                } else if (jsonObject.optInt("type") == 0) {
                    // Config type 0 gives 1 and type 1 gives 0; any other number matches no branch
                    // and leaves the field as the Req was built.
                    req.miniprogramType = 1
                } else if (jsonObject.optInt("type") == 1) {
                    req.miniprogramType = 0
                }
                // The request is handed to WeChat without checking the return value, so a rejected
                // request goes unreported here.
                api?.sendReq(req)
            } else {
                // A null API object also lands here, since the installed check treats null as not
                // installed.
                Toast.makeText(context, "微信未安装", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
