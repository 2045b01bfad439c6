/*
 * Keeps the results of several server-side A/B experiments as process-wide state in the companion
 * object, so any screen can read them through plain getters. Each fetch method passes an
 * experiment name and an empty JSONObject to AbTestUtil.fetchAbTest, together with one of the
 * nested consumer objects. When a response arrives, that consumer reads its keys with org.json's
 * opt* defaults and writes the result back through the companion's setters, and in some cases also
 * into PrefsStore. Until then, every getter returns the starting value or a value read from
 * PrefsStore. Callers should therefore start a fetch early and read the getters later, because
 * nothing here waits for a response or notifies anyone of one.
 */
package com.calvelin.xcamera.util.abtest

import android.graphics.drawable.Drawable
import androidx.core.util.Consumer
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.abtest.ABTestWaterMarkData
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.ui.workgroup.banner.BannerUrls
import org.json.JSONObject

class AbTestConfig {
    /**
     * Every field lives in the companion, so there is one copy per process. The first access to
     * the companion runs all the initializers below, including the UiUtils and PrefsStore reads,
     * so resources and preferences must be usable by then.
     */
    companion object {
        private var showAddLogoPage = false
        private var cloudEditStyle: Int = 0
        private var workCircleStyle: Int = 0
        private var recentEditItemShow = false
        private var lastSetString: String? = null

        private var videoOpenState = 0
        private var workgroupGuideJson: JSONObject? = null
        private var guideStatus = 0
        private var loaded = false
        private var waterMarkData: ABTestWaterMarkData? = null
        private var extraText: String? = null

        /**
         * Log tag used only by fetchWorkgroupGuide and WorkgroupGuideConsumer.
         */
        private val tag = "ABTestConstant"

        /**
         * Only setCameraIcon changes this field, and it does not update cameraIconLiveData, which
         * has its own starting drawable.
         */
        private var cameraIcon: Drawable? = UiUtils.getDrawable(R.drawable.cam_workgroup_joined_on_light)

        // 视频封面地址
        private var videoCoverUrl: String? = "https://static.example/abtest/login_guide_page/video_cover.png"

        // 视频地址
        private var videoUrl: String? = "https://static.example/abtest/login_guide_page/video_cover.png"

        // 图片地址
        private var imageUrls: List<String> = ArrayList()

        // 图片点击地址
        private var imageClickUrls: List<String> = ArrayList()

        // 工作组引导文案
        private var workgroupGuideText: String? = UiUtils.getString(R.string.sync_pic_to_group_leader_look)

        private var workgroupGuideFlag: String = "1"

        private var teamSyncFlag: String = "0"

        /**
         * These LiveData objects have no setter here; their getters hand out the mutable instance
         * itself, so any holder can post a new value and every observer sees it.
         */
        private val reportTitleLiveData = MutableLiveData<String>("拼图汇报")

        private val pageTitleLiveData = MutableLiveData<String>("拼图")

        private val cameraIconLiveData = MutableLiveData<Drawable?>(UiUtils.getDrawable(R.drawable.cam_shoot_photo))

        /**
         * defaultLogoFlag through syncPicFlag have getters but no setters in this class, so they
         * keep these starting values for the life of the process.
         */
        private var defaultLogoFlag: String = "0"

        private var testGroup: Int = 0

        private var defaultLocationFlag: String = "0"

        private var imageUrlList: List<String> = ArrayList()
        private var imageClickUrlList: List<String> = ArrayList()


        private var syncPicFlag: String = "0"

        // 文案
        private var attendanceStatTitle1: String? = PrefsStore.getAttendancePref(
            "kqtjText1",
            "考勤统计"
        )

        /**
         * The attendance texts and flags are read from PrefsStore once, when the companion is
         * first initialised, with the second argument as the fallback. Later changes to those
         * preferences are not reflected here.
         */
        private var attendanceStatTitle2: String? = PrefsStore.getAttendancePref(
            "kqtjText2",
            "考勤统计"
        )


        private var checkedInText: String? = PrefsStore.getAttendancePref(
            "ycqText",
            "已出勤"
        )

        // 应到但未打卡
        private var notCheckedInText = PrefsStore.getAttendancePref("wcqText", "应到但未打卡")

        // 考勤规则
        private var ruleText1: String? = PrefsStore.getAttendancePref("dkgzText1", "考勤规则")

        // 考勤规则
        private var ruleText2: String? = PrefsStore.getAttendancePref("dkgzText2", "考勤规则")


        /**
         * A boolean preference snapshot with a false fallback; there is no setter, so it stays
         * fixed after initialisation.
         */
        private var attendanceSettingPage: Boolean = PrefsStore.getAttendanceBoolPref(
            "AttendanceSettingPageType",
            false
        )

        private var attendanceGuide = PrefsStore.getAttendanceBoolPref(
            "AttendanceGuide",
            false
        )


        /**
         * Like the attendance values, these login-guide values have no setters here and keep their
         * literal starting values.
         */
        private var guideText = "0"
        private var buttonColor: String = "#FF0093FF"
        private var loginButtonText = "立即登录"
        private var guideLink: String = "https://short.example/t5TA"
        /**
         * The value starts from the stored preference, falling back to the login string.
         * TeamSyncLabelConsumer later changes only this field, not the stored preference.
         */
        private var syncLabelShowText: String = PrefsStore.getStringByKeyOrDefault(
            R.string.key_team_sync_label_show_text,
            UiUtils.getString(R.string.login)
        )

        /**
         * Both quick-login flags start from PrefsStore with a fallback of "0", and their consumers
         * overwrite only the in-memory field.
         */
        private var quickLoginSyncFlag: String = PrefsStore.getStringByKeyOrDefault(
            R.string.key_sync_quick_login,
            "0"
        )

        private var groupQuickLoginFlag: String = PrefsStore.getStringByKeyOrDefault(
            R.string.key_group_quick_login,
            "0"
        )

        private var lastUploadText = ""
        private var uploadText: String = "上传"
        /**
         * The value is read from PrefsStore once. HeightenWatermarkListConsumer writes both this
         * field and the preference, so the two stay equal after a valid response.
         */
        private var androidRatio: Float = PrefsStore.getWatermarkListRatio()

        fun fetchLoginGuidePage() {
            AbTestUtil.fetchAbTest(
                "LoginGuidePage",
                JSONObject(),
                LoginGuidePageConsumer
            )
        }

        /**
         * Each call is logged at fatal level, even when no fetch follows.
         */
        fun fetchWorkgroupGuide() {
            Logger.instance.logFatal(
                tag,
                "fastFetchABTest workgroupGuide"
            )
            // 尚未拿到结果时才拉取
            workgroupGuideJson?:run{
                // A fetch happens only while workgroupGuideJson is null. WorkgroupGuideConsumer
                // stores the whole response there, so after one non-null response, later calls
                // only log. Clearing it with setWorkgroupGuideJson(null) allows another fetch.
                AbTestUtil.fetchAbTest("WorkgroupGuide", JSONObject(), WorkgroupGuideConsumer)
            }
        }

        fun fetchTeamSyncLabel() {
            AbTestUtil.fetchAbTest(
                "TeamSyncLabelShowText",
                JSONObject(),
                TeamSyncLabelConsumer
            )
        }

        fun fetchQuickLoginSync() {
            AbTestUtil.fetchAbTest(
                "QuickLoginSync",
                JSONObject(),
                QuickLoginSyncConsumer
            )
        }

        fun fetchTeamQuickLogin() {
            AbTestUtil.fetchAbTest(
                "TeamQuickLogin",
                JSONObject(),
                TeamQuickLoginConsumer
            )
        }

        /**
         * Reads the preference on every call, so a value written by DefaultLocationClientConsumer
         * is seen at once. It returns "baidu" if nothing was ever stored.
         */
        fun getDefaultLocationClient(): String {
            return PrefsStore.getStringByKeyOrDefault(R.string.key_default_location_client, "baidu")
        }

        fun fetchDefaultLocationClient() {
            AbTestUtil.fetchAbTest(
                "DefaultLocationClient",
                JSONObject(),
                DefaultLocationClientConsumer
            )
        }

        /**
         * Comes straight from a stored preference with a false fallback; none of the fetches in
         * this class set it.
         */
        fun isLogoEnabled():Boolean{
            return PrefsStore.isStandAloneEnabled(false)
        }

        fun fetchAddLogoPage() {
            AbTestUtil.fetchAbTest(
                "AddLogoPage",
                JSONObject(),
                AddLogoPageConsumer
            )
        }

        fun fetchCloudWatermarkEditStyle() {
            AbTestUtil.fetchAbTest(
                "CloudWatermarkEditStyle",
                JSONObject(),
                CloudEditStyleConsumer
            )
        }

        fun fetchWorkCircleDefaultStyle() {
            AbTestUtil.fetchAbTest("WorkCircleDefaultStyle",JSONObject(),
                WorkCircleStyleConsumer)
        }

        fun fetchRecentWatermarkEditItemShow() {
            AbTestUtil.fetchAbTest("RecentWatermarkEditItemShow", JSONObject(),
                RecentEditItemShowConsumer
            )
        }

        /**
         * Runs at most once while the stored flag stays true.
         */
        fun fetchHeightenWatermarkList() {
            // 只拉取一次
            if(PrefsStore.isFetchOnceABTest()) return
            // The flag is set before the request starts, so a failed or empty response is not
            // retried on later calls.
            PrefsStore.setFetchOnceABTest(true)
            AbTestUtil.fetchAbTest("HeightenWatermarkList", JSONObject(),
                HeightenWatermarkListConsumer
            )
        }

        fun fetchPreviewUploadText() {
            AbTestUtil.fetchAbTest("previewUploadText", JSONObject(), PreviewUploadTextConsumer)
        }

        fun setCameraIcon(value: Drawable?) {
            cameraIcon = value
        }

        fun getVideoOpenState() = videoOpenState

        fun setVideoOpenState(value: Int) {
            videoOpenState = value
        }

        fun getVideoCoverUrl() = videoCoverUrl

        fun setVideoCoverUrl(value: String?) {
            videoCoverUrl = value
        }

        fun getVideoUrl() = videoUrl

        fun setVideoUrl(value: String?) {
            videoUrl = value
        }

        fun getImageUrls() = imageUrls

        fun setImageUrls(value: List<String>) {
            imageUrls = value
        }

        fun getImageClickUrls() = imageClickUrls

        fun setImageClickUrls(value: List<String>) {
            imageClickUrls = value
        }

        fun getWorkgroupGuideText() = workgroupGuideText

        fun setWorkgroupGuideText(value: String?) {
            workgroupGuideText = value
        }

        /**
         * Returns null until a WorkgroupGuide response arrives. A non-null value also tells
         * fetchWorkgroupGuide to skip fetching.
         */
        fun getWorkgroupGuideJson() = workgroupGuideJson

        fun setWorkgroupGuideJson(value: JSONObject?) {
            workgroupGuideJson = value
        }

        fun getGuideStatus() = guideStatus

        fun setGuideStatus(value: Int) {
            guideStatus = value
        }

        /**
         * loaded and guideStatus are changed only through their setters; nothing in this class
         * reads them.
         */
        fun getLoaded() = loaded

        fun setLoaded(value: Boolean) {
            loaded = value
        }

        fun getWorkgroupGuideFlag() = workgroupGuideFlag

        fun setWorkgroupGuideFlag(value: String) {
            workgroupGuideFlag = value
        }

        fun getTeamSyncFlag() = teamSyncFlag

        fun setTeamSyncFlag(value: String) {
            teamSyncFlag = value
        }

        fun getWaterMarkData() = waterMarkData

        fun setWaterMarkData(value: ABTestWaterMarkData?) {
            waterMarkData = value
        }

        fun getExtraText() = extraText

        fun setExtraText(value: String?) {
            extraText = value
        }

        fun getReportTitleLiveData() = reportTitleLiveData

        fun getPageTitleLiveData() = pageTitleLiveData

        fun getCameraIconLiveData() = cameraIconLiveData

        fun getDefaultLogoFlag() = defaultLogoFlag

        fun getTestGroup() = testGroup

        fun getDefaultLocationFlag() = defaultLocationFlag

        fun getImageUrlList() = imageUrlList

        fun getImageClickUrlList() = imageClickUrlList

        fun getSyncPicFlag() = syncPicFlag

        fun getAttendanceStatTitle1() = attendanceStatTitle1

        fun getAttendanceStatTitle2() = attendanceStatTitle2

        fun getCheckedInText() = checkedInText

        fun getNotCheckedInText() = notCheckedInText

        fun getRuleText1() = ruleText1

        fun getRuleText2() = ruleText2

        fun getAttendanceSettingPage() = attendanceSettingPage

        fun getAttendanceGuide() = attendanceGuide

        fun getGuideText() = guideText

        fun getButtonColor() = buttonColor

        fun getLoginButtonText() = loginButtonText

        fun getGuideLink() = guideLink

        fun getSyncLabelShowText() = syncLabelShowText

        fun setSyncLabelShowText(value: String) {
            syncLabelShowText = value
        }

        fun getQuickLoginSyncFlag() = quickLoginSyncFlag

        fun setQuickLoginSyncFlag(value: String) {
            quickLoginSyncFlag = value
        }

        fun getGroupQuickLoginFlag() = groupQuickLoginFlag

        fun setGroupQuickLoginFlag(value: String) {
            groupQuickLoginFlag = value
        }

        fun getLastUploadText() = lastUploadText

        fun setLastUploadText(value: String) {
            lastUploadText = value
        }

        fun getUploadText() = uploadText

        /** The screens' texts as the tests set them. */
        fun getUiConfig() = UiConfig(uploadText)

        fun setUploadText(value: String) {
            uploadText = value
        }

        fun getShowAddLogoPage() = showAddLogoPage

        fun setShowAddLogoPage(value: Boolean) {
            showAddLogoPage = value
        }

        fun getRecentEditItemShow() = recentEditItemShow

        fun setRecentEditItemShow(value: Boolean) {
            recentEditItemShow = value
        }

        /**
         * The cloud watermark edit style of the A/B test: any style but the default 0 opens the
         * custom edit of the basic watermarks.
         */
        val watermarkEditOpen: Boolean
            get() = cloudEditStyle != 0

        fun setCloudEditStyle(value: Int) {
            cloudEditStyle = value
        }

        fun getWorkCircleStyle() = workCircleStyle

        /**
         * The team album's example photos ("1" shows them) and its overview options ("1" hides an
         * empty overview, "2" puts check-in first). No experiment of this version sets them, so
         * they keep these starting values.
         */
        private var examplePhotoMode = "0"
        private var exampleLargeUrls: List<String> = ArrayList()
        private var exampleSmallUrls: List<String> = ArrayList()
        private var hideEmptyProfile = "0"
        private var checkInProfileMode = "0"

        fun getExamplePhotoMode() = examplePhotoMode

        fun getExampleLargeUrls() = exampleLargeUrls

        fun getExampleSmallUrls() = exampleSmallUrls

        fun getHideEmptyProfile() = hideEmptyProfile

        fun getCheckInProfileMode() = checkInProfileMode

        fun setWorkCircleStyle(value: Int) {
            workCircleStyle = value
        }

        fun getAndroidRatio() = androidRatio

        fun setAndroidRatio(value: Float) {
            androidRatio = value
        }

        fun setLastSetString(value: String?) {
            lastSetString = value
        }
    }

