/*
 * Holds the observable state of a location-picture watermark widget: watermark id, template name,
 * selection flag, position index and an edit flag. A change to the id, template name or position
 * calls a whole-object notifyChange, but only while isReady holds, so bound observers see no
 * updates until all three values are usable. setWaterMark writes the edit flag before the id, so
 * the flag is already current when the id's callback fires.
 */
package com.calvelin.xcamera.ui.watermark.locpic

import androidx.databinding.BaseObservable
import androidx.databinding.Observable
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import com.calvelin.android.framework.ui.mvvm.WidgetData

class LocPicViewModel : WidgetData() {

    val state = LocPicState()

    class LocPicState : BaseObservable() {

        private val waterMarkId = ObservableField<String>()
        val templateName = ObservableField("")
        val selected = ObservableField(false)
        val positionIndex = ObservableInt(0)
        var isEditable = false
            private set

        // waterMarkId starts null, so this stays false until setWaterMark runs. templateName
        // starts as "" and counts as ready unless it is explicitly set to null.
        val isReady: Boolean get() = waterMarkId.get() != null && positionIndex.get() != -1 && templateName.get() != null


        init {
            waterMarkId.addOnPropertyChangedCallback(object :
                Observable.OnPropertyChangedCallback() {
                override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                    if (isReady) {
                        notifyChange()
                    }
                }
            })
            templateName.addOnPropertyChangedCallback(object :
                Observable.OnPropertyChangedCallback() {
                override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                    if (isReady) {
                        notifyChange()
                    }
                }
            })
            positionIndex.addOnPropertyChangedCallback(object :
                Observable.OnPropertyChangedCallback() {
                override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                    if (isReady) {
                        notifyChange()
                    }
                }
            })
        }

        fun setWaterMark(waterMarkID: String, editable: Boolean) {
            isEditable = editable
            // ObservableField.set notifies only when the value changes, so passing the same id
            // again fires no callback, even if the edit flag changed.
            waterMarkId.set(waterMarkID)
        }
    }
}
