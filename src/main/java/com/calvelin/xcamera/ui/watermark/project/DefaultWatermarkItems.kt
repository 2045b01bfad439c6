/*
 * Specializes the base formatter for the on-site photo watermark. Most fields read values from the
 * Yuandao preference groups, and each switched-on formatter appends its own entry with fixed type
 * and style codes. Many of them do so whether or not an item was passed in. startTicker runs a
 * once-per-second RxJava timer held in a companion field, so all instances share one timer. A new
 * start disposes the previous timer, and the stream completes once the selected watermark name
 * changes. Entries pile up in the shared list in the order the formatters are called.
 */
package com.calvelin.xcamera.ui.watermark.project

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.AppConfig
import com.calvelin.xcamera.R
import com.calvelin.xcamera.camera.picture.PictureBuilderManager
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent.ItemsBean
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent.ThemeBean
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.watermark.item.WatermarkItemFactory
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.watermark.helper.LocationTextHelper
import com.calvelin.xcamera.watermark.helper.WeatherTextFormatter
import com.calvelin.xcamera.util.StringArrayUtils
import xhey.com.common.utils.CommonUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * 现场拍照水印：生成各项内容与条目，并每秒刷新拍摄时间。
 */
class DefaultWatermarkItems : BaseWatermarkItems(), WatermarkLabelProvider {
    override fun getItems(): List<ItemsBean> = getMutableItems()

    /**
     * Adds the type-300 header entry on every call, even when isOn is false, and returns isOn
     * unchanged.
     */
    override fun isEnabled(isOn: Boolean): Boolean {
        getMutableItems().add(WatermarkItemFactory.createItem(300, 0, 0, "现场拍照水印", "现场拍照"))
        return isOn
    }

    /**
     * Unlike the base version, this records a type-2 entry whenever the switch is on, with the
     * item's style or 0 and a third code of 4. With an item and no group setting, the stored text
     * is used without the data_default fallback. The first "·" is then removed, so "A·B·C" becomes
     * "AB·C".
     */
    override fun formatValue(
        isOn: Boolean,
        item: ItemsBean?,
    ): String {
        var value = AppConfig.hiddenContentText
        if (!isOn) return value
        var style = 0
        if (item != null) {
            style = item.style
            if (PrefsStore.WorkGroupSettings.getLocationTextOrUnableChange() != null) {
                value = if (item.editType == 0) {
                    LocationTextHelper.buildLocationText(item.style, PrefsStore.WorkGroupSettings.getLocationTextOrUnableChange())
                } else {
                    LocationTextHelper.buildLocationText(item.style, PrefsStore.getWaterMarkLocationText())
                }
                if (TextUtils.isEmpty(value)) {
                    value = getString(R.string.data_default)
                }
            } else {
                value = PrefsStore.getWaterMarkLocationText()
            }
            if (!TextUtils.isEmpty(value) && value.contains("·")) {
                value = value.replaceFirst("·".toRegex(), "")
            }
        } else {
            // 只有包含“·”的地址才替换显示内容
            val storedAddress = PrefsStore.YuandaoSettings.YuandaoAddressSettings.getYuandaoAddress()
            if (!TextUtils.isEmpty(storedAddress) && storedAddress.contains("·")) {
                value = storedAddress.replaceFirst("·".toRegex(), "")
            }
        }
        // Also reached in the no-item branch, where value can still be the hidden placeholder,
        // which is then recorded as the content.
        getMutableItems().add(WatermarkItemFactory.createItem(2, style, 4, getString(R.string.yuandao_location), value))
        return value
    }

    /**
     * The phone text is the item's display content, or the stored Yuandao phone when no item is
     * given; a type-30 entry is added on every switched-on call.
     */
    override fun getLabelFor(
        isOn: Boolean,
        item: ItemsBean?,
    ): String {
        var value = AppConfig.hiddenContentText
        if (isOn) {
            value = if (item != null) {
                WaterMarkUtil.getItemDisplayContent(item)
            } else {
                PrefsStore.YuandaoSettings.YuandaoPhoneSettings.getYuandaoPhone()
            }
            getMutableItems().add(WatermarkItemFactory.createItem(30, 0, 2, getString(R.string.phone), value))
        }
        return value
    }

    /**
     * Records the stored IMEI as a type-500 entry with style2 5000 whenever on.
     */
    override fun getLabel(isOn: Boolean): String {
        var location = AppConfig.hiddenContentText
        if (isOn) {
            val imei = PrefsStore.YuandaoSettings.YuandaoImeiSettings.getYuandaoImei()
            location = imei
            getMutableItems().add(WatermarkItemFactory.createItem(500, 5000, 0, getString(R.string.yuandao_imei), location))
        }
        return location
    }

    /**
     * Coordinates come from the picture params' tags through convertLatLng. A null result or fewer
     * than two values gives "--°" in both slots and no entry. Otherwise the order is swapped:
     * ["30.1", "120.2"] returns ["120.2", "30.1"] and records the entry "120.2,30.1".
     */
    override fun formatEntries(
        isOn: Boolean,
        item: ItemsBean?,
    ): Array<String> {
        val latLngText = arrayOf(AppConfig.hiddenContentText, AppConfig.hiddenContentText)
        if (!isOn) return latLngText
        val latLng = StringArrayUtils.convertLatLng(PictureBuilderManager.getSource().createPictureParams().getTags(), false)
        if (latLng == null) {
            latLngText[1] = "--°"
            latLngText[0] = latLngText[1]
        } else if (latLng.size > 1) {
            latLngText[1] = latLng[0]
            latLngText[0] = latLng[1]
            getMutableItems().add(WatermarkItemFactory.createItem(3, 10, 0, UiUtils.getString(R.string.project_lat_lng), latLngText[0] + "," + latLngText[1]))
        } else {
            latLngText[1] = "--°"
            latLngText[0] = latLngText[1]
        }
        return latLngText
    }