    /**
     * Accepts a nullable response and ignores null, so an empty callback leaves all login-guide
     * values as they were.
     */
    internal data object LoginGuidePageConsumer : Consumer<JSONObject> {
        override fun accept(data: JSONObject?) {
            if (data != null) {
                handleResponse(data)
            }
        }

        /**
         * Example: {"isOpen":1} sets the state to 1 and fills imageUrls from BannerUrls, while
         * both URLs keep their current values. {"isOpen":1,"imageUrlArr":["a"]} ends with
         * imageUrls equal to ["a"].
         */
        fun handleResponse(jsonObject: JSONObject) {
            // optJSONArray yields null when the key is missing or is not an array, which skips the
            // override below.
            val array = jsonObject.optJSONArray("imageUrlArr")
            // A missing isOpen resets the state to 0. That leaves imageUrls untouched; nothing
            // here clears them.
            setVideoOpenState(jsonObject.optInt("isOpen", 0))
            // A missing key falls back to the current value, so only keys that are present change
            // the stored URLs.
            setVideoCoverUrl(jsonObject.optString("videoCoverUrl", getVideoCoverUrl()))
            setVideoUrl(jsonObject.optString("videoUrl", getVideoUrl()))

            // The banner URLs come first, so a non-empty imageUrlArr checked next replaces them.
            // An empty array leaves the banner list in place.
            if (getVideoOpenState() == 1) {
                val urls = BannerUrls.getFirstUrls(BannerUrls.URLS.size)
                setImageUrls(urls)
            }

            if (array != null && array.length() > 0) {
                // The array is re-read as its string form and parsed with fastjson into a
                // List<String> for the setter.
                val imageUrlArr = JSON.parseArray(jsonObject.optString("imageUrlArr"), String::class.java)
                setImageUrls(imageUrlArr)
            }

            // Click URLs are handled apart from isOpen; a missing or empty array keeps the
            // previous list.
            val jsonArray = jsonObject.optJSONArray("imageClickUrlArr")
            if (jsonArray != null && jsonArray.length() > 0) {
                val imageClickUrlArr = JSON.parseArray(jsonObject.optString("imageClickUrlArr"), String::class.java)
                setImageClickUrls(imageClickUrlArr)
            }
        }
    }

