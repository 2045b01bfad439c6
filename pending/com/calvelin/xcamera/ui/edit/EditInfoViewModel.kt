package com.calvelin.xcamera.ui.edit

import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2
import com.calvelin.xcamera.data.model.bean.accurate.PlaceItem
import com.calvelin.xcamera.data.prefs.Prefs
import com.calvelin.xcamera.room.entity.BabyInfoEntity
import com.calvelin.xcamera.util.WatermarkBabyUtil
import xhey.com.common.utils.CommonUtils
import java.util.Date

class EditInfoViewModel : BaseViewModel2() {
    var placeList: ArrayList<PlaceItem> = arrayListOf()

    var largePosition: String = ""

    /**
     * A null entry returns without touching any preference.
     */
    fun applyBabyInfo(babyInfo: BabyInfoEntity?) {
        babyInfo?.let {
            WatermarkBabyUtil.applyBabyInfoStatus(it, Prefs.getWaterMarkName())
            Prefs.setBabyId(it.id.toLong())
            Prefs.setWaterMarkBabyText(it.baby_Name)
            
            // The birthday is read as epoch milliseconds. If the conversion throws, it falls back
            // to the current time, so the baby is shown as born today.
            var propertyTimeStamp = System.currentTimeMillis()
            try {
                propertyTimeStamp = it.baby_birthday.toLong()
            } catch (ignore: Exception) {
            }
            
            // The birth text and the stored timestamp come from the same value, so they always
            // agree.
            Prefs.setWaterMarkBabyBirthText(CommonUtils.DateUtils2.formatDate(Date(propertyTimeStamp)))
            Prefs.setTimeStamp(propertyTimeStamp)
            Prefs.setWaterMarkBabyDiary(it.baby_diary)
            Prefs.setBabyDiaryShow(it.isBaby_diary_show)
            Prefs.setWaterMarkBabyHeight(it.baby_height)
            Prefs.setBabyHeightShow(it.isBaby_height_show)
            Prefs.setWaterMarkBabyWeight(it.baby_weight)
            Prefs.setBabyWeightShow(it.isBaby_weight_show)
            
            // Only the label is chosen here: planet if the flag is set, otherwise zodiac.
            if (it.isPlanet_first_show) {
                Prefs.setPlanetOrZodiacText(getString2(R.string.planet))
            } else {
                Prefs.setPlanetOrZodiacText(getString2(R.string.zodiac))
            }
            Prefs.setPlanetChineseShow(it.isPlanet_chinese_show)
            Prefs.setLocationShow(it.isLocation_show)
        }
    }
}
