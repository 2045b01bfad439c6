package com.calvelin.xcamera.ui.watermark.timer

import androidx.databinding.BaseObservable
import androidx.databinding.Observable
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import com.app.framework.widget.WidgetViewModel
import com.calvelin.android.framework.ui.mvvm.WidgetData

/**
 * The timer stamp's view model: its state, which the widget redraws from on every change.
 */
class TimerViewModel : WidgetViewModel<WidgetData>() {
    val state = TimerState()
}

/**
 * What the timer stamp shows: whether it is on for the current watermark, its rotation, the date
 * it counts from or to ("yyyy-MM-dd", or the hidden marker) and its label. A change to any of
 * them is reported as a change of the state itself.
 */
class TimerState : BaseObservable() {
    var isEnabled = false
        private set
    private var baseId = ""
    val angle = ObservableInt(0)
    val dateTime = ObservableField<String>("")
    val label = ObservableField<String>("")

    init {
        val forward = object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                notifyChange()
            }
        }
        angle.addOnPropertyChangedCallback(forward)
        dateTime.addOnPropertyChangedCallback(forward)
        label.addOnPropertyChangedCallback(forward)
    }

    /**
     * The timer of the watermark with this base id is shown or hidden.
     */
    fun updateVisibility(baseId: String, visible: Boolean) {
        if (this.baseId == baseId && isEnabled == visible) return
        this.baseId = baseId
        isEnabled = visible
        notifyChange()
    }
}