    /**
     * The non-null parameter means a null callback fails Kotlin's parameter check instead of being
     * skipped. The consumers below that declare JSONObject the same way share this behaviour.
     */
    internal data object DefaultLocationClientConsumer : Consumer<JSONObject> {
        override fun accept(data: JSONObject) {
            handleResponse(data)
        }

        private fun handleResponse(jsonObject: JSONObject) {
            // Only the exact string "gaode" selects it. Any other value, including a missing key
            // that reads as "", stores "baidu", so each response overwrites the preference.
            if (jsonObject.optString("clientName") == "gaode") {
                PrefsStore.setStringByKey(R.string.key_default_location_client, "gaode")
            }else {
                PrefsStore.setStringByKey(R.string.key_default_location_client, "baidu")
            }
        }
    }

    internal data object WorkgroupGuideConsumer : Consumer<JSONObject> {
        override fun accept(data: JSONObject?) {
            if (data != null) {
                handleResponse(data)
            }
        }

        /**
         * The response is logged in full at fatal level before it is applied.
         */
        private fun handleResponse(jsonObject: JSONObject) {
            Logger.instance.logFatal(
                tag,
                "fastFetchABTest workgroupGuide JSONObject = $jsonObject"
            )
            // A missing WorkgroupGuideText key falls back to the same string resource used as the
            // starting value.
            val workgroupGuideText = jsonObject.optString(
                "WorkgroupGuideText",
                UiUtils.getString(R.string.sync_pic_to_group_leader_look)
            )
            setWorkgroupGuideText(workgroupGuideText)
            // Storing the response also stops fetchWorkgroupGuide from fetching again.
            setWorkgroupGuideJson(jsonObject)
        }
    }

