/*
 * Loads the group's photo-reminder settings into remindData and sends saves to the network
 * service. Numbered request steps stop a second identical request while one is running: step 3
 * covers fetches, step 1 covers saves and step 2 covers clearing. removeRemindTime and
 * sortRemindTimes replace the times array on the current value directly, so observers of
 * remindData are not notified by them.
 */
package com.calvelin.xcamera.ui.workspace.remind

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.calvelin.xcamera.base.mvvm.BaseAndroidViewModel
import com.calvelin.xcamera.data.model.bean.remind.TakePhotoRemindModel
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import xhey.com.network.model.BaseResponseData
import java.util.Collections
import java.util.Comparator

class WorkRemindViewModel(
    context: Application, savedStateHandle: SavedStateHandle,
) : BaseAndroidViewModel(context) {

    val remindData: MutableLiveData<TakePhotoRemindModel.TakePhotoRemindData> = MutableLiveData<TakePhotoRemindModel.TakePhotoRemindData>()

    private var networkService :NetWorkServiceImplKt = NetWorkServiceImplKt()

    fun fetchRemindHistory() {
        // Guards against starting a second fetch; the step is set back to END on error, completion
        // or dispose.
        if (getStep(3) == RequestStep.RUNNING) return
        networkService.getTakePhotoRemindHistory(WorkGroupManager.getInstance().userId, WorkGroupManager.getInstance().groupId)
            .doOnSubscribe { setStep(3, RequestStep.RUNNING) }
            .doOnNext {
                val result = handleResponse(it)
                // When handleResponse yields null, the previous remindData value is kept.
                result?.let { r -> remindData.value = r }
            }
            .doOnError { handleResponse<TakePhotoRemindModel.TakePhotoRemindData>(null) }
            .doOnError { setStep(3, RequestStep.END) }
            .doOnComplete { setStep(3, RequestStep.END) }
            .doOnDispose { setStep(3, RequestStep.END) }
            .subscribe()
    }

    /**
     * Returns a new LiveData on each call. If that step is already running, the LiveData comes
     * back without a request and never gets a value.
     */
    fun saveRemindData(data: TakePhotoRemindModel.TakePhotoRemindData): MutableLiveData<BaseResponseData> {
        // Clearing all reminders is tracked as its own request step
        val step = if (data == TakePhotoRemindModel.CLEAR_BEAN) 2 else 1

        val result = MutableLiveData<BaseResponseData>()

        if (getStep(step) == RequestStep.RUNNING) return result

        // Missing weekly days or times are sent as empty arrays, and missing tips as an empty
        // string.
        networkService.setTakePhotoRemindHistory(
            WorkGroupManager.getInstance().userId,
            WorkGroupManager.getInstance().groupId,
            data.weekly ?: emptyArray(),
            data.times ?: emptyArray(),
            data.tips ?: ""
        )
            .doOnSubscribe { setStep(step, RequestStep.RUNNING) }
            .doOnNext {
                val handled = handleResponse(it)
                handled?.let { r -> result.value = r }
            }
            .doOnError { handleResponse<BaseResponseData>(null) }
            .doOnError { setStep(step, RequestStep.END) }
            .doOnComplete { setStep(step, RequestStep.END) }
            .doOnDispose { setStep(step, RequestStep.END) }
            .subscribe()

        return result
    }

    /**
     * Rebuilds the times array without the entry at index, and an index out of range throws. If
     * times is empty, remindTimes stays null and times is written back as null. For example,
     * ["08:00","12:30"] with index 0 becomes ["12:30"].
     */
    fun removeRemindTime(index: Int) {
        var remindTimes: MutableList<String>? = null
        remindData.value?.times?.forEach {
            if (remindTimes == null) {
                remindTimes = mutableListOf()
            }
            remindTimes?.add(it)
        }
        remindTimes?.removeAt(index)
        remindData.value?.times = remindTimes?.toTypedArray()
    }


    /**
     * Sorts a copy of the times and writes it back. As in removeRemindTime, an empty array comes
     * back as null.
     */
    fun sortRemindTimes() {
        var remindTimes: MutableList<String>? = null
        remindData.value?.times?.forEach {
            if (remindTimes == null) {
                remindTimes = mutableListOf()
            }
            remindTimes?.add(it)
        }

        remindTimes?.let { Collections.sort(it, TimeComparator) }

        remindData.value?.times = remindTimes?.toTypedArray()
    }


    /**
     * Ordering depends entirely on RemindTimeFormatter.compareTime.
     */
    private object TimeComparator : Comparator<String> {
        override fun compare(time1: String, time2: String): Int = compareTimes(time1, time2)

        private fun compareTimes(time1: String, time2: String): Int {
            return RemindTimeFormatter.compareTime(time1, time2)
        }
    }

    companion object

}
