package com.calvelin.xcamera.ui.camera.picNew.presenter

import androidx.lifecycle.MutableLiveData
import com.app.framework.widget.WidgetViewModel
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.ui.setting.FunViewStyle

/**
 * Keeps no typed model, since the type is Any. State goes through settingLiveData, which accepts
 * null.
 */
class SettingsPresenter : WidgetViewModel<Any>() {
    val settingLiveData = MutableLiveData<FunViewStyle?>()
    private var networkService = NetWorkServiceImplKt()


}