    internal data object TeamSyncLabelConsumer : Consumer<JSONObject> {
        override fun accept(data: JSONObject) {
            handleResponse(data)
        }

        private fun handleResponse(jsonObject: JSONObject) {
            // A missing showText keeps the current label rather than resetting it.
            val showText = jsonObject.optString("showText", getSyncLabelShowText())
            setSyncLabelShowText(showText)
        }
    }

    internal data object QuickLoginSyncConsumer : Consumer<JSONObject> {
        override fun accept(data: JSONObject) {
            handleResponse(data)
        }

        private fun handleResponse(jsonObject: JSONObject) {
            // Unlike the label above, a missing key resets the flag to "0" rather than keeping the
            // previous value.
            val quickLoginFlag = jsonObject.optString("quickLoginResult", "0")
            setQuickLoginSyncFlag(quickLoginFlag)
        }
    }

    internal data object TeamQuickLoginConsumer : Consumer<JSONObject> {
        override fun accept(data: JSONObject) {
            handleResponse(data)
        }

        private fun handleResponse(jsonObject: JSONObject) {
            // Reads the same quickLoginResult key as QuickLoginSyncConsumer but stores it as the
            // group quick-login flag; the local name does not match its target.
            val teamSyncFlag = jsonObject.optString("quickLoginResult", "0")
            setGroupQuickLoginFlag(teamSyncFlag)
        }
    }

