/*
 * Sends a join-work-group request and publishes its outcome on two LiveData streams. joinGroup
 * subscribes to the network Single: a success wraps the response and the request parameters in a
 * JoinRequestState on joinResultLiveData, and a failure posts the throwable to errorLiveData and
 * shows a network error toast.
 */
package com.calvelin.xcamera.ui.workgroup.join

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calvelin.android.framework.log.Logger
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.JoinWorkGroupResponse
import com.calvelin.xcamera.data.model.bean.workgroup.GroupJoinParam
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.util.ToastUtils
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import xhey.com.network.model.BaseResponse

class JoinGroupViewModel : ViewModel() {
    private var networkService = NetWorkServiceImplKt()
    val joinResultLiveData = MutableLiveData<JoinRequestState>()
    val errorLiveData = MutableLiveData<Throwable>()

    fun joinGroup(param: GroupJoinParam) {
        networkService.joinWorkGroup(param).subscribe(object : SingleObserver<BaseResponse<JoinWorkGroupResponse>> {
            override fun onSubscribe(e: Disposable) {
            }

            override fun onSuccess(t: BaseResponse<JoinWorkGroupResponse>) {
                Logger.logInfo(TAG, "join group success")
                // The parameter is kept beside the response so observers know which request
                // produced it, and the response itself is passed on without being inspected.
                val state = JoinRequestState().also {
                    it.response = t
                    it.joinParam = param
                }
                joinResultLiveData.value = state
            }

            override fun onError(e: Throwable) {
                Logger.logDebug(TAG, "join group error", e)
                // Setting value directly must happen on the main thread, so this callback is
                // expected to run there.
                errorLiveData.value = e
                ToastUtils.showToastResId(R.string.net_work_data_error)
            }
        })
    }

    companion object {
        private const val TAG = "JoinGroupViewModel"
    }
}
