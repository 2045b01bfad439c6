/*
 * Holds the QR code widget's state: a watermark id, the QR content and a status, each observable.
 * A change to any of the three notifies observers of the whole state, but only while isValid
 * holds, so partial updates stay silent.
 */
package com.calvelin.xcamera.ui.watermark.qrcode

import androidx.databinding.BaseObservable
import androidx.databinding.Observable
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import com.calvelin.android.framework.ui.mvvm.WidgetData

class QrCodeViewModel2 : WidgetData() {

    val state = QrCodeState()

    class QrCodeState : BaseObservable() {
        // setWaterMarkIdAndNotify sets this before waterMarkId, so observers woken by that change
        // already read the new value.
        var notifyEnabled = false
            private set

        private val waterMarkId = ObservableField<String>()

        val qrContent = ObservableField<String>()

        val status = ObservableInt(0)

        init {
            // Notifies observers only once all values are set
            waterMarkId.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
                override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                    if (isValid()) {
                        notifyChange()
                    }
                }
            })
            qrContent.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
                override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                    if (isValid()) {
                        notifyChange()
                    }
                }
            })
            status.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
                override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                    if (isValid()) {
                        notifyChange()
                    }
                }
            })
        }

        fun isValid(): Boolean {
            // status starts at 0, which passes. A status of -1 holds notifications back, as does a
            // null id or null content.
            return waterMarkId.get() != null && status.get() != -1 && qrContent.get() != null
        }

        fun setWaterMarkIdAndNotify(waterMarkID: String, notifyEnabled: Boolean) {
            this.notifyEnabled = notifyEnabled
            waterMarkId.set(waterMarkID)
        }
    }
}
