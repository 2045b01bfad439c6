/*
 * Models one toggleable watermark row whose observable title and content are meant for data
 * binding. It keeps the unhidden values in realTitle and realContent, apart from what is
 * displayed. While the switch is off, the displayed content is a hidden-content placeholder. While
 * it is on, the real content is shown, and the weather row is reformatted with timeStyle. Row
 * kinds are recognised by comparing the trimmed title with string resources. setPrefValueAndState
 * writes the switch state, and for some rows the real content, back to PrefsStore.
 */
package com.calvelin.xcamera.data.model.bean

import androidx.databinding.ObservableField
import android.text.TextUtils
import androidx.databinding.ObservableBoolean
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.watermark.helper.WeatherTextFormatter

class YuanDaoInfo {
    var title:ObservableField<String>
    var content:ObservableField<String>
    /**
     * Passed to WeatherTextFormatter.spaceOutText whenever the weather row's displayed content is
     * built.
     */
    var timeStyle:Int = 0
    var latLngStyle = 0
    var switcherState: ObservableBoolean
    /**
     * Compared with key string resources to choose weather formatting and which PrefsStore setter
     * setPrefValueAndState calls.
     */
    var prefsKey:String?
    private val contentHiddenStr: String = TodayApplication.appContext.getString(R.string.content_hidden)
    var realContent: String = contentHiddenStr
    var realTitle: String = contentHiddenStr
    /**
     * Set to true only for phone, location and weather titles; for every other row it keeps the
     * empty ObservableField value (null).
     */
    var isMore: ObservableField<Boolean> = ObservableField()
    var redDotClicked:ObservableBoolean


    constructor(prefsKey: String, isOpen: Boolean, title: String, content: String,latLngStyle:Int, timeStyle: Int) {
        this.prefsKey = prefsKey
        this.realContent = content
        this.realTitle = title
        this.latLngStyle = latLngStyle
        this.timeStyle = timeStyle
        redDotClicked = ObservableBoolean(false)
        switcherState = ObservableBoolean(isOpen)
        this.title = ObservableField(title)
        this.content = ObservableField(title)
        // Both branches overwrite the content that was just seeded from title, so displayed
        // content ends up as either the real content or the placeholder.
        if(isOpen){
            this.content.set(realContent)
            // The weather row's content is replaced a second time with its formatted form.
            if(TodayApplication.appContext.getString(R.string.key_yuandao_weather_switch) == prefsKey){
                setContentStr (content)
            }
        }else{
            this.content.set(contentHiddenStr)
        }
        // Must run after realTitle is assigned, because it may replace redDotClicked with a new
        // object, and bindings should read it only after construction.
        setRedDotDefaultState()
        setMoreStatus()
    }

    private fun setMoreStatus() {
        if(title.get()== getStringRes(R.string.yuandao_phone) || title.get()== getStringRes(R.string.yuandao_location) || title.get()==getStringRes(R.string.weather)){
            isMore.set(true)
        }
    }

    private fun setRedDotDefaultState() {
        // realTitle is compared untrimmed against trimmed resource text, so a title with extra
        // spaces keeps the default false red-dot state.
        if(TextUtils.equals(realTitle, getStringRes(R.string.shot_time).trim { it <= ' ' })){
            redDotClicked = ObservableBoolean(PrefsStore.isEditCustomTimeRedDotClicked())
        }else if(TextUtils.equals(realTitle, getStringRes(R.string.project_lat_lng).trim { it <= ' ' })){
            redDotClicked = ObservableBoolean(PrefsStore.isEditCustomLatLngRedDotClicked())
        }
    }

    /**
     * Persists the flag for the shot-time or lat/lng row and updates the existing observable in
     * place, so current bindings see the change.
     */
    fun setRedDotState(isOpen:Boolean){
        if(TextUtils.equals(realTitle, getStringRes(R.string.shot_time).trim { it <= ' ' })){
            PrefsStore.setEditCustomTimeRedDotClicked(isOpen)
        }else if(TextUtils.equals(realTitle, getStringRes(R.string.project_lat_lng).trim { it <= ' ' })){
            PrefsStore.setEditCustomLatLngRedDotClicked(isOpen)
        }
        redDotClicked.set(isOpen)
    }

    /**
     * Stores the new value as the real one before displaying it, so a later switch-on restores
     * this value.
     */
    fun setRealContentStr(realContent: String){
        this.realContent = realContent
        setContentStr(realContent)
    }
    fun setContentStr(contentStr: String){
        // Given its non-null type, content cannot be null here, so this branch does not run.
        if(content == null){
            content = ObservableField()
        }
        if(TodayApplication.appContext.getString(R.string.key_yuandao_weather_switch) == prefsKey){
            content.set(getWeatherContent(contentStr))
        }else{
            content.set(contentStr)
        }
    }