    /**
     * Uses the stored Yuandao altitude text instead of live data and records it as type 5 with
     * style2 400.
     */
    override fun formatLabel(
        isOn: Boolean,
        item: ItemsBean?,
    ): String {
        var value = AppConfig.hiddenContentText
        if (isOn) {
            value = PrefsStore.YuandaoSettings.YuandaoAltitudeSettings.getYuandaoAltitudeText()
            getMutableItems().add(WatermarkItemFactory.createItem(5, 400, 0, getString(R.string.altitude), value))
        }
        return value
    }

    /**
     * With an item, the weather type is item.style % 200 (203 gives 3), and text and a full-style
     * entry are produced only when its switch status is set. Otherwise the placeholder is
     * returned. Without an item, the stored style % 200 is used with getRawText. A placeholder
     * result becomes "", and the entry keeps the full, unreduced stored style.
     */
    override fun formatItemAt(
        isOn: Boolean,
        item: ItemsBean?,
        bitWeatherType: Int,
    ): String {
        var value = AppConfig.hiddenContentText
        if (isOn) {
            if (item != null) {
                val weatherType = item.style % 200
                if (item.isSwitchStatus) {
                    value = WeatherTextFormatter.getFormattedText(weatherType)
                    getMutableItems().add(WatermarkItemFactory.createItem(4, item.style, 0, getString(R.string.weather), value))
                }
            } else {
                val weatherStyle = PrefsStore.YuandaoSettings.YuandaoWeatherSettings.getYuandaoWeatherStyle()
                value = WeatherTextFormatter.getRawText(weatherStyle % 200)
                if (TextUtils.equals(value, AppConfig.hiddenContentText)) {
                    value = ""
                }
                getMutableItems().add(
                    WatermarkItemFactory.createItem(
                        4,
                        PrefsStore.YuandaoSettings.YuandaoWeatherSettings.getYuandaoWeatherStyle(),
                        0,
                        getString(R.string.weather),
                        value,
                    ),
                )
            }
        }
        return value ?: ""
    }

    /**
     * With no item while on, the remark title and stored remark are substituted before the base
     * call; with an item, the base replaces them with the item's own. A type-12 entry is added on
     * every switched-on call.
     */
    override fun formatBlock(
        isOn: Boolean,
        item: ItemsBean?,
        title: String?,
        text: String?,
    ): Array<String> {
        var shownTitle = title
        var shownText = text
        if (isOn && item == null) {
            shownTitle = getString(R.string.yuandao_remark)
            shownText = PrefsStore.YuandaoSettings.YuandaoRemarkSettings.getYuandaoRemark()
        }
        val textContent = super.formatBlock(isOn, item, shownTitle, shownText)
        if (isOn) {
            addItem(12, 0, 2, textContent[0], textContent[1])
        }
        return textContent
    }

    /**
     * Only textColor is set. A given theme uses its colour, or "#ffffff" when that is empty; a
     * null theme uses the stored Yuandao colour.
     */
    override fun applyTheme(json: ThemeBean?): ThemeBean {
        val theme = ThemeBean()
        if (json != null) {
            if (TextUtils.isEmpty(json.textColor)) {
                theme.textColor = "#ffffff"
            } else {
                theme.textColor = json.textColor
            }
        } else {
            theme.textColor = PrefsStore.YuandaoSettings.YuandaoTextColor.getYuandaoTextColor()
        }
        return theme
    }

    /**
     * Records a custom-time entry formatted from initialTicks, then replaces any running timer so
     * only one stream updates timeString.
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
        val hideString = AppConfig.hiddenContentText
        if (needTimer) {
            val da = CommonUtils.DateUtils2.formatTime(initialTicks)
            getMutableItems().add(WatermarkItemFactory.createItem(1, 7, 0, getString(R.string.custom_time), da))
            if (timerDisposable != null && timerDisposable?.isDisposed?.not() == true) {
                timerDisposable?.dispose()
            }
            // interval(0, 1 s) emits immediately and then every second on the io scheduler, and
            // values are handled on the main thread. takeUntil still delivers the emission that
            // first sees another watermark name, then completes.
            timerDisposable =
                Observable.interval(0, 1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    // 切换到其他水印后停止刷新
                    .takeUntil(Predicate<Long> { t -> !TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_yuan_dao") })
                    .subscribe(
                        object : Consumer<Long> {
                            // The tick value is ignored. Each second, baseTime is read from newly
                            // created picture params and written only while isTimeIdling is false.
                            // That LiveData must hold a non-null value, or the !! throws.
                            fun updateTime(time: Long) {
                                val timestamp = PictureBuilderManager.getSource().createPictureParams().baseTime
                                if (!isTimeIdling.value!!) {
                                    timeString.value = CommonUtils.DateUtils2.formatTime(timestamp)
                                }
                            }

                            @Throws(Exception::class)
                            override fun accept(t: Long) {
                                updateTime(t)
                            }
                        },
                    )
        } else {
            // Stopping disposes the shared timer and blanks the text; the returned handle is then
            // the disposed one, or null if none was ever started.
            if (timerDisposable != null) {
                if (timerDisposable?.isDisposed?.not() == true) {
                    timerDisposable?.dispose()
                }
            }
            timeString.value = hideString
        }
        return timerDisposable
    }

    companion object {
        /**
         * A companion field, so a timer started by one instance is disposed by the next start from
         * any instance.
         */
        private var timerDisposable: Disposable? = null
    }
}