    internal data object AddLogoPageConsumer : Consumer<JSONObject> {
        override fun accept(data: JSONObject) {
            handleResponse(data)
        }

        private fun handleResponse(jsonObject: JSONObject) {
            // A missing key sets false, so each response decides the flag.
            val showAddLogoPage = jsonObject.optBoolean("showAddLogoPage", false)
            setShowAddLogoPage(showAddLogoPage)
        }
    }

    internal data object CloudEditStyleConsumer : Consumer<JSONObject> {
        override fun accept(data: JSONObject) {
            handleResponse(data)
        }

        private fun handleResponse(jsonObject: JSONObject) {
            // A missing editStyle resets the style to 0. For example, 2 makes watermarkEditOpen
            // true, while 0 or a missing key makes it false.
            val editStyle = jsonObject.optInt("editStyle", 0)
            setCloudEditStyle(editStyle)
        }
    }

    internal data object WorkCircleStyleConsumer : Consumer<JSONObject> {
        override fun accept(data: JSONObject) {
            handleResponse(data)
        }

        private fun handleResponse(jsonObject: JSONObject) {
            // The style defaults to 0 when absent. The "url" value from the same response becomes
            // lastUploadText, and a missing key clears it to "".
            val style = jsonObject.optInt("style", 0)
            setWorkCircleStyle(style)
            val lastUploadText: String = jsonObject.optString("url", "")
            setLastUploadText(lastUploadText)
        }
    }
    internal data object RecentEditItemShowConsumer : Consumer<JSONObject> {
        override fun accept(data: JSONObject) {
            handleResponse(data)
        }

