/*
 * Keeps the logo settings as data-binding observables inside a LogoState. It raises a change
 * notification on the whole state whenever any field changes while all six fields hold valid
 * values. Each field starts at a sentinel, either null or -1, and isReady checks all six.
 * Observers of the state therefore hear nothing until the last missing value is set.
 * updateWaterMark sets the id together with notifyEnabled.
 */
package com.calvelin.xcamera.ui.watermark.logo.state

import androidx.databinding.BaseObservable
import androidx.databinding.Observable
import androidx.databinding.ObservableField
import androidx.databinding.ObservableFloat
import androidx.databinding.ObservableInt
import com.calvelin.android.framework.ui.mvvm.WidgetData

class LogoStateViewModel : WidgetData() {

    /**
     * logo 状态管理，不包含显示
     */
    class LogoState : BaseObservable() {
        // 水印 id
        val waterMarkId = ObservableField<String>()

        // 水印位置枚举
        val gravity = ObservableInt(0)

        // 宽度，0->1， -1 表示无效
        val widthRatio = ObservableFloat(-1f)

        // 高度 0->1, -1 表示无效
        val heightRatio = ObservableFloat(-1f)

        // 位置
        val positionIndex = ObservableInt(-1)

        // logo资源
        val logoUrl = ObservableField<String>()

        /**
         * Written only by updateWaterMark.
         */
        var notifyEnabled = false

        fun updateWaterMark(waterMarkID: String, enabled: Boolean) {
            // Set before the id so that any listener woken by the id change already reads the new
            // flag.
            notifyEnabled = enabled
            waterMarkId.set(waterMarkID)
        }


        /**
         * Example: the page model sets gravity to 0 and a position, but widthRatio and heightRatio
         * stay -1f and logoUrl stays null. So this returns false until all three are set. gravity
         * starts at 0, so it fails only if set to -1.
         */
        fun isReady(): Boolean {
            return waterMarkId.get() != null && positionIndex.get() != -1 && gravity.get() != -1 && widthRatio.get() != -1f && heightRatio.get() != -1f && logoUrl.get() != null
        }

        /**
         * The six callbacks are identical. These observable types fire only when a set value
         * differs, so writing the same value again raises no notification.
         */
        init {
            waterMarkId.addOnPropertyChangedCallback(object :
                Observable.OnPropertyChangedCallback() {
                override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                    if (isReady()) notifyChange()
                }
            })
            logoUrl.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
                override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                    if (isReady()) notifyChange()
                }
            })
            positionIndex.addOnPropertyChangedCallback(object :
                Observable.OnPropertyChangedCallback() {
                override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                    if (isReady()) notifyChange()
                }
            })
            gravity.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
                override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                    if (isReady()) notifyChange()
                }
            })
            widthRatio.addOnPropertyChangedCallback(object :
                Observable.OnPropertyChangedCallback() {
                override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                    if (isReady()) notifyChange()
                }
            })
            heightRatio.addOnPropertyChangedCallback(object :
                Observable.OnPropertyChangedCallback() {
                override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                    if (isReady()) notifyChange()
                }
            })
        }
    }

    val state = LogoState()
}
