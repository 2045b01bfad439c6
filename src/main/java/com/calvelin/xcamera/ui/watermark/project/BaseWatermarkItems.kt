/*
 * Builds the display text for single watermark fields from an on/off flag, an optional existing
 * item and stored preferences, and records an ItemsBean for many of the fields it produces in one
 * shared list. When a field's switch is off, its formatter returns AppConfig.hiddenContentText.
 * When the switch is on and no item is passed in, the single-value formatters build a new entry
 * through WatermarkItemFactory. The title/text formatters all go through buildTextPair, where a
 * passed item supplies its own title and content through WaterMarkUtil. Subclasses override the
 * default codes and individual formatters, and getItems hands the accumulated list to the caller.
 */
package com.calvelin.xcamera.ui.watermark.project

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.AppConfig
import com.calvelin.xcamera.R
import com.calvelin.xcamera.camera.picture.PictureBuilderManager
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent.ItemsBean
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent.LogoBean
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent.ThemeBean
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.watermark.item.WatermarkItemFactory
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.ui.groupwatermark.WatermarkContentUtils
import com.calvelin.xcamera.util.CommonUtil
import com.calvelin.xcamera.watermark.IWatermarkNames.LogoOutGravity
import com.calvelin.xcamera.watermark.helper.LocationTextHelper
import com.calvelin.xcamera.watermark.helper.WatermarkTextHelper
import com.calvelin.xcamera.watermark.helper.WeatherTextFormatter
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * 水印条目的基类：按各项开关生成显示内容，并收集对应的条目。
 */
abstract class BaseWatermarkItems : WatermarkTickerFormatter {

    /**
     * Shared list that the format calls append to. getItems() and getMutableItems() hand out this same
     * mutable list, so calling a formatter twice adds two entries.
     */
    private val items = ArrayList<ItemsBean>()

    protected fun getString(resId: Int): String = UiUtils.getString(resId)

    /**
     * Argument order is type, style2, style, title, content, forwarded unchanged to the factory;
     * duplicates are not checked.
     */
    protected fun addItem(type: Int, style2: Int, style: Int, title: String, content: String) {
        items.add(WatermarkItemFactory.createItem(type, style2, style, title, content))
    }

    /**
     * True only when the field is switched on and has no existing item, meaning it still needs an
     * entry of its own.
     */
    protected fun shouldAddItem(isOn: Boolean, item: ItemsBean?): Boolean =
        isOn && item == null

    /**
     * When off, or when the item is null, the given title and text pass through with null turned
     * into "". When on with an item, the item's own title and display content replace both.
     * Example: isOn=false, item present, title "A", text null gives ["A", ""].
     */
    protected fun buildTextPair(
        isOn: Boolean,
        item: ItemsBean?,
        title: String?,
        text: String?,
    ): Array<String> {
        var shownTitle = title ?: ""
        var shownText = text ?: ""
        if (item != null && isOn) {
            shownTitle = WaterMarkUtil.getItemTitle(item)
            shownText = WaterMarkUtil.getItemDisplayContent(item)
        }
        return arrayOf(shownTitle, shownText)
    }

    protected fun getDefaultSource(): Int = 0

    /**
     * formatValue passes this as the second factory argument of its location entry.
     */
    protected open fun getDefaultType(): Int = 4

    protected open fun getDefaultStyle2(): Int = 0

    protected fun getMutableItems(): ArrayList<ItemsBean> = items

