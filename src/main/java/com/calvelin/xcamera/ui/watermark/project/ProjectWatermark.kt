/*
 * Builds the title/value pairs for a project-style watermark, each formatter returning a
 * two-element array of title then value that starts from the caller's defaults with null turned
 * into an empty string. Most formatters first ask shouldAddItem; when it allows, they read the
 * pair from PrefsStore, register it through addItem and return at once. Otherwise a null item gets
 * a resource label with AppConfig.hiddenContentText and the call goes on to the base class or to
 * formatGridLines. The theme methods turn scale strings into floats, and getThemeScale also writes
 * them into CaptureState. applyLightMode picks a LightMode from a transparency string and the
 * item's show style, picks a RoundCorner from the item's place in CameraConfig.pendingKeys, and
 * posts both into the given LiveData.
 */
package com.calvelin.xcamera.ui.watermark.project

import com.calvelin.xcamera.data.prefs.PrefsStore
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.AppConfig
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.camera.picture.PictureBuilderManager
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.ui.camera.CameraConfig
import com.calvelin.xcamera.ui.camera.GuideLayoutConfig
import com.calvelin.xcamera.ui.camera.LightMode
import com.calvelin.xcamera.ui.camera.RoundCorner
import com.calvelin.xcamera.ui.groupwatermark.WatermarkContentUtils
import com.calvelin.xcamera.ui.watermark.scaletype.WatermarkScale
import com.calvelin.xcamera.util.CaptureState
import com.calvelin.xcamera.util.InvitationUtil
import com.calvelin.xcamera.watermark.WaterMarkNumberManager

class ProjectWatermark : BaseWatermarkItems(), WatermarkFormatter {
    /**
     * Unlike the other pair formatters, this one does not consult shouldAddItem and only checks
     * for a null item. A null item never reaches super: when hidden it returns the defaults, so
     * ("A", null) gives ["A", ""]; when shown it returns the stored building title and name.
     */
    override fun formatGrid(itemShow: Boolean, watermarkItem: WatermarkContent.ItemsBean?, defaultKey: String?, defaultValue: String?): Array<String> {
        if (watermarkItem == null) {
            val projectGridItems = arrayOf(defaultKey ?: "", defaultValue ?: "")
            if (itemShow) {
                projectGridItems[0] = PrefsStore.getBuildingNameTitle()
                projectGridItems[1] = PrefsStore.getBuildingName()
                addItem(13, 0, 2, projectGridItems[0], projectGridItems[1])
            }
            return projectGridItems
        }
        return super.formatGrid(itemShow, watermarkItem, defaultKey, defaultValue)
    }

    override fun formatRows(itemShow: Boolean, watermarkItem: WatermarkContent.ItemsBean?, defaultKey: String?, defaultValue: String?): Array<String> {
        var projectRowItems = arrayOf(defaultKey ?: "", defaultValue ?: "")
        // When this holds, the value comes from Prefs and super is never reached. Otherwise a null
        // item swaps the caller's defaults for the project_area label and AppConfig.hiddenContentText before
        // delegating.
        if (shouldAddItem(itemShow, watermarkItem)) {
            projectRowItems = arrayOf(PrefsStore.getProjectAreaTitle(), PrefsStore.getProjectArea())
            addItem(14, 0, 3, projectRowItems[0], projectRowItems[1])
            return projectRowItems
        }
        if (watermarkItem == null)
            projectRowItems = arrayOf(getString(R.string.project_area), AppConfig.hiddenContentText)
        return super.formatRows(itemShow, watermarkItem, projectRowItems[0], projectRowItems[1])
    }

