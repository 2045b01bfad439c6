package com.calvelin.xcamera.ui.watermark.locpic

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

/**
 * Obtained per context by the widget; angleData starts at 0, so observers receive 0 when they
 * become active.
 */
class LocLogoViewModel(context: Application) : AndroidViewModel(context) {
    // logo url 数据  刷新logo
    val logoUrlData: MutableLiveData<String> = MutableLiveData()
    //logo 位置 angle   刷新logo
    var angleData = MutableLiveData(0)
}