    /**
     * Off returns the hidden placeholder. When the work-group location setting is non-null: a null
     * item uses the stored location text, an item with editType 0 builds text from the group
     * setting with the item's style, and any other editType builds from the stored text. Without
     * the group setting, the stored text is used directly. Both paths fall back to data_default
     * when the text is empty.
     */
    override fun formatValue(
        isOn: Boolean,
        item: ItemsBean?,
    ): String {
        var value = AppConfig.hiddenContentText
        if (!isOn) return value

        if (PrefsStore.WorkGroupSettings.getLocationTextOrUnableChange() != null) {
            value = if (item == null) {
                PrefsStore.getWaterMarkLocationText()
            } else {
                if (item.editType == 0) {
                    LocationTextHelper.buildLocationText(item.style, PrefsStore.WorkGroupSettings.getLocationTextOrUnableChange())
                } else {
                    LocationTextHelper.buildLocationText(item.style, PrefsStore.getWaterMarkLocationText())
                }
            }
            if (TextUtils.isEmpty(value)) {
                value = getString(R.string.data_default)
            }
        } else {
            value = PrefsStore.getWaterMarkLocationText()
            if (TextUtils.isEmpty(value)) {
                value = getString(R.string.data_default)
            }
        }
        // A type-2 entry is recorded only when no item was passed, so an existing item is not
        // duplicated.
        if (shouldAddItem(isOn, item)) {
            items.add(WatermarkItemFactory.createItem(2, getDefaultType(), getDefaultSource(), getString(R.string.location), value))
        }
        // The helpers may yield null, so the caller always receives a non-null string.
        return value ?: ""
    }

    override fun formatLabel(
        isOn: Boolean,
        item: ItemsBean?,
    ): String {
        // Altitude text comes from WatermarkContentUtils; a type-5 entry is added only when
        // shouldAddItem allows it.
        var value = AppConfig.hiddenContentText
        if (isOn) {
            value = WatermarkContentUtils.getAltitudeText(false)
            if (shouldAddItem(isOn, item)) {
                items.add(WatermarkItemFactory.createItem(5, 0, getDefaultSource(), getString(R.string.altitude), value))
            }
        }
        return value
    }

    /**
     * Open hooks that currently behave exactly like buildTextPair.
     */
    open fun getTimePair(
        isOn: Boolean,
        item: ItemsBean?,
        title: String?,
        text: String?,
    ): Array<String> {
        return buildTextPair(isOn, item, title, text)
    }

    open fun getProjectPair(
        isOn: Boolean,
        item: ItemsBean?,
        title: String?,
        text: String?,
    ): Array<String> {
        return buildTextPair(isOn, item, title, text)
    }

    /**
     * With a null logo, the result is a hidden placeholder with scale "0.3f", gravity 0 and alpha
     * "1.0f". With a logo, its url is kept only when on and non-empty. Gravity is forced to
     * LogoOutGravity.DEFAULT while the unobstructed-watermark preference is set and the cover is
     * not the default one. Alpha and scale strings are copied as they are.
     */
    open fun getLogo(
        isOn: Boolean,
        logo: LogoBean?,
    ): LogoBean {
        var resultLogo = LogoBean()
        resultLogo.url = AppConfig.hiddenContentText
        resultLogo.scale = "0.3f"
        resultLogo.gravity = 0
        resultLogo.alpha = "1.0f"
        if (logo != null) {
            // A fresh bean, so the placeholder defaults above apply only to the null-logo case.
            resultLogo = LogoBean()
            if (!TextUtils.isEmpty(logo.url) && isOn) {
                resultLogo.url = logo.url
            } else {
                resultLogo.url = AppConfig.hiddenContentText
            }
            resultLogo.gravity = if (PrefsStore.isUnobstructedWaterMark() && !WatermarkContentUtils.isDefaultCover) {
                LogoOutGravity.DEFAULT.gravity
            } else {
                logo.gravity
            }
            resultLogo.alpha = logo.alpha
            resultLogo.scale = logo.scale
        }
        return resultLogo
    }

    override fun formatBlock(
        isOn: Boolean,
        item: ItemsBean?,
        title: String?,
        text: String?,
    ): Array<String> {
        return buildTextPair(isOn, item, title, text)
    }

    override fun formatGrid(
        isOn: Boolean,
        item: ItemsBean?,
        title: String?,
        text: String?,
    ): Array<String> {
        return buildTextPair(isOn, item, title, text)
    }

    override fun formatRows(
        isOn: Boolean,
        item: ItemsBean?,
        title: String?,
        text: String?,
    ): Array<String> {
        return buildTextPair(isOn, item, title, text)
    }

    open fun getStatePair(
        isOn: Boolean,
        item: ItemsBean?,
        title: String?,
        text: String?,
    ): Array<String> {
        return buildTextPair(isOn, item, title, text)
    }