    /**
     * Despite its name, the pair produced here is the project content title and value, not a time.
     */
    override fun getTimePair(itemShow: Boolean, watermarkItem: WatermarkContent.ItemsBean?, defaultKey: String?, defaultValue: String?): Array<String> {
        var timePairs = arrayOf(defaultKey ?: "", defaultValue ?: "")
        if (shouldAddItem(itemShow, watermarkItem)) {
            timePairs = arrayOf(PrefsStore.getProjectContentTitle(), PrefsStore.getProjectContent())
            addItem(15, 0, 3, timePairs[0], timePairs[1])
            return timePairs
        }
        if (watermarkItem == null)
            timePairs = arrayOf(getString(R.string.project_content), AppConfig.hiddenContentText)
        return super.getTimePair(itemShow, watermarkItem, timePairs[0], timePairs[1])
    }

    /**
     * Same pattern as formatRows, filled from the project-in-charge preferences or the
     * project_in_charge label.
     */
    override fun getProjectPair(itemShow: Boolean, watermarkItem: WatermarkContent.ItemsBean?, defaultKey: String?, defaultValue: String?): Array<String> {
        var projectPair = arrayOf(defaultKey ?: "", defaultValue ?: "")
        if (shouldAddItem(itemShow, watermarkItem)) {
            projectPair = arrayOf(PrefsStore.getProjectInChargeTitle(), PrefsStore.getProjectInCharge())
            addItem(16, 0, 3, projectPair[0], projectPair[1])
            return projectPair
        }
        if (watermarkItem == null)
            projectPair = arrayOf(getString(R.string.project_in_charge), AppConfig.hiddenContentText)
        return super.getProjectPair(itemShow, watermarkItem, projectPair[0], projectPair[1])
    }

    /**
     * Same pattern as formatRows, filled from the project-monitor preferences or the
     * project_monitor label.
     */
    override fun getStatePair(itemShow: Boolean, watermarkItem: WatermarkContent.ItemsBean?, defaultKey: String?, defaultValue: String?): Array<String> {
        var statePair = arrayOf(defaultKey ?: "", defaultValue ?: "")
        if (shouldAddItem(itemShow, watermarkItem)) {
            statePair = arrayOf(PrefsStore.getProjectMonitorTitle(), PrefsStore.getProjectMonitor())
            addItem(17, 0, 3, statePair[0], statePair[1])
            return statePair
        }
        if (watermarkItem == null)
            statePair = arrayOf(getString(R.string.project_monitor), AppConfig.hiddenContentText)
        return super.getStatePair(itemShow, watermarkItem, statePair[0], statePair[1])
    }

    override fun getLayoutType(): Int {
        return 13
    }

    /**
     * Besides returning the product, this writes both parsed factors into CaptureState's
     * latestLatitude and latestLongitude. With no theme it resets both to 1. For example,
     * size "1.2" and width "0.8" return 0.96.
     */
    override fun getThemeScale(themeBean: WatermarkContent.ThemeBean?): Float {
        var targetSizeScale = 1f
        if (themeBean != null) {
            CaptureState.latestLatitude = WatermarkScale.parseScale(themeBean.sizeScale)
            CaptureState.latestLongitude = WatermarkScale.parseScale(themeBean.widthScale)
            // Each scale string is parsed again instead of reusing the values just stored, so the
            // result always equals latestLatitude times latestLongitude.
            targetSizeScale =
                WatermarkScale.parseScale(themeBean.sizeScale) * WatermarkScale.parseScale(
                    themeBean.widthScale
                )

        } else {
            CaptureState.latestLatitude = 1f
            CaptureState.latestLongitude = 1f
        }
        return targetSizeScale
    }

    /**
     * Uses only fontScale and, unlike getThemeScale, leaves CaptureState untouched; a null theme
     * gives 1.
     */
    override fun getThemeSize(themeBean: WatermarkContent.ThemeBean?): Float {
        return if (themeBean != null) {
            WatermarkScale.parseScale(themeBean.fontScale)
        } else {
            1f
        }
    }

