/*
 * Builds the date and time text shown in time watermarks. getDateText chooses the timestamp and
 * hands it to getDateTextAt. That timestamp is the stored edit-mode time, the recorded open time
 * for style 7, or the corrected current time. getDateTextAt formats style 7 on its own and
 * otherwise looks the style number up in the list from buildDateItems. openTime is the only shared
 * state, and style 7 can use it only after setOpenTime has stored a positive value.
 */
package com.calvelin.xcamera.watermark.helper

import com.calvelin.xcamera.data.prefs.PrefsStore
import android.text.TextUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.data.model.bean.SimpleTextStyleItem
import com.calvelin.xcamera.util.TimeUtils
import xhey.com.common.utils.CommonUtils

/**
 * 时间水印文字生成器。
 * 根据时间戳 + 样式编号生成各种格式的日期文字。
 */
object DateTextHelper {

    /**
     * Zero means unset; getDateText then falls back to the corrected current time for style 7.
     */
    private var openTime: Long = 0

    @JvmStatic
    fun setOpenTime(time: Long) {
        openTime = time
    }

    /**
     * 获取时间文字
     */
    @JvmStatic
    fun getDateText(type: Int): String {
        // Edit mode is checked before the style, so even style 7 uses the stored edit time there.
        val time = if (TodayApplication.getApplicationModel().isEditMode)
            PrefsStore.getTimeEditOpen()
        else if (type == 7)
            if (openTime > 0) openTime else TimeUtils.getCorrectedTime()
        else TimeUtils.getCorrectedTime()
        return getDateTextAt(type, time)
    }

    @JvmStatic
    fun getDateTextAt(type: Int, timestamp: Long): String {
        var style = type
        // Style 7 has no entry in buildDateItems, so it must return here before the list lookup.
        if (style == 7) {
            return CommonUtils.DateUtils2.getYuanDaoTime(timestamp)
        }

        val defaultDate = TodayApplication.appContext.getString(R.string.data_default)
        val list = buildDateItems(timestamp)
        if(list.isEmpty()){return defaultDate}

        var selectedDate = ""

        list.forEach { styleItem ->
            if(styleItem.textStyle == style){
                selectedDate =  styleItem.textName
            }
        }

        // 找不到对应样式时回退到样式 0
        if(TextUtils.isEmpty(selectedDate)){
            style = 0
        }

        list.forEach { styleItem ->
            if(styleItem.textStyle == style){
                selectedDate =  styleItem.textName
            }
        }

        return selectedDate?:""
    }

    /**
     * 生成时间戳文字
     */
    @JvmStatic
    fun getTimeText(timestamp: Long): String {
        return CommonUtils.DateUtils2.formatTimestamp(timestamp)?:""
    }

    /**
     * 构建时间列表
     */
    @JvmStatic
    fun buildDateItems(timestamp: Long): List<SimpleTextStyleItem> {
        val items = mutableListOf<SimpleTextStyleItem>()
        val simpleDate = CommonUtils.DateUtils2.formatDate(timestamp)
        val timeHMS = CommonUtils.DateUtils2.getTimeHMS(timestamp)
        val simpleTime = CommonUtils.DateUtils2.formatTime(timestamp)
        val simpleYearMonthDay = CommonUtils.DateUtils2.formatDisplayDate(timestamp)
        val time = CommonUtils.DateUtils2.formatTime(timestamp)
        val curTime = CommonUtils.DateUtils2.getCurTime(timestamp)

        val timeHMS_DATE = "$simpleDate $timeHMS"
        val deviceID_DATE = "$simpleDate $simpleTime"
        val cnData_DATE = "$simpleDate $simpleYearMonthDay"
        val monthDay_time = "$simpleYearMonthDay $timeHMS"
        // Style 4 joins simpleDate, simpleYearMonthDay and timeHMS, each separated by a single
        // space.
        val current_time = "$cnData_DATE $timeHMS"
        val totalTime = "$curTime $timeHMS $time $simpleYearMonthDay"

        // Style numbers are not in list order and 7 is absent; 8 is skipped while the watermark
        // name is water_mark_des_44, so a request for 8 then yields style 0.
        items.add(SimpleTextStyleItem(0, timeHMS_DATE))
        if (!TextUtils.equals(
                PrefsStore.getWaterMarkName(),
                "water_mark_des_44"
            )
        ) {
            items.add(SimpleTextStyleItem(8, deviceID_DATE))
        }
        items.add(SimpleTextStyleItem(1, cnData_DATE))
        items.add(SimpleTextStyleItem(2, monthDay_time))
        items.add(SimpleTextStyleItem(3, simpleDate))
        items.add(SimpleTextStyleItem(4, current_time))
        items.add(SimpleTextStyleItem(5, simpleYearMonthDay))
        items.add(SimpleTextStyleItem(6, timeHMS))
        items.add(SimpleTextStyleItem(9, totalTime))

        return items
    }
}