    /**
     * With a null item, a type-4 entry is added carrying bitWeatherType as its second code. With
     * an existing item, that item's content is overwritten in place, so the caller's bean changes.
     */
    override fun formatItemAt(
        isOn: Boolean,
        item: ItemsBean?,
        bitWeatherType: Int,
    ): String {
        var value = AppConfig.hiddenContentText
        if (isOn) {
            value = WeatherTextFormatter.getFormattedText(bitWeatherType)
            if (item == null) {
                items.add(WatermarkItemFactory.createItem(4, bitWeatherType, getDefaultSource(), getString(R.string.weather), value))
            } else {
                item.content = value
            }
        }
        return value ?: ""
    }

    /**
     * Off returns two placeholders. On, both slots start as lat_lng_default. The style text is
     * looked up by item.style % 500 (style 503 gives 3) or by the default style2. Only a text with
     * at least two comma-separated parts replaces the slots: "30.1,120.2" gives ["30.1", "120.2"].
     */
    override fun formatEntries(
        isOn: Boolean,
        item: ItemsBean?,
    ): Array<String> {
        val latLngText = arrayOf(AppConfig.hiddenContentText, AppConfig.hiddenContentText)
        if (isOn) {
            latLngText[1] = getString(R.string.lat_lng_default)
            latLngText[0] = latLngText[1]
            val defaultStyle2 = getDefaultStyle2()
            val style2 = if (item == null) {
                defaultStyle2
            } else {
                item.style % 500
            }
            val content = WatermarkTextHelper.getStyleText(style2)
            if (!content.isNullOrEmpty()) {
                try {
                    val split = content.split(",")
                    if (split.size > 1) {
                        latLngText[0] = split[0]
                        latLngText[1] = split[1]
                    }
                } catch (ex: Exception) {
                }
            }
            // The type-3 entry uses the default style2 even when an item style was used above, and
            // stores the unsplit text.
            if (item == null) {
                items.add(WatermarkItemFactory.createItem(3, getDefaultStyle2(), 0, getString(R.string.project_lat_lng), content))
            }
        }
        return latLngText
    }

    open fun formatGridLines(
        isOn: Boolean,
        item: ItemsBean?,
        title: String?,
        text: String?,
    ): Array<String> {
        // isOn and item are not applied here; only nulls become "".
        return arrayOf(title ?: "", text ?: "")
    }

    /**
     * Ignores its input and returns an empty theme; subclasses supply real colours.
     */
    override fun applyTheme(json: ThemeBean?): ThemeBean {
        return ThemeBean()
    }

    /**
     * With needTimer, refreshing is delegated to WaterMarkUtil. When update is true, a shot-time
     * entry is added holding whatever timeString contains at that moment. Without needTimer, the
     * text is set to the placeholder. No handle is returned from here.
     */
    override fun startTicker(
        needTimer: Boolean,
        initialTicks: Long,
        timeString: MutableLiveData<String>,
        formatString: String,
        formatType: Int,
        timeUnit: java.util.concurrent.TimeUnit,
        isTimeIdling: MutableLiveData<Boolean?>,
        update: Boolean,
    ): Disposable? {
        if (needTimer) {
            WaterMarkUtil.startTimedRefreshWithUnit(timeString, formatString, formatType, initialTicks, timeUnit)
            if (update) {
                items.add(WatermarkItemFactory.createItem(1, formatType, 0, getString(R.string.shot_time), timeString.value ?: ""))
            }
        } else {
            timeString.value = AppConfig.hiddenContentText
        }
        return null
    }

    /**
     * Reads the azimuth from newly created picture params. The content is CommonUtil's direction
     * name followed by the whole-number part and a degree sign; toInt truncates, so 45.7 gives
     * name + "45°".
     */
    open fun addAzimuthItem() {
        val azimuth = PictureBuilderManager.getSource().createPictureParams().azimuth
        addItem(
            6,
            0,
            0,
            getString(R.string.azimuth),
            CommonUtil.getDirectionName(azimuth) + azimuth.toInt() + "°",
        )
    }

    /**
     * The same list instance that the formatters fill, not a snapshot.
     */
    override fun getItems(): List<ItemsBean> = items
}
