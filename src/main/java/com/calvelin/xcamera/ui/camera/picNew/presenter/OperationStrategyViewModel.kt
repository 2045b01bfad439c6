/*
 * Holds a LinkViewModel for a widget and fills its linkBean from a home operation-strategy network
 * request. The constructor publishes defaults first, so observers see a null entry, shootStatus 0
 * and tabMode 2 until a response arrives. Each setter changes one field of the shared model and
 * then republishes the whole object through updateData.
 */
package com.calvelin.xcamera.ui.camera.picNew.presenter

import com.app.framework.widget.WidgetViewModel
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.ui.mvvm.OneShotValue
import com.calvelin.xcamera.data.model.bean.workgroup.OperationEntry
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.ui.camera.picNew.bean.LinkViewModel
import com.calvelin.xcamera.util.ScreenUtil
import io.reactivex.functions.Consumer

class OperationStrategyViewModel : WidgetViewModel<LinkViewModel>() {

    private val networkService = NetWorkServiceImplKt()

    init {
        val linkModel = LinkViewModel().apply {
            linkBean = OneShotValue(null)
            shootStatus = OneShotValue(0)
            tabMode = OneShotValue(2)
        }
        setData(linkModel)
    }

    /**
     * Used as the doOnError callback, so a failed request only writes a fatal log entry and leaves
     * linkBean as it was.
     */
    private object ErrorLogger : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            Logger.instance.logFatal("PreviewTitleViewModel", "request operation strategy error")
        }
    }

    private fun setOperationEntry(entry: OperationEntry?) {
        data.linkBean.value = entry
        updateData(data)
    }

    fun setSortMode(mode: Int) {
        data.shootStatus.value = mode
        updateData(data)
    }

    fun setDisplayMode(mode: Int) {
        data.tabMode.value = mode
        updateData(data)
    }

    fun requestOperationStrategy() {
        networkService.requestHomeOperationStrategy(
                PrefsStore.WorkGroupSettings.getWechatUserId(),
                ScreenUtil.getServiceInfo(),
                0
        )
                .doOnNext {
                    // Only a response whose code is 200 replaces linkBean, and its data may itself
                    // be null; any other code leaves the current entry untouched.
                    if (it.code == 200) setOperationEntry(it.data)
                }
                .doOnError(ErrorLogger)
                .subscribe()
    }
}
