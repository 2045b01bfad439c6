/*
 * Holds the edit info page's place list and large position, and copies a chosen baby record into
 * the watermark settings in PrefsStore; a null record changes nothing.
 */
package com.calvelin.xcamera.ui.edit

import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2
import com.calvelin.xcamera.data.model.bean.accurate.PlaceItem
import com.calvelin.xcamera.room.entity.BabyInfoEntity
import com.calvelin.xcamera.util.WatermarkBabyUtil
import xhey.com.common.utils.CommonUtils
import java.util.Date

class EditInfoViewModel : BaseViewModel2() {
    var placeList: ArrayList<PlaceItem> = arrayListOf()

    var largePosition: String = ""

    fun applyBabyInfo(babyInfo: BabyInfoEntity?) {
        babyInfo?.let {
            // Status is applied against the current watermark name before any of the baby's fields
            // are written.
            WatermarkBabyUtil.applyBabyInfoStatus(it, PrefsStore.getWaterMarkName())
            PrefsStore.setBabyShowId(it.id.toLong())
            PrefsStore.setWaterMarkBabyText(it.baby_Name)
            
            // The birthday string is read as a millisecond timestamp. If parsing fails, the
            // current time is used, so both the stored birth text and the timestamp become now.
            var propertyTimeStamp = System.currentTimeMillis()
            try {
                propertyTimeStamp = it.baby_birthday.toLong()
            } catch (ignore: Exception) {
            }
            
            PrefsStore.setWaterMarkBabyBirthText(CommonUtils.DateUtils2.formatDate(Date(propertyTimeStamp)))
            PrefsStore.setTimeStamp(propertyTimeStamp)
            PrefsStore.setBabyGrowthDiary(it.baby_diary)
            PrefsStore.setBabyGrowthDiaryChecked(it.isBaby_diary_show)
            PrefsStore.setBabyHeight(it.baby_height)
            PrefsStore.setBabyHeightChecked(it.isBaby_height_show)
            PrefsStore.setBabyWeight(it.baby_weight)
            PrefsStore.setBabyWeightChecked(it.isBaby_weight_show)
            
            if (it.isPlanet_first_show) {
                PrefsStore.setPlanOrChinese(getString2(R.string.planet))
            } else {
                PrefsStore.setPlanOrChinese(getString2(R.string.zodiac))
            }
            PrefsStore.setBabyPlanetChineseChecked(it.isPlanet_chinese_show)
            PrefsStore.setBabyPlaceChecked(it.isLocation_show)
        }
    }
}
