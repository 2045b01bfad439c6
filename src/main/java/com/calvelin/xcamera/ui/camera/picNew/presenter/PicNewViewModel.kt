/*
 * Holds camera-screen UI state as LiveData fields and starts two network requests whose results
 * reach observers only through LiveData. loadWorkGroupSync returns a fresh LiveData on each call,
 * which a network callback fills later. fetchUnauthorizedGroups instead writes into the shared
 * unauthorizedGroups field and keeps its subscription so that a newer call cancels the older one.
 * shootEnabled is a GuardedLiveData, so the main view model's guard flag can veto enabling it.
 */
package com.calvelin.xcamera.ui.camera.picNew.presenter

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.calvelin.xcamera.MainViewModel
import com.calvelin.xcamera.base.mvvm.BaseAndroidViewModel
import com.calvelin.xcamera.base.mvvm.NonRepeatLiveData
import com.calvelin.xcamera.data.model.bean.UnauthorizedGroup
import com.calvelin.xcamera.data.model.bean.UnauthorizedGroupResponse
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSyncList
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetWorkServiceKt
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.roadmap.track.RoadmapApi
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import xhey.com.network.model.BaseResponse
import xhey.com.network.model.BaseResponseData

class PicNewViewModel(application: Application) : BaseAndroidViewModel(application) {
    val shootEnabled: MutableLiveData<Boolean> = GuardedLiveData(true)
    val mode = MutableLiveData(2)
    val loading = MutableLiveData<Boolean>()
    val saving = MutableLiveData<Boolean>()
    val syncing = MutableLiveData<Boolean>()
    val visibleFlag = NonRepeatLiveData(false)
    val refreshTrigger = MutableLiveData<Any>()

    private val networkService: NetWorkServiceKt = NetWorkServiceImplKt()

    // Forces false while the main view model's guard flag is set.
    class GuardedLiveData internal constructor(defaultValue: Boolean) : MutableLiveData<Boolean>(defaultValue) {
        // Every write is routed through setGuardedValue, so postValue is covered too, because
        // LiveData delivers posted values via setValue. The constructor default skips this check.
        override fun setValue(value: Boolean?) {
            setGuardedValue(value)
        }

        fun setGuardedValue(value: Boolean?): Unit {
            val state = MainViewModel.getInstance().guardLiveData
            // A null or false guard lets the value through unchanged. With the guard true, even
            // setGuardedValue(true) stores false.
            if (state?.value == true) {
                super.setValue(false)
            } else {
                super.setValue(value)
            }
        }


    }


    fun loadWorkGroupSync(): MutableLiveData<WorkGroupSyncList?> {
        val liveData = MutableLiveData<WorkGroupSyncList?>()
        // With an empty userId no request is made, and the returned LiveData never receives a
        // value.
        if (!TextUtils.isEmpty(WorkGroupManager.getInstance().userId)) {
            val singleFromNetwork =
                networkService.requestWorkGroupSyncList(WorkGroupManager.getInstance().userId)
            // A rejected response and a thrown error both become null, so observers cannot tell
            // them apart.
            singleFromNetwork.doOnSuccess { t: BaseResponse<WorkGroupSyncList> ->
                if (BaseResponse.isOk(t) && BaseResponseData.isOk(
                        t.data
                    )
                ) {
                    liveData.value = t.data
                } else {
                    liveData.value = null
                }
            }.doOnError { throwable: Throwable ->
                liveData.value = null
            }.subscribe()
        }
        return liveData
    }

    private var subscription: Disposable? = null

    fun fetchUnauthorizedGroups() {
        // Disposing first leaves only the latest request able to write unauthorizedGroups.
        subscription?.dispose()
        subscription =
            RoadmapApi.unauthorizedGroups().subscribe(object : Consumer<BaseResponse<UnauthorizedGroupResponse>> {
                override fun accept(it: BaseResponse<UnauthorizedGroupResponse>) {
                    // A non-200 code, null data or an empty list leaves the previous value in
                    // place.
                    if (it.code == 200 && it.data != null && it.data.unOpenGroups.isNotEmpty()) {
                        unauthorizedGroups.setValue(it.data.unOpenGroups)
                    }
                }
            }, IgnoreErrorConsumer)
    }

    /**
     * Errors are swallowed, so a failed fetch also leaves unauthorizedGroups unchanged.
     */
    private object IgnoreErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {}
    }

    companion object {
        /**
         * Modes 2, 3 and 4 map to fixed labels; any other mode yields an empty string.
         */
        fun labelFor(mode: Int): String = when (mode) {
            2 -> {
                "照片"
            }
            3 -> {
                "视频"
            }
            4 -> {
                "边拍边拼"
            }
            else -> {
                ""
            }
        }
    }

    val unauthorizedGroups = MutableLiveData<List<UnauthorizedGroup>>()
}