    fun getWeatherContent(realContent: String): String {
        val text = WeatherTextFormatter.spaceOutText(timeStyle, realContent)
        return text
    }

    fun setTitleStr(titleStr: String){
        if(title == null){
            title = ObservableField()
        }
        title.set(titleStr)
    }

    fun getContentStr():String?{
        return content.get()
    }


    /**
     * Switching off hides only the content and leaves the title as shown; switching on restores
     * both from the real values.
     */
    fun setSwitcherState(isOpen:Boolean){
        switcherState.set(isOpen)
        if(isOpen){
            setContentStr(realContent)
            setTitleStr(realTitle)
        }else{
            setContentStr(contentHiddenStr)
        }
    }

    fun isEditPhone():Boolean{
        // The !! throws if title currently holds null.
        return TextUtils.equals(title.get()!!.trim { it <= ' ' }, getStringRes(R.string.yuandao_phone).trim { it <= ' ' })
    }

    /**
     * True only for the phone and remark rows, compared after trimming both sides.
     */
    fun isItemCanEdit():Boolean{
        val yuandaoPhone = title.get()!!.trim { it <= ' ' }
        return if(TextUtils.equals(yuandaoPhone, getStringRes(R.string.yuandao_phone).trim { it <= ' ' })){
            true
        }else TextUtils.equals(yuandaoPhone, getStringRes(R.string.yuandao_remark).trim { it <= ' ' })
    }

    fun isShowTimeType():Boolean{
        val curTitle = title.get()?.trim { it <= ' ' }
        return TextUtils.equals(curTitle, getStringRes(R.string.custom_time).trim { it <= ' ' })
    }

    fun isShowWeatherType():Boolean{
        val curTitle = title.get()?.trim { it <= ' ' }
        return TextUtils.equals(curTitle, getStringRes(R.string.weather).trim { it <= ' ' })
    }


    fun isShowLocationType():Boolean{
        val curTitle = title.get()?.trim { it <= ' ' }
        return TextUtils.equals(curTitle, getStringRes(R.string.yuandao_location).trim { it <= ' ' })
    }

    fun isShowLatLngType():Boolean{
        val curTitle = title.get()?.trim { it <= ' ' }
        return TextUtils.equals(curTitle, getStringRes(R.string.project_lat_lng).trim { it <= ' ' })
    }

    /**
     * The phone, address and remark rows also save realContent; the other rows save only the
     * switch. A prefsKey that matches no key, or null, saves nothing.
     */
    fun setPrefValueAndState(){
        val isEnable = switcherState.get()
        if(prefsKey ==getStringRes(R.string.key_yuandao_phone) ){
            PrefsStore.YuandaoSettings.YuandaoPhoneSettings.setYuandaoPhoneAndSwitch(realContent,isEnable)
        }else if(prefsKey ==getStringRes(R.string.key_yuandao_latlng_switch)) {
            PrefsStore.YuandaoSettings.YuandaoLatLngSettings.setYuandaoLatLngSwitch(isEnable)
        }else if(prefsKey ==getStringRes(R.string.key_yuandao_address_switch)) {
            PrefsStore.YuandaoSettings.YuandaoAddressSettings.setYuandaoAddressAndSwitch(realContent,isEnable)
        }else if(prefsKey ==getStringRes(R.string.key_yuandao_time_switch)) {
            PrefsStore.YuandaoSettings.YuandaoTimeSettings.setYuandaoTimeSwitch(isEnable)
        }else if(prefsKey ==getStringRes(R.string.key_yuandao_imei_switch)) {
            PrefsStore.YuandaoSettings.YuandaoImeiSettings.setYuandaoImeiSwitch(isEnable)
        }else if(prefsKey ==getStringRes(R.string.key_yuandao_remark)) {
            PrefsStore.YuandaoSettings.YuandaoRemarkSettings.setYuandaoRemarkAndSwitch(realContent,isEnable)
        }else if(prefsKey ==getStringRes(R.string.key_yuandao_weather_switch)) {
            PrefsStore.YuandaoSettings.YuandaoWeatherSettings.setYuandaoWeatherSwitch(isEnable)
        }else if(prefsKey ==getStringRes(R.string.key_yuandao_altitude_switch)) {
            PrefsStore.YuandaoSettings.YuandaoAltitudeSettings.setYuandaoAltitudeSwitch(isEnable)
        }else if(prefsKey ==getStringRes(R.string.key_yuandao_live_switch)) {
            PrefsStore.YuandaoSettings.YuandaoLiveSettings.setYuandaoLiveSwitch(isEnable)
        }
    }

    /**
     * Resource id 0 returns an empty string without a lookup.
     */
    private fun getStringRes(defRes: Int): String {
        return if (defRes == 0) {
            ""
        } else {
            TodayApplication.appContext.getString(defRes)
        }
    }
}