    /**
     * The five line formatters below hand off to formatGridLines rather than to the super
     * implementation.
     */
    override fun formatLines(isItemShow: Boolean, item: WatermarkContent.ItemsBean?, defaultTitle: String?, defaultContent: String?): Array<String> {
        // The preference branch writes into the existing array instead of replacing it, which
        // returns the same pair. When the item is null, the project_company label is what reaches
        // formatGridLines.
        var dataPair = arrayOf(defaultTitle ?: "", defaultContent ?: "")
        if (shouldAddItem(isItemShow, item)) {
            dataPair[0] = PrefsStore.getProjectSurveyCompanyTitle()
            dataPair[1] = PrefsStore.getProjectSurveyCompany()
            addItem(18, 0, 3, dataPair[0], dataPair[1])
            return dataPair
        }
        if (item == null) dataPair = arrayOf(getString(R.string.project_company), AppConfig.hiddenContentText)
        return formatGridLines(isItemShow, item, dataPair[0], dataPair[1])
    }

    /**
     * Filled from the monitor-company preferences; a null item hands the monitor_company label to
     * formatGridLines.
     */
    override fun formatWrappedLines(isItemShow: Boolean, item: WatermarkContent.ItemsBean?, defaultTitle: String?, defaultContent: String?): Array<String> {
        var pairs = arrayOf(defaultTitle ?: "", defaultContent ?: "")
        if (shouldAddItem(isItemShow, item)) {

            pairs[0] = PrefsStore.getProjectMonitorCompanyTitle()
            pairs[1] = PrefsStore.getProjectMonitorCompany()
            addItem(19, 0, 3, pairs[0], pairs[1])
            return pairs
        }
        if (item == null) pairs = arrayOf(getString(R.string.monitor_company), AppConfig.hiddenContentText)
        return formatGridLines(isItemShow, item, pairs[0], pairs[1])
    }

    /**
     * Filled from the construction-company preferences; a null item hands the construction_company
     * label to formatGridLines.
     */
    override fun formatSpacedLines(isItemShow: Boolean, item: WatermarkContent.ItemsBean?, defaultTitle: String?, defaultContent: String?): Array<String> {
        var dataPair = arrayOf(defaultTitle ?: "", defaultContent ?: "")
        if (shouldAddItem(isItemShow, item)) {
            dataPair[0] = PrefsStore.getProjectConstructionCompanyTitle()
            dataPair[1] = PrefsStore.getProjectConstructionCompany()
            addItem(20, 0, 3, dataPair[0], dataPair[1])
            return dataPair
        }
        if (item == null) dataPair = arrayOf(getString(R.string.construction_company), AppConfig.hiddenContentText)
        return formatGridLines(isItemShow, item, dataPair[0], dataPair[1])
    }

    /**
     * Filled from the design-company preferences; a null item hands the design_company label to
     * formatGridLines.
     */
    override fun formatTimeLines(isItemShow: Boolean, item: WatermarkContent.ItemsBean?, defaultTitle: String?, defaultContent: String?): Array<String> {
        var pairs = arrayOf(defaultTitle ?: "", defaultContent ?: "")
        if (shouldAddItem(isItemShow, item)) {
            pairs[0] = PrefsStore.getProjectDesignCompanyTitle()
            pairs[1] = PrefsStore.getProjectDesignCompany()
            addItem(21, 0, 3, pairs[0], pairs[1])
            return pairs
        }
        if (item == null) pairs = arrayOf(getString(R.string.design_company), AppConfig.hiddenContentText)
        return formatGridLines(isItemShow, item, pairs[0], pairs[1])
    }

    /**
     * Reads the same survey-company preferences as formatLines but registers under 22 instead of
     * 18, and its null-item label is survey_company.
     */
    override fun formatAddressLines(isItemShow: Boolean, item: WatermarkContent.ItemsBean?, defaultTitle: String?, defaultContent: String?): Array<String> {
        var pairs = arrayOf(defaultTitle ?: "", defaultContent ?: "")
        if (shouldAddItem(isItemShow, item)) {
            pairs[0] = PrefsStore.getProjectSurveyCompanyTitle()
            pairs[1] = PrefsStore.getProjectSurveyCompany()
            addItem(22, 0, 3, pairs[0], pairs[1])
            return pairs
        }
        if (item == null) pairs = arrayOf(getString(R.string.survey_company), AppConfig.hiddenContentText)
        return formatGridLines(isItemShow, item, pairs[0], pairs[1])
    }

