/*
 * Backs the group-list bottom entry: it fetches the user's city agent role, saves a work group
 * list mode, and logs clicks on its popups. Results reach the UI only through two LiveData fields,
 * roleLiveData for the role and responseLiveData for the mode save, so callers observe those
 * rather than getting return values. The role request is an RxJava subscription held in a
 * CompositeDisposable that is cleared in onCleared, while the mode save runs in viewModelScope,
 * which the ViewModel cancels on its own.
 */
package com.calvelin.xcamera.ui.workspace.cityrole

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.services.LogService
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.ui.workspace.cityrole.model.CityRoleResponse
import com.calvelin.xcamera.util.addTo
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.launch
import xhey.com.network.model.BaseResponse
import xhey.com.network.model.BaseResponseData

class GroupListBottomEntryViewModel : ViewModel() {
    private val networkService = NetWorkServiceImplKt()
    private val disposables = CompositeDisposable()
    val roleLiveData = MutableLiveData<Int>()
    val responseLiveData = MutableLiveData<BaseResponse<BaseResponseData>?>()

    fun requestCityRole(userId: String) {
        // Any failure (a non-200 code, a non-zero data status or a thrown error) posts role 0, so
        // observers get one value per call and cannot tell a failure from a real role of 0.
        networkService.getCityAgentRole(userId)
            .subscribe({
                if (it.code == 200 && it.data.status == 0) {
                    roleLiveData.value = it.data.role
                    Logger.logDebug(TAG, "requestCityRole role = ${it.data.role}")
                } else {
                    roleLiveData.value = 0
                }
            }, {
                roleLiveData.value = 0
            }).addTo(disposables)
    }

    /**
     * 设置群列表模式
     */
    fun setWorkGroupModel(groupModel: Int) {
        viewModelScope.launch {
            try {
                // A thrown exception is logged and turned into a null value, so observers must
                // treat null as a failed save.
                val data = networkService.setWorkGroupModel(groupModel)
                responseLiveData.value = data
            } catch (e: Exception) {
                Logger.logFatal(TAG, "setWorkGroupModel catch exception: ${e.message}")
                responseLiveData.value = null
            }
        }
    }

    /**
     * 弹窗点击埋点, type 为弹窗类型, alternative 为点击的按钮标识
     */
    fun trackPopupClick(type: Int, alternative: String) {
        // For example, type 2 with alternative "cancel" logs the open-page event with clickItem
        // "notOpen"; type 1 or any other type keeps "notClose" unless alternative is "ok".
        var clickItem = "notClose"
        val clickEvent: String
        when (type) {
            1 -> {
                clickEvent = "click_pop_workgroup_close_group_list_page"
                if (alternative == "ok") {
                    clickItem = "close"
                }
            }
            2 -> {
                clickEvent = "click_pop_workgroup_open_group_list_page"
                clickItem = if (alternative == "ok") {
                    "open"
                } else {
                    "notOpen"
                }
            }
            else -> {
                clickEvent = "click_pop_workgroup_quit_workgroup_guide_group_list"
                if (alternative == "ok") {
                    clickItem = "allRight"
                }
            }
        }
        val logParams = JsonHelper.JsonBuilder()
            .put("clickItem", clickItem)
            .json
        ServiceLocator.getInstance(LogService::class.java).logEvent(clickEvent,logParams)
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    companion object {
        private const val TAG = "GroupListBottomEntryViewModel"
    }
}
