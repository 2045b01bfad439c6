/*
 * Keeps a widget's state in one lazily created MutableLiveData that holds a mutable WidgetState,
 * and changes its data and state code in place. Of these, only updateData re-publishes the state
 * so observers are notified. RxJava disposables added to the list are disposed when the view model
 * is cleared.
 */
package com.app.framework.widget

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.ui.mvvm.WidgetData
import io.reactivex.disposables.Disposable

open class WidgetViewModel<DATA : WidgetData> : ViewModel() {

    val disposables = ArrayList<Disposable>(5)

    private var stateLiveData: MutableLiveData<WidgetState<DATA>>? = null

    /**
     * Created on first call with an empty WidgetState, so value starts non-null.
     */
    fun getStateLiveData(): MutableLiveData<WidgetState<DATA>> {
        if (stateLiveData == null) {
            stateLiveData = MutableLiveData(WidgetState())
        }
        return stateLiveData!!
    }

    /**
     * Throws NullPointerException until data has been set.
     */
    fun getData(): DATA = getStateLiveData().value!!.data!!

    fun setData(data: DATA) {
        // Changes data in place without notifying observers.
        getStateLiveData().value?.data = data
    }

    /** Kotlin callers read and set the data as a property. */
    var data: DATA
        @JvmName("data") get() = getData()
        @JvmName("data") set(data) = setData(data)

    open fun updateData(data: DATA) {
        getStateLiveData().value?.data = data
        val widgetState = getStateLiveData().value
        // setValue is allowed only on the main thread; elsewhere postValue delivers later.
        if (UiUtils.isMainThread()) {
            getStateLiveData().value = widgetState
        } else {
            getStateLiveData().postValue(widgetState)
        }
    }

    fun setStateCode(stateCode: Int) {
        getStateLiveData().value?.state = stateCode
    }

    override fun onCleared() {
        super.onCleared()
        disposables.forEach {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        disposables.clear()
    }

    open fun reset() {
    }
}
