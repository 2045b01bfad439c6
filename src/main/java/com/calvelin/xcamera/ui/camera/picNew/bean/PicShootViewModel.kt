/*
 * Groups the shooting screen's widget state as lateinit OneShotValue fields on a WidgetData
 * subclass. Nothing is assigned here, so each field must be set before it is read, or Kotlin
 * throws UninitializedPropertyAccessException.
 */
package com.calvelin.xcamera.ui.camera.picNew.bean

import com.calvelin.android.framework.ui.mvvm.OneShotValue
import com.calvelin.android.framework.ui.mvvm.WidgetData
import com.calvelin.xcamera.data.model.bean.TextBean
import com.calvelin.xcamera.data.model.bean.accurate.LocationInfoData

class PicShootViewModel : WidgetData() {
    /**
     * locationInfo and addEntry carry nullable payloads, so even a set value may hold null.
     */
    lateinit var locationInfo: OneShotValue<LocationInfoData?>
    lateinit var addEntry: OneShotValue<TextBean?>
    lateinit var curWaterMark: OneShotValue<String>
    lateinit var previeMode: OneShotValue<Int>
    lateinit var buildingCnt: OneShotValue<Int>
    lateinit var babyCnt: OneShotValue<Int>
    lateinit var locRefreshStatus: OneShotValue<Int>
    lateinit var locIconStatus: OneShotValue<Int>

    lateinit var shootStatus: OneShotValue<Int>
    lateinit var previewWaterMarkEntry: OneShotValue<Int>
}
