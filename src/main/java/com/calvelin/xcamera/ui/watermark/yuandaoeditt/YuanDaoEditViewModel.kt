/*
 * Builds the rows of an editable watermark from stored preferences and publishes them once through
 * infoList when the view model is created. Each row is a YuanDaoInfo holding a key string, a
 * switch state, a label, its current text and two style values. An editor first picks a row with
 * setCurrentInfo; updateLocation and updateWeather then change only that row's text and style.
 * saveAllPrefs writes every row back through its own setPrefValueAndState. The location methods
 * pass through to the application model and MainViewModel, which deliver the new place text that
 * updateLocation receives.
 */
package com.calvelin.xcamera.ui.watermark.yuandaoeditt

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.calvelin.xcamera.MainViewModel
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel
import com.calvelin.xcamera.data.model.bean.SimpleTextStyleItem
import com.calvelin.xcamera.data.model.bean.YuanDaoInfo
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.ui.bottomsheet.location.RestoreCallback
import com.calvelin.xcamera.watermark.helper.WeatherTextFormatter
import xhey.com.common.utils.CommonUtils.DateUtils2
class YuanDaoEditViewModel : BaseViewModel() {

    /**
     * Set only by buildInfoList in init, so observers see the full list at once. The order is
     * fixed: with the live row shown there are nine rows, otherwise eight.
     */
    val infoList = MutableLiveData<List<YuanDaoInfo>>()
    /**
     * Row targeted by updateLocation and updateWeather. While it is null, updateLocation does
     * nothing, but updateWeather still saves the weather style.
     */
    private var currentInfo: YuanDaoInfo? = null

    /**
     * Runs at construction, so the list reflects preferences as they were when the view model was
     * created, not when it is observed.
     */
    init {
        buildInfoList()
    }

    fun setCurrentInfo(info: YuanDaoInfo) {
        currentInfo = info
    }

    /**
     * Marks a location refresh as running, on the app's locating flag.
     */
    fun setLocationLoading(loading: Boolean) {
        TodayApplication.getApplicationModel().setLocating(loading)
    }

    /**
     * The place list that the next fix brings is handed to this callback; null drops it.
     */
    fun applyRestore(callback: RestoreCallback?) {
        MainViewModel.getInstance()?.setWatermarkListener(callback)
    }

    /**
     * Starts the location updates.
     */
    fun requestLocation() {
        TodayApplication.getApplicationModel().startLocation()
    }

