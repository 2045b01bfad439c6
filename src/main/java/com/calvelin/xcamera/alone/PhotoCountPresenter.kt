/*
 * Holds one photo count in a StandAloneViewModel and pushes every change to the widget through
 * updateData.
 */
package com.calvelin.xcamera.alone

import com.app.framework.widget.WidgetViewModel

class PhotoCountPresenter : WidgetViewModel<StandAloneViewModel>() {
    init {
        setData(StandAloneViewModel())
    }

    fun setCount(count: Int) {
        data.countLiveData.value = count
        updateData(data)
    }

    fun adjustCount(count: Int) {
        // A null count is left alone; otherwise the delta is added and the result is clamped at
        // zero, so 2 adjusted by -5 gives 0.
        data.countLiveData.value?.let { oldCount ->
            data.countLiveData.value = oldCount + count
            if(data.countLiveData.value!! < 0)
                data.countLiveData.value  = 0
            updateData(data)
        }
    }

}
