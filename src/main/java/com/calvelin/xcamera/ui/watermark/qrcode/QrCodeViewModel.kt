/*
 * Holds two LiveData streams: the QR code URL, which starts unset, and an orientation that starts
 * at 0. Both are exposed as mutable, so any holder of this ViewModel can post to them.
 */
package com.calvelin.xcamera.ui.watermark.qrcode

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class QrCodeViewModel(context: Application) : AndroidViewModel(context) {
    private val qrCodeUrl = MutableLiveData<String>()
    private val orientation = MutableLiveData(0)
    val qrCodeUrlLiveData:MutableLiveData<String>
        get() = qrCodeUrl
    val orientationLiveData:MutableLiveData<Int>
        get() = orientation
}