    /**
     * When shown, the value always comes from WaterMarkNumberManager.fetchNumber(), while the
     * title comes from the item or, for a null item, from the stored identifier name with the
     * identifier string as fallback. Only the null-item case is registered with addItem; when
     * hidden, the defaults come back unchanged.
     */
    fun toPairArray(isItemShow: Boolean, watermarkItem: WatermarkContent.ItemsBean?, defaultKey: String?, defaultValue: String?): Array<String> {
        var number = arrayOf(defaultKey ?: "", defaultValue ?: "")
        if (isItemShow) {
            // Fetched before the item check, so a number is fetched even when the item supplies
            // its own title.
            number[1] = WaterMarkNumberManager.fetchNumber()
            if (watermarkItem != null) {
                number[0] = watermarkItem.title
            } else {
                number[0] = PrefsStore.getStringByKeyOrDefault(R.string.key_20_identifier_name, UiUtils.getString(R.string.identifier))
                addItem(410, 4100, 1, number[0], number[1])
            }
        }
        return number
    }

    /**
     * Unlike getDefaultStyle, which always returns 15, this value comes from the stored lat/lng
     * style preference.
     */
    override fun getDefaultStyle2(): Int {
        return PrefsStore.getProjectLatLngStyle()
    }

    override fun getDefaultStyle(): Int {
        return 15
    }

    /**
     * With a non-null item, the item's content, not its title, is returned, and nothing is
     * registered.
     */
    override fun formatTitle(isItemShow: Boolean, item: WatermarkContent.ItemsBean?): String {
        // Returned as is when hidden, so callers get AppConfig.hiddenContentText and never null.
        var around = AppConfig.hiddenContentText
        if (isItemShow) {
            if (item == null) {
                // The stored default is "1". When the value equals the num_support_take_auto_plus
                // label, it is neither registered nor shown, and AppConfig.hiddenContentText is returned
                // instead.
                around = PrefsStore.getStringByKeyOrDefault(R.string.key_20_number_data, "1")
                // 设置 默认的相机编号 参数，需要被特殊处理一下。
                if (!TextUtils.equals(UiUtils.getString(R.string.num_support_take_auto_plus), around)) {
                    addItem(400, 4000, 2, getString(R.string.number), around)
                } else {
                    around = AppConfig.hiddenContentText
                }
            } else {
                around = item.content
            }
        }
        return around
    }

    /**
     * Even when hidden, the result is the formatted speed for 0.0 rather than
     * AppConfig.hiddenContentText. When shown, the speed comes from freshly created picture
     * params, and only a null item is registered, under the speed label.
     */
    override fun formatContent(isItemShow: Boolean, item: WatermarkContent.ItemsBean?): String {
        var around = InvitationUtil.formatSpeedKm(0.0f)
        if (isItemShow) {
            around = InvitationUtil.formatSpeedKm(PictureBuilderManager.getSource().createPictureParams().speed)
            if (item == null) {
                addItem(7, 700, 0, getString(R.string.speed), around)
            }
        }
        return around
    }

