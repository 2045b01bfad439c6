/*
 * Plain LiveData holder for the logo's width ratio, height ratio, position index and id. It has no
 * logic of its own.
 */
package com.calvelin.xcamera.ui.watermark.logo

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class LogoSettingsViewModel(context: Application) : AndroidViewModel(context) {

    val widthRatio = MutableLiveData<Float>()

    val heightRatio = MutableLiveData<Float>()

    val positionIndex = MutableLiveData<Int>()

    val logoId = MutableLiveData<String>()

}