        private fun handleResponse(jsonObject: JSONObject) {
            // A missing isShow sets false.
            val showRecentEditItem: Boolean = jsonObject.optBoolean("isShow", false)
            setRecentEditItemShow(showRecentEditItem)
        }
    }
    internal data object HeightenWatermarkListConsumer : Consumer<JSONObject> {
        override fun accept(data: JSONObject) {
            handleResponse(data)
        }

        private fun handleResponse(jsonObject: JSONObject) {
            // A missing or non-numeric androidRatio reads as 0.0.
            val value = jsonObject.optDouble("androidRatio", 0.0)
            // Only a positive ratio is applied. For example, 1.5 becomes 1.5f in both the field
            // and the preference, while 0 or -1 leaves the earlier ratio unchanged.
            if(value>0){
                val androidRatio:Float = value.toFloat()
                setAndroidRatio(androidRatio)
                PrefsStore.setWatermarkListRatio(androidRatio)
            }
        }
    }
    internal data object PreviewUploadTextConsumer : Consumer<JSONObject> {
        override fun accept(data: JSONObject) {
            handleResponse(data)
        }

        private fun handleResponse(jsonObject: JSONObject) {
            // The fallback equals uploadText's starting value, so a response without the key
            // restores the default text, which getUiConfig then reads.
            val text = jsonObject.optString("uploadText", "上传")
            setUploadText(text)
        }
    }
}