    /**
     * Derives a GuideLayoutConfig for one item and posts it. isFirst changes only the corner
     * rules, not the light mode.
     */
    fun applyLightMode(themeAlpha: String, item: WatermarkContent.ItemsBean?, hlmLiveData: MutableLiveData<GuideLayoutConfig>, isFirst: Boolean) {
        var watermarkTransparency = themeAlpha
        // 开启无遮挡水印且满足条件时，非 0.1 的透明度改为 0.5
        if (PrefsStore.isUnobstructedWaterMark() && WatermarkContentUtils.isDefaultCover && watermarkTransparency != "0.1") {
            val appConfig = TodayApplication.getApplicationModel()
            if (!appConfig.isWifiOnly()) {
                watermarkTransparency = "0.5"
            }
        }
        // A switched-off item returns before anything is posted, so observers keep whatever config
        // they had before.
        if (item != null && !item.isSwitchStatus) {
            return
        }

        // Matching is on exact strings, so "1" or "0.50" falls to else and gives NORMAL. A null
        // item gives NORMAL in every branch. For example, "0.5" with itemShowStyle 2 and an id in
        // lateModeIds gives TRANSLUCENT_BLUE.
        val lightMode = when (watermarkTransparency) {
            "1.0" -> {
                if (item != null) {
                    if (item.itemShowStyle == 1) {
                        LightMode.OPACITY_HIGHLIGHT
                    } else if (CameraConfig.lateModeIds.contains(item.id)) {
                        LightMode.OPACITY_BLUE
                    } else {
                        LightMode.OPACITY_WHITE
                    }
                } else {
                    LightMode.NORMAL
                }
            }

            "0.5" -> {
                if (item != null) {
                    if (item.itemShowStyle == 1) {
                        LightMode.NORMAL
                    } else if (CameraConfig.lateModeIds.contains(item.id)) {
                        LightMode.TRANSLUCENT_BLUE
                    } else {
                        LightMode.TRANSLUCENT
                    }
                } else {
                    LightMode.NORMAL
                }
            }

            "0.1" -> {
                if (item != null) {
                    if (item.itemShowStyle == 1) {
                        if (CameraConfig.lateModeIds.contains(item.id)) {
                            LightMode.LINEAR_GRADIENT_ONLY_TEXT
                        } else {
                            LightMode.NONE_ONLY_TEXT
                        }
                    } else {
                        if (CameraConfig.lateModeIds.contains(item.id)) {
                            LightMode.LINEAR_GRADIENT
                        } else {
                            LightMode.NONE
                        }
                    }

                } else {
                    LightMode.NORMAL
                }
            }

            "0" -> {
                if (item != null) {
                    if (item.itemShowStyle == 1) {
                        LightMode.NORMAL_ALPHA_ONE
                    } else {
                        LightMode.NONE
                    }
                } else {
                    LightMode.NORMAL
                }
            }

            else -> {
                LightMode.NORMAL
            }
        }

        var roundCorner = RoundCorner.NONE
        // For a null item, id.toString() is the string "null", so it only matches a pending key
        // that is literally "null".
        val id = item?.id
        // 根据 item 在 pendingKeys 中的位置决定圆角
        if (isFirst) {
            if (CameraConfig.pendingKeys.isNotEmpty()) {
                roundCorner = if (id.toString() == CameraConfig.pendingKeys.last()) RoundCorner.BOTTOM else RoundCorner.NONE
            }
        } else if (!isFirst && CameraConfig.pendingKeys.isNotEmpty()) {
            // A single pending key gives All to the matching id. With several keys, for example
            // ["3","5","7"], 3 gets TOP, 7 gets BOTTOM and 5 gets NONE. The first-key check runs
            // before the last-key check.
            roundCorner = if (CameraConfig.pendingKeys.size == 1) {
                if (id.toString() == CameraConfig.pendingKeys.first()) RoundCorner.All else RoundCorner.NONE
            } else when (id.toString()) {
                CameraConfig.pendingKeys.first() -> RoundCorner.TOP
                CameraConfig.pendingKeys.last() -> RoundCorner.BOTTOM
                else -> RoundCorner.NONE
            }
        }

        // LiveData's value setter must run on the main thread, so this method has to be called
        // from it.
        hlmLiveData.value = GuideLayoutConfig(lightMode, roundCorner)
    }


}
