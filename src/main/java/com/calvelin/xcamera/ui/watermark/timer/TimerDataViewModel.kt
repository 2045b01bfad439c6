package com.calvelin.xcamera.ui.watermark.timer

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The timer's values as the screen that owns it publishes them: the rotation of the device, the
 * date the timer counts from or to, and its label. The timer stamp copies each into its state.
 */
class TimerDataViewModel : ViewModel() {
    val angle = MutableLiveData<Int>()
    val dateTime = MutableLiveData<String?>()
    val label = MutableLiveData<String?>()
}