    /**
     * Every row gets the same lat/lng style as its fifth argument. The sixth argument is the time
     * style, except for the weather row and the location row, which carry offset style codes.
     */
    private fun buildInfoList() {
        val customLatLngStyle = PrefsStore.getCustomLatLngStyle()
        val customTimeStyle = PrefsStore.getCustomTimeStyle()
        // In edit mode the stored edited time is shown instead of the current clock, so the
        // preview matches the time being edited.
        val timeValue: Long = if (TodayApplication.getApplicationModel().isEditMode)
            PrefsStore.getTimeEditOpen()
        else System.currentTimeMillis()
        val time = DateUtils2.formatTime(timeValue)

        val phoneInfo = YuanDaoInfo(
            getString(R.string.key_yuandao_phone),
            PrefsStore.YuandaoSettings.YuandaoPhoneSettings.isYuandaoPhoneSwitch(),
            getString(R.string.yuandao_phone),
            PrefsStore.YuandaoSettings.YuandaoPhoneSettings.getYuandaoPhone(),
            customLatLngStyle,
            customTimeStyle
        )

        val timeInfo = YuanDaoInfo(
            getString(R.string.key_yuandao_time_switch),
            PrefsStore.YuandaoSettings.YuandaoTimeSettings.isYuandaoTimeSwitch(),
            getString(R.string.custom_time),
            time,
            customLatLngStyle,
            customTimeStyle
        )

        val weatherStyle = PrefsStore.YuandaoSettings.YuandaoWeatherSettings.getYuandaoWeatherStyle()
        val weatherValue = WeatherTextFormatter.findTextByStyle(weatherStyle)
        val weatherInfo = YuanDaoInfo(
            getString(R.string.key_yuandao_weather_switch),
            PrefsStore.YuandaoSettings.YuandaoWeatherSettings.isYuandaoWeatherSwitch(),
            getString(R.string.weather),
            weatherValue,
            customLatLngStyle,
            weatherStyle
        )
        // The text above is formatted with the stored style; the row keeps the +200 offset that
        // updateWeather gives it.
        weatherInfo.timeStyle = weatherStyle % 200 + 200

        // Removes the "·" separator that updateLocation puts between the two address parts. If
        // nothing is left, the default data string is shown instead.
        var location = PrefsStore.getWaterMarkLocationText().replace("·", "")
        if (TextUtils.isEmpty(location)) {
            location = getString(R.string.data_default)
        }

        // The sixth argument is the custom time style + 299, the same code updateLocation assigns,
        // so both paths give the row an equal style.
        val locationInfo = YuanDaoInfo(
            getString(R.string.key_yuandao_address_switch),
            PrefsStore.YuandaoSettings.YuandaoAddressSettings.isYuandaoAddressSwitch(),
            getString(R.string.yuandao_location),
            location,
            customLatLngStyle,
            PrefsStore.getCustomTimeStyle() + 299
        )

        // getLatLngStyle ignores the style and returns the application model's last known lat/lng
        // text.
        val latlng = getLatLngStyle(customLatLngStyle)
        val latlngInfo = YuanDaoInfo(
            getString(R.string.key_yuandao_latlng_switch),
            PrefsStore.YuandaoSettings.YuandaoLatLngSettings.isYuandaoLatLngSwitch(),
            getString(R.string.project_lat_lng),
            latlng,
            customLatLngStyle,
            customTimeStyle
        )

        val imei = PrefsStore.YuandaoSettings.YuandaoImeiSettings.getYuandaoImei()
        val imeiInfo = YuanDaoInfo(
            getString(R.string.key_yuandao_imei_switch),
            PrefsStore.YuandaoSettings.YuandaoImeiSettings.isYuandaoImeiSwitch(),
            getString(R.string.yuandao_imei),
            imei,
            customLatLngStyle,
            customTimeStyle
        )

        val remark = PrefsStore.YuandaoSettings.YuandaoRemarkSettings.getYuandaoRemark()
        val remarkInfo = YuanDaoInfo(
            getString(R.string.key_yuandao_remark),
            PrefsStore.YuandaoSettings.YuandaoRemarkSettings.isYuandaoRemarkSwitch(),
            getString(R.string.yuandao_remark),
            remark,
            customLatLngStyle,
            customTimeStyle
        )


        val liveMark = PrefsStore.YuandaoSettings.YuandaoLiveSettings.getYuandaoLiveText()
        val liveMarkInfo = YuanDaoInfo(
            getString(R.string.key_yuandao_live_switch),
            PrefsStore.YuandaoSettings.YuandaoLiveSettings.isYuandaoLiveSwitch(),
            getString(R.string.live_water_mark),
            liveMark,
            customLatLngStyle,
            customTimeStyle
        )

        val altitude = PrefsStore.YuandaoSettings.YuandaoAltitudeSettings.getYuandaoAltitudeText()
        val altitudeInfo = YuanDaoInfo(
            getString(R.string.key_yuandao_altitude_switch),
            PrefsStore.YuandaoSettings.YuandaoAltitudeSettings.isYuandaoAltitudeSwitch(),
            getString(R.string.altitude),
            altitude,
            customLatLngStyle,
            customTimeStyle
        )


        // The live row is placed first only when this flag is on; the other eight rows keep the
        // same relative order in both branches.
        if (PrefsStore.YuandaoSettings.YuandaoLiveSettings.isYuandaoLiveMarkShow()) {
            infoList.value = listOf(
                liveMarkInfo,
                phoneInfo,
                latlngInfo,
                locationInfo,
                timeInfo,
                altitudeInfo,
                weatherInfo,
                imeiInfo,
                remarkInfo,
            )
        } else {
            infoList.value = listOf(
                phoneInfo,
                latlngInfo,
                locationInfo,
                timeInfo,
                altitudeInfo,
                weatherInfo,
                imeiInfo,
                remarkInfo,
            )
        }

    }

    fun onTimeStyleSelected(time: SimpleTextStyleItem) {
    }

    fun onLatLngStyleSelected(latLng: SimpleTextStyleItem) {
    }

    /**
     * The style parameter is unused; the result is the last lat/lng text the application model
     * holds.
     */
    private fun getLatLngStyle(style: Int): String {
        return TodayApplication.getApplicationModel().lastLatLng
    }

    /**
     * Joins the two parts with "·" when both are present. Examples: ("A","B") gives "A·B",
     * ("A","") gives "A", ("","B") gives "B", and ("","") gives the default data string.
     */
    fun updateLocation(largePosition: String, locationAddress: String) {
        var address: String = largePosition
        if (!TextUtils.isEmpty(address)) {
            if (!TextUtils.isEmpty(locationAddress))
                address = address + "·" + locationAddress
        } else {
            if (TextUtils.isEmpty(locationAddress)) {
                address = getString(R.string.data_default)
            } else address = locationAddress
        }
        // Only the selected row is changed. The text is saved only when saveAllPrefs later runs
        // setPrefValueAndState.
        if (currentInfo != null) {
            currentInfo?.timeStyle = PrefsStore.getCustomTimeStyle() + 299
            currentInfo?.setRealContentStr(address)
        }
    }

    /**
     * The row shows the item's textName and gets its textStyle + 200, so style 3 becomes 203. The
     * raw 3 is written to preferences, which is what buildInfoList reads back and offsets again.
     */
    fun updateWeather(newWeatherInfo: SimpleTextStyleItem) {
        currentInfo?.let {
            it.setRealContentStr(newWeatherInfo.textName)
        }

        currentInfo?.timeStyle = newWeatherInfo.textStyle + 200
        PrefsStore.YuandaoSettings.YuandaoWeatherSettings.setYuandaoWeatherStyle(newWeatherInfo.textStyle)
    }

    /**
     * Does nothing if the list was never set or is empty. Otherwise each row writes its own value
     * and switch state, in list order.
     */
    fun saveAllPrefs() {
        infoList.value?.let {
            if (it.isNullOrEmpty()) return@let
            for (info in it) {
                info.setPrefValueAndState()
            }
        }
    }


}
